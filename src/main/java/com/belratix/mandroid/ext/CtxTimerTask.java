/*
 * Timer task that marks the status timer of a pending behavior as timed out, looking the behavior
 * up by tag and flag in BehaviorHandle.
 */
package com.belratix.mandroid.ext;

import android.content.Context;

import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.tools.TLog;

import java.util.TimerTask;

public class CtxTimerTask extends TimerTask {
    private Context ctx = null;
    private String eventFlag = "";
    private String eventTag = "";
    
    public CtxTimerTask(Context ctx, String eventTag, String eventFlag){
        this.ctx = ctx;
        this.eventFlag = eventFlag;
        this.eventTag = eventTag;
    }

    public void run() {
        // Cancelling first means the task runs at most once, even when it is scheduled repeatedly.
        this.cancel();
        BehaviorHandle behHandle = BehaviorHandle.getInstance(ctx);
        try{
            Behavior beh = behHandle.getBehavior(Behavior.computeKey(eventTag, eventFlag));
            // Only StatusBehavior records have a timer to expire. A missing key yields null, which
            // fails the instanceof check, so nothing happens.
            if(beh instanceof StatusBehavior){
                StatusBehavior statusBeh = (StatusBehavior)beh;
                statusBeh.getSct().setTimeOver();
                statusBeh.setInfos(statusBeh.getInfos());
            }
            
        }catch(Throwable t){
            TLog.log("CtxTimerTask\ufffd\ucce3:" + t);
        }
    }
}
