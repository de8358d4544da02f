/*
 * Renders one push message passed as the PUSH intent extra. Its title goes to the header, and a
 * text view and an image view are inflated into the ll_detail container, ordered by the message's
 * image state. When the message carries an event id, the showDetail button and the bgLayout
 * background both hand that event to HandlerEventActivity.handlerEvent. Images load through
 * FinalBitmap with the "ad" disk cache.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class PushDetailActivity extends BaseActivity {

	private FinalBitmap mFb;
	private PushMessage msg;
	private LayoutInflater imgInflater , textInflater;
	private LinearLayout layout ; 
	private TextView title;
	/**
	 * -100 marks that no event is set; the click handlers are wired only when the parsed id
	 * differs from it.
	 */
	private int eventId = -100;
	/**
	 * id carries the event content to handlerEvent; name is passed as it stands, an empty string.
	 */
	private String id = "";
	private String name = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);
		setHeadTitle("消息详情");
		findViewById(R.id.btn_return).setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		layout = (LinearLayout) findViewById(R.id.ll_detail);
		imgInflater = getLayoutInflater();
		textInflater = getLayoutInflater();
		msg = (PushMessage) getIntent().getSerializableExtra("PUSH");
		String cacheDir = CacheInFileUtils
				.getCachePath(this, "ad");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
		setContent();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}
	
	private void setContent() {
		// Any exception, such as a non-numeric event id, is logged and ends setup early, leaving
		// views already added in place.
		try {
			if(msg != null) {
				title.setText(msg.getTitle());
				View img = imgInflater.inflate(R.layout.push_image, null);
				final ImageView iv = (ImageView) img.findViewById(R.id.image);
				View text = textInflater.inflate(R.layout.push_text_detail, null);
				TextView tv = (TextView) text.findViewById(R.id.detail);
				iv.setImageResource(R.drawable.defaultpic_big);
				mFb.displayWithWh(iv, msg.getImageUrl(),R.drawable.defaultpic_big);
				
				if(msg.getContent() != null) {
					tv.setText(msg.getContent());
				}
				// Image state "0" puts the image above the text, and any other value puts it
				// below. With no state, only the text is added and the image view is never
				// attached.
				if(msg.getImageState() != null) {
					if("0".equals(msg.getImageState())) {
						layout.addView(img);
						layout.addView(text);
					} else {
						layout.addView(text);
						layout.addView(img);
					}
				} else {
					layout.addView(text);
				}
				//处理事件
				if(Util.isNotEmpty(msg.getEventId())) {
					// Integer.valueOf throws on a non-numeric id, which falls to the catch below.
					eventId=Integer.valueOf(msg.getEventId());
					if(Util.isNotEmpty(msg.getEventContent())) {
						String data = msg.getEventContent();
						id = data;
					}
					// The button and the whole background trigger the same handler call with the
					// same arguments.
					if(eventId != -100) {
						findViewById(R.id.showDetail).setVisibility(View.VISIBLE);
						findViewById(R.id.showDetail).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HandlerEventActivity.handlerEvent(PushDetailActivity.this, eventId, id, name, "2");
							}
						});
						findViewById(R.id.bgLayout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HandlerEventActivity.handlerEvent(PushDetailActivity.this, eventId, id, name,"2");
							}
						});
					}
				}
			}
		} catch(Exception ex) {
			LogUtil.w("PushDetailActivity", "setContent", ex);
		}
	}
	
	
}
