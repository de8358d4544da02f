/*
 * Renders gift cards as rows whose badges and price colours depend on which channels a card
 * supports and on one status string that applies to the whole list. getView recycles rows through
 * a ViewHolder tag, casts each entry to GiftBean, fills in name, price and validity date, then
 * checks the four channel flags and finally the status. Status "1" stamps a used seal and shows
 * the use date. Status "2" stamps an expired seal, greys the price and switches badges to
 * light-gray ones. setImg, getChannel and setGiftItemBg map channel codes and status to drawables.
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
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class MyGiftCardAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderBean> giftBeans;
    private LayoutInflater inflater;
    /**
     * Applies to every row; with no setter, it stays as given to the constructor.
     */
    private String status;

    public MyGiftCardAdapter(Context context, List<MyOrderBean> giftcardList, String stus) {
        this.context = context;
        this.giftBeans = giftcardList;
        this.status = stus;
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.our_gift_new_item, null);
            holder.money_sign = (TextView) convertView.findViewById(R.id.money_sign);
            holder.giftPrice = (TextView) convertView.findViewById(R.id.gift_price);
            holder.voucherTv = (ImageView) convertView.findViewById(R.id.voucher_sign);
            holder.mallTv = (ImageView) convertView.findViewById(R.id.mall_sign);
            holder.teambuyTv = (ImageView) convertView.findViewById(R.id.teambuy_sign);
            holder.movieTv = (ImageView) convertView.findViewById(R.id.movie_sign);
            holder.gift_item_name = (TextView) convertView.findViewById(R.id.gift_item_name);
            holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);
            holder.gift_time_tip = (TextView) convertView.findViewById(R.id.gift_time_tip);
            holder.gift_status = (ImageView) convertView.findViewById(R.id.gift_status);
            holder.gift_select_status = (ImageView) convertView.findViewById(R.id.gift_select_status);
            // Storing the holder in the tag lets reused rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The list is typed as MyOrderBean, but each entry is cast to GiftBean. An entry of
            // another type throws ClassCastException, which the catch below logs, and the row
            // keeps whatever the recycled view last showed.
            GiftBean gb = (GiftBean) giftBeans.get(position);
            if (gb != null) {
                holder.gift_item_name.setText(gb.cardName);
                holder.giftPrice.setText(Util.getNumber(gb.price));
                // The label, the gray price colour and the hidden seal are reset on every bind, so
                // a reused row does not keep the used or expired look of the card it showed
                // before.
                holder.gift_time_tip.setText("有效期:");
                holder.gift_time.setText(gb.endTime);
                holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_gray));
                holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_gray));
                holder.gift_status.setVisibility(View.GONE);
                // The four channel checks run in a fixed order, and each "Y" overwrites the price
                // colour, so the last match wins: voucher red, then teambuy yellow, movie purple,
                // mall orange. For example, voucher and mall both "Y" gives orange, and no "Y"
                // keeps gray. Each flag also picks a full badge, a light-gray one under status
                // "2", or a gray one when the flag is not "Y".
                if ("Y".equals(gb.voucher)) {
                   if ("2".equals(status)) {
                        holder.voucherTv.setImageResource(R.drawable.voucher_sign_light_gray);
                    } else {
                        holder.voucherTv.setImageResource(R.drawable.voucher_sign);
                    }
                    holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_red));
                    holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_red));
                } else {
                    // The voucher badge is set as image content, while the other three badges are
                    // set as backgrounds.
                    holder.voucherTv.setImageResource(R.drawable.voucher_sign_gray);
                }
                if ("Y".equals(gb.teambuy)) {
                    if ("2".equals(status)) {
                        holder.teambuyTv.setBackgroundResource(R.drawable.teambuy_sign_light_gray);
                    } else {
                        holder.teambuyTv.setBackgroundResource(R.drawable.teambuy_sign);
                    }
                    holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_yellow));
                    holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_yellow));
                } else {
                    holder.teambuyTv.setBackgroundResource(R.drawable.teambuy_sign_gray);
                }
                if ("Y".equals(gb.movie)) {
                    if ("2".equals(status)) {
                        holder.movieTv.setBackgroundResource(R.drawable.movie_sign_light_gray);
                    } else {
                        holder.movieTv.setBackgroundResource(R.drawable.movie_sign);
                    }
                    holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_purple));
                    holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_purple));
                } else {
                    holder.movieTv.setBackgroundResource(R.drawable.movie_sign_gray);
                }
                if ("Y".equals(gb.mall)) {
                    if ("2".equals(status)) {
                        holder.mallTv.setBackgroundResource(R.drawable.mall_sign_light_gray);
                    } else {
                        holder.mallTv.setBackgroundResource(R.drawable.mall_sign);
                    }
                    holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_orange));
                    holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_orange));
                } else {
                    holder.mallTv.setBackgroundResource(R.drawable.mall_sign_gray);
                }

                // For a used card only the part of useTime before the first space is shown, so "A
                // B" shows "A". An empty useTime leaves the endTime text set above under the
                // use-date label.
                if ("1".equals(status)) {
                    holder.gift_status.setVisibility(View.VISIBLE);
                    holder.gift_status.setImageResource(R.drawable.gift_seal_used);
                    holder.gift_time_tip.setText("使用日期:");
                    if (Util.isNotEmpty(gb.useTime)) {
                        if (gb.useTime.contains(" ")) {
                            String[] useTimeParts = gb.useTime.split(" ");
                            holder.gift_time.setText(useTimeParts[0]);
                        } else {
                            holder.gift_time.setText(gb.useTime);
                        }
                    }
                } else if ("2".equals(status)) {
                    // Expired cards end in gray, which overrides whatever channel colour the
                    // checks above chose.
                    holder.gift_status.setVisibility(View.VISIBLE);
                    holder.gift_status.setImageResource(R.drawable.gift_seal_expire);
                    holder.money_sign.setTextColor(context.getResources().getColor(R.color.gift_gray));
                    holder.giftPrice.setTextColor(context.getResources().getColor(R.color.gift_gray));
                }
            }

        } catch (Exception e) {
            LogUtil.e("MyGiftCardAdapter", "getView()", e);
        }
        return convertView;
    }

    /**
     * Picks img's background from a channel code and the list status. Status "0" gives a per-code
     * colour (10003 green, 10004 yellow, 10001 red, 10002 purple), "1" gives the used-red drawable
     * for every code, and "2" gives the overtime-white drawable for every code. Any other status
     * or code leaves the background unchanged.
     */
    private void setImg(String code, ImageView img) {

        if ("10003".equals(code)) {
            if ("0".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_unused_green);
            } else if ("1".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_used_red);
            } else if ("2".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_overtime_white);
            }

        } else if ("10004".equals(code)) {
            if ("0".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_unused_yellow);
            } else if ("1".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_used_red);
            } else if ("2".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_overtime_white);
            }
        } else if ("10001".equals(code)) {
            if ("0".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_unused_red);
            } else if ("1".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_used_red);
            } else if ("2".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_overtime_white);
            }
        } else if ("10002".equals(code)) {
            if ("0".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_unused_purple);
            } else if ("1".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_used_red);
            } else if ("2".equals(status)) {
                img.setBackgroundResource(R.drawable.gift_detail_overtime_white);
            }
        }
    }

    /**
     * Holds the views of one row; getView looks up eleven of these when it inflates a row.
     */
    final class ViewHolder{
            private TextView gift_item_name;
            private TextView gift_time;
            private ImageView gift_status;
            private ImageView gift_select_status;
            private TextView gift_time_tip;
            private LinearLayout giftItemBg;
            private TextView money_sign; 
            private TextView giftPrice;
            private ImageView teambuyTv;
            private ImageView movieTv;
            private ImageView mallTv;
            private ImageView voucherTv;
            private View line1;
            private View line2;
    }
    
    /**
     * Returns a single code even when several flags are "Y". The checks run teambuy, movie, mall,
     * voucher, and each match overwrites the last, so teambuy plus mall gives "10001", any card
     * with voucher "Y" gives "10002", and no flag gives "". This order differs from getView's
     * colour order, where mall wins over voucher.
     */
    private String getChannel(GiftBean gb) {
        String code = "";
        if ("Y".equals(gb.teambuy)) {
            code = "10003";
        }
        if ("Y".equals(gb.movie)) {
            code = "10004";
        }
        if ("Y".equals(gb.mall)) {
            code = "10001";
        }

        if ("Y".equals(gb.voucher)) {
            code = "10002";
        }
        return code;
    }

    
    /**
     * Sets the row background and both divider lines to the set that matches the code. An empty or
     * unknown code, as getChannel returns for a card with no flags, falls to the "other" set.
     */
    private void setGiftItemBg(ViewHolder holder, String code) {
        if ("10001".equals(code)) { // 礼品
            holder.giftItemBg.setBackgroundResource(R.drawable.mall_gift_bg);
            holder.line1.setBackgroundResource(R.drawable.mall_vertical_line);
            holder.line2.setBackgroundResource(R.drawable.mall_vertical_line);
        } else if ("10002".equals(code)) { // 兑换券
            holder.giftItemBg.setBackgroundResource(R.drawable.voucher_gift_bg);
            holder.line1.setBackgroundResource(R.drawable.voucher_vertical_line);
            holder.line2.setBackgroundResource(R.drawable.voucher_vertical_line);
        } else if ("10003".equals(code)) {
            holder.giftItemBg.setBackgroundResource(R.drawable.teambuy_gift_bg);
            holder.line1.setBackgroundResource(R.drawable.teambuy_vertical_line);
            holder.line2.setBackgroundResource(R.drawable.teambuy_vertical_line);
        } else if ("10004".equals(code)) {
            holder.giftItemBg.setBackgroundResource(R.drawable.movie_gift_bg);
            holder.line1.setBackgroundResource(R.drawable.movie_vertical_line);
            holder.line2.setBackgroundResource(R.drawable.movie_vertical_line);
        } else {
            holder.giftItemBg.setBackgroundResource(R.drawable.other_gift_bg);
            holder.line1.setBackgroundResource(R.drawable.other_vertical_line);
            holder.line2.setBackgroundResource(R.drawable.other_vertical_line);
        }
    }
}
