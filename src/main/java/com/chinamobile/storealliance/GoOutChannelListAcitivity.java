/*
 * Lists travel channels and opens each one's booking screen. setListViewData builds four fixed
 * rows in data, which backs the SimpleAdapter. onResume adds or removes a fifth row depending on
 * the stored area code, and the item listener maps each row position to an Intent.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoOutChannelListAcitivity extends BaseActivity implements View.OnClickListener {

	private static final String LOG_TAG = "GoOutChannelListAcitivity";
	private TextView head_title;
	private LinearLayout button_back;
	
	private ListView listView;
	
	/**
	 * Each row map supplies icon, title and text, which the adapter binds to the three views of a
	 * row. Row positions decide the click target.
	 */
	private List<Map<String, Object>> data;
	private SimpleAdapter simpleAdapter;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gooutchannel_list);
				
		findViewAndSetListener();
		head_title.setText(R.string.go_out_channel);
		setListViewData();
		setListItemListener();
	}

	// The Suzhou entry is only shown for area code 0512
	protected void onResume() {
		// The area code defaults to "025". The size checks make this safe to repeat on every
		// resume: the extra row is appended only when exactly four are present, and row 4 is
		// removed only when five are present.
		String cityCode = setting.getString("areacode", "025");
		if("0512".equals(cityCode)){
			if(data.size() == 4){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("icon", R.drawable.channel_139);
				map.put("title", getString(R.string.goout_suzhou));
				map.put("text", getString(R.string.goout_suzhou_toast));
				data.add(map);
				simpleAdapter.notifyDataSetChanged();
			}
		}else{
			if(data.size() == 5){
				data.remove(4);
				simpleAdapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		}
		// super.onClick runs for every click, including after the return button has finished the
		// activity.
		super.onClick(v);
	}

	private void findViewAndSetListener() {
		head_title = (TextView) this.findViewById(R.id.head_title);
		button_back = (LinearLayout) this.findViewById(R.id.btn_return);
		listView = (ListView) this.findViewById(R.id.gooutchannel_list);
		
		button_back.setOnClickListener(this);
	}

	/**
	 * The order of these four rows must match positions 0 to 3 in the click switch.
	 */
	private void setListViewData() {
		data = new ArrayList<Map<String, Object>>();

		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("icon", R.drawable.channel_ticket);
		map0.put("title", getString(R.string.order_bus));
		map0.put("text", getString(R.string.order_bus_toast));
		data.add(map0);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.channel_hotel);
		map1.put("title", getString(R.string.order_hotel));
		map1.put("text", getString(R.string.order_hotel_toast));
		data.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.channel_air);
		map2.put("title", getString(R.string.order_plane));
		map2.put("text", getString(R.string.order_plane_toast));
		data.add(map2);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("icon", R.drawable.channel_train);
		map4.put("title", getString(R.string.channel_train));
		map4.put("text", getString(R.string.order_train_toast));
		data.add(map4);
		
		simpleAdapter = new SimpleAdapter(this, data,
				R.layout.gooutchannel_item, new String[] { "icon",
						"title", "text"}, new int[] { R.id.goout_icon,
						R.id.goout_title, R.id.goout_content});
		listView.setAdapter(simpleAdapter);
	}

	private void setListItemListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions 0 to 3 open TicketMainActivity or a WebViewActivity page. Position 4
				// only exists when the fifth row is present.
				switch (position) {
				case 0: // 汽车票
					intent = new Intent(GoOutChannelListAcitivity.this,
							TicketMainActivity.class);
					break;
				case 1: // 酒店
					intent = new Intent(GoOutChannelListAcitivity.this,
							WebViewActivity.class);
					intent.putExtra("URL",
							"http://travel.example/touch/newhotel/?orderSource=51100");
					intent.putExtra("TITLE", "酒店");
					intent.putExtra("NetworkImage", "1");
					intent.putExtra("SupportZoom", "1");
					break;
				case 2: // 机票
					intent = new Intent(GoOutChannelListAcitivity.this,
							WebViewActivity.class);
					intent.putExtra("URL",
							"http://travel.example/touch/flight/?orderSource=51100");
					intent.putExtra("TITLE", "机票");
					intent.putExtra("NetworkImage", "1");
					intent.putExtra("SupportZoom", "1");
					break;
				case 3: // 火车票
					intent = new Intent(GoOutChannelListAcitivity.this,
							WebViewActivity.class);
					intent.putExtra("URL",
							"http://mall.example/mall-card/tickets/main");
					intent.putExtra("TITLE", "火车票");
					intent.putExtra("show_bottom", true);
					break;
				case 4:
					try{
						// getLaunchIntentForPackage returns null when that package has no
						// launchable activity, so setFlags throws and the catch falls back to a
						// web page instead.
						intent = getPackageManager().getLaunchIntentForPackage("com.android.suzhoumap");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						return;
					}catch(Exception e){
						intent = new Intent(GoOutChannelListAcitivity.this,
								WebViewActivity.class);
						intent.putExtra("URL",
								"http://wap.example/cx/");
						intent.putExtra("TITLE", "139出行");
					}
					break;
				}

				try {
					// Every target is started with CLEAR_TOP, and a failure to start is only
					// logged.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} catch (Exception e) {
					Log.w(LOG_TAG, e.toString());
				}

			}

		});
	}

}
