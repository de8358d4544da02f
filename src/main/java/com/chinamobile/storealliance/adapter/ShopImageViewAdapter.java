/*
 * Feeds a Gallery with shop photos from a list the caller supplies, building a new ImageView on
 * each getView call without using convertView. Each view carries its image URL as its tag, starts
 * with a default picture and is loaded through FinalBitmap. getView also reports the position to
 * ShowPostionTitle. returnDrawable is the download callback: it finds the gallery view tagged with
 * the given URL and sets the bitmap on it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.ShowPostionTitle;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 商家图片展示适配器
 * 
 */
public class ShopImageViewAdapter extends BaseAdapter implements DrawableDownloadCacheListener {
    private Context context;
    /**
     * Held by reference, so count and items follow any later change the caller makes to this list.
     */
    private ArrayList<ShopImage> list;
    private ShowPostionTitle showTitle;
    private Gallery gallery;
    private FinalBitmap fb;

    public ShopImageViewAdapter(Context context, ArrayList<ShopImage> list, ShowPostionTitle showTitle,
            Gallery gallery) {
        super();
        this.context = context;
        this.list = list;
        this.gallery = gallery;
        this.showTitle = showTitle;
        String cachedir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);
        fb.configDiskCachePath(cachedir);
    }

    public final int getCount() {
        return list.size();
    }

    public final Object getItem(int position) {
        return list.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        ImageView image = new ImageView(context);
        String curImg = list.get(position).bigimg;
        // The URL tag is what returnDrawable later uses to find this view inside the gallery.
        image.setTag(curImg);
        image.setImageResource(R.drawable.defaultpic_big);
        fb.display(image, curImg);

        // Each cell is 116 by 90 dip, converted to pixels with Util.dip2px, padded by 2 dip on
        // every side and stretched to fill with FIT_XY.
        image.setLayoutParams(new Gallery.LayoutParams(Util.dip2px(context, 116), Util.dip2px(context, 90)));
        image.setPadding(Util.dip2px(context, 2), Util.dip2px(context, 2), Util.dip2px(context, 2),
                Util.dip2px(context, 2));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Called on every getView, so the reported position is the last view built, which need not
        // be the one selected.
        showTitle.setPostionTitle(position);
        return image;
    }

    public final void returnDrawable(Drawable drawable, Object... params) {
        // params[0] must be the URL set as a tag in getView; an empty params array throws here.
        // The drawable must be a BitmapDrawable or the cast fails. A null drawable, or a URL that
        // matches no current view, changes nothing.
        Object url = params[0];
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bm = bd.getBitmap();
            // 通过Path找到对应的ImageView
            ImageView iv = (ImageView) gallery.findViewWithTag(url);

            if (iv != null) {
                iv.setImageBitmap(bm);
            }
        }
    }
}
