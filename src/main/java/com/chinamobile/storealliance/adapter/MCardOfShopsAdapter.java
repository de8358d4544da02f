/*
 * Binds a list of shop cards to rows of the card_list_item layout, showing each card's name, its
 * shop or a multi-store label, a distance, discount icons, a received mark and a category-based
 * background and logo. The adapter reads straight from the data list inside the MShopCardInfo it
 * was given, so addData and clearData change what getCount and getView see. Neither of those calls
 * notifies the list view, so the caller has to. The single distance string set through setDistance
 * is applied to every row.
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
import com.chinamobile.storealliance.model.MShopCardInfo;
import com.chinamobile.storealliance.model.MShopCardModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

public class MCardOfShopsAdapter extends BaseAdapter{

	private Context mContext;
	private MShopCardInfo mMShopCardInfo;
	/**
	 * Raw distance shared by all rows and parsed as a float in getView; null, empty, zero or
	 * negative values hide the distance area.
	 */
	private String mDistance;
	
	public MCardOfShopsAdapter(Context context, MShopCardInfo mShopCardInfo) {
		this.mContext = context;
		this.mMShopCardInfo = mShopCardInfo;
	}

	@Override
	public int getCount() {
		// Only a null info object yields zero rows; getItem and getView index the data list
		// without this check.
		return mMShopCardInfo != null ? mMShopCardInfo.getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mMShopCardInfo.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

		
	public String getDistance() {
		return mDistance;
	}

	public void setDistance(String distance) {
		this.mDistance = distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MShopCardModel cardModel = mMShopCardInfo.getData().get(position);
		if (convertView == null) {
			// The holder is built once per inflated row and kept in the view tag, so recycled rows
			// skip the findViewById lookups.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.card_title);
			holder.shop = (TextView) convertView.findViewById(R.id.card_shop);
			holder.mc_cate_logo = (ImageView) convertView.findViewById(R.id.mc_cate_logo);
			holder.distance = (TextView) convertView.findViewById(R.id.mc_distance);
			holder.price_cut = (ImageView) convertView.findViewById(R.id.mc_price_cut);
			holder.price_free = (ImageView) convertView.findViewById(R.id.mc_price_free);
			holder.price_hui = (ImageView) convertView.findViewById(R.id.mc_price_hui);
			holder.card_received = (ImageView) convertView.findViewById(R.id.card_received);
			holder.mc_main_lay = (LinearLayout) convertView.findViewById(R.id.mc_main_lay);
			holder.mc_distance_lay = (LinearLayout) convertView.findViewById(R.id.distance_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (cardModel != null) {
			holder.name.setText(cardModel.getCardName());
			// The shop count arrives as a string; above one, the row shows the multi-store label
			// instead of a single shop name.
			if (Integer.valueOf(cardModel.getShopCount()).intValue() > 1) {
				holder.shop.setText("多门店");
			} else {
				holder.shop.setText(cardModel.getShopName());
			}
			
			String distance = mDistance;
			float distanceFloat = 0f;
			//计算距离
			if(distance != null && distance.length() > 0) {
				distanceFloat = Float.valueOf(distance);
			}
			//卡距离
			holder.mc_distance_lay.setVisibility(View.VISIBLE);
			// Worked values: "850" gives "850m", "1234.567" becomes 1.234567 and then "1.23km",
			// and anything above 100000 gives ">100km".
			if(distanceFloat <= 0)
			{
				distance = "";				
				// INVISIBLE keeps the row height stable; the layout is made VISIBLE again before
				// each bind, so a recycled row shows a positive distance.
				holder.mc_distance_lay.setVisibility(View.INVISIBLE);	//看不见，位置不变
			}
			else if( distanceFloat < 1000)
			{
				distance += "m";
			}
			else if(distanceFloat <= 100000)
			{
				distanceFloat = distanceFloat / 1000;
				String distanceStrTemp = String.valueOf(distanceFloat);
				if(!Util.isEmpty(distanceStrTemp))
				{
					if(distanceStrTemp.contains("."))
					{
						int index = distanceStrTemp.indexOf(".");
						// Cuts to two digits after the point without rounding: for "1.234567" the
						// point is at index 1 and the gap of 7 exceeds 3, so substring(0, 4) keeps
						// "1.23".
						if((distanceStrTemp.length() - index) > 3)
						{
							distanceStrTemp = distanceStrTemp.substring(0, (index+3));
						}
					}
				}
				
				distance = distanceStrTemp + "km";
			}
			else
			{
				distance = ">100km";
			}
			holder.distance.setText(distance);
			
			String type = cardModel.getDiscountTypeList();
			int typeLen = type.length();
			
			//隐藏所有标签
			holder.price_cut.setVisibility(View.GONE);
			holder.price_free.setVisibility(View.GONE);
			holder.price_hui.setVisibility(View.GONE);
			// The first and last characters are dropped and the rest is split on commas; for
			// example "[1,3]" shows the cut and hui icons, "[2]" only the free icon, and a string
			// of two characters or fewer shows none.
			if(typeLen > 2)
			{
				// 卡优惠信息显示
				if(type.contains(",")) {
					String [] typeListTemp = type.substring(1, (typeLen -1)).split(",");
					for(int i = 0; i < typeListTemp.length; i++)
					{
						if("1".equals(typeListTemp[i]))
						{
							holder.price_cut.setVisibility(View.VISIBLE);
						}
						if("2".equals(typeListTemp[i]))
						{
							holder.price_free.setVisibility(View.VISIBLE);
						}
						if("3".equals(typeListTemp[i]))
						{
							holder.price_hui.setVisibility(View.VISIBLE);
						}
					}
				}else{
						String typeStr = type.substring(1, (typeLen -1));
						if("1".equals(typeStr)){
							holder.price_cut.setVisibility(View.VISIBLE);
						}else if("2".equals(typeStr)){
							holder.price_free.setVisibility(View.VISIBLE);
						}else if("3".equals(typeStr)){
							holder.price_hui.setVisibility(View.VISIBLE);
						}						
				}
			}
			
			String receiveStatus = cardModel.getReceiveStatus();
			// Only "1" shows the received mark; any other value, null included, hides it so a
			// recycled row does not keep it.
			if("1".equals(receiveStatus)){
				holder.card_received.setVisibility(View.VISIBLE);
			}else{
				holder.card_received.setVisibility(View.GONE);
			}
			// 背景设置			
			String cateIdString = cardModel.getCategoryId();
			// The category id picks a background and logo pair; ids not listed here, null
			// included, fall back to the green background and default logo.
			if("8".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_blue_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_hotel_logo);
			} else if("9".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_blue_light_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_lvyou_logo);
			} else if("10".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_yellow_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_book_logo);
			} else if("11".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_pink_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_shoping_logo);
			} else if("5".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_red_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_food_logo);
			} else if("6".equals(cateIdString)) {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_purple_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_ktv_logo);
			} else {
				holder.mc_main_lay.setBackgroundResource(R.drawable.mc_card_green_bg);
				holder.mc_cate_logo.setImageResource(R.drawable.mc_default_logo);
			}
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView name;
		TextView shop;
		ImageView mc_cate_logo;	//当前默认logo
		TextView distance;
		ImageView price_cut;	//降
		ImageView price_free;	//免
		ImageView price_hui;	//惠
		ImageView card_received; //已领标签
		LinearLayout mc_main_lay;	//区别背景
		LinearLayout mc_distance_lay;	//距离信息根据距离是否显示进行隐藏或显示
	}
	
	/**
	 * Appends to the shared data list in place; the list view is not refreshed until
	 * notifyDataSetChanged is called.
	 */
	public void addData(ArrayList<MShopCardModel> addList){
		mMShopCardInfo.getData().addAll(addList);
	}
	
	public void clearData(){
		mMShopCardInfo.getData().clear();
	}
	
}
