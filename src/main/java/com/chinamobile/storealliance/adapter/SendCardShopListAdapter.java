/*
 * Shows card-issuing shops in a list, one row per record, with name, address, image, coupon-type
 * badges, up to three service icons with a "more" label, and a distance that is normalised to
 * metres and then formatted again. getViewHolder creates an empty holder and bindView fills it
 * from a row view. setViewContent needs that filled holder to write one SendCardShop into it, and
 * passes the badges to setCouponTypeIcon and the icons to setServeTypeIcon. Images load through a
 * FinalBitmap whose disk cache the constructor sets up. setServeTypeIcon keeps its working values
 * in the serveCode and invalidServeCodes fields, which all rows share.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 适配器,发卡商户
 */
public class SendCardShopListAdapter extends AsyncListAdapter<SendCardShop, SendCardShopListAdapter.ElectronicViewHolder> {
    /**
     * One loader serves every row image; the constructor sets its disk cache under the "ad" cache
     * path.
     */
    public FinalBitmap fb;
    /**
     * Log tag used by the km branch and by the branch for more than three service codes.
     */
    private String tag = "SendCardShopListAdapter";
    /** 服务类型码 */
    int serveCode = 0;

    /**
     * Indexed by service code minus 5, so code 5 picks entry 0 and code 11 picks entry 6.
     */
    private int[] serveImg = FilterItem.SERVE_IMG;

    /**
     * Scratch list reused by setServeTypeIcon and cleared at the start of each call that has a
     * non-empty serve type, so its content only describes the last row handled.
     */
    private List<Integer> invalidServeCodes = new ArrayList<Integer>();

    /**
     * Caches a row's views so setViewContent does not search the row each time it binds a record;
     * bindView assigns the fields it needs.
     */
    public class ElectronicViewHolder {
        /** 商铺图片 */
        ImageView head;
        /** 商铺名称 */
        TextView name;
        /** 折扣标示 */
        ImageView discount;
        /** 优惠券标示 */
        ImageView coupon;
        /** 免费标示 */
        ImageView free;
        /** 地址 */
        TextView address;
        /** 距离 */
        TextView distance;

        /** 右边服务标示 */
        ImageView serve1;
        ImageView serve2;
        ImageView serve3;

        /** 娱乐服务标示 */
        ImageView serveEntertainment;
        /** 教育服务标示 */
        ImageView serveEducation;
        /** 购物服务标示 */
        ImageView serveShop;
        /** 餐饮服务标示 */
        ImageView serveFood;
        /** 住宿服务标示 */
        ImageView serveHotel;
        /** 旅游景点标示 */
        ImageView serveTour;
        /** 生活服务标示 */
        ImageView serveLife;
        /** 更多服务标示 */
        TextView serveTV;

    }

    /**
     * The list, layout id and retry callback pass to the base class unchanged; then the image
     * loader gets its disk cache directory from CacheInFileUtils under the "ad" name.
     */
    public SendCardShopListAdapter(Context context, ListView listview, int items,RetryCallback retryCallback) {
        super(context, listview, items,retryCallback);
        String cachedir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);
        fb.configDiskCachePath(cachedir);
    }

    @Override
    public void bindView(ElectronicViewHolder vh, View convertView) {
        // Each id must exist in the row layout. Otherwise findViewById returns null, and
        // setViewContent throws on that field, then catches and logs the exception.
        vh.head = (ImageView) convertView.findViewById(R.id.electronic_img);
        vh.name = (TextView) convertView.findViewById(R.id.electronic_shop_name);
        vh.discount = (ImageView) convertView.findViewById(R.id.electronic_discount);
        vh.coupon = (ImageView) convertView.findViewById(R.id.electronic_coupon);
        vh.free = (ImageView) convertView.findViewById(R.id.electronic_free);
        vh.address = (TextView) convertView.findViewById(R.id.electronic_address);
        vh.distance = (TextView) convertView.findViewById(R.id.electronic_distance);

        vh.serve1 = (ImageView) convertView.findViewById(R.id.serve1);
        vh.serve2 = (ImageView) convertView.findViewById(R.id.serve2);
        vh.serve3 = (ImageView) convertView.findViewById(R.id.serve3);
        vh.serveTV = (TextView) convertView.findViewById(R.id.serve_more);

    }

    @Override
    public ElectronicViewHolder getViewHolder() {
        // A fresh holder whose fields stay null until bindView runs on it.
        return new ElectronicViewHolder();
    }

    @Override
    public void setViewContent(ElectronicViewHolder vh, SendCardShop record) {
        // Everything sits in one try. A failure such as an unparsable distance is logged, and the
        // row keeps whatever was set before the failure plus older content for the rest.
        try {
            String name = record.getName();
            String img = record.getImg();
            String couponType = record.getCouponType();
            String distance = record.getDistance();
            String shopAddress = record.getShopAddress();
            String serveType = record.getServeType();

            // Both helpers hide their views before showing any, so a recycled row does not keep an
            // earlier shop's icons or badges.
            setServeTypeIcon(vh, serveType);
            vh.address.setText(shopAddress);
            setCouponTypeIcon(vh, couponType);
            vh.name.setText(name);

            // Only a value longer than one character is loaded, with the URL stored as the view's
            // tag. Null, empty or one-character values get the placeholder drawable.
            if (img != null && img.length() > 1) {
                vh.head.setTag(record.getImg());
                fb.display(vh.head, img);
            } else {
                vh.head.setImageResource(R.drawable.electronic_load_img);
            }

            // A null or one-character distance hides the field with GONE, which removes its space.
            // A parsed value of zero or less uses INVISIBLE below, which keeps its space.
            if (distance != null && distance.length() > 1) {
                String distanceText = distance;
                // "km" 也以 "m" 结尾，因此需先判断
                if (distanceText.endsWith("km")) {
                    // Every character other than digits and the decimal point is stripped. For
                    // example, "1.5km" becomes "1.5" and then 1500.0.
                    distanceText = String.valueOf(Float.valueOf(distanceText.replaceAll("[^\\d.]", "")) * 1000);// 把非数字字符替换成空
                    LogUtil.e(tag, "trade = " + distanceText);
                } else if (distanceText.endsWith("米") || distanceText.endsWith("m")) {
                    // Here too the decimal point is kept, so "12.5m" becomes "12.5".
                    distanceText = distanceText.replaceAll("[^\\d.]", "");// 把非数字字符替换成空
                }

                // Text with no unit, such as "300", is parsed as it is; anything Float.valueOf
                // rejects throws and is caught at the end.
                float meters = Float.valueOf(distanceText);
                vh.distance.setVisibility(View.VISIBLE);
                // Three ranges: below 1000 the text stays in metres, up to 100000 it becomes
                // kilometres, and above that it reads ">100km".
                if (meters <= 0) {
                    distanceText = "";
                    vh.distance.setVisibility(View.INVISIBLE);
                } else if (meters < 1000) {
                    // distanceText may still carry a float suffix, as in "500.0", so the text reads
                    // "500.0m".
                    distanceText = distanceText + "m";
                } else if (meters <= 100000) {
                    // Example: 1500 becomes 1.5 and the text "1.5"; only two characters follow the
                    // dot, so it is shown as "1.5km" without cutting.
                    float kilometers = meters / 1000;
                    String kilometersText = String.valueOf(kilometers);
                    // 最多保留两位小数
                    if (!Util.isEmpty(kilometersText) && kilometersText.contains(".")) {
                        int index = kilometersText.indexOf(".");
                        // Example: 2345 gives "2.345"; the dot is at index 1 and 5 - 1 = 4 is more
                        // than 3, so the text is cut to "2.34" and shown as "2.34km", which
                        // truncates rather than rounds.
                        if ((kilometersText.length() - index) > 3) {
                            kilometersText = kilometersText.substring(0, index + 3);
                        }
                    }
                    distanceText = kilometersText + "km";
                } else {
                    LogUtil.e(tag, "大于100000");
                    distanceText = ">100km";
                }
                vh.distance.setText(distanceText);
            } else {
                vh.distance.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            LogUtil.e("SendCardShopListAdapter", "发卡商户适配器", e);
        }
    }

    /**
     * 优惠券类型：1打折,2赠送,3优惠券
     */
    private void setCouponTypeIcon(ElectronicViewHolder vh, String couponType) {
        // Codes other than 1, 2 and 3 are ignored, and a repeated code only sets the same badge
        // visible again.
        try {
            vh.discount.setVisibility(View.GONE);
            vh.free.setVisibility(View.GONE);
            vh.coupon.setVisibility(View.GONE);

            if (Util.isNotEmpty(couponType)) {
                // 由于一个商户可能有多张优惠券，因此同时显示该优惠券所有的类型。
                String[] strings = couponType.trim().split(",");
                for (int i = 0; i < strings.length; i++) {
                    if ("1".equals(strings[i])) {
                        vh.discount.setVisibility(View.VISIBLE);
                    }
                    if ("2".equals(strings[i])) {
                        vh.free.setVisibility(View.VISIBLE);
                    }
                    if ("3".equals(strings[i])) {
                        vh.coupon.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务类型码：5到11为合法类型，最多显示三个图标
     */
    private void setServeTypeIcon(ElectronicViewHolder vh, String serveType) {
        try {
            // All four views are hidden first, so a null or empty serve type, or a row with no
            // valid codes, shows none of them.
            vh.serve1.setVisibility(View.GONE);
            vh.serve2.setVisibility(View.GONE);
            vh.serve3.setVisibility(View.GONE);
            vh.serveTV.setVisibility(View.GONE);
            if (Util.isNotEmpty(serveType)) {
                // Every piece must parse as an integer, spaces included. A piece such as " 6"
                // throws in the loop below before any icon is made visible, so the catch leaves
                // all serve views hidden.
                String[] strings = serveType.trim().split(",");
                // 将strings转化成List，便于删除操作
                invalidServeCodes.clear();
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                // before entries are removed.
                List<String> list = Arrays.asList(strings);
                List<String> serveCodes = new ArrayList<String>(list);
                // 筛选出不合法的类型码(小于5或大于11)，并存储在新的临时列表中
                for (int i = 0; i < serveCodes.size(); i++) {
                    // serveCode is a field, so after the loop it holds the last code parsed.
                    serveCode = Integer.parseInt(serveCodes.get(i));
                    if (serveCode >= 5 && serveCode <= 11) {
                        continue;
                    } else {
                        // 存储不合法类型码
                        invalidServeCodes.add(serveCode);
                    }
                }
                for (int m = 0; m < invalidServeCodes.size(); m++) {
                    for (int k = 0; k < serveCodes.size(); k++) {
                        if (invalidServeCodes.get(m) == Integer.parseInt(serveCodes.get(k))) {
                            // 从原始的标志类型列表中删除不合法的类型码
                            serveCodes.remove(k);
                        }
                    }
                }

                // Example: "6,20,8" drops 20 and leaves "6" and "8", so serve1 shows serveImg[1]
                // and serve2 shows serveImg[3]. Codes fill the slots from serve1 onward in list
                // order.
                int len = serveCodes.size();
                // 此时serveCodes中只剩合法的类型码
                switch (len) {
                    case 0:
                        vh.serve1.setVisibility(View.GONE);
                        vh.serve2.setVisibility(View.GONE);
                        vh.serve3.setVisibility(View.GONE);
                        break;
                    case 1:
                        vh.serve1.setVisibility(View.VISIBLE);
                        vh.serve1.setImageResource(serveImg[Integer.parseInt(serveCodes.get(0)) - 5]);
                        break;
                    case 2:
                        vh.serve1.setVisibility(View.VISIBLE);
                        vh.serve2.setVisibility(View.VISIBLE);
                        vh.serve1.setImageResource(serveImg[Integer.parseInt(serveCodes.get(0)) - 5]);
                        vh.serve2.setImageResource(serveImg[Integer.parseInt(serveCodes.get(1)) - 5]);
                        break;
                    case 3:
                        vh.serve1.setVisibility(View.VISIBLE);
                        vh.serve2.setVisibility(View.VISIBLE);
                        vh.serve3.setVisibility(View.VISIBLE);
                        vh.serve1.setImageResource(serveImg[Integer.parseInt(serveCodes.get(0)) - 5]);
                        vh.serve2.setImageResource(serveImg[Integer.parseInt(serveCodes.get(1)) - 5]);
                        vh.serve3.setImageResource(serveImg[Integer.parseInt(serveCodes.get(2)) - 5]);
                        break;
                    // Only the first three remaining codes are drawn; serveTV is the sole sign
                    // that there are more.
                    default:
                        // 大于3
                        LogUtil.e(tag, "default");
                        vh.serve1.setVisibility(View.VISIBLE);
                        vh.serve2.setVisibility(View.VISIBLE);
                        vh.serve3.setVisibility(View.VISIBLE);
                        vh.serve1.setImageResource(serveImg[Integer.parseInt(serveCodes.get(0)) - 5]);
                        vh.serve2.setImageResource(serveImg[Integer.parseInt(serveCodes.get(1)) - 5]);
                        vh.serve3.setImageResource(serveImg[Integer.parseInt(serveCodes.get(2)) - 5]);
                        vh.serveTV.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
