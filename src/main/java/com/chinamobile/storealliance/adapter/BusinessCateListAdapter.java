/*
 * Fills the rows of a product list that extends AsyncListAdapter. The constructor creates a
 * FinalBitmap loader whose disk cache sits under the "business_img" cache path. getViewHolder and
 * bindView create a holder and look up each row's views in it, and setViewContent fills those
 * views from one BusinessGoodBean. Each row shows the product image or a default picture, a
 * selling price chosen by membership, the market price struck through, and the product name.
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
import com.chinamobile.storealliance.model.BusinessGoodBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class BusinessCateListAdapter extends AsyncListAdapter<BusinessGoodBean, BusinessCateListAdapter.ViewHolder>{
	private static final String LOG = "BusinessCateListAdapter";
	private FinalBitmap mFb;
	
	public BusinessCateListAdapter(Context context, ListView mlistView, int item_res,
			RetryCallback retryCallback) {
		super(context, mlistView, item_res, retryCallback);
		this.context= context;
		
		// Images for this list are cached under their own "business_img" directory, apart from the
		// other adapters' caches.
		String cacheDir = CacheInFileUtils.getCachePath(context,
                "business_img");
		mFb = FinalBitmap.create(context);
        mFb.configDiskCachePath(cacheDir);
       
	}

	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void bindView(ViewHolder holder, View convertView) {
		holder.image = (ImageView) convertView.findViewById(R.id.coupon_img);
		holder.price = (TextView) convertView.findViewById(R.id.coupon_price);
		holder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
		holder.summary = (TextView) convertView.findViewById(R.id.coupon_detail);
		holder.sales = (TextView) convertView.findViewById(R.id.coupon_sales);
		holder.textShopInfo = (TextView) convertView.findViewById(R.id.shopInfo);
	}

	@Override
	public void setViewContent(ViewHolder convertView, BusinessGoodBean t) {
		if (t != null) {
			
			// A path that is null or only one character long (for example "/") counts as no image,
			// and the bundled default picture is shown instead.
			if ((t.G_WEB_PATH == null)||(t.G_WEB_PATH.length() <= 1)) {
                convertView.image.setImageResource(R.drawable.defaultpic_big);
            } else {
                mFb.display(convertView.image, t.G_WEB_PATH);
            }
			
			// Members see g_min_price when it is set and G_SHOP_PRICE when it is empty; everyone
			// else always sees G_SHOP_PRICE. For example, a member with g_min_price "88" sees the
			// 88 price, and a non-member sees the shop price. The chosen string must parse as a
			// double, because Double.parseDouble throws on null or on text that is not a number.
			if ((AccountInfo.isMember())&&(t != null)&&(t.g_min_price == null || "".equals(t.g_min_price))) {
				convertView.price.setText("\uffe5"+Util.getNumber(Double.parseDouble(t.G_SHOP_PRICE)));
			} else if((AccountInfo.isMember())&&(t != null)&&(t.g_min_price != null && !"".equals(t.g_min_price))) {
				convertView.price.setText("\uffe5"+Util.getNumber(Double.parseDouble(t.g_min_price)));
			} else {
				convertView.price.setText("\uffe5"+Util.getNumber(Double.parseDouble(t.G_SHOP_PRICE)));
			}
			// The struck-through span runs from 0 to the builder's full length, so it covers both
			// the currency sign and the number.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("\uffe5"+Util.getNumber(Double.parseDouble(t.G_MARKET_PRICE)));
			builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			convertView.marketPrice.setText(builder);
			
			convertView.summary.setText(t.G_NAME);
		}
	}

	/**
	 * Holds the views bindView looked up once for a row, so setViewContent does not search the
	 * layout again.
	 */
	public class ViewHolder {
		private ImageView image;
		private TextView price;
		private TextView marketPrice;
		private TextView summary;
		private TextView textShopInfo;
		private TextView sales;

	}

}
