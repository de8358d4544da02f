/*
 * Receives the result of an asynchronous environment sampling as a Handler message and copies its
 * readings into the status behavior stored under the tag and flag given at construction. CPU and
 * memory readings are each turned into average, maximum and minimum strings, while traffic and
 * battery values pass through as they are. After updating, the event is ended through
 * BehaviorHandle. A message with no payload is ignored, and any error is only logged.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**环境信息异步回调
 */
public class OnRecieveEnvDataCallbackHandle implements Handler.Callback {
	private Context context;
	private String eventTag;
	private String eventFlag = "";
	
	public OnRecieveEnvDataCallbackHandle(Context context,String eventTag,String eventFlag){
		this.context = context;
		this.eventTag = eventTag;
		this.eventFlag = eventFlag;
	}
	@Override
	public boolean handleMessage(Message msg) {
		//取出环境采集信息
		Object obj = msg.obj;
		if(obj != null){
			try {
			// Any other payload type throws ClassCastException, which the catch below logs, so
			// endEvent is not reached.
			PhoneEnvCollector env = (PhoneEnvCollector)obj;
			MaxMinAvg mmaCpu = env.getCpu();
			MaxMinAvg mmaMemory = env.getMemory();
			// ConcurrentHashMap rejects null values, so a null byte or battery reading makes put
			// throw and skips endEvent.
			Map<String,String> simplingData = new ConcurrentHashMap<String,String>();
			simplingData.put("BYTE_DOWN", env.getByteDown());
			simplingData.put("BYTE_UP", env.getByteUp());
			simplingData.put("BATTERY", env.getBattery());
			simplingData.put("CPU", String.valueOf(mmaCpu.getAvg()));
			simplingData.put("CPU_MAX", String.valueOf(mmaCpu.getMax()));
			simplingData.put("CPU_MIN", String.valueOf(mmaCpu.getMin()));
			simplingData.put("MEMORY", String.valueOf(mmaMemory.getAvg()));
			simplingData.put("MEMORY_MAX", String.valueOf(mmaMemory.getMax()));
			simplingData.put("MEMORY_MIN", String.valueOf(mmaMemory.getMin()));
			//更新behavior
			BehaviorHandle bh = BehaviorHandle.getInstance(context);
			// Looked up under the key derived from the constructor's tag and flag. A missing or
			// non-status behavior gets no readings, but endEvent still runs.
			Behavior beh = bh.getBehavior(Behavior.computeKey(eventTag, eventFlag));
			if(beh instanceof StatusBehavior){
				StatusBehavior sb = (StatusBehavior)beh;
				sb.setInfos(simplingData);
			}
			bh.endEvent(context, eventTag, eventFlag);
			} catch (Throwable t) {
				TLog.log("" + t);
			}
		}
		// Reports the message as handled even when the payload was null or processing failed.
		return true;
	}

}
