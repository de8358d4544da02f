/*
 * Declares a paged grid adapter for Partner items whose holder has no fields.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.chinamobile.storealliance.model.Partner;

public class TeamBuyPartnerListAdapter extends AsyncListAdapter<Partner,TeamBuyPartnerListAdapter.PartnerViewHolder> {

	public TeamBuyPartnerListAdapter(Context context, GridView lv,
			int pageSize, RetryCallback callback) {
		super(context, lv, pageSize, callback);
	}

	@Override
	public PartnerViewHolder getViewHolder() {
		return new PartnerViewHolder();
	}

	/**
	 * Both binding hooks are empty, so no child view is looked up and no Partner data reaches the
	 * cells.
	 */
	@Override
	public void bindView(PartnerViewHolder viewHolder, View view) {
	}

	@Override	
	public void setViewContent(PartnerViewHolder viewHolder, Partner t) {
	}
	
	public class PartnerViewHolder{
		

	}

}
