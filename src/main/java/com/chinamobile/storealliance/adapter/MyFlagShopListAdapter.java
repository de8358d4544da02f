/*
 * Adapts a list of BusinessBean to flag-shop rows in a plain BaseAdapter, recycling row views
 * through a ShopViewHolder kept in each view's tag. getView inflates and tags a row only when no
 * view is offered for reuse, then writes the bean's NAME into it. The constructor also sets up a
 * FinalBitmap with its disk cache under the "mytuan" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.BusinessBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyFlagShopListAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessBean> list;
	private String cacheDir;
	private FinalBitmap mFb;
	private LayoutInflater inflater;
	public MyFlagShopListAdapter(Context context, List<BusinessBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		
        cacheDir = CacheInFileUtils.getCachePath(context, "mytuan");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public int getCount() {
		// The list reference is kept as passed in, so count and items follow any change the caller
		// makes to that list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			holder = new ShopViewHolder();
			convertView = inflater.inflate(R.layout.flagshop_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.head = (ImageView) convertView.findViewById(R.id.tv_shop);
			convertView.setTag(holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag();
		}

		try {
			BusinessBean bb = list.get(position);
			// A null entry leaves the name from whatever bean the reused row showed last. Any
			// exception is logged and the row is still returned.
			if (bb != null) {
				holder.name.setText(bb.NAME);
			}

		} catch (Exception e) {
			LogUtil.e("MyFlagShopListAdapter", "setViewContent", e);
		}

		return convertView;
	}

	public class ShopViewHolder {
		TextView name;
		ImageView head;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * Only the field changes; mFb keeps the disk cache path it was given in the constructor.
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}
}
