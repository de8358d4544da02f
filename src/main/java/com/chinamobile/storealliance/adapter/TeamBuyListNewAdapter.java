/*
 * Fills list rows with group-buy deals the same way as the gallery adapter, using the small-image
 * field and a TUAN_SMALL_IMAGE disk cache. setViewContent writes the image, price, struck-through
 * market price, area-prefixed title, sales count, distance and recommendation badge from one
 * TeamBuyNew into the seven views that bindView cached. Unlike the gallery version, it hides the
 * distance view when there is no distance and does not log a bad sales count.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class TeamBuyListNewAdapter extends AsyncListAdapter<TeamBuyNew,TeamBuyListNewAdapter.TeamBuyViewHolder> {
	private static final String LOG = "TeamBuyListNewAdapter";
	private FinalBitmap mFb;

	public TeamBuyListNewAdapter(Context context, ListView lv, int pageSize,
			RetryCallback callback) {
		super(context, lv, pageSize, callback);
		this.context = context;
		String path = CacheInFileUtils.getCachePath(context, "TUAN_SMALL_IMAGE");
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
	public void setViewContent(final TeamBuyViewHolder viewHolder, TeamBuyNew teamBuy) {
		// The default picture is set on every bind before teamBuy.image is requested, replacing
		// whatever a reused row still showed; unlike the gallery adapter, the image is requested
		// even when its URL is empty.
		viewHolder.image.setImageResource(R.drawable.defaultpic_big);
		mFb.display(viewHolder.image, teamBuy.image);
		try {
			// A member with a non-zero customPrice sees that price; for example customPrice "45"
			// shows "￥" plus Util.getNumber(45.0), while "0" or an empty value falls back to
			// nowPrice, as it does for every non-member. Any unparseable price clears the field.
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {// 会员
				if (Util.isNotNull(teamBuy.customPrice) && Double.valueOf(teamBuy.customPrice) != 0) {
					// 会员专享价
					viewHolder.price.setText(Util.isNotNull(teamBuy.customPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.customPrice)) : "");
				} else {
					viewHolder.price.setText(Util.isNotNull(teamBuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.nowPrice)) : "");
				}
			} else {
				viewHolder.price.setText(Util.isNotNull(teamBuy.nowPrice) ? "￥" + Util.getNumber(Double.valueOf(teamBuy.nowPrice)) : "");
			}
		} catch (NumberFormatException nfe) {
			viewHolder.price.setText("");
		}

		// As in the gallery adapter, a bad market price only clears the field instead of throwing.
		try {
			// 市场价
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("￥");
			builder.append(Util.getNumber(Double.parseDouble(teamBuy.marketPrice)));
			builder.setSpan(new StrikethroughSpan(), 0, builder.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.marketPrice.setText(builder);
		} catch (NumberFormatException e) {
			viewHolder.marketPrice.setText("");
		}

		String domain = "";
		// An empty or null areaInfo leaves just the title; otherwise the area is wrapped in
		// brackets ahead of it.
		if (teamBuy.areaInfo != null && teamBuy.areaInfo.length() > 0) {
			domain = "[" + teamBuy.areaInfo + "]";
		}
		viewHolder.summary.setText(domain+ teamBuy.tuanTitle);
		try {
			// 10000 and above shows ">1万"; below that, or when the count is not numeric, the raw
			// string is shown without logging.
			if (Integer.valueOf(teamBuy.nowSales) >= 10000) {
				viewHolder.sales.setText(">1万");
			} else {
				viewHolder.sales.setText(teamBuy.nowSales);
			}
		} catch (NumberFormatException e) {
			viewHolder.sales.setText(teamBuy.nowSales);
		}
		
		// The distance view is hidden when there is no distance, so it takes no space rather than
		// being left blank as in the gallery adapter.
		if (Util.isNotNull(teamBuy.distance)) {
			viewHolder.textShopInfo.setVisibility(View.VISIBLE);
			viewHolder.textShopInfo.setText(teamBuy.distance);
		} else {
			viewHolder.textShopInfo.setVisibility(View.GONE);
		}
		
		if (teamBuy.referer) {
			viewHolder.recommandIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommandIcon.setVisibility(View.GONE);
		}
	}
	public class TeamBuyViewHolder{
		private ImageView image ;
		private TextView price ;
		private TextView marketPrice ;
		private TextView summary ;
		private TextView sales ;
		private TextView textShopInfo ;
		private ImageView recommandIcon ;
	}
}
