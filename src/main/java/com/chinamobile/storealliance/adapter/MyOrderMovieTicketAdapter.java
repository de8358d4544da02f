/*
 * Binds movie-ticket orders to rows built from myordermovie_item, reusing row views through a
 * ViewHolder kept in the view's tag. Each list entry is cast to MyOrderMovieBean, and its
 * isHasSeat flag picks between two layouts. A seat order shows the movie name, screening, seat
 * icon and a payment countdown, while any other order shows its order name and order time. Status,
 * price and count are filled the same way for both kinds. The FinalBitmap gets the mytuan disk
 * cache in the constructor, but every row shows the fixed cinema placeholder image.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderMovieBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyOrderMovieTicketAdapter extends BaseAdapter {

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);

	private Context context;
	private List<MyOrderBean> list;
	private FinalBitmap mFb;
	private String cacheDir;
	private LayoutInflater inflater;

	public MyOrderMovieTicketAdapter(Context context, List<MyOrderBean> data) {
		this.context = context;
		list = data;
		inflater = LayoutInflater.from(context);
		cacheDir = CacheInFileUtils.getCachePath(context, "mytuan");
		mFb = FinalBitmap.create(context);
		mFb.configDiskCachePath(cacheDir);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myordermovie_item, null);
			holder.orderImageFLayout = (FrameLayout) convertView
					.findViewById(R.id.image_fl);
			holder.orderimage = (ImageView) convertView
					.findViewById(R.id.orderimage);
			holder.orderTypeImage = (ImageView) convertView
					.findViewById(R.id.orderTypeImage);
			holder.orderName = (TextView) convertView
					.findViewById(R.id.orderName);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.orderPrice);
			holder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);
			holder.screening = (TextView) convertView
					.findViewById(R.id.screening);
			holder.screeningLayout=(LinearLayout) convertView
					.findViewById(R.id.screening_ll);
			holder.payTimeMsg = (TextView) convertView.findViewById(R.id.time);
			holder.payTimeText = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.orderSeat = (ImageView) convertView
					.findViewById(R.id.orderSeat);
			holder.screening_line=(ImageView) convertView.findViewById(R.id.screening_line);
			holder.create_time_line=(ImageView) convertView.findViewById(R.id.create_time_line);
			holder.orderTime_ll = (LinearLayout) convertView.findViewById(R.id.orderTime_ll);
			holder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast requires every element to be a MyOrderMovieBean; any other MyOrderBean in the
		// list throws ClassCastException here.
		MyOrderMovieBean bean = (MyOrderMovieBean)list.get(position);
		
		// The image frame is made visible and reset to the gray cinema placeholder on every call,
		// so a recycled row never keeps an earlier picture.
		holder.orderImageFLayout.setVisibility(View.VISIBLE);
		holder.orderimage.setImageResource(R.drawable.cinema_gray);
		
		// NONE hides the status label; every other status shows its status name.
		if (bean.getOrderStatus() == MyOrderBean.OrderStatus.NONE) {
			holder.orderStatus.setVisibility(View.GONE);
		} else {
			holder.orderStatus.setVisibility(View.VISIBLE);
			holder.orderStatus.setText(bean.getOrderStatus().getStatusName());
		}
		holder.orderPrice.setText(bean.getOrderPrice()); // 总金额
		holder.orderCount.setText(bean.getOrderCount()); 

		// Each branch sets the visibility of every optional view it touches, because a recycled
		// row may previously have shown the other kind of order.
		if (bean.isHasSeat()) {
			holder.orderName.setText(bean.getMovieName());
			holder.screening_line.setVisibility(View.VISIBLE);
			holder.screeningLayout.setVisibility(View.VISIBLE);
			holder.screening.setText(bean.getScreening());
			holder.orderSeat.setVisibility(View.VISIBLE);
			// 待付款状态显示倒计时
			if (!Util.isEmpty(bean.getTime())
					&& bean.getOrderStatus() != MyOrderBean.OrderStatus.CANCEL
					&& bean.getOrderStatus() != MyOrderBean.OrderStatus.PAY) {
				// Reached only when the time string is non-empty and the status is neither CANCEL
				// nor PAY.
				holder.payTimeText.setVisibility(View.VISIBLE);
				// The literal 00:00 means the countdown has run out: the label shows the timeout
				// text with 10dp right padding converted by Util.dip2px, and the countdown text is
				// hidden. Any other value, such as 12:30, clears the label, removes its padding
				// and shows that value in payTimeMsg.
				if ("00:00".equals(bean.getTime())) {
					holder.payTimeText.setText("支付超时");
					holder.payTimeText.setPadding(0, 0,
							Util.dip2px(context, 10.0F), 0);
					holder.payTimeMsg.setVisibility(View.GONE);
				} else {
					holder.payTimeText.setText("");
					holder.payTimeText.setPadding(0, 0, 0, 0);
					holder.payTimeMsg.setText(bean.getTime());
					holder.payTimeMsg.setVisibility(View.VISIBLE);
				}
			} else {
				// Cancelled or paid orders, and orders with no time value, show no countdown.
				holder.payTimeText.setVisibility(View.GONE);
				holder.payTimeMsg.setVisibility(View.GONE);
			}
			
			// Seat orders hide the order-time row and its divider; the non-seat branch shows them
			// instead.
			holder.orderTime_ll.setVisibility(View.GONE);
			holder.create_time_line.setVisibility(View.GONE);
		} else {
			// Non-seat orders use the general order name and hide the screening, seat and
			// countdown views that a recycled seat row may have shown.
			holder.orderName.setText(bean.getOrderName());
			holder.screening_line.setVisibility(View.GONE);
			holder.screeningLayout.setVisibility(View.GONE);
			holder.orderSeat.setVisibility(View.GONE);
			holder.payTimeText.setVisibility(View.GONE);
			holder.payTimeMsg.setVisibility(View.GONE);
			holder.orderTime_ll.setVisibility(View.VISIBLE);
			holder.create_time_line.setVisibility(View.VISIBLE);
			holder.orderTime.setText(bean.getOrderTime());
		}

		return convertView;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		// Changes only the stored string; mFb keeps the cache path it was given in the
		// constructor.
		this.cacheDir = cacheDir;
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	final class ViewHolder {
		FrameLayout orderImageFLayout;
		ImageView orderimage;
		ImageView orderTypeImage;
		TextView orderName;// 电影名
		TextView screening;// 场次
		TextView orderCount;// 数量
		TextView orderStatus;
		TextView orderPrice;
		// 待付款状态显示倒计时
		TextView payTimeMsg;
		TextView payTimeText;
		// 订单时间
		LinearLayout orderTime_ll;
		TextView orderTime;
		
		LinearLayout screeningLayout;
		
		ImageView screening_line;
		ImageView create_time_line;
		
		ImageView orderSeat;
	}

}
