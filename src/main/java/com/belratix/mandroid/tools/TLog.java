package com.belratix.mandroid.tools;

import com.belratix.mandroid.Track;

/**
 * 调试信息打印
 *
 */
public class TLog {
    
    /**
     * 打印信息
     */
    public static void log(String msg){
        // Output appears only when Track reports debug mode; otherwise every call does nothing.
        if(Track.isDebugMode()){
            System.out.println(msg);
        }
    }
    
    /**
     * 打印错误
     */
    public static void log(Exception e){
        if(Track.isDebugMode()){
            e.printStackTrace();
        }
    }
    
    /**
     * 打印错误
     */
    public static void log(String msg, Throwable e){
        // Prints the message and the stack trace only in debug mode.
        if(Track.isDebugMode()){
            System.out.println("\ufffd\ufffd\ufffd\ufffd" + msg + ",\ufffd\ufffd\ufffd\ufffd:");
            e.printStackTrace();
        }
    }
    
}
