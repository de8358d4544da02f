/*
 * Serializable holder for one verification code of an order, with a per-second countdown driven by
 * an Android Handler. Posting MSG_COUNTER to mHandler starts the loop. Each tick asks
 * myTimer.Counter() whether to continue and reposts itself after 1000 ms. When it returns false,
 * MSG_STOP clears isSend. Because the no-argument Handler constructor binds to the current
 * thread's Looper, an instance must be constructed on a thread that has one, or that constructor
 * throws.
 */
package com.chinamobile.storealliance.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

/**
 * Holds a Handler and a Bitmap; both fields are transient, so they are skipped by serialization
 * and are null after deserialization.
 */
public class VerifyCodeInfos implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * MSG_COUNTER and MSG_STOP are the only message codes the handler acts on; any other value
     * falls to the default branch and does nothing.
     */
    public static final int   MSG_COUNTER     = 10;
    public static final int   MSG_STOP        = 11;

    public String             code;

    public String             platformId;

    public String             codeNo;

    public String             orderId;

    public String             signature;

    public String             storeId;
    public String             codePass;

    /**
     * bt is an ordinary field, so it is written by serialization, unlike twoDimensionBitmap.
     */
    public byte[]             bt;
    public transient Bitmap   twoDimensionBitmap;
    public boolean            isSend;
    /**
     * myTimer must be set before any MSG_COUNTER is handled, otherwise the handler throws
     * NullPointerException when it calls Counter().
     */
    public MyTimer            myTimer;

    /**
     * The handler is an anonymous inner class, so it holds a reference to this VerifyCodeInfos,
     * and messages still queued keep the object reachable until they are handled or removed.
     */
    public transient Handler  mHandler         = new Handler() {

                                                   @Override
                                                   public void handleMessage(
                                                           Message msg) {
                                                       switch (msg.what) {
                                                       case MSG_COUNTER:
                                                           // Counter() is called once per tick; a true result
                                                           // means keep counting, false means the countdown has
                                                           // ended.
                                                           if (myTimer
                                                                   .Counter()) {// 计数
                                                               // Reposting with a 1000 ms delay makes one tick per
                                                               // second; the chain continues only while Counter()
                                                               // keeps returning true.
                                                               mHandler.sendEmptyMessageDelayed(
                                                                       MSG_COUNTER,
                                                                       1000);

                                                           } else {
                                                               // Stopping goes through a separate MSG_STOP message
                                                               // instead of clearing isSend inline, so it is the
                                                               // only place isSend is reset.
                                                               mHandler.sendEmptyMessage(MSG_STOP);
                                                           }
                                                           break;
                                                       case MSG_STOP:
                                                           // Once isSend is false the countdown is over; a new
                                                           // countdown needs another MSG_COUNTER to be posted.
                                                           isSend = false;
                                                           break;
                                                       default:
                                                           break;
                                                       }
                                                   }
                                               };
}
