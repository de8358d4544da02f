/*
 * Shows a shop's vouchers in a Gallery. Each item has an image, a title, the current price and a
 * struck-through market price. The constructor sets up one FinalBitmap loader whose disk cache
 * sits under the TUAN_BIG_IMAGE cache path. setViewContent loads the image through that loader and
 * builds both price texts inside a single try block.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class VouchersOfShopAdapter
		extends
			AsyncListAdapter<VoucherNew, VouchersOfShopAdapter.VoucherViewHolder> {
	private static final String LOG_TAG = "VouchersOfShopAdapter";
	private FinalBitmap finalBitmap;

	/**
	 * The constructor takes a Gallery rather than a ListView, plus an extra from value, and passes
	 * both to the base constructor.
	 */
	public VouchersOfShopAdapter(Context context, Gallery contentList,
			int loadingLayout, RetryCallback retryCallback, int from) {
		super(context, contentList, loadingLayout, retryCallback, from);
		this.context = context;
		String cacheDir = CacheInFileUtils.getCachePath(context,
				"TUAN_BIG_IMAGE");
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(cacheDir);
	}

	@Override
	public VoucherViewHolder getViewHolder() {
		return new VoucherViewHolder();
	}

	@Override
	public void bindView(VoucherViewHolder viewHolder, View view) {
		viewHolder.voucherImage = (ImageView) view
				.findViewById(R.id.voucher_img);
		viewHolder.voucherTitle = (TextView) view
				.findViewById(R.id.voucher_title);
		viewHolder.nowPrice = (TextView) view.findViewById(R.id.now_price);
		viewHolder.marketPrice = (TextView) view.findViewById(R.id.market_price);
	}

	@Override
	public void setViewContent(VoucherViewHolder viewHolder, VoucherNew voucher) {
		// An img that is null or at most one character long counts as absent, and only the
		// placeholder is shown. Otherwise the URL is stored as the view's tag, and the image is
		// loaded over the placeholder.
		if (voucher.img == null || voucher.img.length() <= 1) {
			viewHolder.voucherImage.setImageResource(R.drawable.defaultpic_big);
		} else {
			viewHolder.voucherImage.setTag(voucher.img);
			viewHolder.voucherImage.setImageResource(R.drawable.defaultpic_big);
			finalBitmap.display(viewHolder.voucherImage, voucher.img);
		}

		viewHolder.voucherTitle.setText(Util.isNotNull(voucher.name)
				? voucher.name
				: "");
		// Both prices share one try block. If the current price fails to parse, the market price
		// is never built, and the catch blanks both. For example, price "abc" leaves both fields
		// empty.
		try {
			String nowPriceString = voucher.price;
			viewHolder.nowPrice.setText(Util.isNotNull(nowPriceString)
					? ("￥" + Util.getNumber(Double.parseDouble(nowPriceString)))
					: "");
			SpannableStringBuilder marketPrice = new SpannableStringBuilder();
			marketPrice.append("￥");
			// A null priceOrigin is parsed as an empty string, so this catch handles it like
			// any other bad market price.
			String marketPriceString = voucher.priceOrigin == null ? "" : voucher.priceOrigin;
			marketPrice.append(Util.getNumber(Double
					.parseDouble(marketPriceString)));
			marketPrice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.marketPrice.setText(marketPrice);
		} catch (NumberFormatException e) {
			LogUtil.w(LOG_TAG, "setViewContent()", e);
			viewHolder.nowPrice.setText("");
			viewHolder.marketPrice.setText("");
		}
	}

	public class VoucherViewHolder {
		private ImageView voucherImage;
		private TextView voucherTitle;
		private TextView nowPrice;
		private TextView marketPrice;
	}
}
