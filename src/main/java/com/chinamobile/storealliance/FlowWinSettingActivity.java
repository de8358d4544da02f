/*
 * Switches the floating data-usage display on and off. The on/off state is the static
 * FlowDesktopService.showFlow: every toggle starts or stops that service, then setFlowImg updates
 * the switch icon, broadcasts the new state and saves it under SHOW_FLOW.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.utils.PreferenceUtil;

public class FlowWinSettingActivity extends Activity implements View.OnClickListener{
	
	private ImageView mFlowSwitchIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_win_setting);
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(R.string.flow_win_set_title);
		mFlowSwitchIv = (ImageView) findViewById(R.id.flow_flag_switch);
		mFlowSwitchIv.setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);

		// Brings the service in line with the current flag every time the screen opens.
		if(FlowDesktopService.showFlow){
			startService(new Intent(this,FlowDesktopService.class));
		}else{
			stopService(new Intent(this,FlowDesktopService.class));
		}
		setFlowImg();
	}
	private void setFlowImg(){
		if (FlowDesktopService.showFlow){
			mFlowSwitchIv.setImageResource(R.drawable.flow_on);
		}else{
			mFlowSwitchIv.setImageResource(R.drawable.flow_off);
		}
		// Broadcasts the "FlowDesktop" action with area "flow_show" and the new boolean, so
		// receivers of that action learn the change.
		Intent in = new Intent();
		in.setAction("FlowDesktop");
		in.putExtra("area", "flow_show");
		in.putExtra("action", FlowDesktopService.showFlow);
		sendBroadcast(in);
		PreferenceUtil.saveValue(this, "store_alliance", "SHOW_FLOW", FlowDesktopService.showFlow);
	}

	@Override
	public void onBackPressed() {
		try{
			boolean isDestop = getIntent()
					.getBooleanExtra("DESKTOP", false);
			if (isDestop) {
				Intent it = new Intent(this, MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
			this.finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.flow_flag_switch:
			// The flag is flipped before the service is started or stopped, so setFlowImg reads
			// the new value.
			FlowDesktopService.showFlow = !FlowDesktopService.showFlow;
			if(FlowDesktopService.showFlow){
				startService(new Intent(this,FlowDesktopService.class));
			}else{
				stopService(new Intent(this,FlowDesktopService.class));
			}
			setFlowImg();
			break;
		}
	}

}
