/*
 * Worker Runnable that fetches entries through RecomHelperV2 and posts the outcome to a Handler
 * supplied by the caller. The reply is handled on that Handler's thread.
 */
package com.belratix.mandroid.recommend.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.recommend.pojo.Recom;
import com.belratix.mandroid.tools.TLog;

import java.util.List;

/**
 * 请求广告 线程
 */
public class ReqRecomThread implements Runnable {
    private String acct;
    private String recomReqKey;
    private Context ctx;
    private Handler handle;

    public ReqRecomThread(Context ctx, String acct, String recomReqKey, Handler onFinishHandler) {
        this.ctx = ctx;
        this.acct = acct;
        this.recomReqKey = recomReqKey;
        this.handle = onFinishHandler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = -1;
        try {
            List<Recom> reclist = RecomHelperV2.sendRequestRecom(ctx, acct, recomReqKey);
            msg.obj = reclist;
            msg.what = 0;
        } catch (Throwable e) {
            TLog.log(e.toString());
        }
        // what stays -1 only if the fetch threw. With what 0, obj can still be null or an empty
        // list, so the handler must check it.
        handle.sendMessage(msg);
    }

}
