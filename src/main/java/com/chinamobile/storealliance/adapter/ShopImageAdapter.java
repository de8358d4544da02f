/*
 * Fills a grid of shop photos, one cell per ShopImage, with the large image and an optional title.
 * getViewHolder creates the holder, bindView finds the image and text views in a cell, and
 * setViewContent loads record.bigimg through a FinalBitmap whose disk cache the constructor sets
 * up.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.task.CacheInFileUtils;

import net.tsz.afinal.FinalBitmap;

/**
 * 相册适配器
 */
public class ShopImageAdapter extends AsyncListAdapter<ShopImage, ShopImageAdapter.ViewHolder> {
    public class ViewHolder {
        ImageView image;
        /** 标题 */
        TextView title;
    }

    private FinalBitmap fb;

    /**
     * The grid view and cell layout id pass to the base class unchanged; each adapter creates its
     * own image loader.
     */
    public ShopImageAdapter(Context context, GridView listview, int row_gridview_image,RetryCallback retryCallback) {
        super(context, listview, row_gridview_image,retryCallback);
        
        String cachedir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);
        fb.configDiskCachePath(cachedir);
        
    }

    @Override
    public ViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public void bindView(ViewHolder vh, View convertView) {
        vh.image = (ImageView) convertView.findViewById(R.id.img);
        vh.title = (TextView) convertView.findViewById(R.id.text);
    }

    @Override
    public void setViewContent(ViewHolder vh, ShopImage record) {
        // The failure drawable is set first, so a recycled cell shows it rather than the previous
        // photo until the loader replaces it.
        vh.image.setImageResource(R.drawable.img_load_failed);
        fb.display(vh.image, record.bigimg);
        // When the title is empty, the title view is cleared, so a recycled cell does not keep an
        // old title.
        if (record.title != null && record.title.length() > 0) {
            vh.title.setText(record.title);
        } else {
            vh.title.setText("");
        }
    }
}
