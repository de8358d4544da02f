/*
 * Forwards an alarm broadcast whose "type" extra is "buying" to AmPmBuyingNotificationService,
 * copying its TIME extra along; broadcasts of any other type are ignored.
 */
package com.chinamobile.storealliance.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.storealliance.service.AmPmBuyingNotificationService;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		
		if("buying".equals(type)) {
			Intent it = new Intent(context,AmPmBuyingNotificationService.class) ;
			
			String time = intent.getStringExtra("TIME") ;
			it.putExtra("TIME", time) ;
			
			context.startService(it) ;
		}
	}

}
