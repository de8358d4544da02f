/*
 * Lists the member cards held in an MCardOutInfoModel, reading rows from the data list of its
 * myecard page and binding each to the my_card_list_item layout. getView takes the name, discounts
 * and category from the card's content object, and the shop count and shop names from the card
 * model itself. getCount, addAll and clearAll each check the whole chain from the model down to
 * the data list for null. So a missing page reads as empty and changes to it are silently skipped,
 * while getItem and getView index the list directly.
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
import com.chinamobile.storealliance.model.MCardContent;
import com.chinamobile.storealliance.model.MCardDiscountModel;
import com.chinamobile.storealliance.model.MCardModel;
import com.chinamobile.storealliance.model.MCardOutInfoModel;

import java.util.ArrayList;

public class MemberCardAdapter extends BaseAdapter {
	private Context mContext;
	private MCardOutInfoModel mCardOutInfoModel;
	public MemberCardAdapter(Context pContext, MCardOutInfoModel pCardOutInfoModel) {
		this.mContext = pContext;
		this.mCardOutInfoModel = pCardOutInfoModel;
	}

	@Override
	public int getCount() {
		return mCardOutInfoModel != null && mCardOutInfoModel.getMyecardPage() != null && mCardOutInfoModel.getMyecardPage().getData() != null ? mCardOutInfoModel.getMyecardPage().getData().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCardOutInfoModel.getMyecardPage().getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MCardModel cardModel = mCardOutInfoModel.getMyecardPage().getData().get(position);
		MCardContent mcardContent = null;
		
		// A null card leaves the content null, and a null content means the row is returned
		// without any of its views being set.
		if(cardModel != null) {
			mcardContent = cardModel.getContent();
		}
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_card_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.card_title);
			holder.shop = (TextView) convertView.findViewById(R.id.card_shop);
			holder.mc_cate_logo = (ImageView) convertView.findViewById(R.id.mc_cate_logo);
			holder.mc_card_expire_icon = (ImageView) convertView.findViewById(R.id.mc_card_expire_icon);
			holder.price_cut = (ImageView) convertView.findViewById(R.id.mc_price_cut);
			holder.price_free = (ImageView) convertView.findViewById(R.id.mc_price_free);
			holder.price_hui = (ImageView) convertView.findViewById(R.id.mc_price_hui);
			holder.mc_main_lay = (LinearLayout) convertView.findViewById(R.id.mc_main_lay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		if (mcardContent != null) {
			holder.name.setText(mcardContent.getCardName());
			// Above one store the row shows the multi-store label; otherwise it shows the shop
			// names string as given.
			if (Integer.valueOf(cardModel.getShopCount()).intValue() > 1) {
				holder.shop.setText("多门店");
			} else {
				holder.shop.setText(cardModel.getShopNames());
			}
			//隐藏所有标签
			holder.price_cut.setVisibility(View.GONE);
			holder.price_free.setVisibility(View.GONE);
			holder.price_hui.setVisibility(View.GONE);
			// 卡优惠信息显示
			for(int i = 0; i < mcardContent.getDiscountList().size(); i++) {
				MCardDiscountModel tempCardDiscountModel = mcardContent.getDiscountList().get(i);
				if("1".equals(tempCardDiscountModel.getDiscountType()) && "0".equals(tempCardDiscountModel.getDelFlag())) {
					holder.price_cut.setVisibility(View.VISIBLE);
				}
				if("2".equals(tempCardDiscountModel.getDiscountType()) && "0".equals(tempCardDiscountModel.getDelFlag())) {
					holder.price_free.setVisibility(View.VISIBLE);
				}
				if("3".equals(tempCardDiscountModel.getDiscountType()) && "0".equals(tempCardDiscountModel.getDelFlag())) {
					holder.price_hui.setVisibility(View.VISIBLE);
				}
			}
			// 背景设置
			String cateIdString = mcardContent.getCardCategoryId();
			// Same id-to-style table as the shop card list; unknown or null ids fall back to the
			// green background and default logo.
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
		ImageView price_cut;	//降
		ImageView price_free;	//免
		ImageView price_hui;	//惠
		LinearLayout mc_main_lay;	//区别背景
		ImageView mc_card_expire_icon;
	}
	
	/**
	 * Appends in place to the page's list and does nothing when any link of the chain is null; the
	 * list view still needs notifyDataSetChanged.
	 */
	public void addAll(ArrayList<MCardModel> list){
		if(mCardOutInfoModel != null && mCardOutInfoModel.getMyecardPage() != null && mCardOutInfoModel.getMyecardPage().getData() != null) {
			mCardOutInfoModel.getMyecardPage().getData().addAll(list);
		}
	}
	
	/**
	 * Empties the same list under the same null checks; the model and page objects stay in place.
	 */
	public void clearAll(){
		if(mCardOutInfoModel != null && mCardOutInfoModel.getMyecardPage() != null && mCardOutInfoModel.getMyecardPage().getData() != null) {
			mCardOutInfoModel.getMyecardPage().getData().clear();
		}
	}
}
