/*
 * Introduces the first package returned by FlowPkg.getFlowList. Its desc is shown, and its code
 * and desc are stored as tags on the open view. Tapping open passes those tags as CODE and CONT to
 * FlowOpenConfirmActivity, and flow_more opens FlowPkgMoreActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.FlowPkg;

public class FlowOpenIntroActivity extends BaseActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.flow_pkg_intra);
		setHeadTitle(R.string.flow_pkg);
		View open = findViewById(R.id.flow_open);
		open.setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.flow_more).setOnClickListener(this);
		// Needs getFlowList to return at least one entry, because get(0) throws on an empty list.
		FlowPkg.Flow flow = FlowPkg.getInstance().getFlowList(this).get(0);
		((TextView) findViewById(R.id.flow_name)).setText(flow.desc);
		open.setTag(R.id.tag_first, flow.code);
		open.setTag(R.id.tag_second, flow.desc);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.flow_open:
			Intent intent = new Intent(this, FlowOpenConfirmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("CODE", v.getTag(R.id.tag_first).toString());
			intent.putExtra("CONT", v.getTag(R.id.tag_second).toString());
			startActivity(intent);
			break;
		case R.id.flow_more:
			intent = new Intent(this, FlowPkgMoreActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		// BaseActivity also receives every click, after the local cases.
		super.onClick(v);
	}
}
