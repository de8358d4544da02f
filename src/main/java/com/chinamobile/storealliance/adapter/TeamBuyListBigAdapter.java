/*
 * Fills gallery pages with group-buy deals: bindView caches seven child views per page and
 * setViewContent writes one TeamBuyNew into them, choosing the image, the member or regular price,
 * a struck-through market price, an area-prefixed title, the sales count, the distance and a
 * recommendation badge. Images load through a FinalBitmap with its own TUAN_BIG_IMAGE disk cache,
 * kept apart from the small-image cache of the list adapter. The price step depends on the static
 * membership state in AccountInfo at the time a page is drawn.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class TeamBuyListBigAdapter extends AsyncListAdapter<TeamBuyNew,TeamBuyListBigAdapter.TeamBuyViewHolder> {
	private static final String LOG_TAG = "TeamBuyListBigAdapter";
	private FinalBitmap mFb;

	public TeamBuyListBigAdapter(Context context, Gallery lv, int pageSize,
			RetryCallback callback,int currentGalleryPosition) {
		// currentGalleryPosition is handed to the base class unchanged; this adapter does not read
		// it.
		super(context, lv, pageSize, callback,currentGalleryPosition);
		this.context = context;
		String path = CacheInFileUtils.getCachePath(context, "TUAN_BIG_IMAGE");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(path);
	}
	@Override
	public TeamBuyViewHolder getViewHolder() {
		return new TeamBuyViewHolder();
	}
	@Override
	public void bindView(TeamBuyViewHolder viewHolder, View view) {
		viewHolder.image = (ImageView)view.findViewById(R.id.coupon_img);
		viewHolder.price = (TextView)view.findViewById(R.id.coupon_price);
		viewHolder.marketPrice = (TextView) view.findViewById(R.id.market_price);
		viewHolder.summary = (TextView)view.findViewById(R.id.coupon_detail);
		viewHolder.sales = (TextView)view.findViewById(R.id.coupon_sales);
		viewHolder.textShopInfo = (TextView)view.findViewById(R.id.shopInfo);
		viewHolder.recommandIcon = (ImageView) view.findViewById(R.id.recommandIcon);
	}
	@Override
	public void setViewContent(TeamBuyViewHolder viewHolder, TeamBuyNew teamBuy) {
		// A URL of one character or fewer counts as missing, and the default picture is shown
		// instead.
		if (teamBuy.tuanImg != null && teamBuy.tuanImg.length() > 1) {
			mFb.display(viewHolder.image, teamBuy.tuanImg);
		} else {
			viewHolder.image.setImageResource(R.drawable.defaultpic_big);
		}
		try {
			// 会员显示专享价，无专享价时显示现价
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				// Members see customPrice unless it is empty or zero; for example customPrice "0"
				// with nowPrice "59" falls back to "￥" plus Util.getNumber(59.0). A price string
				// that does not parse clears the field.
				if (!Util.isNotNull(teamBuy.customPrice) || Double.valueOf(teamBuy.customPrice) == 0) {
					viewHolder.price.setText(Util.isNotNull(teamBuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.nowPrice)) : "");
				} else {
					viewHolder.price.setText(Util.isNotNull(teamBuy.customPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.customPrice)) : "");
				}
			} else {
				viewHolder.price.setText(Util.isNotNull(teamBuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.nowPrice)) : "");
			}
		} catch (NumberFormatException nfe) {
			viewHolder.price.setText("");
		}

		// 市场价
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("￥");
			// A missing ("") or non-numeric market price clears the field through the handler below.
			builder.append(Util.getNumber(Double.parseDouble(teamBuy.marketPrice)));
			builder.setSpan(new StrikethroughSpan(), 0, builder.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.marketPrice.setText(builder);
		} catch (NumberFormatException nfe) {
			viewHolder.marketPrice.setText("");
		}

		String domain = "";
		// A non-empty areaInfo is prefixed in brackets, so area "A" and title "T" give "[A]T";
		// otherwise the bare title is shown.
		if (teamBuy.areaInfo != null && teamBuy.areaInfo.length() > 0) {
			domain = "[" + teamBuy.areaInfo + "]";
		}
		viewHolder.summary.setText(domain+ teamBuy.tuanTitle);
		try {
			// Counts of 10000 or more collapse to ">1万", so "12000" shows that text; a non-numeric
			// count is shown unchanged and logged as a warning.
			if (Integer.valueOf(teamBuy.nowSales) >= 10000) {
				viewHolder.sales.setText(">1万");
			} else {
				viewHolder.sales.setText(teamBuy.nowSales);
			}
		} catch (NumberFormatException e) {
			viewHolder.sales.setText(teamBuy.nowSales);
			LogUtil.w(LOG_TAG, "setViewContent#已售数量", e);
		}
		viewHolder.textShopInfo.setText(Util.isNotNull(teamBuy.distance) ? teamBuy.distance : "");
		if (teamBuy.referer) {
			viewHolder.recommandIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommandIcon.setVisibility(View.GONE);
		}
	}
	public class TeamBuyViewHolder{
		ImageView image;
		TextView price;
		TextView marketPrice;
		TextView summary;
		TextView sales;
		TextView textShopInfo;
		ImageView recommandIcon;
	}

}
