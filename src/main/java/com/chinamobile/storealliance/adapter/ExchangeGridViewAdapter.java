/*
 * Fills a grid with ExchangeMallBean items, each showing a square image, a name and a display
 * price. getView inflates a cell once, sizes its image and stores a ViewHolder in the tag.
 * Recycled cells reuse that holder and only get new content. Images load through a FinalBitmap set
 * up in the constructor to cache on disk under the "tuan_detail" cache path.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ExchangeMallBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ExchangeGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List<ExchangeMallBean> list;

	final class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}

	/**
	 * Set from the "tuan_detail" cache path in the constructor and also used to build file paths
	 * in getView.
	 */
	private String cacheDir;

	private FinalBitmap finalBitmap;

	public ExchangeGridViewAdapter(Context context, List<ExchangeMallBean> list) {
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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exchange_grideitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// The cast needs the image's parent in exchange_grideitem to be a LinearLayout. The
			// size is set only when a cell is first inflated.
			LinearLayout.LayoutParams _Layout = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Each image is a square half the screen width less 30. For example, with
			// Util.getWidth returning 720, the image is 330 by 330, which fits two columns.
			_Layout.width = Util.getWidth(context) / 2 - 30;
			_Layout.height = Util.getWidth(context) / 2 - 30;
			holder.image.setLayoutParams(_Layout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeMallBean exchangeMallBean = list.get(position);
		// A null or empty image URL shows the default shop picture and skips the network load.
		if (!TextUtils.isEmpty(exchangeMallBean.getImage())) {
			// 图片的文件名
			String fileName = Util.getFileNameFromUrl(exchangeMallBean.getImage());
			String fullPath = cacheDir + fileName;
			String url = exchangeMallBean.getImage();
			finalBitmap.display(holder.image, url);
		} else {
			holder.image.setImageResource(R.drawable.shop_pic_default);
		}

		holder.name.setText(exchangeMallBean.getName());
		holder.price.setText(exchangeMallBean.getShowPrice());
		String payType = exchangeMallBean.getPayType();
		return convertView;
	}

	/**
	 * @return the cacheDir
	 */
	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * @param cacheDir
	 *            the cacheDir to set
	 */
	public void setCacheDir(String cacheDir) {
		// This only changes the stored field. The FinalBitmap disk cache path was set in the
		// constructor and stays the same.
		this.cacheDir = cacheDir;
	}

}
