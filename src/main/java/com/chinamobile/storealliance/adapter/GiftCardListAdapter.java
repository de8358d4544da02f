/*
 * Shows gift cards as list rows. Each row's icon, type label and background come from the card's
 * type, and its time line takes its label and time field from the card's state. getViewHolder
 * creates the holder, bindView caches the row's views in it, and setViewContent fills them from
 * one GiftcardModel.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.GiftcardModel;

public class GiftCardListAdapter extends AsyncListAdapter<GiftcardModel, GiftCardListAdapter.ViewHolder>{

    public GiftCardListAdapter(Context context, ListView listView, int resourceId,
            RetryCallback callback) {
        super(context, listView, resourceId, callback);

    }
    @Override
    public GiftCardListAdapter.ViewHolder getViewHolder() {

        return new GiftCardListAdapter.ViewHolder();
    }

    @Override
    public void bindView(GiftCardListAdapter.ViewHolder viewHolder, View view) {
        viewHolder.icon = (ImageView)view.findViewById(R.id.icon);
        viewHolder.type = (TextView)view.findViewById(R.id.type);
        viewHolder.giftId = (TextView)view.findViewById(R.id.giftid);
        viewHolder.price = (TextView)view.findViewById(R.id.price);
        viewHolder.time = (TextView)view.findViewById(R.id.time);
        viewHolder.list_item_bg = (LinearLayout)view.findViewById(R.id.layout_giftcard_list);
    }

    @Override
    public void setViewContent(GiftCardListAdapter.ViewHolder viewHolder, GiftcardModel keyword) {

        // Type 0 maps to the alluse set, 1 to the tuan set, and every other value, e.g. 2 or -1,
        // to the voucher set.
        if(keyword.giftcard_type==0){
            viewHolder.icon.setImageResource(R.drawable.channel_coupon_normal);
            viewHolder.type.setText(R.string.alluse);
            viewHolder.list_item_bg.setBackgroundResource(R.drawable.giftcard_coupon);
        }else if(1 == keyword.giftcard_type){
            viewHolder.icon.setImageResource(R.drawable.channel_tuan_normal);
            viewHolder.type.setText(R.string.tuan);
            viewHolder.list_item_bg.setBackgroundResource(R.drawable.giftcard_tuan);
        }
        else{
            viewHolder.icon.setImageResource(R.drawable.channel_voucher_normal);
            viewHolder.type.setText(R.string.voucher);
            viewHolder.list_item_bg.setBackgroundResource(R.drawable.giftcard_voucher);
        }

        viewHolder.giftId.setText(keyword.giftId);
        viewHolder.price.setText(keyword.price);

        StringBuilder sb = new StringBuilder();
        // State 0 labels the end time as the validity period, 1 shows the time of use, and any
        // other state labels the end time as the expiry time; a null time field is appended as the
        // text null.
        if (keyword.state == 0){
            sb.append("有效期：");
            sb.append(keyword.endTime);
        }else if (1 == keyword.state){
            sb.append("使用时间：");
            sb.append(keyword.useTime);
        }else {
            sb.append("过期时间：");
            sb.append(keyword.endTime);
        }

        viewHolder.time.setText(sb.toString());
    }

    /**
     * Holds the views found by bindView; its fields stay null until bindView has run on it, so
     * setViewContent depends on that order.
     */
    class ViewHolder {
       ImageView icon;
       TextView type;
       TextView giftId;
       TextView price;
       TextView time;
       LinearLayout list_item_bg;
    }
}
