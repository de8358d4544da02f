/*
 * Fills a movie grid through the hooks of AsyncListAdapter. getViewHolder makes an empty
 * MovieHolder, bindView looks up its poster, name, score and date views in a row, and
 * setViewContent writes one MovieData into them. Posters load through a FinalBitmap instance whose
 * disk cache uses the path obtained for "movie". loadImageFromUrl is a separate loader that
 * fetches and decodes an image itself, reading from the network on the calling thread.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MovieData;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;

public class MovieAdapter extends AsyncListAdapter<MovieData, MovieAdapter.MovieHolder> {

    private FinalBitmap mFb; 
    
	public MovieAdapter(Context context, GridView lv, int perCount, RetryCallback callback) {
	    super(context, lv, perCount, callback);
	    this.context = context;
	    String mCachePath = CacheInFileUtils.getCachePath(context, "movie");
	    mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(mCachePath);
	}

	@Override
	public MovieHolder getViewHolder() {
		return new MovieHolder();
	}

	@Override
	public void bindView(MovieHolder viewHolder, View view) {
	    viewHolder.filmLogo = (ImageView) view.findViewById(R.id.movie_image);
		viewHolder.filmName = (TextView) view.findViewById(R.id.movie_name);
		viewHolder.score = (TextView) view.findViewById(R.id.movie_grade);
	    viewHolder.tvFilmdate = (TextView) view.findViewById(R.id.tvFilmdate);
	}

	@Override
	public void setViewContent(MovieHolder viewHolder, MovieData info) {
	    try{
			// The default picture is set as the background first, so it stays behind whatever
			// image is then shown on top.
			viewHolder.filmLogo.setBackgroundResource(R.drawable.defaultpic_big);
			if(info.filmLogo != null && info.filmLogo.length() > 1){
			    mFb.display(viewHolder.filmLogo, info.filmLogo);
			}else{
				viewHolder.filmLogo.setImageResource(R.drawable.defaultpic_big);
			}
	    	viewHolder.filmName.setText(info.filmName);
	    	viewHolder.score.setText(info.score);
			// Type 1 hides the date, and type 2 shows it built from the first eight characters of
			// showTime. Any other type leaves the date view as the recycled row had it. A showTime
			// shorter than eight characters throws, and the catch below only logs it.
			if (info.type == 1) {
				viewHolder.tvFilmdate.setVisibility(View.GONE);
			} else if (info.type == 2) {
				viewHolder.tvFilmdate.setVisibility(View.VISIBLE);
				String datestr = Util.formatDateTime(info.showTime
						.substring(0, 8));
				viewHolder.tvFilmdate.setText(datestr);
			}
	    }catch (Exception e) {
	    	LogUtil.w("MovieAdapter", e.toString());
		}
	}
	
	/**  
	 * 从网址加载图片，较大的图片会缩小采样；超过1MB或出错时返回null
	 */  
	public  Drawable loadImageFromUrl(String url) {  
	    URL m;  
	    InputStream i = null;  
	    try {  
	        m = new URL(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));  
	        i = (InputStream) m.getContent();  
	        if (i.available() > 1024 * 1024) {
				return null;
			}
	        
	        BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size follows the available() byte count: over 100 KB decodes with 4, over 10
			// KB with 3, over 4 KB with 2, and smaller streams decode at full size; for example a
			// 50 KB stream uses 3.
			if (i.available() > 100 * 1024) {
				options.inSampleSize = 4;
			}else if (i.available() > 10 * 1024) {
				options.inSampleSize = 3;
			}else if (i.available() > 4 * 1024) {
				options.inSampleSize = 2;
			}			
	        
	        Bitmap bit = BitmapFactory.decodeStream(i, null, options);
	        return new BitmapDrawable(bit);  
	    } catch (Exception e) {  
	    	LogUtil.w("AsyncImageLoader", " url : " + url, e);
	        return null;  
	    }  finally {
	        // The stream is closed on every exit, including the early null return and decode
	        // failures.
	        if (i != null) {
	            try {  
	                i.close();
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	            i = null;
	        }  
	    }
	}  

	public class MovieHolder {
		ImageView filmLogo;
		TextView filmName;
		TextView score;
		TextView mPercentTv;
        ProgressBar mProgressBar;
        TextView tvFilmdate;
	}
	
}
