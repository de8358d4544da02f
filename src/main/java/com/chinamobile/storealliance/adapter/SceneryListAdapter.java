/*
 * Fills scenery rows through the hooks of AsyncListAdapter with a name, an image, a star rating,
 * an address or distance, and a price. Images load through a FinalBitmap cached on disk under the
 * "ad" cache path, set up once in the constructor.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalBitmap;

public class SceneryListAdapter extends AsyncListAdapter<Scenery, SceneryListAdapter.SceneryViewHolder> {

    private FinalBitmap fb;

    public SceneryListAdapter(Context context, ListView listView, int resource, RetryCallback cb) {
        super(context, listView, resource, cb);
        String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);
        fb.configDiskCachePath(cacheDir);
    }

    @Override
    public SceneryViewHolder getViewHolder() {
        return new SceneryViewHolder();
    }

    @Override
    public void bindView(SceneryViewHolder holder, View view) {
        holder.scImg = (ImageView) view.findViewById(R.id.iv_scenery);
        holder.scName = (TextView) view.findViewById(R.id.tv_scenery_name);
        holder.scRate = (RatingBar) view.findViewById(R.id.rb_stars);
        holder.scAddr = (TextView) view.findViewById(R.id.tv_address);
        holder.scPrice = (TextView) view.findViewById(R.id.tv_price);
    }

    @Override
    public void setViewContent(SceneryViewHolder holder, Scenery scenery) {

        holder.scName.setText(scenery.name);

        // The failure image is set first, so the row shows it rather than a previous row's picture
        // until display replaces it.
        holder.scImg.setImageResource(R.drawable.img_load_failed);
        fb.display(holder.scImg, scenery.imgPath);

        if (scenery.gradeId != null && scenery.gradeId.length() != 0) {
            // The rating is the length of gradeId, so a four-character gradeId gives four stars; a
            // null or empty one hides the bar.
            holder.scRate.setRating(scenery.gradeId.length());
            holder.scRate.setVisibility(View.VISIBLE);
        } else {
            holder.scRate.setVisibility(View.GONE);
        }
        // A distance of exactly 0.0 shows the address instead, hidden when missing. Any other
        // value is shown in kilometres with one decimal: 2360 gives 2.36, then "相距:2.4公里".
        if (0.0 == scenery.distance) {
            if (scenery.address != null && scenery.address.length() != 0) {
                holder.scAddr.setText(scenery.address);
                holder.scAddr.setVisibility(View.VISIBLE);
            } else {
                holder.scAddr.setVisibility(View.GONE);
            }
        } else {
            DecimalFormat dcmFmt = new DecimalFormat("0.0");
            holder.scAddr.setText("相距:" + dcmFmt.format(scenery.distance / 1000d) + "公里");
        }
        // A negative amountAdv hides the price; zero and above are shown after "¥".
        if (scenery.amountAdv < 0) {
            holder.scPrice.setVisibility(View.GONE);
        } else {
            holder.scPrice.setText("¥" + Util.getNumber(scenery.amountAdv));
            holder.scPrice.setVisibility(View.VISIBLE);
        }
    }

    public class SceneryViewHolder {
        ImageView scImg;
        TextView scName;
        RatingBar scRate;
        TextView scAddr;
        TextView scPrice;
    }
}
