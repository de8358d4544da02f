/*
 * Shows mall goods as grid cells with image, name, mall price and struck-through market price.
 * getView inflates a cell only when none is offered for reuse, sizes its image as a square from
 * Util.getWidth, stores a ViewHolder in the tag, and then binds the Good at that position. Icons
 * load through a FinalBitmap whose disk cache sits under the "tuan_detail" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyGiftSupportB2cListAdapter extends BaseAdapter {
    private Context context;
    private List<Good> list;
    private LayoutInflater inflater;
    private FinalBitmap finalBitmap;
    private String cacheDir;
    /**
     * Tag for the log entry written when binding a cell throws.
     */
    private static final String LOG_TAG = "MyGiftSupportB2cListAdapter";

    public MyGiftSupportB2cListAdapter(Context context, List<Good> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        cacheDir = CacheInFileUtils.getCachePath(context, "tuan_detail");
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configDiskCachePath(cacheDir);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.b2c_grideitem, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // The square side is half of Util.getWidth(context) minus 30 pixels, so a width of 720
            // gives a 330 by 330 image. Sizing happens only at inflation, since a reused cell
            // already has its size.
            param.width = Util.getWidth(context) / 2 - 30;
            param.height = Util.getWidth(context) / 2 - 30;
            holder.image.setLayoutParams(param);
            holder.recommend_pic = (ImageView) convertView.findViewById(R.id.recommandIcon);
            // The recommend icon's params are fetched, but the size lines below change the image's
            // params again, so recommendParam is applied unchanged.
            FrameLayout.LayoutParams recommendParam = (FrameLayout.LayoutParams) holder.recommend_pic.getLayoutParams();
            param.width = Util.getWidth(context) / 2 - 30;
            param.height = Util.getWidth(context) / 2 - 30;
            holder.recommend_pic.setLayoutParams(recommendParam);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
            holder.shop_car = (ImageView) convertView.findViewById(R.id.shop_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            Good bean = list.get(position);
            // On every bind the cart icon is made invisible but keeps its space, while the
            // recommend badge is removed from the layout altogether.
            holder.shop_car.setVisibility(View.INVISIBLE);
            holder.recommend_pic.setVisibility(View.GONE);
            // With no icon the image is left as it was, so a reused cell keeps the previous good's
            // picture.
            if (Util.isNotEmpty(bean.icon)) {
                finalBitmap.display(holder.image, bean.icon);
            }
            holder.name.setText(bean.name);
            // The mall price is shown as given after the yuan sign, while the market price goes
            // through Util.getNumber first.
            holder.price.setText("￥" + bean.mallPrice);

            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("￥");
            style.append(String.valueOf(Util.getNumber(bean.marketPrice)));
            // The strikethrough spans the whole text, so the sign is crossed out along with the
            // number.
            style.setSpan(new StrikethroughSpan(), 0, style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.market_price.setText(style);
        } catch (Exception e) {
            // Any failure is logged, and the cell is returned with whatever was bound before the
            // failure.
            LogUtil.e(LOG_TAG, "getView()", e);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView market_price;
        ImageView shop_car;
        ImageView recommend_pic;
    }
}
