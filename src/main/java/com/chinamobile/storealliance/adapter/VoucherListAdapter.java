/*
 * Shows vouchers for sale. Each row has an image, a selling price, a struck-through market price,
 * a title, a sales count, shop information and a recommend icon. The constructor sets up one
 * FinalBitmap loader with a disk cache under the "ad" cache path, and every row's image goes
 * through it. setViewContent chooses the price by membership status from AccountInfo. Each field
 * has its own try block, so a bad value in one field blanks or shows only that field and logs a
 * warning.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VoucherListAdapter
		extends
			AsyncListAdapter<VoucherNew, VoucherListAdapter.VoucherHolder> {
	private static final String LOG_TAG = "VoucherListAdapter";
	/**
	 * The image loader for this adapter, created in the constructor and shared by all rows.
	 */
	private FinalBitmap fb;

	public VoucherListAdapter(Context context, ListView contentList,
			int loadingLayout, RetryCallback retryCallback) {
		super(context, contentList, loadingLayout, retryCallback);
		String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
		fb = FinalBitmap.create(context);
		fb.configDiskCachePath(cacheDir);
	}

	@Override
	public VoucherHolder getViewHolder() {
		return new VoucherHolder();
	}

	/**
	 * 绑定view的id
	 * 
	 * @param viewHolder
	 * @param view
	 */
	@Override
	public void bindView(VoucherHolder viewHolder, View view) {
		viewHolder.image = (ImageView) view.findViewById(R.id.coupon_img);
		viewHolder.price = (TextView) view.findViewById(R.id.coupon_price);
		viewHolder.marketPrice = (TextView) view
				.findViewById(R.id.market_price);
		viewHolder.summary = (TextView) view.findViewById(R.id.coupon_detail);
		viewHolder.sales = (TextView) view.findViewById(R.id.coupon_sales);
		viewHolder.textShopInfo = (TextView) view.findViewById(R.id.shopInfo);
		viewHolder.recommandIcon = (ImageView) view
				.findViewById(R.id.recommandIcon);
	}

	@Override
	public void setViewContent(VoucherHolder viewHolder, VoucherNew record) {
		// The view is reset to the placeholder before fb.display is given the record's img, so the
		// image from the view's earlier record does not stay in place.
		viewHolder.image.setImageResource(R.drawable.defaultpic_big);
		fb.display(viewHolder.image, record.img);

		try {
			// Charge members and VIPs see priceMember when it is present and not zero, and
			// otherwise price. Everyone else always sees price. For example, a member with
			// priceMember "0" and price "25" is shown price, formatted by Util.getNumber.
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if (Util.isNotNull(record.priceMember)
						&& Double.valueOf(record.priceMember) != 0) {
					viewHolder.price
							.setText(Util
									.isNotNull(record.priceMember)
									? ("￥" + Util
											.getNumber(Double
													.valueOf(record.priceMember)))
									: "");
				} else {
					viewHolder.price
							.setText(Util
									.isNotNull(record.price)
									? ("￥" + Util
											.getNumber(Double
													.valueOf(record.price)))
									: "");
				}
			} else {
				viewHolder.price
						.setText(Util
								.isNotNull(record.price)
								? ("￥" + Util
										.getNumber(Double
												.valueOf(record.price)))
								: "");
			}
		} catch (NumberFormatException e) {
			// A priceMember or price that is not numeric blanks the price and logs a warning, and
			// the rest of the row is still filled.
			viewHolder.price.setText("");
			LogUtil.w(LOG_TAG, "setViewContent#售价", e);
		}

		try {
			// The strikethrough covers the whole built string, the currency sign included. A null
			// or non-numeric priceOrigin makes Double.valueOf throw, and the catch below blanks
			// the market price.
			SpannableStringBuilder marketPrice = new SpannableStringBuilder();
			marketPrice.append("￥");
			marketPrice.append(Util
					.getNumber(Double.valueOf(record.priceOrigin)));
			marketPrice.setSpan(new StrikethroughSpan(), 0,
					marketPrice.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.marketPrice.setText(marketPrice);
		} catch (Exception e) {
			viewHolder.marketPrice.setText("");
			LogUtil.w(LOG_TAG, "setViewContent#市场价", e);
		}

		viewHolder.summary.setText(record.name);
		try {
			// Counts of 10000 or more are shown in the capped form. For example "12000" gives the
			// capped text and "9999" is shown as it is. A count that does not parse as an integer
			// reaches the catch and is shown raw.
			if (Integer.valueOf(record.saleNum) >= 10000) {
				viewHolder.sales.setText(">1万");
			} else {
				viewHolder.sales.setText(record.saleNum);
			}
		} catch (Exception e) {
			// 如果出错，直接按原始数据显示
			viewHolder.sales.setText(record.saleNum);
			LogUtil.w(LOG_TAG, "setViewContent#已售数量", e);
		}
		/**
		 * 解析并显示所属商铺信息的代码
		 */
		List<String> blocks = record.blocks;
		// Shop information is hidden when blocks is null or empty. With one entry it shows that
		// entry's text, and with two or more it shows a fixed string resource.
		if (null == blocks) {
			viewHolder.textShopInfo.setVisibility(View.GONE);
		} else {
			int num = blocks.size();
			viewHolder.textShopInfo.setVisibility(View.VISIBLE);
			if (0 == num) {
				viewHolder.textShopInfo.setVisibility(View.GONE);
			} else if (1 == num) {
				// The VISIBLE state is restored above, so a row once hidden for having no
				// shops shows again after reuse.
				viewHolder.textShopInfo.setText((blocks.get(0)).toString());
			} else {
				viewHolder.textShopInfo.setText(R.string.team_buy_shops);
			}
		}

		// Both branches set the icon's visibility, so it always matches the current record's
		// referer flag.
		if (record.referer) {
			viewHolder.recommandIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommandIcon.setVisibility(View.GONE);
		}

	}

	class VoucherHolder {
		private ImageView image;
		private TextView price;
		private TextView marketPrice;
		private TextView summary;
		private TextView sales;
		private TextView textShopInfo;
		private ImageView recommandIcon;
	}
}
