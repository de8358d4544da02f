/*
 * Lists gift cards for the user to choose from through a hand-written BaseAdapter. getView
 * inflates choose_gift_item once per recycled view and caches its views in a ViewHolder tag. It
 * then fills the name, price and end time, lights up or greys out the voucher, team-buy, movie and
 * mall badges from "Y" flags, and colours the price after the category. A selected or unselected
 * icon reflects isSelect.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class ChooseGiftListAdapter extends BaseAdapter {
	private List<GiftBean> giftBeans;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference; getCount and getView read it directly.
	 */
	public ChooseGiftListAdapter(Context context, List<GiftBean> giftBeans) {
		this.context = context;
		this.giftBeans = giftBeans;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setList(List<GiftBean> giftBeans) {
		this.giftBeans = giftBeans;
	}

	@Override
	public int getCount() {
		return giftBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return giftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.choose_gift_item, null);
			viewHolder.money_sign = (TextView) convertView.findViewById(R.id.money_sign);
			viewHolder.giftPrice = (TextView) convertView
					.findViewById(R.id.gift_price);
			viewHolder.voucherTv = (ImageView) convertView
					.findViewById(R.id.voucher_sign);
			viewHolder.mallTv = (ImageView) convertView
					.findViewById(R.id.mall_sign);
			viewHolder.teambuyTv = (ImageView) convertView
					.findViewById(R.id.teambuy_sign);
			viewHolder.movieTv = (ImageView) convertView
					.findViewById(R.id.movie_sign);
			viewHolder.gift_item_name = (TextView) convertView
					.findViewById(R.id.gift_item_name);
			viewHolder.gift_time = (TextView) convertView
					.findViewById(R.id.gift_time);
			viewHolder.gift_time_tip = (TextView) convertView
					.findViewById(R.id.gift_time_tip);
			viewHolder.gift_select_status = (ImageView) convertView
					.findViewById(R.id.gift_select_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GiftBean giftBean = giftBeans.get(position);
		// A null entry skips every update, so a reused view keeps whatever it showed before.
		if(giftBean != null){
			viewHolder.gift_item_name.setText(giftBean.cardName);
			viewHolder.giftPrice.setText(Util.getNumber(giftBean.price));
			viewHolder.gift_time_tip.setText("有效期:");
			viewHolder.gift_time.setText(giftBean.endTime);
			// The price and currency sign start grey on each bind, so a reused row does not carry
			// another gift's colour. Each "Y" flag below then overwrites the colour, and the last
			// matching flag wins in the order voucher, team-buy, movie, mall. For example, a gift
			// with both voucher and mall set to "Y" ends up orange.
			viewHolder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_gray));
			viewHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_gray));
			
			if ("Y".equals(giftBean.voucher)) {
				// The voucher badge is set with setImageResource, while the other three badges use
				// setBackgroundResource.
				viewHolder.voucherTv.setImageResource(R.drawable.voucher_sign);
				viewHolder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_red));
				viewHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_red));
			} else {
				viewHolder.voucherTv.setImageResource(R.drawable.voucher_sign_gray);
			}
			
			if("Y".equals(giftBean.teambuy)){
				viewHolder.teambuyTv.setBackgroundResource(R.drawable.teambuy_sign);
				viewHolder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_yellow));
				viewHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_yellow));
			} else{
				viewHolder.teambuyTv.setBackgroundResource(R.drawable.teambuy_sign_gray);
			}
			
			if ("Y".equals(giftBean.movie)) {
				viewHolder.movieTv.setBackgroundResource(R.drawable.movie_sign);
				viewHolder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_purple));
				viewHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_purple));
			} else{
				viewHolder.movieTv.setBackgroundResource(R.drawable.movie_sign_gray);
			}
			
			if ("Y".equals(giftBean.mall)) {
				viewHolder.mallTv.setBackgroundResource(R.drawable.mall_sign);
				viewHolder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_orange));
				viewHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_orange));
			} else{
				viewHolder.mallTv.setBackgroundResource(R.drawable.mall_sign_gray);
			}
			
			// The status icon is always made visible; isSelect only chooses between the selected
			// and unselected drawables.
			viewHolder.gift_select_status.setVisibility(View.VISIBLE);
			if(giftBean.isSelect){
				viewHolder.gift_select_status.setBackgroundResource(R.drawable.gift_selected_icon);
			} else{
				viewHolder.gift_select_status.setBackgroundResource(R.drawable.gift_unselected_icon);
			}
		}
		return convertView;
	}

	/**
	 * Keeps the row's looked-up views so a reused view is not searched again.
	 */
	final class ViewHolder {
	    @SuppressWarnings("unused")
		private LinearLayout giftItemBg;
		private TextView giftPrice;
		private ImageView voucherTv;
		private ImageView mallTv;
		private ImageView teambuyTv;
		private ImageView movieTv;
		private TextView gift_item_name;
		private TextView gift_time;
		private TextView gift_time_tip;
		private ImageView gift_select_status;
		private TextView money_sign;
		@SuppressWarnings("unused")
		private View line1;
		@SuppressWarnings("unused")
		private View line2;
	}
}
