/*
 * Fills grid cells with a static icon and caption from each ShopIcon, through AsyncListAdapter's
 * holder hooks.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopIcon;

public class TeamBuyIconAdapter extends
		AsyncListAdapter<ShopIcon, TeamBuyIconAdapter.ViewHolder> {

	public TeamBuyIconAdapter(Context context, GridView lv, int pageSize,
			RetryCallback callback) {
		super(context, lv, pageSize, callback);
	}

	@Override
	public ViewHolder getViewHolder() {

		return new ViewHolder();
	}

	@Override
	public void bindView(ViewHolder holder, View v) {
		holder.img = (ImageView) v.findViewById(R.id.img);
		holder.text = (TextView) v.findViewById(R.id.text);
	}

	@Override
	public void setViewContent(ViewHolder vh, ShopIcon t) {
		// res is used as a drawable resource id, so it must name an existing resource, and txt is
		// shown as-is.
		vh.img.setImageResource(t.res);
		vh.text.setText(t.txt);
	}

	public class ViewHolder {
		ImageView img;
		TextView text;
	}
}
