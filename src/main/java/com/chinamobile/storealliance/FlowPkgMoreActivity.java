/*
 * Lists every package from FlowPkg.getFlowList, with one inflated flow_item row each. Each row
 * shows its desc and stores its code and desc as tags on the row's open button. That button shares
 * the flow_open id and sends those tags as CODE and CONT to FlowOpenConfirmActivity. flow_info
 * opens FlowOpenIntroActivity, and BaseActivity receives each click afterwards.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.FlowPkg;

import java.util.List;

public class FlowPkgMoreActivity extends BaseActivity {

	private LinearLayout layout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.flow_pkg_more);
		setHeadTitle(R.string.flow_more);
		// The layout must be found before addToList, which appends the rows to it.
		layout = (LinearLayout) findViewById(R.id.flow_list);
		addToList();
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.flow_info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.flow_open:
			Intent intent = new Intent(this, FlowOpenConfirmActivity.class);
			intent.putExtra("CODE", v.getTag(R.id.tag_first).toString());
			intent.putExtra("CONT", v.getTag(R.id.tag_second).toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.flow_info:
			intent = new Intent(this, FlowOpenIntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}
	
	@SuppressWarnings("deprecation")
	private void addToList() {

		List<FlowPkg.Flow> flows = FlowPkg.getInstance().getFlowList(this);
		if (flows != null) {
			int size = flows.size();
			LayoutInflater inflater = getLayoutInflater();
			for (int i = 0; i < size; i++) {
				// With a null parent, the row's root layout_* attributes are ignored, and addView
				// supplies default layout params.
				View view = inflater.inflate(R.layout.flow_item, null);
				FlowPkg.Flow flow = flows.get(i);
				((TextView) view.findViewById(R.id.flow_name)).setText(flow.desc);
				Button btn = (Button) view.findViewById(R.id.flow_open);
				btn.setOnClickListener(this);
				// onClick reads these tags back with toString, so code and desc must both be
				// non-null.
				btn.setTag(R.id.tag_first, flow.code);
				btn.setTag(R.id.tag_second, flow.desc);
				layout.addView(view);
			}
		}
	}
}
