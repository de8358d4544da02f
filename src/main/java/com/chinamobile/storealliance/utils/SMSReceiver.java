/*
 * Reads incoming SMS messages from two fixed sender numbers. When their joined text holds a
 * verification-code phrase, it copies the code between brackets into the EditText given to the
 * constructor.
 */
package com.chinamobile.storealliance.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsMessage;
import android.widget.EditText;

public class SMSReceiver extends BroadcastReceiver {
	private EditText editText;

	public SMSReceiver() {
		super();
	}

	public SMSReceiver(EditText editText) {
		super();
		this.editText = editText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// 先获取短信，如果是本应用的发的短信，则获取验证码
			Object myOBJpdus[] = (Object[]) intent.getExtras().get("pdus");
			SmsMessage[] message = new SmsMessage[myOBJpdus.length];
			StringBuilder smsContent = new StringBuilder(70);
			for (int i = 0; i < myOBJpdus.length; i++) {
				message[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
				// Bodies from the listed senders are joined in PDU order, so a code split across
				// message parts is rebuilt.
				if ("10658585".equals(message[i].getOriginatingAddress())
						|| "1065888040".equals(message[i].getOriginatingAddress())) {
					smsContent.append(message[i].getDisplayMessageBody());
				}
			}
			if (smsContent.toString().length()>1) {
				// For '本次验证码：[123456]' the text between the first '[' and the last ']' gives
				// '123456'. Missing brackets or a null EditText throw, and the exception is caught
				// and logged.
				if (smsContent.toString().contains("本次验证码：")
						|| smsContent.toString().contains("本次支付验证码：")) {
					// 截取出[]中间的验证码
					editText.setText(smsContent.substring(smsContent.indexOf("[") + 1, smsContent.lastIndexOf("]")));
				}
			}
		} catch (Exception e) {
			LogUtil.e("SMSUtil", e.toString());
		}
	}

}
