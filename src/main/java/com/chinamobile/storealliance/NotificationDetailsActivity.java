/*
 * Opens a received push message chosen by its type: type "2" hands the params to WebActivity as a
 * web page, and type "3" treats the params as the simple name of an activity in this package and
 * launches it. Any other type stays here and shows the title and content.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.chinamobile.storealliance.push.model.PushMessage;

public class NotificationDetailsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra("NOTIFICATION_MESSAGE");
		setTitle("推送通知");
		
		// 网页类型
		if("2".equals(pushMessage.getType())){
			Intent intenttemp = new Intent(this,WebActivity.class);
			intenttemp.putExtra("TYPE", 4);
			intenttemp.putExtra("CONTENT", pushMessage.getParams());
			startActivity(intenttemp);		
			NotificationDetailsActivity.this.finish();
			// 界面类型
		}else if("3".equals(pushMessage.getType())){
			// Matched case-insensitively to UserCenterActivity, opened with
			// FLAG_ACTIVITY_CLEAR_TOP.
			if("UserCenterTabActivity".equalsIgnoreCase(pushMessage.getParams())){				
				Intent intenttemp = new Intent();
				intenttemp.setClass(NotificationDetailsActivity.this, UserCenterActivity.class);
				intenttemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intenttemp);
				NotificationDetailsActivity.this.finish();
			}else{
				try {
					// Any other name is resolved by adding this package as a prefix. If no such
					// class exists, the exception is printed and this activity stays open with no
					// layout set.
					Class cls = Class.forName("com.chinamobile.storealliance."+pushMessage.getParams());
					Intent intenttemp = new Intent(this,cls);
					startActivity(intenttemp);
					NotificationDetailsActivity.this.finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			//文本类型
		}else{
			setContentView(R.layout.notification_details);
			TextView tv=(TextView)findViewById(R.id.title);
			tv.setText(pushMessage.getTitle());
			tv=(TextView)findViewById(R.id.content);
			tv.setText(pushMessage.getContent());
		}
	}
}
