/*
 * Fills rows of a list of Good records for an AsyncListAdapter by supplying its three hooks:
 * getViewHolder makes a new GoodHolder, bindView looks up that holder's views in a row view, and
 * setViewContent fills those views from one record. Each row shows the name, the sales count, a
 * struck-through market price and a chosen current price. It also shows a recommendation icon when
 * the record has a referer, and an image loaded through a FinalBitmap cached under the "ad" path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class GoodsListAdapter extends AsyncListAdapter<Good, GoodsListAdapter.GoodHolder> {

	private FinalBitmap finalBitmap;
	
	public GoodsListAdapter(Context context, ListView listView, int layoutId, RetryCallback callback) {
		super(context, listView, layoutId, callback);
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(cacheDir);
	}

	@Override
	public GoodHolder getViewHolder() {
		return new GoodHolder();
	}

	@Override
	public void bindView(GoodHolder viewHolder, View view) {
		viewHolder.good_name = (TextView) view.findViewById(R.id.coupon_detail);
		viewHolder.good_num = (TextView) view.findViewById(R.id.coupon_sales);
		viewHolder.recommend_pic = (ImageView) view.findViewById(R.id.recommandIcon);
		viewHolder.itemBottom = view.findViewById(R.id.item_bottom);
		// The bottom area is hidden once, when the holder is bound, and setViewContent never shows
		// it again.
		viewHolder.itemBottom.setVisibility(View.GONE);
		viewHolder.good_price = (TextView) view.findViewById(R.id.market_price);
		viewHolder.b2c_price = (TextView) view.findViewById(R.id.coupon_price);
		viewHolder.des = (TextView) view.findViewById(R.id.shopInfo);
		viewHolder.good_pic = (ImageView) view.findViewById(R.id.coupon_img);
	}

	@Override
	public void setViewContent(GoodHolder viewHolder, Good good) {
		// A null holder or record leaves the row unchanged instead of throwing.
		if (viewHolder == null || good == null) {
			return;
		}
		viewHolder.good_name.setText(good.name);
		viewHolder.good_num.setText(String.valueOf(good.sales));
		SpannableStringBuilder marketPrice = new SpannableStringBuilder();
		marketPrice.append("￥");
		marketPrice.append(String.valueOf(Util.getNumber(good.marketPrice)));
		marketPrice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		viewHolder.good_price.setText(marketPrice);
		// The icon shows only for a non-null, non-empty referer. Both branches set visibility, so
		// a recycled row never keeps the previous record's state.
		if(good.REFERER!=null&&!"".equals(good.REFERER)){
			viewHolder.recommend_pic.setVisibility(View.VISIBLE);
		}else{
			viewHolder.recommend_pic.setVisibility(View.GONE);
		}
		String price;
		// The current price falls back in order: member price, then mall price, then market price.
		// A price is skipped when it is zero or prints as NaN. For example, a member price of 0
		// and a mall price of 59 show "￥" plus Util.getNumber(59).
		if(!"".equals(good.memberPrice)&&good.memberPrice!=0&&!"NaN".equals(String.valueOf(good.memberPrice))){
			price = Util.getNumber(good.memberPrice);
			viewHolder.b2c_price.setText("￥" + price);
		} else if (!"".equals(good.mallPrice)&&good.mallPrice!=0&&!"NaN".equals(String.valueOf(good.mallPrice))) {
			price = Util.getNumber(good.mallPrice);
			viewHolder.b2c_price.setText("￥" + price);
		} else {
			price = Util.getNumber(good.marketPrice);
			viewHolder.b2c_price.setText("￥" + price);
		}
		viewHolder.des.setVisibility(View.GONE);
		// The default picture is set first so a recycled row does not show the previous record's
		// image while the new one loads. The icon URL is also stored as the view's tag.
		viewHolder.good_pic.setImageResource(R.drawable.defaultpic_big);
		viewHolder.good_pic.setTag(good.icon);
		finalBitmap.display(viewHolder.good_pic, good.icon);
	}

	public class GoodHolder {
		TextView good_name;
		TextView good_num;
		TextView good_price;
		TextView des;
		TextView b2c_price;
		ImageView recommend_pic;
		View itemBottom;
		RelativeLayout relativeLayout;
		ImageView good_pic;
	}
}
