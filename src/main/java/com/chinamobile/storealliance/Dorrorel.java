/*
 * Shows the inherited CompassActivity view and, when a tag is tapped, opens ShopDetailActivity for
 * the matching shop from the "shopList" intent extra, passing its id, name and the whole Shop
 * object.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.storealliance.model.Shop;
import com.dorrorel.core.CompassActivity;
import com.sy.js.entity.NearBy;

import java.util.List;

public class Dorrorel extends CompassActivity{

	private List<NearBy> mNearByList;
	private List<Shop> mShopList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		mNearByList = getListNearBy() ;
		mShopList = (List<Shop>) getIntent().getSerializableExtra("shopList") ;
	}

	@Override
	protected void tagOnClick(int position, Double longitude, Double latitude) {
		super.tagOnClick(position, longitude, latitude) ;
		// The tap position indexes mShopList directly, so the tags must appear in the same order
		// as the shops passed in.
		Shop shop = mShopList.get(position) ;
		Intent gotoDetail = new Intent(this , ShopDetailActivity.class) ;
		gotoDetail.putExtra("shopid", shop.id) ;
		gotoDetail.putExtra("shopname", shop.name) ;
		gotoDetail.putExtra("SHOP", shop) ;
		startActivity(gotoDetail) ;
	}

}
