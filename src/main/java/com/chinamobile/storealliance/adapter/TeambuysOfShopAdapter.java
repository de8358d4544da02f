/*
 * Shows a shop's group-buy deals in a Gallery. Each cell gets a placeholder picture that
 * FinalBitmap replaces with the deal image, which it caches on disk. The cell also shows a title,
 * a current price and a struck-through market price. setViewContent reads the views that bindView
 * stored in the holder, so a holder must be bound before its content is set. Prices arrive as
 * strings and are parsed as doubles; a missing or unparseable price blanks both price fields
 * instead of failing the row.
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
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class TeambuysOfShopAdapter extends AsyncListAdapter<TeamBuyNew, TeambuysOfShopAdapter.TeambuyViewHolder>{
	private static final String LOG_TAG = "VouchersOfShopAdapter";

	private FinalBitmap fb;
	
	public TeambuysOfShopAdapter(Context context, Gallery listView,
			int resourceId, RetryCallback callback, int offset) {
		super(context, listView, resourceId, callback, offset);
		this.context = context;
		// The disk cache directory comes from CacheInFileUtils under the key "ad", the same key
		// TrailerAdapter and UserCheckinListAdapter use, so all three write to one cache location.
		String path = CacheInFileUtils.getCachePath(context,"ad");
        fb=FinalBitmap.create(context);
        fb.configDiskCachePath(path);
	}

	@Override
	public TeambuyViewHolder getViewHolder() {
		return new TeambuyViewHolder();
	}

	@Override
	public void bindView(TeambuyViewHolder holder, View view) {
		holder.teambuyImage = (ImageView)view.findViewById(R.id.voucher_img);
		holder.teambuyTitle = (TextView)view.findViewById(R.id.voucher_title);
		holder.nowPrice = (TextView)view.findViewById(R.id.now_price);
		holder.marketPrice = (TextView)view.findViewById(R.id.market_price);
	}

	@Override
	public void setViewContent(TeambuyViewHolder holder, TeamBuyNew teambuyData) {
		// The default picture is set before the asynchronous load so that a reused cell does not
		// keep showing the previous deal's image while the new one loads.
		holder.teambuyImage.setImageResource(R.drawable.defaultpic_big);
		fb.display(holder.teambuyImage, teambuyData.tuanImg);
		holder.teambuyTitle.setText(Util.isNotNull(teambuyData.tuanTitle) ? teambuyData.tuanTitle : "");
		try {
			// The member price is shown only when the flag is exactly "Y" and the current account
			// is a member. For example, flag "Y" with a non-member account still shows nowPrice.
			if ("Y".equals(teambuyData.seniorPayFlag) && AccountInfo.isMember()) {
	        	holder.nowPrice.setText("￥"+Util.getNumber(Double.parseDouble(teambuyData.customPrice)));
			} else {
				holder.nowPrice.setText("￥"+Util.getNumber(Double.parseDouble(teambuyData.nowPrice)));
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append("￥");
			builder.append(Util.getNumber(Double.parseDouble(teambuyData.marketPrice)));
			// The strikethrough spans the whole text, from index 0 to its length, so the ￥ sign is
			// crossed out along with the number.
			builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			holder.marketPrice.setText(builder);
		} catch (NumberFormatException | NullPointerException e) {
			LogUtil.w(LOG_TAG, "setViewContent()", e);
			holder.nowPrice.setText("");
			holder.marketPrice.setText("");
		}
	}
	
	 public class TeambuyViewHolder{
	    	private ImageView teambuyImage;
	    	private TextView teambuyTitle;
	    	private TextView nowPrice;
	    	private TextView marketPrice;
	    }

}
