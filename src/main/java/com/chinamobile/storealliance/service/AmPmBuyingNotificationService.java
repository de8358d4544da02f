/*
 * Posts a buying reminder notification when started by AlarmReceiver. It loads the goods rows
 * stored for the TIME extra, deletes them, broadcasts "alarm.broadcast" with the same TIME, and
 * composes the ticker text from those goods. It then shows a notification that opens
 * AmPmBuyingActivity and stops itself, keeping no state between starts.
 */
package com.chinamobile.storealliance.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.chinamobile.storealliance.AmPmBuyingActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class AmPmBuyingNotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null ;
	}
	
	@Override
	public void onCreate() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy() ;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId) ;
		
		String time = "";
		// A null intent leaves time empty, which selects the generic reminder text.
		if(intent != null) {
			time = intent.getStringExtra("TIME") ;
		}
		
		AmPmBuyingAlarmDao dao = new AmPmBuyingAlarmDao(this) ;
		CharSequence tickerText = "";
		
		if(Util.isEmpty(time)) {
			tickerText = "早晚市抢购要开始啦！" ;
		}else {
			List<AmPmBuyingGoodsModel> list = dao.getAllInfo(time) ;
			
			dao.delAllInfo(time); // 查询数据后删除闹铃信息
			
			// Sent after the rows are deleted and carrying the same TIME.
			Intent alarm = new Intent("alarm.broadcast") ;
			alarm.putExtra("TIME", time) ;
			sendBroadcast(alarm) ;
			
			if(list.size() > 0) {
				// An "am" entry replaces the text built so far with the fixed closing-soon
				// reminder; any other entry appends its goods name, followed by " , " or, for the
				// last entry, the start phrase. Example: two non-am goods A and B give "A , B"
				// plus the start phrase.
				for(int i = 0 ; i < list.size() ; i++) {
					AmPmBuyingGoodsModel model = list.get(i) ;
					if("am".equalsIgnoreCase(model.getType()) ) {
						tickerText = "抢购提醒：距本场早市结束还有30分钟，请您抓紧下单，手慢无！" ;
					}else {
						if(i == list.size() - 1) {
							tickerText = tickerText + model.getGoodsName() + "抢购要开始了！" ;
						}else {
							tickerText = tickerText + model.getGoodsName() + " , " ;
						}
					}
				}
			}else {
				tickerText = "早晚市抢购要开始啦！" ;
			}
		}
		
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(ns);

        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = tickerText;
        notification.when = when;
        
        CharSequence contentTitle = getString(R.string.ampm_buying);
        CharSequence contentText = tickerText;
        Intent notificationIntent = new Intent(this, AmPmBuyingActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //默认音乐
        notification.defaults = Notification.DEFAULT_SOUND;
        // The fixed id 1 makes a newer reminder replace an older one still showing, and
        // auto-cancel removes it once tapped.
        mNotificationManager.notify(1, notification);
        
        if(!Util.isEmpty(time)) {
        	dao.delAllInfo(time); // 查询数据后删除闹铃信息
        }
        
        this.stopSelf() ; // 终止服务
	}
}
