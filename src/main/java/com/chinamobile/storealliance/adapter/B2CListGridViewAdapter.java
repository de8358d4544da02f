package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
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

public class B2CListGridViewAdapter extends BaseAdapter {
	private List<Good> list;
	private LayoutInflater inflater;
	private Context context;
	private FinalBitmap finalBitmap;

	private String cacheDir;
	private static final String LOG_TAG = "B2CListGridViewAdapter";
	private onShopClick mShopClick;

	/**
	 * The callback receives the clicked cart view and the position of its cell.
	 */
	public interface onShopClick {
		void onClick(View v, int Position);
	}

	public B2CListGridViewAdapter(Context context, List<Good> list, onShopClick click) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		cacheDir = CacheInFileUtils.getCachePath(context, "tuan_detail");
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(cacheDir);
		mShopClick = click;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.b2c_grideitem, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
			// The image is a square of half the width from Util.getWidth minus 30. For a width of
			// 720 this is 720 / 2 - 30 = 330. It is set only when the cell is inflated, so
			// recycled cells keep their size.
			params.width = Util.getWidth(context) / 2 - 30;
			params.height = Util.getWidth(context) / 2 - 30;
			holder.image.setLayoutParams(params);
			holder.recommend_pic = (ImageView) convertView.findViewById(R.id.recommandIcon);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) holder.recommend_pic.getLayoutParams();
			params.width = Util.getWidth(context) / 2 - 30;
			params.height = Util.getWidth(context) / 2 - 30;
			holder.recommend_pic.setLayoutParams(param);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.market_price = (TextView) convertView.findViewById(R.id.market_price);
			holder.shop_car = (ImageView) convertView.findViewById(R.id.shop_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Good bean = list.get(position);
		// The cart icon's tag holds its whole cell view, so a listener can reach the cell from the
		// clicked view v.
		holder.shop_car.setTag(convertView);
		// A new listener is attached on every bind, so a recycled cell reports its current
		// position rather than the one it was first built for.
		holder.shop_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShopClick != null) {
					mShopClick.onClick(v, position);
				}
			}
		});
		// When there is no icon, the recycled image is cleared so it does not show the
		// previous item's picture.
		if (!TextUtils.isEmpty(bean.icon)) {
			String fileName = Util.getFileNameFromUrl(bean.icon);
			String fileA = cacheDir + fileName;
			String url = bean.icon;
			finalBitmap.display(holder.image, url);
		} else {
			holder.image.setImageDrawable(null);
		}
		// The badge shows only for a non-null, non-empty REFERER. It is set to GONE otherwise, so
		// a recycled cell does not keep it.
		if (bean.REFERER != null && !"".equals(bean.REFERER)) {
			holder.recommend_pic.setVisibility(View.VISIBLE);
		} else {
			holder.recommend_pic.setVisibility(View.GONE);
		}
		holder.name.setText(bean.name);
		// The mall price is shown as given after the yuan sign, while the market price is first
		// passed through Util.getNumber.
		holder.price.setText("￥" + bean.mallPrice);
		
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
		spanBuilder.append("￥");
		spanBuilder.append(String.valueOf(Util.getNumber(bean.marketPrice)));
		
		// The strike spans the whole text from 0 to its length, yuan sign included.
		spanBuilder.setSpan(new StrikethroughSpan(), 0, spanBuilder.length(), 18);
		holder.market_price.setText(spanBuilder);

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView recommend_pic;
		TextView name, price, market_price;
		ImageView shop_car;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * This changes only the stored string. FinalBitmap keeps the disk cache path it was given in
	 * the constructor.
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

}
