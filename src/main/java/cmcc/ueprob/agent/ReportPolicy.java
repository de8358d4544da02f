package cmcc.ueprob.agent;

/**
 * The batch values (0x0A to 0x0C) and upload values (0x14 to 0x1D) lie in separate ranges, so a
 * value from one group never equals a value from the other.
 */
public class ReportPolicy {

    // batch_policy
    public final static int BATCH_ON_REALTIME = 0x0A;    // 1010 real-time
    public final static int BATCH_AT_LAUNCH = 0x0B;      // 1011
    public final static int BATCH_AT_TERMINATE = 0x0C;   // 1100

    // upload_policy
    public final static int ONLY_FLUSH = 0x14;           // 10100 only when flush
    public final static int ONLY_DAILY = 0x15;           // 10101  everyday
    public final static int ONLY_WIFI = 0x16;            // 10110  wifi is available
    public final static int ANYTIME = 0x1D;              // 11101 any time
}
