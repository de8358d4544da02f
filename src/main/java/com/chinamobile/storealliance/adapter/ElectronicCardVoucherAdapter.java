/*
 * Shows VoucherNew items in a list: each row gets an image, a member price, a market price, a name
 * and a sales badge. A recommendation icon shows only when the item has a referer id. The base
 * class supplies the row. getViewHolder makes an empty holder, bindView looks up its seven views,
 * and setViewContent fills them from one record. Images load through a FinalBitmap that caches on
 * disk under the "TUAN_SMALL_IMAGE" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class ElectronicCardVoucherAdapter extends AsyncListAdapter<VoucherNew, ElectronicCardVoucherAdapter.ElectronicCardVoucherHolder> {

	public class ElectronicCardVoucherHolder {
		private ImageView image;
		private TextView price;
		private TextView marketPrice;
		private TextView summary;
		private ImageView sales;
		private TextView distance;
		private ImageView recommandIcon;
	}
	
	private FinalBitmap mFb;
	
	public ElectronicCardVoucherAdapter(Context context, ListView listView,
			int layoutRes, RetryCallback retryCallback) {
		super(context, listView, layoutRes, retryCallback);
		// Stores the context in the field declared by the base class.
		this.context = context;
		String cacheDir = CacheInFileUtils.getCachePath(context, "TUAN_SMALL_IMAGE");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
	}

	@Override
	public ElectronicCardVoucherHolder getViewHolder() {
		return new ElectronicCardVoucherHolder();
	}

	@Override
	public void bindView(ElectronicCardVoucherHolder viewHolder, View convertView) {
		viewHolder.image = (ImageView) convertView.findViewById(R.id.group_purchase_img);
		viewHolder.price = (TextView) convertView.findViewById(R.id.group_purchase_member_price);
		viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.group_purchase_market_price);
		viewHolder.summary = (TextView) convertView.findViewById(R.id.group_purchase_name);
		viewHolder.sales = (ImageView) convertView.findViewById(R.id.group_purchase_sales);
		viewHolder.distance = (TextView) convertView.findViewById(R.id.group_purchase_distance);
		viewHolder.recommandIcon = (ImageView) convertView.findViewById(R.id.recommandIcon);
	}

	@Override
	public void setViewContent(ElectronicCardVoucherHolder viewHolder,
			VoucherNew record) {
		// R.drawable.item_default_image is passed to FinalBitmap as the default drawable for this
		// image load.
		mFb.display(viewHolder.image, record.img, R.drawable.item_default_image);
		// Price text and styling come from Util: the member price reads the whole record, the
		// market price only priceOrigin.
		Util.setMemberPrice(viewHolder.price, record);
		Util.setMarketPrice(viewHolder.marketPrice, record.priceOrigin);
		viewHolder.summary.setText(record.name);

		Util.setSalesShow(viewHolder.sales, record.saleNum);

		// The distance view is hidden for every voucher, whatever the record holds.
		viewHolder.distance.setVisibility(View.GONE);
		String refererId = record.refererId;
		// A null or empty refererId hides the recommendation icon. Any other value shows it, and
		// both branches set visibility so recycled rows are reset.
		if (TextUtils.isEmpty(refererId)) {
			viewHolder.recommandIcon.setVisibility(View.GONE);
		} else {
			viewHolder.recommandIcon.setVisibility(View.VISIBLE);
		}
	}

}
