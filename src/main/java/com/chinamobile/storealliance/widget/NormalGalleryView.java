/*
 * Titled horizontal gallery of goods of one of three kinds: e-vouchers, group buys or mall items.
 * Each setXList call tags mGoodType with "1", "2" or "3", converts the incoming models into the
 * shared ViewModel list, and installs a fresh NormalGalleryAdapter. The adapter renders the name,
 * current price, struck-through market price and an image that FinalBitmap loads through a disk
 * cache. A tap reads mGoodType to choose the detail activity, finishes the hosting activity and
 * opens the detail for the tapped item.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.B2CDetailActivity;
import com.chinamobile.storealliance.ElectronicCardVoucherDeatilActivity;
import com.chinamobile.storealliance.GroupPurchaseDetailsActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.B2CForU;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.TeamBuyForU;
import com.chinamobile.storealliance.model.VoucherForU;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 有标题的相册View
 */
public class NormalGalleryView extends LinearLayout implements
		OnItemClickListener {

	@SuppressWarnings("unused")
	private final String LOG_TAG = "NormalGalleryView";
	private Context mCtx;
	private TextView mTitleLbl;
	private Gallery mGallery;
	private List<ViewModel> mList;
	/**
	 * Disk cache location for FinalBitmap, taken from CacheInFileUtils under the TUAN_BIG_IMAGE
	 * key.
	 */
	private String cacheDir;
	private FinalBitmap mFb;
	private String mGoodType;

	private LinearLayout mAllLayout;

	private ImageView mDividerLine;

	public NormalGalleryView(Context context) {
		super(context);
		init(context);
	}

	public NormalGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates normal_gallery_view into this layout itself, so the findViewById calls below search
	 * the children just added.
	 */
	private void init(Context ctx) {
		mCtx = ctx;
		LayoutInflater.from(mCtx).inflate(R.layout.normal_gallery_view, this);
		mList = new ArrayList<NormalGalleryView.ViewModel>();
		mTitleLbl = (TextView) findViewById(R.id.normal_gallery_title_lbl);
		mGallery = (Gallery) findViewById(R.id.normal_gallery_gallery);
		mGallery.setOnItemClickListener(this);
		cacheDir = CacheInFileUtils.getCachePath(mCtx, "TUAN_BIG_IMAGE");
		mFb = FinalBitmap.create(mCtx);
		mFb.configDiskCachePath(cacheDir);

		mAllLayout = (LinearLayout) findViewById(R.id.normal_gallery_layout);
		mDividerLine = (ImageView) findViewById(R.id.divider);

	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	public void setBackGround(int color) {
		mAllLayout.setBackgroundColor(color);
	}

	/**
	 * Replaces mAllLayout's layout params with match-parent width, wrap-content height and the
	 * four margins, which are in pixels.
	 */
	public void setAllMargin(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = right;
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.bottomMargin = bottom;
		mAllLayout.setLayoutParams(lp);
	}

	/**
	 * 设置下划线背景资源
	 * 
	 * @param resourceId
	 */
	public void setDividerLineBackGround(int resourceId) {
		mDividerLine.setBackgroundResource(resourceId);
	}

	/**
	 * 设置标题
	 * 
	 * @param titleStr
	 */
	public void setTitle(String titleStr) {
		mTitleLbl.setText(titleStr);
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param title_color
	 *            : 颜色值
	 */
	public void setTitleColor(int title_color) {
		mTitleLbl.setTextColor(title_color);
	}

	/**
	 * 电子券
	 * 
	 * @param list
	 */
	public void setVoucherList(List<VoucherForU> list) {
		// onItemClick later compares this type code to choose the destination activity.
		mGoodType = "1";
		setVoucherModel(list);
		setAdapter();
	}

	/**
	 * 团购
	 * 
	 * @param list
	 */
	public void setTeamBuyList(List<TeamBuyForU> list) {
		mGoodType = "2";
		setTeamBuyModel(list);
		setAdapter();
	}

	/**
	 * 商城
	 * 
	 * @param list
	 */
	public void setB2CList(List<B2CForU> list) {
		mGoodType = "3";
		setB2CModel(list);
		setAdapter();
	}

	/**
	 * Each call creates a new adapter that reads mList directly, so the gallery shows whatever the
	 * list holds at that moment.
	 */
	private void setAdapter() {
		NormalGalleryAdapter adapter = new NormalGalleryAdapter();
		mGallery.setAdapter(adapter);
		// Two or fewer items keep the gallery's default start at position 0.
		if (mList.size() > 2)
			mGallery.setSelection(1);// 将原点定位在第2张图片上，意味着可以向左滑动
	}

	/**
	 * 设置电子券数据
	 * 
	 * @param list
	 */
	private void setVoucherModel(List<VoucherForU> list) {
		// Items are appended to mList, which nothing here clears, so a second set call adds its
		// items after those already shown.
		for (VoucherForU model : list) {
			ViewModel temp = new ViewModel();

			temp.url = model.getImage();
			temp.name = model.getName();
			temp.nowPrice = model.getMallPrice();
			temp.oldPrice = model.getMarketPrice();
			temp.goodId = model.getId();
			temp.referer = model.getReferer();
			mList.add(temp);
		}
	}

	/**
	 * 设置团购数据
	 * 
	 * @param list
	 */
	private void setTeamBuyModel(List<TeamBuyForU> list) {
		for (TeamBuyForU model : list) {
			ViewModel temp = new ViewModel();

			temp.url = model.getTUAN_IMG();
			// A member sees CUSTOM_PRICE only when the item's SENIOR_PAY_FLAG is "Y"; everyone
			// else sees NOW_PRICE.
			if ("Y".equals(model.getSENIOR_PAY_FLAG())
					&& AccountInfo.isMember()) {
				temp.nowPrice = model.getCUSTOM_PRICE();
			} else {
				temp.nowPrice = model.getNOW_PRICE();
			}
			temp.name = model.getTUAN_TITLE();
			temp.oldPrice = model.getMARKET_PRICE();
			temp.goodId = model.getTUAN_ID();
			temp.referer = model.getREFERER();
			mList.add(temp);
		}
	}

	/**
	 * 设置商城数据
	 * 
	 * @param list
	 */
	private void setB2CModel(List<B2CForU> list) {
		for (B2CForU model : list) {
			ViewModel temp = new ViewModel();

			temp.url = model.getImageUrl();
			temp.name = model.getName();
			temp.nowPrice = model.getMallPrice();
			temp.oldPrice = model.getMarketPrice();
			temp.goodId = model.getId();
			temp.referer = model.getReferer();
			mList.add(temp);
		}
	}

	/**
	 * Common display form that all three kinds of goods are mapped into. Prices stay as strings
	 * and are parsed only when a row is rendered.
	 */
	class ViewModel {
		String name;
		String nowPrice;
		String oldPrice;
		String url;
		String goodId;
		String referer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, the same way the adapter's getItem does.
		ViewModel model = mList.get(position);
		Intent it = new Intent();
		// Each branch casts mCtx to that kind's detail activity and finishes it before starting
		// the new screen. The view therefore has to be hosted in that same activity, and the
		// detail screen is replaced rather than stacked.
		if ("1".equals(mGoodType)) {
			it.setClass(mCtx, ElectronicCardVoucherDeatilActivity.class);
			it.putExtra("ID", model.goodId);
			it.putExtra("refererId", model.referer);
			((ElectronicCardVoucherDeatilActivity) mCtx).finish();
			mCtx.startActivity(it);
		} else if ("2".equals(mGoodType)) {
			it.setClass(mCtx, GroupPurchaseDetailsActivity.class);
			it.putExtra("ID", model.goodId);
			it.putExtra("refererId", model.referer);
			((GroupPurchaseDetailsActivity) mCtx).finish();
			mCtx.startActivity(it);
		} else if ("3".equals(mGoodType)) {
			it.setClass(mCtx, B2CDetailActivity.class);
			// Mall items travel as a Good extra carrying only id and REFERER, while the other two
			// kinds pass ID and refererId strings.
			Good b2c = new Good();
			b2c.id = model.goodId;
			b2c.REFERER = model.referer;
			it.putExtra("GOOD", b2c);
			((B2CDetailActivity) mCtx).finish();
			mCtx.startActivity(it);
		}
	}

	class NormalGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(mCtx);
			ViewHolder holder;
			// View recycling: a new row inflates shop_vouchers_image and caches its child views in
			// a ViewHolder tag, and a recycled row reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.shop_vouchers_image, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.voucher_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.voucher_title);
				holder.nowPrice = (TextView) convertView
						.findViewById(R.id.now_price);
				holder.marketPrice = (TextView) convertView
						.findViewById(R.id.market_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ViewModel model = mList.get(position);
			holder.name.setText(Util.isNotNull(model.name) ? model.name : "");
			// A null current price leaves the label blank. Otherwise the price is parsed,
			// formatted by Util.getNumber and prefixed with the yuan sign.
			holder.nowPrice
					.setText(Util.isNotNull(model.nowPrice) ? "￥"
							+ Util.getNumber(Double.parseDouble(model.nowPrice))
							: "");
			// The market price is parsed when present and numeric, otherwise left blank, then struck
			// through across the whole string, e.g. "￥99".
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (Util.isNotNull(model.oldPrice)) {
				try {
					builder.append("￥");
					builder.append(Util.getNumber(Double.parseDouble(model.oldPrice)));
				} catch (NumberFormatException e) {
					builder.clear();
				}
			}
			// When the builder is empty the span covers 0 to 0, so the market price label shows
			// nothing.
			StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
			builder.setSpan(strikethroughSpan, 0, builder.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.marketPrice.setText(builder);

			// FinalBitmap loads the image into the possibly recycled ImageView, using the disk
			// cache configured in init.
			mFb.display(holder.img, model.url);
			return convertView;
		}

		class ViewHolder {
			private ImageView img;
			private TextView name, nowPrice, marketPrice;
		}
	}
}
