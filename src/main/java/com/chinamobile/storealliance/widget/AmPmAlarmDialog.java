/*
 * Shows a dialog with one image and one message that closes when its content or the area outside
 * it is tapped; the caller sets the text and image after constructing it.
 */
package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

/**
 * 抢购闹铃设置/关闭的提示框：一张图，一句话，点一下关闭
 */
public class AmPmAlarmDialog extends Dialog {
	private TextView mMessage;
	private ImageView mImg;

	public AmPmAlarmDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		// The layout must contain ampm_alarm_msg, ampm_alarm_img and ampm_alarm_layout; the views
		// are looked up right after it is set, so setMessage and setImg work as soon as the
		// constructor returns.
		setContentView(R.layout.ampm_alarm_dialog);
		mMessage = (TextView) findViewById(R.id.ampm_alarm_msg);
		mImg = (ImageView) findViewById(R.id.ampm_alarm_img);
		findViewById(R.id.ampm_alarm_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCanceledOnTouchOutside(true);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setImg(int resId) {
		mImg.setImageResource(resId);
	}
}
