/*
 * Records log events at four levels as behavior records and hands them to BehaviorHandle for
 * sending. Each public method checks that Track is initialized and allowed to collect, compares
 * the configured log level with its own, and then calls trackLog. trackLog turns null inputs into
 * empty strings and fills a Behavior's info map with the message, user, page, interface and device
 * readings. It then adds the record to the shared BehaviorHandle and ends it at once, which pushes
 * it to the send queue.
 */
package com.belratix.mandroid;

import android.content.Context;

import com.belratix.mandroid.ext.TrackException;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.handle.MyPhoneStateListener;
import com.belratix.mandroid.log.ApiInfo;
import com.belratix.mandroid.log.UserInfo;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.thread.env.CpuUseDataThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

public class TrackLog {
    /**
     * Levels are ordered by val. A call is recorded only when the configured level is at least the
     * call's level, so CLOSE (0) stops every call.
     */
    public static enum LogLevel {
        CLOSE(0), ERROR(1), WARN(2), INFO(3), DEBUG(4);

        public final int val;

        private LogLevel(int value) {
            this.val = value;
        }

        public int getValue() {
            return val;
        }
    }
    
    /**
     * Records an error. The throwable's class name becomes the message and its stack trace the
     * detail; a null throwable gives the message "null" and an empty detail. Every Throwable,
     * including one from assertInitialized, is caught and logged, so no call here fails.
     */
    public static void e(Context context, String logType, String errorCode, UserInfo uinfo, String url, ApiInfo apiInfo, Throwable throwable) {
        try {
            Track.assertInitialized();
            if (!Track.shouldCollectBehavior()) {
                return;
            }
            // Example: with the configured level at 2 (WARN), e and w are recorded while i and d
            // return without doing anything.
            if(ConfigHandle.getLoglevel() >= LogLevel.ERROR.getValue()){
                String errStr = "";
                if(null==throwable){
                    errStr = "null";
                }else{
                    errStr = throwable.getClass().getName();
                }
                trackLog(context, LogLevel.ERROR.getValue(), logType, errorCode, uinfo, url, apiInfo, errStr, TrackException.getStackTraceAsString(throwable));
            }
        } catch (Throwable e) {
            TLog.log("TrackLog.e()发生异常" + e);
        }
    }
    
    /**
     * Records an info message with an empty detail, using the same gating and catch-all handling
     * as e.
     */
    public static void i(Context context, String logType, String errorCode, UserInfo uinfo, String url, ApiInfo apiInfo, String msg) {
        try {
            Track.assertInitialized();
            if (!Track.shouldCollectBehavior()) {
                return;
            }
            if(ConfigHandle.getLoglevel() >= LogLevel.INFO.getValue()){
                trackLog(context, LogLevel.INFO.getValue(), logType, errorCode, uinfo, url, apiInfo, msg, "");
            }
        } catch (Throwable e) {
            TLog.log("TrackLog.i()发生异常" + e);
        }
    }
    
    /**
     * Records a warning; same pattern as i, gated at level 2.
     */
    public static void w(Context context, String logType, String errorCode, UserInfo uinfo, String url, ApiInfo apiInfo, String msg) {
        try {
            Track.assertInitialized();
            if (!Track.shouldCollectBehavior()) {
                return;
            }
            if(ConfigHandle.getLoglevel() >= LogLevel.WARN.getValue()){
                trackLog(context, LogLevel.WARN.getValue(), logType, errorCode, uinfo, url, apiInfo, msg, "");
            }
        } catch (Throwable e) {
            TLog.log("TrackLog.w()发生异常" + e);
        }
    }

    /**
     * Records a debug message only when the configured level is 4.
     */
    public static void d(Context context, String logType, String errorCode, UserInfo uinfo, String url, ApiInfo apiInfo, String msg) {
        try {
            Track.assertInitialized();
            if (!Track.shouldCollectBehavior()) {
                return;
            }
            if(ConfigHandle.getLoglevel() >= LogLevel.DEBUG.getValue()){
                trackLog(context, LogLevel.DEBUG.getValue(), logType, errorCode, uinfo, url, apiInfo, msg, "");
            }
        } catch (Throwable e) {
            TLog.log("TrackLog.d()发生异常" + e);
        }
    }

    /**
     * Builds one ACT_LOG_EVENT behavior and sends it right away. Null strings become empty, and
     * each comma in a caller-supplied value is replaced by "~", so "a,b" is stored as "a~b".
     * Device readings are stored unchanged.
     */
    private static void trackLog(Context context, int logLevel, String logType, String errorCode, UserInfo uinfo, String url, ApiInfo apiInfo, String msg,
            String detail) {
        String tag = "ACT_LOG_EVENT";
        String msgkey = "";
        Behavior beh = new Behavior(context, tag);
        if (msg == null) {
            msg = "";
        }
        if (logType == null) {
            logType = "";
        }
        if (errorCode == null) {
            errorCode = "";
        }
        if (url == null) {
            url = "";
        }
        if (detail == null) {
            detail = "";
        }
        // The message key names the level, so the message lands under Error, Warning, Info or
        // Debug; the four public methods pass only these levels.
        if (logLevel == LogLevel.ERROR.getValue()) {
            msgkey = "Error";
        } else if (logLevel == LogLevel.WARN.getValue()) {
            msgkey = "Warning";
        } else if (logLevel == LogLevel.INFO.getValue()) {
            msgkey = "Info";
        } else if (logLevel == LogLevel.DEBUG.getValue()) {
            msgkey = "Debug";
        }

        beh.getInfos().put(msgkey, msg.replace(",", "~"));
        beh.getInfos().put("Detail", detail.replace(",", "~"));
        beh.getInfos().put("LogLevel", String.valueOf(logLevel));
        beh.getInfos().put("LogType", logType.replace(",", "~"));
        beh.getInfos().put("ErrorCode", errorCode.replace(",", "~"));

        // User and interface fields are always put, with empty strings when the object or a field
        // is null, so every record holds the same keys.
        if (uinfo != null) {
            String uid = uinfo.getUserid();
            String phoneNumber = uinfo.getPhone();
            String accountName = uinfo.getAcctName();

            if (uid == null) {
                uid = "";
            } else {
                uid = uid.replace(",", "~");
            }
            if (phoneNumber == null) {
                phoneNumber = "";
            } else {
                phoneNumber = phoneNumber.replace(",", "~");
            }
            if (accountName == null) {
                accountName = "";
            } else {
                accountName = accountName.replace(",", "~");
            }
            beh.getInfos().put("Uid", uid);
            beh.getInfos().put("PhoneNumber", phoneNumber);
            beh.getInfos().put("AccountName", accountName);
        } else {
            beh.getInfos().put("Uid", "");
            beh.getInfos().put("PhoneNumber", "");
            beh.getInfos().put("AccountName", "");
        }

        beh.getInfos().put("PageInfo", url.replace(",", "~"));
        if (apiInfo != null) {
            String interfaceName = apiInfo.getInterfaceName();
            String interfaceInputPara = apiInfo.getInterfaceInuptPara();
            String interfaceRSPCode = apiInfo.getInterfaceRSPCode();

            if (interfaceName == null) {
                interfaceName = "";
            } else {
                interfaceName = interfaceName.replace(",", "~");
            }
            if (interfaceInputPara == null) {
                interfaceInputPara = "";
            } else {
                interfaceInputPara = interfaceInputPara.replace(",", "~");
            }
            if (interfaceRSPCode == null) {
                interfaceRSPCode = "";
            } else {
                interfaceRSPCode = interfaceRSPCode.replace(",", "~");
            }

            beh.getInfos().put("InterfaceName", interfaceName);
            beh.getInfos().put("InterfaceInputPara", interfaceInputPara);
            beh.getInfos().put("InterfaceRSPCode", interfaceRSPCode);
        } else {
            beh.getInfos().put("InterfaceName", "");
            beh.getInfos().put("InterfaceInputPara", "");
            beh.getInfos().put("InterfaceRSPCode", "");
        }

        // Device readings are taken from the given context at the moment of logging.
        beh.getInfos().put("IMSI", AndroidUtils.getNetAgent(context));
        beh.getInfos().put("SignalStrength", String.valueOf(MyPhoneStateListener.getSignalStrength(context)));
        beh.getInfos().put("CPUUtility", CpuUseDataThread.getCurrentCpuFreq());
        beh.getInfos().put("MemroyLeft", AndroidUtils.getAvailMemory(context));
        beh.getInfos().put("Powerlevel", String.valueOf(AndroidUtils.getBattery(context)));
        
        // The record is added and then ended with an empty flag. endEvent finds it only if its key
        // equals computeKey(tag, ""). When it does, it removes the record, stamps its end time and
        // queues it for sending.
        BehaviorHandle behHandle = BehaviorHandle.getInstance(context);
        behHandle.addBehavior(beh);
        behHandle.endEvent(context, tag, "");
    }
}
