/*
 * Lists the shops passed as a serialized ArrayList under the "shoplist" extra, with one row per
 * Shop built by the inner adapter. The adapter reads shopList directly, so a missing extra leaves
 * it null and getCount reports 0 rows. Row clicks do nothing, and the bar_icon view closes the
 * screen.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherShopListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	ArrayList<Shop> shopList;

	ListView viewShopList;

	private TextView shopNameTv;

	private TextView locationTv;

	private TextView shopAddressTv;

	private TextView spaceTv;

	private TextView spitTv;
	
	public static final String SHOP_LIST = "shoplist";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_shop_list);
		super.setHeadTitle("商家列表");

		viewShopList = (ListView) findViewById(R.id.shopList);
		
		// getExtras() must not be null, so launching with no extras at all throws here; an extra
		// of another type fails at the cast below.
		Serializable obj = getIntent().getExtras().getSerializable(SHOP_LIST);
		if (obj!=null)
		{
			shopList = (ArrayList<Shop>)obj;
		}
		
		viewShopList.setOnItemClickListener(this);
		viewShopList.setAdapter(new myAdapter());
	}

	/**
	 * The row TextViews are activity fields reassigned on every getView call, so after each call
	 * they refer to the row built last.
	 */
	class myAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = getLayoutInflater();
			View rowView = null;
			Shop shop = shopList.get(position);
			if (shop != null)
			{
				rowView = inflater.inflate(R.layout.voucher_shop_item, null);
				shopNameTv = (TextView) rowView.findViewById(R.id.shop_name);
				shopNameTv.setText(Util.isNotNull(shop.name) ? shop.name : "");
				locationTv = (TextView) rowView.findViewById(R.id.location);
				spitTv = (TextView) rowView.findViewById(R.id.spit);
				spaceTv = (TextView) rowView.findViewById(R.id.space);
				shopAddressTv = (TextView) rowView.findViewById(R.id.shop_address);

				// When Util.isNotNull accepts both region and space, the row shows region, space
				// and the address separately. Otherwise the address moves into the location view
				// and the space, spit and address views are hidden; a present region with a null
				// space takes this second branch.
				if (Util.isNotNull(shop.region) && Util.isNotNull(shop.space))
				{
					locationTv.setText(shop.region);
					spaceTv.setText(shop.space);
					shopAddressTv.setText(Util.isNotNull(shop.address) ? shop.address : "");
				}
				else
				{
					locationTv.setText(Util.isNotNull(shop.address) ? shop.address : "");
					spaceTv.setVisibility(View.GONE);
					spitTv.setVisibility(View.GONE);
					shopAddressTv.setVisibility(View.GONE);
				}

			}
			return rowView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{

	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		switch (view.getId())
		{
			// The bar_icon view closes the list; other ids are left to BaseActivity.onClick above.
			case R.id.bar_icon:
				finish();
				break;
		}
	}

}
