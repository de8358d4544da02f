/*
 * Shows movie channel news records in an async-loading list, one row per record with picture,
 * title, date and brief. getViewHolder makes an empty holder, bindView looks up the four child
 * views of an item view, and setViewContent writes one record into that holder, so bindView must
 * fill a holder before setViewContent uses it. Pictures load through a FinalBitmap whose disk
 * cache sits under the "ad" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MovieChannelNews;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class MovieChannelNewsAdapter extends AsyncListAdapter<MovieChannelNews, MovieChannelNewsAdapter.MovieChannelNewsViewHolder>{
    /**
     * Image loader shared by every row; the constructor points its disk cache at the "ad" cache
     * path before any row is bound.
     */
    private FinalBitmap fb;
    public MovieChannelNewsAdapter(Context context, ListView listView,
            int numPerRequest, RetryCallback retryCallback) {
        super(context, listView, numPerRequest, retryCallback);
        this.context = context;
        String cacheDir = CacheInFileUtils.getCachePath(context, "ad");
        fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
        fb.configDiskCachePath(cacheDir);
    }
    
    @Override
    public final MovieChannelNewsViewHolder getViewHolder() {
        return new MovieChannelNewsViewHolder();
    }
    
    public class MovieChannelNewsViewHolder{
        ImageView informationpicture;
        TextView informationtitle;
        TextView informationdate;
        TextView informationcontent;
    }

    @Override
    public final void bindView(MovieChannelNewsViewHolder holder, View itemView) {
        holder.informationpicture = (ImageView)(itemView.findViewById(R.id.informationpicture));
        holder.informationtitle = (TextView)(itemView.findViewById(R.id.informationtitle));
        holder.informationdate = (TextView)(itemView.findViewById(R.id.informationdate));
        holder.informationcontent = (TextView) (itemView.findViewById(R.id.informationcontent));
    }

    @Override
    public final void setViewContent(MovieChannelNewsViewHolder holder,
            MovieChannelNews record) {
        // The placeholder goes in first so that a reused row does not show the previous record's
        // picture while the new one loads.
        holder.informationpicture.setImageResource(R.drawable.defaultpic_big);
        fb.display(holder.informationpicture, record.logoPath);
        holder.informationtitle.setText(record.title);
        // A null or empty start time clears the date, so a reused row never keeps an older date;
        // any other value is formatted and shown after a full-width space.
        if(null!=record.startTime&&!"".equals(record.startTime)){
            holder.informationdate.setText("　"+Util.formatDateTime(record.startTime));
        }else{
            holder.informationdate.setText("");
        }
        holder.informationcontent.setText(record.brief);
    }
}
