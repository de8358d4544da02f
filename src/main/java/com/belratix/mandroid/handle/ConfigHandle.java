/*
 * Keeps configuration as a process-wide singleton in three parts. The local part comes from
 * manifest metadata, the private part from stored data and the online part from a server fetch;
 * cfgData keys each part by a CFG_FILE_USE_* string. rebuildInstance fills the parts in a fixed
 * order. The manifest is read first because the online fetch needs the app key it yields, then the
 * stored data, then a CfgUpdateThread is started with this instance. getCfgByKey looks up ordinary
 * keys in online, then private, then local, but reads the send mode only from the part named by
 * cfgFileUseFlag. Separately, setAppInterfaceSwitch sets static "0"/"1" switches and the log level
 * from a comma list.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.Track;
import com.belratix.mandroid.TrackLog;
import com.belratix.mandroid.thread.CfgUpdateThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigHandle extends TObject {

    /**
     * 是否使用了线上下发的配置
     */
    public static final String CFG_FILE_USE_LOCAL = "local";
    /**
     * Besides flagging which part the send mode comes from, these three strings are the keys of
     * the parts in cfgData.
     */
    public static final String CFG_FILE_USE_ONLINE = "online";
    public static final String CFG_FILE_USE_PRIVATE = "private";

    // 日志文件过大多少M后，强制发送
    public static final float OFFLINE_MAX_MB = 5.0f;

    // 日志文件多长时间没发送后，强发
    // 1 * 60 * 60 * 24 * 1,一天
    public static final String SEND_MAX_TIME = "86400";

    // 日志文件过多少条，强发
    public static final String SEND_PER_COUNT = "30";

    // sdcard内存储离线日志目录
    public static final String SDCARD_DIR = "MaCache";

    /**
     * Each KEY_* string is both a manifest meta-data name read by loadCfgInManifest and the key
     * under which the value is kept in every config part.
     */
    public static final String KEY_MANA_APPV = "MANA_APPV";
    public static final String KEY_MANA_APPKEY = "MANA_APPKEY";
    public static final String KEY_SEND_MOD_IN_CFG = "SEND_MODE";
    /**
     * Older name for the send mode. It is consulted only when SEND_MODE is absent, empty or not an
     * integer in the manifest.
     */
    public static final String KEY_SEND_MOD_OLD_IN_CFG = "SEND_MOD";
    public static final String KEY_EXP_TIME_IN_CFG = "EXP_TM";
    public static final String KEY_MANA_CHANNEL = "MANA_CHANNEL";
    public static final String KEY_SEND_STYLE = "MANA_MANUAL";

    // 在线接口开关
    public static final String KEY_SDKAPI_SWITCH = "INTERFACE_ONLINE_SWITCH";


    /**
     * These three are read from the manifest as floats. A manifest value of 30 is therefore stored
     * as "30.0", while the string defaults are stored unchanged.
     */
    public static final String KEY_OFFLINE_MAX_MB = "OFFLINE_MAX_MB";
    public static final String KEY_OFFLINE_MAX_TIME = "SEND_MAX_TIME";
    public static final String KEY_OFFLINE_PER_COUNT = "SEND_PER_COUNT";

    // sdcard内存储离线日志目录
    public static final String KEY_OFFLINE_SDCARD_DIR = "OFFLINE_SDCARD_DIR";

    // 发送数据的目标根地址
    public static final String KEY_BEH_SEND_TARGET_ROOT = "BEH_SEND_TARGET_ROOT";


    // 默认过期时间(毫秒)
    public static final long SESS_EXPIRED = 3200000L;

    /**
     * Numeric send-mode codes. In config they are kept as strings, for example
     * SEND_MODE_WIFI_REALTIME as "3", the default written by loadCfgInManifest.
     */
    public class SEND_MODE {

        private SEND_MODE() {

        }

        // 离线
        public static final int SEND_MODE_OFF = 5;

        // 只在startup和net这两个地方发送，其他地方只存储数据
        // 但不在startup和net这两个地方即时发送，而是只做一个计数
        // 等超过计数大小后，再在startup和net这两个地方发送
        public static final int SEND_MODE_PER_COUNT = 7;

        // 只在startup和net这两个地方发送，其他地方只存储数据
        // 但不在startup和net这两个地方即时发送，而是只做一个时间比较
        // 等到了指定时间再发送
        public static final int SEND_MODE_PER_TIME = 6;

        // 只在startup和net这两个地方(如果允许即时发送的话)发送
        public static final int SEND_MODE_STARTUP_NET = 4;

        // 只在上网情况下发送(2g/3g/4g/wifi都算),以及调用bussiness接口时发送
        public static final int SEND_MODE_NET_REALTIME = 2;

        // 只在wifi下发送,以及调用bussiness接口时发送
        public static final int SEND_MODE_WIFI_REALTIME = 3;

    }

    /**
     * String constants for network kinds and send triggers; nothing in this class reads them.
     */
    public class Net {

        private Net() {

        }

        public static final String NET_ALL = "ALL";
        public static final String NET_PER_COUNT = "PER_COUNT";
        public static final String NET_PER_TIME = "PER_TIME";
        public static final String NET_NULL = "NULL";
        public static final String NET_WIFI = "WIFI";
        public static final String NET_UNKNOWN = "UNKNOWN";
        public static final String NET_2G = "2G";
        public static final String NET_3G = "3G";
        public static final String NET_4G = "4G";

    }

    /**
     * Codes for the MANA_MANUAL key. loadCfgInManifest stores SEND_AUTO as "2" when the key is
     * missing or not an integer.
     */
    public class SendStyle {

        private SendStyle() {

        }

        public static final int SEND_MANUAL = 1;
        public static final int SEND_AUTO = 2;
    }

    /**
     * Selects how getValFromCfg parses a meta-data value before turning it back into a string.
     */
    private static final int TYPE_INT = 1;
    private static final int TYPE_FLOAT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING = 4;

    /**
     * Replaced on every rebuildInstance call; the manifest reader, the private-data reader and the
     * online thread all use it.
     */
    private Context context;

    /**
     * Created lazily by getInstance. A later getInstance call keeps the first context.
     */
    private static ConfigHandle instance = null;

    /**
     * Starts at CLOSE. It changes only through setAppInterfaceSwitch, which sets ERROR, WARN, INFO
     * or DEBUG, or sets CLOSE again when all four log fields are "0".
     */
    private static int logLevel = TrackLog.LogLevel.CLOSE.getValue();

    /**
     * Each interface switch holds "1" until setAppInterfaceSwitch sets it to "0". The getters
     * return the string itself, not a boolean.
     */
    private static String onResume = "1";

    private static String getEncQueryStr = "1";

    private static String CPlusBJsInterface = "1";

    private static String onEvent = "1";

    private static String onEventDuration = "1";

    private static String onEventStart = "1";

    private static String onKVEvent = "1";

    private static String onKVEventStart = "1";

    private static String onStatusEventStart = "1";

    private static String onTimeoutStatusEvent = "1";

    private static String onTouch = "1";

    private static String SendUserOpinion = "1";

    private static String onError = "1";

    private static String onCaughtException = "1";

    private static void setLoglevel(TrackLog.LogLevel loglevel) {
        logLevel = loglevel.getValue();
    }

    public static int getLoglevel() {
        return logLevel;
    }

    public static String isOnResumeSwitchOn() {
        return onResume;
    }

    private static void setOnResumeSwitchOn(String onresume) {
        onResume = onresume;
    }

    public static String isGetEncQueryStrSwitchOn() {
        return getEncQueryStr;
    }

    private static void setGetEncQueryStrSwitchOn(String getencQueryStr) {
        getEncQueryStr = getencQueryStr;
    }

    public static String isCPlusBJsInterfaceSwitchOn() {
        return CPlusBJsInterface;
    }

    private static void setCPlusBJsInterfaceSwitchOn(String cPlusBJsInterface) {
        CPlusBJsInterface = cPlusBJsInterface;
    }

    public static String isOnEventSwitchOn() {
        return onEvent;
    }

    private static void setOnEventSwitchOn(String onevent) {
        onEvent = onevent;
    }

    public static String isOnEventDurationSwitchOn() {
        return onEventDuration;
    }

    private static void setOnEventDurationSwitchOn(String oneventDuration) {
        onEventDuration = oneventDuration;
    }

    public static String isOnEventStartSwitchOn() {
        return onEventStart;
    }

    private static void setOnEventStartSwitchOn(String oneventStart) {
        onEventStart = oneventStart;
    }

    public static String isOnKVEventSwitchOn() {
        return onKVEvent;
    }

    private static void setOnKVEventSwitchOn(String onkVEvent) {
        onKVEvent = onkVEvent;
    }

    public static String isOnKVEventStartSwitchOn() {
        return onKVEventStart;
    }

    private static void setOnKVEventStartSwitchOn(String onkVEventStart) {
        onKVEventStart = onkVEventStart;
    }

    public static String isOnStatusEventStartSwitchOn() {
        return onStatusEventStart;
    }

    private static void setOnStatusEventStartSwitchOn(String onstatusEventStart) {
        onStatusEventStart = onstatusEventStart;
    }

    public static String isOnTimeoutStatusEventSwitchOn() {
        return onTimeoutStatusEvent;
    }

    private static void setOnTimeoutStatusEventSwitchOn(String ontimeoutStatusEvent) {
        onTimeoutStatusEvent = ontimeoutStatusEvent;
    }

    public static String isOnTouchSwitchOn() {
        return onTouch;
    }

    private static void setOnTouchSwitchOn(String ontouch) {
        onTouch = ontouch;
    }

    public static String isSendUserOpinionSwitchOn() {
        return SendUserOpinion;
    }

    private static void setSendUserOpinionSwitchOn(String sendUserOpinion) {
        SendUserOpinion = sendUserOpinion;
    }

    public static String isOnErrorSwitchOn() {
        return onError;
    }

    private static void setOnErrorSwitchOn(String onerror) {
        onError = onerror;
    }

    public static String isOnCaughtExceptionSwitchOn() {
        return onCaughtException;
    }

    private static void setOnCaughtExceptionSwitchOn(String oncaughtException) {
        onCaughtException = oncaughtException;
    }

    /**
     * 设置LOG级别开关
     * @param switchValue
     */
    private static void setERRORSwitchOn(String switchValue) {
        // Only "1" changes the level, so passing "0" leaves logLevel as it was. Closing the log is
        // handled in setAppInterfaceSwitch.
        if (switchValue.equals("1")) {
            setLoglevel(TrackLog.LogLevel.ERROR);
        }
    }

    private static void setWARNSwitchOn(String switchValue) {
        if (switchValue.equals("1")) {
            setLoglevel(TrackLog.LogLevel.WARN);
        }
    }

    private static void setINFOSwitchOn(String switchValue) {
        if (switchValue.equals("1")) {
            setLoglevel(TrackLog.LogLevel.INFO);
        }
    }

    private static void setDEBUGSwitchOn(String switchValue) {
        if (switchValue.equals("1")) {
            setLoglevel(TrackLog.LogLevel.DEBUG);
        }
    }

    /**
     * Maps a part name (local, private or online) to that part's key/value map. A part is missing
     * until it is first loaded or set.
     */
    private Map<String, Map<String, String>> cfgData = new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * Chooses which part getCfgByKey reads the send mode from. It is reset to private on each
     * rebuild and is changed by setOnlineCfgByKey or setCfgFileUseFlag.
     */
    private String cfgFileUseFlag = null;

    private ConfigHandle(Context context) {
        this.rebuildInstance(context);
    }

    /**
     * Unsynchronized lazy creation. Once an instance exists, the context argument is ignored; use
     * getInstanceForceReNew to reload with a new context.
     */
    public static ConfigHandle getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigHandle(context);
        }
        return instance;
    }

    /**
     * Unlike getInstance, an existing instance reloads all three parts. This also starts another
     * online fetch thread and resets cfgFileUseFlag to private.
     */
    public static ConfigHandle getInstanceForceReNew(Context context) {
        if (instance == null) {
            instance = getInstance(context);
        } else {
            instance.rebuildInstance(context);
        }
        return instance;
    }

    protected void rebuildInstance(Context context) {
        this.context = context;
        try {
            // Set before loading so the send mode is read from the private part by default, with a
            // fallback to local when that part has no usable value.
            this.cfgFileUseFlag = ConfigHandle.CFG_FILE_USE_PRIVATE;
            // 先从内存加载
            this.loadCfgInManifest();

            // 优先加载存储中的
            this.loadCfgInPrivate();// 然后会覆盖掉本地的

            // 再从网络加载配置信息来覆盖
            this.startGetCfgOnline();// 最后会覆盖掉本地的
        } catch (Throwable e) {
            // All steps share one try. If loadCfgInManifest throws, for example
            // NameNotFoundException, the private load and the online fetch are skipped as well.
            TLog.log("ConfigHandle load config failed...", e);
        }
    }

    public String getCfgFileUseFlag() {
        return this.cfgFileUseFlag;
    }

    /**
     * 0 OnResume
     * 1 getEncQueryStr
     * 2 CPlusBJsInterface
     * 3 OnEvent
     * 4 OnEventDuration
     * 5 OnEventStart
     * 6 OnKVEvent
     * 7 OnKVEventStart
     * 8 OnStatusEventStart
     * 9 OnTimeoutStatusEvent
     * 10 OnTouch
     * 11 SendUserOpinion
     * 12 OnError
     * 13 OnCaughtException
     * 14 ERROR
     * 15 WARN
     * 16 INFO
     * 17 DEBUG
     * @param itfSwitch
     */
    public static void setAppInterfaceSwitch(String itfSwitch) {

        // When behaviour collection is off, no switch or log level changes.
        if(Track.shouldCollectBehavior() == false){
            return;
        }

        // Eighteen one-character fields plus seventeen commas make 35 characters. Each field is
        // matched against "0" or "1"; any other value leaves that switch unchanged.
        if (  itfSwitch.length() >= 35) {
            String[] switchs = itfSwitch.split(",");
            if (switchs[0].equals("0")) {
                setOnResumeSwitchOn("0");
            } else if (switchs[0].equals("1")) {
                setOnResumeSwitchOn("1");
            }
            if (switchs[1].equals("0")) {
                setGetEncQueryStrSwitchOn("0");
            } else if (switchs[1].equals("1")) {
                setGetEncQueryStrSwitchOn("1");
            }
            if (switchs[2].equals("0")) {
                setCPlusBJsInterfaceSwitchOn("0");
            } else if (switchs[2].equals("1")) {
                setCPlusBJsInterfaceSwitchOn("1");
            }
            if (switchs[3].equals("0")) {
                setOnEventSwitchOn("0");
            } else if (switchs[3].equals("1")) {
                setOnEventSwitchOn("1");
            }
            if (switchs[4].equals("0")) {
                setOnEventDurationSwitchOn("0");
            } else if (switchs[4].equals("1")) {
                setOnEventDurationSwitchOn("1");
            }
            if (switchs[5].equals("0")) {
                setOnEventStartSwitchOn("0");
            } else if (switchs[5].equals("1")) {
                setOnEventStartSwitchOn("1");
            }
            if (switchs[6].equals("0")) {
                setOnKVEventSwitchOn("0");
            } else if (switchs[6].equals("1")) {
                setOnKVEventSwitchOn("1");
            }
            if (switchs[7].equals("0")) {
                setOnKVEventStartSwitchOn("0");
            } else if (switchs[7].equals("1")) {
                setOnKVEventStartSwitchOn("1");
            }
            if (switchs[8].equals("0")) {
                setOnStatusEventStartSwitchOn("0");
            } else if (switchs[8].equals("1")) {
                setOnStatusEventStartSwitchOn("1");
            }
            if (switchs[9].equals("0")) {
                setOnTimeoutStatusEventSwitchOn("0");
            } else if (switchs[9].equals("1")) {
                setOnTimeoutStatusEventSwitchOn("1");
            }
            if (switchs[10].equals("0")) {
                setOnTouchSwitchOn("0");
            } else if (switchs[10].equals("1")) {
                setOnTouchSwitchOn("1");
            }
            if (switchs[11].equals("0")) {
                setSendUserOpinionSwitchOn("0");
            } else if (switchs[11].equals("1")) {
                setSendUserOpinionSwitchOn("1");
            }
            if (switchs[12].equals("0")) {
                setOnErrorSwitchOn("0");
            } else if (switchs[12].equals("1")) {
                setOnErrorSwitchOn("1");
            }
            if (switchs[13].equals("0")) {
                setOnCaughtExceptionSwitchOn("0");
            } else if (switchs[13].equals("1")) {
                setOnCaughtExceptionSwitchOn("1");
            }
            // Fields 14 to 17 are applied in order and each "1" overwrites the level. For example,
            // "1,0,1,0" in these positions ends at INFO, and if all four are "1" the result is
            // DEBUG.
            if (switchs[14].equals("1")) {
                setERRORSwitchOn("1");
            } else if (switchs[14].equals("0")) {
                setERRORSwitchOn("0");
            }
            if (switchs[15].equals("1")) {
                setWARNSwitchOn("1");
            } else if (switchs[15].equals("0")) {
                setWARNSwitchOn("0");
            }
            if (switchs[16].equals("1")) {
                setINFOSwitchOn("1");
            } else if (switchs[16].equals("0")) {
                setINFOSwitchOn("0");
            }
            if (switchs[17].equals("1")) {
                setDEBUGSwitchOn("1");
            } else if (switchs[17].equals("0")) {
                setDEBUGSwitchOn("0");
            }


            // Only when all four log fields are "0" is the log closed. If one field holds
            // something else, for example "x", the previous level remains.
            if (switchs[14].equals("0") && switchs[15].equals("0") && switchs[16].equals("0") && switchs[17].equals("0")) {
                logLevel = TrackLog.LogLevel.CLOSE.getValue();
            }
        }


    }

    public void setCfgFileUseFlag(String flag) {
        // A null or unknown flag is ignored, so the field keeps one of the three part names once
        // set.
        if (null != flag
                && (flag.equals(ConfigHandle.CFG_FILE_USE_LOCAL)
                || flag.equals(ConfigHandle.CFG_FILE_USE_PRIVATE) || flag
                .equals(ConfigHandle.CFG_FILE_USE_ONLINE))) {
            this.cfgFileUseFlag = flag;
        }
    }

    /**
     * 发送模式按cfgFileUseFlag从对应部分取值，无值时用local值；
     * 其他key依次从online、private、local中查找。
     *
     * @param key
     * @return
     */
    public synchronized String getCfgByKey(String key) {
        String val = null;

        // 送发模式，需要特殊处理，不是从所有加载配置中查找，只能从特定某一部分中查找
        if (null != key && key.equals(ConfigHandle.KEY_SEND_MOD_IN_CFG)) {
            val = null;
            String sendModeCfgLocal = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_LOCAL, key);
            String sendModeCfgOnline = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_ONLINE, key);
            String sendModeCfgPrivate = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_PRIVATE, key);
            // cfgFileUseFlag is one of the three part names here, so exactly one branch runs. With
            // online selected, a null or "null" value falls back to the local value, which the
            // manifest defaults to "3".
            if (this.cfgFileUseFlag.equals(ConfigHandle.CFG_FILE_USE_LOCAL)) {
                TLog.log("get sendmode cfg val from local, value is:" + sendModeCfgLocal);
                val = sendModeCfgLocal;
            } else if (this.cfgFileUseFlag.equals(ConfigHandle.CFG_FILE_USE_ONLINE)) {
                TLog.log("get sendmode cfg val from online.");
                if (null != sendModeCfgOnline && !sendModeCfgOnline.equals("null")) {
                    TLog.log("get sendmode cfg val from online. value is:" + sendModeCfgOnline);
                    val = sendModeCfgOnline;
                } else {
                    TLog.log("get sendmode cfg val from online, but says should use local val.");
                    val = sendModeCfgLocal;
                }
            } else if (this.cfgFileUseFlag.equals(ConfigHandle.CFG_FILE_USE_PRIVATE)) {
                TLog.log("get sendmode cfg val from private.");
                if (null != sendModeCfgPrivate && !sendModeCfgPrivate.equals("null")) {
                    TLog.log("get sendmode cfg val from private. value is:" + sendModeCfgPrivate);
                    val = sendModeCfgPrivate;
                } else {
                    TLog.log("get sendmode cfg val from private, but says should use local val.");
                    val = sendModeCfgLocal;// 单独为SEND_MODE 做的修改： private 且 无值  则  使用local值
                }
            }
        } else {
            // Ordinary keys take the first non-null value in the order online, private, local. A
            // key set online therefore hides the stored and manifest values.
            val = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_ONLINE, key);
            TLog.log("get cfg val from online by key:" + key);
            if (null == val) {
                TLog.log("get cfg val from online by key:" + key + " failed, try to get from private.");
                val = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_PRIVATE, key);
            }
            if (null == val) {
                TLog.log("get cfg val from online by key:" + key + " failed, and try to get from private failed, try to get from local.");
                val = this._getSubCfgFromCfgByKey(ConfigHandle.CFG_FILE_USE_LOCAL, key);
            }
        }

        return val;
    }

    /**
     * 从某一部分配置中查找配置变量
     *
     * @param useFlag
     * @param key
     * @return
     */
    private String _getSubCfgFromCfgByKey(String useFlag, String key) {
        // Returns null both when the part has not been loaded and when the part lacks the key, so
        // callers cannot tell the two cases apart.
        Map<String, String> subCfg = this.cfgData.get(useFlag);
        String val = null;
        if (null == subCfg) {
            val = null;
        } else {
            val = subCfg.get(key);
            if (null == val) {
                val = null;
            }
        }
        return val;
    }

    /**
     * 来自于网络的数据，存储在online cfg文件内
     *
     * @param key
     * @param val
     */
    public void setOnlineCfgByKey(String key, String val) {
        // The send-mode key also switches the selected part. A real value selects online; null or
        // "null" in any letter case selects local. This happens before the null check, so even an
        // ignored value changes the flag.
        if (key.equals(ConfigHandle.KEY_SEND_MOD_IN_CFG)) {
            if (null != val && !val.equalsIgnoreCase("null")) {
                this.cfgFileUseFlag = ConfigHandle.CFG_FILE_USE_ONLINE;
            } else {
                this.cfgFileUseFlag = ConfigHandle.CFG_FILE_USE_LOCAL;
            }
        }
        // Neither null nor the text "null" is stored. This keeps an existing online value in
        // place, so getCfgByKey falls through to private and local for that key.
        if (null == val) {// null是字符串
            return;
        } else if (val.equalsIgnoreCase("null")) {
            return;
        }

        // The online map is created on the first value and put back into cfgData each time.
        Map<String, String> olCfg = this.cfgData.get(ConfigHandle.CFG_FILE_USE_ONLINE);
        if (null == olCfg) {
            olCfg = new ConcurrentHashMap<String, String>();
        }
        olCfg.put(key, val);
        this.cfgData.put(ConfigHandle.CFG_FILE_USE_ONLINE, olCfg);
    }

    /**
     * 来自于本地的数据，存储在local cfg内
     *
     * @param key
     * @param val
     */
    public void setLocalCfgByKey(String key, String val) {
        // Same filter as the online setter: a null or "null" value is not recorded.
        if (null == val) {// null是字符串
            return;
        } else if (val.equalsIgnoreCase("null")) {
            return;
        }

        // A later loadCfgInManifest replaces the whole local map, which drops values added here.
        Map<String, String> localCfg = this.cfgData.get(ConfigHandle.CFG_FILE_USE_LOCAL);
        if (null == localCfg) {
            localCfg = new ConcurrentHashMap<String, String>();
        }
        localCfg.put(key, val);
        this.cfgData.put(ConfigHandle.CFG_FILE_USE_LOCAL, localCfg);
    }

    /**
     * 加载xml内配置项
     *
     * @throws PackageManager.NameNotFoundException
     */
    public void loadCfgInManifest() throws PackageManager.NameNotFoundException {
        String packageName = this.context.getPackageName();
        PackageManager packageManager = this.context.getPackageManager();
        ApplicationInfo infos = packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
        // Without meta-data the local part is never created. startGetCfgOnline then finds no app
        // key and logs instead of starting the fetch.
        if (null == infos.metaData) {
            TLog.log("infos.metaData == null\ufffd\ufffd\u03b4\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u03ba\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            return;
        }

        // Built in full and then put in one step, so readers see either the old local part or the
        // complete new one.
        Map<String, String> localCfg = new ConcurrentHashMap<String, String>();

        // BEG 1.
        // 获取版本信息
        String appv = this.getValFromCfg(infos, ConfigHandle.KEY_MANA_APPV, ConfigHandle.TYPE_STRING);
        if (null == appv || appv.trim().length() < 1) {
            appv = "unknown";
        }
        localCfg.put(ConfigHandle.KEY_MANA_APPV, appv.trim());

        // 获取当前APPKEY
        String key = this.getValFromCfg(infos, ConfigHandle.KEY_MANA_APPKEY,
                ConfigHandle.TYPE_STRING);
        // A missing, blank or "null" key becomes "unknown". This means startGetCfgOnline always
        // has an app key once the local part exists.
        if (null == key || key.equalsIgnoreCase("null")
                || key.trim().length() < 1) {
            key = "unknown";
        }
        localCfg.put(ConfigHandle.KEY_MANA_APPKEY, key.trim());

        // 获取发送方式，兼容旧的key
        String send_mod = null;
        if (ConfigHandle.KEY_SEND_MOD_IN_CFG != null) {
            send_mod = this.getValFromCfg(infos,
                    ConfigHandle.KEY_SEND_MOD_IN_CFG, ConfigHandle.TYPE_INT);
        }

        // Used only when the newer key gave no integer. If neither key parses, the mode becomes
        // "3" (SEND_MODE_WIFI_REALTIME).
        if (ConfigHandle.KEY_SEND_MOD_OLD_IN_CFG != null) {
            String old_send_mod = this.getValFromCfg(infos,
                    ConfigHandle.KEY_SEND_MOD_OLD_IN_CFG, ConfigHandle.TYPE_INT);
            if (send_mod == null || send_mod.trim().length() < 1) {
                send_mod = old_send_mod;
            }
        }

        if (null == send_mod || send_mod.trim().length() < 1) {
            send_mod = String.valueOf(SEND_MODE.SEND_MODE_WIFI_REALTIME);
        }
        localCfg.put(ConfigHandle.KEY_SEND_MOD_IN_CFG, send_mod.trim());
        TLog.log("LOCAL_SEND_MOD IS  " + send_mod);

        // 获取本地过期时间
        String exp_time = this.getValFromCfg(infos, ConfigHandle.KEY_EXP_TIME_IN_CFG,
                ConfigHandle.TYPE_LONG);
        // If EXP_TM is missing or not a long, the default 3200000 milliseconds is stored as
        // "3200000".
        if (null == exp_time || exp_time.trim().length() < 1) {
            exp_time = String.valueOf(ConfigHandle.SESS_EXPIRED);
        }
        localCfg.put(ConfigHandle.KEY_EXP_TIME_IN_CFG, exp_time.trim());

        // 获取渠道信息
        String channel = this.getValFromCfg(infos,
                ConfigHandle.KEY_MANA_CHANNEL, ConfigHandle.TYPE_STRING);
        if (null == channel || channel.trim().length() < 1) {
            channel = "unknown";
        }
        localCfg.put(ConfigHandle.KEY_MANA_CHANNEL, channel.trim());

        // 获取发送方式
        String sendstyle = this.getValFromCfg(infos,
                ConfigHandle.KEY_SEND_STYLE, ConfigHandle.TYPE_INT);
        if (null == sendstyle || sendstyle.trim().length() < 1) {
            sendstyle = String.valueOf(SendStyle.SEND_AUTO);
        }
        localCfg.put(ConfigHandle.KEY_SEND_STYLE, sendstyle.trim());
        // END

        // BEG 2.增加离线存储的配置项
        // 离线存储，最大多少M后直接发送
        String max_mb = this.getValFromCfg(infos,
                ConfigHandle.KEY_OFFLINE_MAX_MB, ConfigHandle.TYPE_FLOAT);
        // The defaults are the constant strings, so a missing OFFLINE_MAX_MB gives "5.0" and a
        // missing SEND_MAX_TIME gives "86400". A manifest value goes through the float parse, so
        // 86400 becomes "86400.0".
        if (null == max_mb || max_mb.length() < 1) {
            max_mb = String.valueOf(ConfigHandle.OFFLINE_MAX_MB);
        }
        localCfg.put(ConfigHandle.KEY_OFFLINE_MAX_MB, max_mb.trim());

        // 离线存储，多长时间没发送后，强发
        String max_time = this.getValFromCfg(infos,
                ConfigHandle.KEY_OFFLINE_MAX_TIME, ConfigHandle.TYPE_FLOAT);
        if (null == max_time || max_time.length() < 1) {
            max_time = String.valueOf(ConfigHandle.SEND_MAX_TIME);
        }
        localCfg.put(ConfigHandle.KEY_OFFLINE_MAX_TIME, max_time.trim());

        // 离线存储，过多少条强发
        String per_count = this.getValFromCfg(infos,
                ConfigHandle.KEY_OFFLINE_PER_COUNT, ConfigHandle.TYPE_FLOAT);
        if (null == per_count || per_count.length() < 1) {
            per_count = String.valueOf(ConfigHandle.SEND_PER_COUNT);
        }
        localCfg.put(ConfigHandle.KEY_OFFLINE_PER_COUNT, per_count.trim());
        // END 增加离线存储的配置项

        // BEG 3.增加在sdcard的目录配置项
        // sdcard内存储离线日志目录
        String sdcard = this.getValFromCfg(infos,
                ConfigHandle.KEY_OFFLINE_SDCARD_DIR, ConfigHandle.TYPE_STRING);
        // A blank or missing directory falls back to SDCARD_DIR.
        if (null == sdcard || sdcard.trim().length() < 1) {
            sdcard = ConfigHandle.SDCARD_DIR;
        }
        localCfg.put(ConfigHandle.KEY_OFFLINE_SDCARD_DIR, sdcard.trim());
        // END 增加在sdcard的目录配置项

        // BEG 4.
        // 向目标发送上报的消息数据该目录下
        String root = this.getValFromCfg(infos,
                ConfigHandle.KEY_BEH_SEND_TARGET_ROOT, ConfigHandle.TYPE_STRING);
        // A missing send root falls back to the URL returned by Track.getROOT_URL.
        if (null == root || root.trim().length() < 1) {
            root = Track.getROOT_URL();
        }
        localCfg.put(ConfigHandle.KEY_BEH_SEND_TARGET_ROOT, root.trim());
        // END 设置信息中心主机目录

        this.cfgData.put(ConfigHandle.CFG_FILE_USE_LOCAL, localCfg);
    }

    /**
     * 从存储内加载配置信息
     */
    public void loadCfgInPrivate() {
        // Reads the stored key/value map. When the result is null, the private part is left as it
        // was.
        Map<String, String> cfgFromPriv = AndroidUtils.readCfgData(this.context);
        if (null == cfgFromPriv || cfgFromPriv.equals("")
                || cfgFromPriv.equals("{}") || cfgFromPriv.equals("null")) {
            TLog.log("private log load empty...");
        } else {
            Map<String, String> privateCfg = new ConcurrentHashMap<String, String>();
            // Null values are dropped and the rest are trimmed. The new map then replaces any
            // earlier private part.
            for (String k : cfgFromPriv.keySet()) {
                String v = cfgFromPriv.get(k);
                if (null != v) {
                    v = v.trim();
                    privateCfg.put(k, v);
                }
            }
            this.cfgData.put(ConfigHandle.CFG_FILE_USE_PRIVATE, privateCfg);
        }
        return;
    }

    /**
     * 向服务端取发送配置<br>
     * 此方法必须在loadCfgInManifest后执行，否则无法知道APPKEY
     */
    private void startGetCfgOnline() {
        /**
         * APPCODE或APPKEY
         */
        Map<String, String> localCfg = this.cfgData.get("local");
        // Depends on loadCfgInManifest having built the local part, which always contains an app
        // key. The fetch runs on a new plain thread, so online values arrive after rebuildInstance
        // returns.
        if (null != localCfg && null != localCfg.get(ConfigHandle.KEY_MANA_APPKEY)) {
            String appkey = localCfg.get(ConfigHandle.KEY_MANA_APPKEY);
            // 1，获取在线配置信息
            new Thread(new CfgUpdateThread(this.context, appkey, this))
                    .start();
        } else {
            TLog.log("LOCAL CONFIG ERR, Miss APPKEY.");
        }

    }

    // 该函数返回null 或者字符串格式的值
    private String getValFromCfg(ApplicationInfo infos, String key, int type) {
        String ret = null;
        // The caller must have checked that metaData is non-null; loadCfgInManifest does this
        // before any call.
        Object objv = infos.metaData.get(key);
        if (null != objv) {
            String strval = objv.toString().trim();
            switch (type) {
                // A numeric parse is done so only a well-formed number is kept. If the parse fails
                // the exception is swallowed and null is returned, which makes the caller use its
                // default.
                case TYPE_INT:
                    try {
                        int i = Integer.parseInt(strval);
                        ret = String.valueOf(i);
                    } catch (Throwable e) {

                    }
                    break;
                case TYPE_FLOAT:
                    try {
                        float j = Float.parseFloat(strval);
                        ret = String.valueOf(j);
                    } catch (Throwable e) {

                    }
                    break;
                case TYPE_LONG:
                    try {
                        long k = Long.parseLong(strval);
                        ret = String.valueOf(k);
                    } catch (Throwable e) {

                    }
                    break;
                // Strings are returned trimmed but otherwise as written, so a blank value comes
                // back as "", which callers treat as missing.
                case TYPE_STRING:
                    ret = strval;
                    break;
                default:
                    ret = null;
            }
        }
        return ret;
    }
}
