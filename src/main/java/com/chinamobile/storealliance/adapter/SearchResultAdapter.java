/*
 * Shows search results as rows with an image, name, member price, struck-through market price,
 * sold count and a type icon, built on the holder hooks of AsyncListAdapter. The constructor
 * points a FinalBitmap loader at a "tuan_detail" cache directory. setViewContent hands each
 * record's image URL to that loader to display in the row's icon. Type codes "1", "2" and "3" each
 * pick a different icon.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.SearchResult;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class SearchResultAdapter extends AsyncListAdapter<SearchResult, SearchResultAdapter.ViewHolder> {
    private static final String LOG_TAG = "SearchResultAdapter";
    private FinalBitmap finalBitmap;
    private String cacheDir;

    public SearchResultAdapter(Context context, ListView listView, int resource, RetryCallback callback) {
        super(context, listView, resource, callback);
        // Resolved once per adapter and given to FinalBitmap as its disk cache path, so all rows
        // share one cache location.
        cacheDir = CacheInFileUtils.getCachePath(context,"tuan_detail");
        finalBitmap=FinalBitmap.create(context);
        finalBitmap.configDiskCachePath(cacheDir);
    }

    public class ViewHolder {
        ImageView icon;
        TextView name;
        TextView menmber_price;
        TextView market_price;
        TextView buy_num;
        TextView type;
        ImageView recommandIcon;
    }

    @Override
    public void bindView(SearchResultAdapter.ViewHolder holder, View view) {
        holder.icon = (ImageView) view.findViewById(R.id.search_result_icon);
        holder.name = (TextView) view.findViewById(R.id.search_result_name);
        holder.menmber_price = (TextView) view.findViewById(R.id.search_result_memberPrice);
        holder.market_price = (TextView) view.findViewById(R.id.search_result_marketPrice);
        holder.buy_num = (TextView) view.findViewById(R.id.buy_num);
        holder.recommandIcon = (ImageView)view.findViewById(R.id.recommandIcon);
        holder.type = (TextView)view.findViewById(R.id.search_result_type);
    }

    @Override
    public void setViewContent(SearchResultAdapter.ViewHolder holder, SearchResult record) {
        // A record with no image skips loading and leaves the icon as it was.
        if(!TextUtils.isEmpty(record.getImage())){
            String filename = Util.getFileNameFromUrl(record.getImage());
            String filePath = cacheDir + filename;
            String url = record.getImage();
            finalBitmap.display(holder.icon,url);
        }
        holder.name.setText(record.getName());
        // The mall price is shown as returned, with only the currency sign added in front.
        holder.menmber_price.setText("￥" + record.getMallPrice());

        SpannableStringBuilder marketPrice = new SpannableStringBuilder();
        marketPrice.append("￥");
        marketPrice.append(record.getMarketPrice());
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // The strike runs from the currency sign to the end of the price.
        marketPrice.setSpan(strikethroughSpan, 0, marketPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.market_price.setText(marketPrice);

        // The count sits between fixed text; for example, 25 gives "已有25人购买".
        holder.buy_num.setText("已有" + record.getSoldCount() + "人购买");

        // The raw type code is also shown as text, and any code other than 1, 2 or 3 leaves
        // recommandIcon with whatever image it already had.
        holder.type.setText(record.getType());
        if("1".equals(record.getType())){
            holder.recommandIcon.setImageResource(R.drawable.icon_search_goods);
        }else if("2".equals(record.getType())){
            holder.recommandIcon.setImageResource(R.drawable.icon_search_team);
        }else if("3".equals(record.getType())){
            holder.recommandIcon.setImageResource(R.drawable.icon_search_vou);
        }
    }

    /**
     * Returns a new empty holder whose fields bindView fills.
     */
    @Override
    public SearchResultAdapter.ViewHolder getViewHolder() {
        return new ViewHolder();
    }
}
