/*
 * Shows a list of Good records as grid cells, each with a square image, a name, a current price
 * and a struck-through market price. getView inflates a cell only once and keeps its child views
 * in a ViewHolder stored as the view's tag. On every call it refills those views from the record
 * at that position. Images load through one FinalBitmap, whose disk cache directory is set in the
 * constructor from the "tuan_detail" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsGiftListAdapter extends BaseAdapter {
	
	private static final String TAG = "GoodsGiftListAdapter";

	private List<Good> list;
    private LayoutInflater inflater;
    private Context context;
    private onShopClick mShopClick;
    /**
     * Path of the "tuan_detail" cache directory. The constructor passes this same value to
     * FinalBitmap as its disk cache path.
     */
    private String cacheDir;
    private FinalBitmap finalBitmap;


 

	public GoodsGiftListAdapter(Context context, List<Good> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        cacheDir = CacheInFileUtils.getCachePath(context, "tuan_detail");
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configDiskCachePath(cacheDir );
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference instead of copying it, so the list must be
        // non-null, and changes to it show up after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes whenever items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.b2c_grideitem, null);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            // The cast needs the image's layout params to be FrameLayout params, so the image's
            // parent in b2c_grideitem must be a FrameLayout. Sizing runs only when a cell is
            // inflated, and recycled cells keep that size.
            FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Width and height are both half of Util.getWidth minus 30, which makes the image
            // square. For example, 720 gives 720 / 2 - 30 = 330.
            params.width = Util.getWidth(context) / 2 -30;
			params.height = Util.getWidth(context) / 2 -30;
            holder.image.setLayoutParams(params);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.market_price = (TextView) convertView.findViewById(R.id.market_price);

            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the holder stored as its tag, so the findViewById lookups are
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        Good bean = list.get(position);
         
        String localPath = null;
        // A load starts only for a non-empty icon. Otherwise the image view keeps whatever it
        // showed before.
        if(!TextUtils.isEmpty(bean.icon)){
        	localPath = Util.getFileNameFromUrl(bean.icon);
        	localPath = cacheDir+localPath;
        	String url = bean.icon;
        	finalBitmap.display(holder.image, url); 	
        }

        holder.name.setText(bean.name);
        // The current price is appended as it is, while the market price below is formatted
        // through Util.getNumber.
        holder.price.setText("￥"+bean.mallPrice);
        SpannableStringBuilder marketPrice = new SpannableStringBuilder();
		marketPrice.append("￥");
		marketPrice.append(String.valueOf(Util.getNumber(bean.marketPrice)));
		// A span from 0 to the full length strikes through the currency sign and the number
		// together.
		marketPrice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(), 
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.market_price.setText(marketPrice);
        return convertView;
    }
    
    /**
     * Callback that receives the clicked view and its row position.
     */
    public interface onShopClick {
		public void onClick(View view, int position);
	}
    
    public String getCacheDir(){
		return cacheDir;
	}

	/**
	 * Only the field changes. FinalBitmap keeps the disk path it was given in the constructor.
	 */
	public void setCacheDir(String cacheDir){
		this.cacheDir = cacheDir;
	}

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;

		TextView market_price;

        
    }

}
