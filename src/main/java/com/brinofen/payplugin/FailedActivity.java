/*
 * Shows a payment failure message passed in the intent and closes the screen when the back button
 * is tapped.
 */
package com.brinofen.payplugin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.payplugin.config.ResourceMap;

public class FailedActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tv_fail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceMap.getLayout_fail());

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		
		btnBack = (Button)findViewById(ResourceMap.getId_btn_backId());
		btnBack.setOnClickListener(this);
		
		tv_fail = (TextView)findViewById(ResourceMap.getId_tv_failId());
		
		// The text comes from the extra "errMsg" set by whoever starts this screen; this lookup
		// needs setContentView to have run first so the view ids resolve.
		String msg = this.getIntent().getStringExtra("errMsg");
		tv_fail.setText(msg);
	}

	@Override
	public void onClick(View v) {
		if(v==btnBack){
			this.finish();
		}
	}

	
}
