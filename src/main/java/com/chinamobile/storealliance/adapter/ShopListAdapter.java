/*
 * Renders nearby-shop rows: name, average spend, a trade and region line, a coupon or discount
 * label, a photo and a formatted distance. getViewHolder creates the holder, bindView finds the
 * row views, and setViewContent writes one Shop into the filled holder inside a single try that
 * logs any failure. Photos load through a FinalBitmap with a disk cache set up in the constructor,
 * and a default image is passed on each call.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * 适配器,周边商家
 * 
 */

public class ShopListAdapter extends AsyncListAdapter<Shop, ShopListAdapter.ShopViewHolder> {

    public class ShopViewHolder {
        /** 商铺名称 */
        TextView name;
        /** 人均消费 */
        TextView grade;
        TextView tvTrade;

        /** 优惠卷标示 */
        TextView coupon;
        /** 商铺图片 */
        ImageView head;
        /** 距离 */
        TextView distance;
    }

    private FinalBitmap fb;
    public ShopListAdapter(Context context, ListView listview, int items ,RetryCallback retryCallback) {
        super(context, listview, items,retryCallback);
        String cachedir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);
        fb.configDiskCachePath(cachedir);
        
    }

    @Override
    public void bindView(ShopViewHolder vh, View convertView) {
        vh.name = (TextView) convertView.findViewById(R.id.tv_name);
        vh.grade = (TextView) convertView.findViewById(R.id.tv_grade);
        vh.tvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
        vh.coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
        vh.head = (ImageView) convertView.findViewById(R.id.iv_head);
        vh.distance = (TextView)convertView.findViewById(R.id.tv_distance);
    }

    @Override
    public ShopViewHolder getViewHolder() {
        return new ShopViewHolder();
    }

    @Override
    public void setViewContent(ShopViewHolder vh, Shop record) {
        try {
            // A non-empty title is shown; otherwise name is used.
            vh.name.setText(record.title != null && record.title.length() > 0 ? record.title : record.name);
            if (record.grade != null && record.grade.length() > 0) {
                // Example: grade "35" shows 人均:￥35; a null or empty grade shows the unknown text
                // instead.
                vh.grade.setText("人均:￥" + record.grade);
            } else {
                vh.grade.setText("人均:未知");
            }
            // 加载图片
            fb.display(vh.head, record.photo, R.drawable.item_default_image);
            // showCount takes precedence over discount; when both are empty the label is removed
            // with GONE.
            if (record.showCount != null && record.showCount.length() > 0) {
                vh.coupon.setText(record.showCount);
                vh.coupon.setVisibility(View.VISIBLE);
            } else if (record.discount != null && record.discount.length() > 0) {
                vh.coupon.setText(record.discount);
                vh.coupon.setVisibility(View.VISIBLE);
            } else {
                vh.coupon.setVisibility(View.GONE);
            }
            if (record.trade != null && record.trade.trim().length() > 0) {
                // A one-word trade is used whole; otherwise only the part before the first space
                // is kept. The region follows after " | ", so "A B" with region "R" gives "A | R".
                String[] trades = record.trade.split(" ");
                String trade;
                if (trades.length < 2) {
                    trade = record.trade;
                } else {
                    trade = trades[0];
                }
                if (record.region != null && record.region.trim().length() > 0) {
                    trade = trade +" | ";
                    trade = trade +record.region;
                }
                vh.tvTrade.setText(trade);
            } else {
                vh.tvTrade.setText("");
            }
            
            if(!TextUtils.isEmpty(record.space)){
                String distanceText = record.space;
                // Only the unit suffix is cut, with km checked before m, so "2km" becomes 2000.0
                // instead of failing on "2k". No other characters are stripped, so text such as
                // "约500m" fails to parse and the exception is logged.
                if(distanceText.endsWith("米")){
                    distanceText = distanceText.substring(0, distanceText.length() -"米".length());
                }else if (distanceText.endsWith("km")) {
                    distanceText = String.valueOf(Float.valueOf(distanceText.substring(0, distanceText.length() -"km".length())) * 1000);
                } else if (distanceText.endsWith("m")) {
                    distanceText = distanceText.substring(0, distanceText.length() - "m".length());
                }
                float meters = Float.valueOf(distanceText);
                vh.distance.setVisibility(View.VISIBLE);
                // Zero or less hides the field with INVISIBLE, which keeps its space; a missing
                // distance below also uses INVISIBLE.
                if (meters <= 0) {
                    distanceText = "";
                    vh.distance.setVisibility(View.INVISIBLE);
                } else if (meters < 1000) {
                    // Below 1000 the stripped text is reused, so "500米" shows "500m" and "0.5km"
                    // shows "500.0m".
                    distanceText = distanceText + "m";
                } else if (meters <= 100000) {
                    float kilometers = meters / 1000;
                    String kilometersText = String.valueOf(kilometers);
                    // 最多保留两位小数
                    if (!Util.isEmpty(kilometersText) && kilometersText.contains(".")) {
                        int index = kilometersText.indexOf(".");
                        // Cut to two decimals without rounding: 2345 gives "2.345" and then
                        // "2.34km", while 2000 gives "2.0km".
                        if ((kilometersText.length() - index) > 3) {
                            kilometersText = kilometersText.substring(0, index + 3);
                        }
                    }
                    distanceText = kilometersText + "km";
                } else {
                    distanceText = ">100km";
                }
                vh.distance.setText(distanceText);
            }else{
                vh.distance.setVisibility(View.INVISIBLE);
            }
            
            
        } catch (Exception e) {
            LogUtil.e("ShopListAdapter", "setViewContent", e);
        }
        
    }
}
