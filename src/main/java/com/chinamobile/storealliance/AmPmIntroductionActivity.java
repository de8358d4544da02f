/*
 * Shows the early and late market rules. It appends a red clickable "开通会员>>" link that opens
 * MemberShlmOpenActivity, and the return button closes the screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class AmPmIntroductionActivity extends BaseActivity{
	
	private TextView mTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ampm_introduction);
		((TextView) findViewById(R.id.head_title)).setText("早晚市规则说明");
		
		mTextView = (TextView) findViewById(R.id.introduct);
		
		String text = "开通会员>>";
		SpannableString spStr = new SpannableString(text);
		MyURLSpan clickSpan = new MyURLSpan(text);  
		// Both spans cover the whole link text.
		spStr.setSpan(clickSpan, 0, text.length(),  
		         Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
		spStr.setSpan(new ForegroundColorSpan(Color.RED), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.append(spStr);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	/**
	 * A ClickableSpan whose click starts MemberShlmOpenActivity.
	 */
	private class MyURLSpan extends ClickableSpan {
		 
		private String mUrl;  
		
		MyURLSpan(String url) {  
		     mUrl = url;  
		 }  
		
		@Override  
		 public void onClick(View widget) {  
			Intent intent = new Intent(AmPmIntroductionActivity.this, MemberShlmOpenActivity.class);
			startActivity(intent);
		 }
	}
}
