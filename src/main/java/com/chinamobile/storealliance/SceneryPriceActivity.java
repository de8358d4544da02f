/*
 * Lists the price policies of one scenery, which come as a serialized list in the intent, through
 * SceneryPriceAdapter. The adapter gets the whole list up front with noMore set. bookNow passes
 * the chosen Price together with the scenery id and name to SceneryOrderActivity, which reads
 * exactly those three extras. If no terminalId is bound, bookNow shows dialog 21 instead.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SceneryPriceAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Scenery;

import java.util.ArrayList;

public class SceneryPriceActivity extends BaseActivity implements RetryCallback {
	private static final String LOG_TAG = "SceneryPriceActivity";
	private SceneryPriceAdapter adapter;
	private ArrayList<Scenery.Price> ticketList;
	private ListView priceList;

	private int sceneryId;
	private String sceneryName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_price_list);
		setHeadTitle(R.string.scenery_ticket);
		priceList = (ListView) findViewById(R.id.scenery_price);
		ticketList = (ArrayList<Scenery.Price>) getIntent().getSerializableExtra(
				"http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
		sceneryId = getIntent().getIntExtra("SCENERY_ID", 0);
		sceneryName = getIntent().getStringExtra("SCENERY_NAME");
		adapter = new SceneryPriceAdapter(this, priceList,
				R.layout.scenery_price_list_item, this);
		adapter.setEmptyString(R.string.empty_search);
		adapter.list = ticketList;
		// The full list is supplied at once, so the adapter is marked as having nothing more to
		// load.
		adapter.noMore = true;
		priceList.setAdapter(adapter);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_return) {
			finish();
		}
	}

	@Override
	public void onRetry() {
		adapter.networkError = false;
		adapter.notifyDataSetChanged();
	}

	public void bookNow(Scenery.Price price) {
		// The same terminalId check that submitOrder makes, applied before the order screen opens.
		if(AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0){
			showDialog(21);
			return;
		}
		
		Intent intent = new Intent(this,SceneryOrderActivity.class);
		intent.putExtra("SCENERY_PRICE", price);
		intent.putExtra("SCENERY_NAME", sceneryName);
		intent.putExtra("SCENERY_ID", sceneryId);
		startActivity(intent);
	}

}
