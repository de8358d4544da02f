/*
 * Shows the success layout with a single back button. The button finishes the activity, which
 * returns to the screen beneath it in the task.
 */
package com.brinofen.payplugin;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinofen.payplugin.config.ResourceMap;

/**
 * 订单付款成功页面
 * 
 */
public class SuccessActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceMap.getLayout_success());
		this.initView();
	}

	@Override
	protected void initView() {
		super.initView();
		this.btn_back = (Button) this.findViewById(ResourceMap
				.getId_btn_backId());
		this.btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == this.btn_back) {
			this.finish();
		}
	}

}
