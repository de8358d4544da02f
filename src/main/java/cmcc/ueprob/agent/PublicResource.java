package cmcc.ueprob.agent;

public class PublicResource {

    public static final String SYSTEM_NAME = "Android";
    public static final String AGENT_NAME = "TRACE-Agent";
    public static final String LOG_TAG = "TRACE-" + "Agent";

    /**********************
     * Web Service
     *********************/
    public static String webservice_log_api = "http://probe.example:8080/TRACEProbeService/accept";

    /**
     * Bit mask 0x67 is 1100111 in binary.
     */
    public static int LOG_LEVEL = 0x67;

    // the timer defining a new session
    public static long new_session_timer = 60*1000;

    /**
     * A null address with port 0 is the default when no proxy is set.
     */
    public static String wifi_proxy_addr = null;
    public static int wifi_proxy_port = 0;
    public static String wifi_mac_addr = null;

    // save data online or batch or in background
    public static int flag_batch_policy = ReportPolicy.BATCH_AT_LAUNCH;
    // upload all data everyday or upload when flush
    // upload data in any network or wifi only
    public static int flag_upload_policy = ReportPolicy.ANYTIME;
    /**
     * These are mutable static defaults shared process-wide; changing one affects every later
     * reader.
     */
    public static boolean flag_activity_duration_track = true;
    public static boolean flag_imei_md5 = false;
    public static boolean flag_imsi_md5 = false;
    public static boolean flag_user_location_open = false;

}
