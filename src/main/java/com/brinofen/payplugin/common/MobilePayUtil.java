/*
 * Runs the mobile web payment on a background thread: it opens MobileWapPayActivity with the sign
 * data, then blocks on MobilePay.mLock until another thread notifies it. After that it reads
 * MobileResult.getPayResult and opens RemindActivity with the order number on success, or
 * FailedActivity otherwise.
 */
package com.brinofen.payplugin.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brinofen.payplugin.FailedActivity;
import com.brinofen.payplugin.MobilePay;
import com.brinofen.payplugin.MobileWapPayActivity;
import com.brinofen.payplugin.RemindActivity;
import com.brinofen.payplugin.config.MobileResult;
import com.brinofen.payplugin.entity.ThreePartSignResponse;

public class MobilePayUtil {
	private Context context;
	public MobilePayUtil(Context context){
		this.context = context;
	}
	
	public void pay(final String orderno,final ThreePartSignResponse data){
		new Thread(){
			public void run(){
			Intent it = new Intent(context,MobileWapPayActivity.class);
			it.putExtra("wapData", data);
			context.startActivity(it);
			
			try{
				synchronized(MobilePay.mLock) {
					MobilePay.mLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			String result = MobileResult.getPayResult();
			if (!TextUtils.isEmpty(result)) {
				// Only the first semicolon-separated field is checked, e.g. "1069000;x" gives
				// "1069000" and counts as success; a null or empty result goes to FailedActivity.
				String resu = result.split(";")[0];
				
				if(resu.equals("1069000")){//成功
					Intent intentt = new Intent(context,RemindActivity.class);
					intentt.putExtra("orderno", orderno);
					context.startActivity(intentt);
				}else{//失败
					Intent intent = new Intent(context, FailedActivity.class);
					context.startActivity(intent);					
				}
			
			} else {//返回结果为空
				Intent intent = new Intent(context, FailedActivity.class);
				context.startActivity(intent);	
			}
			}	
		}.start();
	}

}
