/*
 * Shows a list of MyOrderBean orders as rows with an image, a type icon, a name, a price, a count,
 * a time and a status. The constructor sets up FinalBitmap with a disk cache under the "mytuan"
 * cache path, which getView uses for remote order images. For coupon-like orders with a status,
 * getView hands off to setViewBtn. setViewBtn picks refund, review or confirm-receipt buttons by
 * the status display name and attaches listeners that open the matching activity. Three of those
 * activities start through startActivityForResult on the fragment passed to setmFragment, and do
 * nothing until it is set.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.CommentGoodsActivity;
import com.chinamobile.storealliance.ConfirmReceiptActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.RefundApplyActivity;
import com.chinamobile.storealliance.RefundOrderDetailActivity;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyOrderListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount, getItem and getView read it directly, so it must be non-null,
	 * and changes need notifyDataSetChanged.
	 */
	private List<MyOrderBean> list;
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * setCacheDir replaces only this field, not the path already given to mFb in the constructor.
	 */
	private String cacheDir;
	private FinalBitmap mFb;

	public MyOrderListAdapter(Context context, List<MyOrderBean> list) {
		this.context = context;
		this.list = list;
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

		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myorder_item, null);

			holder.orderImageFLayout = (FrameLayout) convertView
					.findViewById(R.id.image_fl);
			holder.orderimage = (ImageView) convertView
					.findViewById(R.id.orderimage);
			holder.typeimage = (ImageView) convertView
					.findViewById(R.id.typeimage);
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
			holder.orderTimeMsg = (TextView) convertView
					.findViewById(R.id.orderTimeMsg);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			holder.orderTimeLayout = (LinearLayout) convertView
					.findViewById(R.id.orderTime_ll);
			
			holder.line = convertView.findViewById(R.id.line);
			holder.refundCommentLl = (LinearLayout)convertView.findViewById(R.id.refund_comment_ll);
			
			holder.shareLl = (LinearLayout)convertView.findViewById(R.id.share_ll);
			holder.refundPriceLl = (LinearLayout)convertView.findViewById(R.id.refund_price_ll);
			holder.refundPriceTv = (TextView)convertView.findViewById(R.id.refund_price_tv);
			holder.commentLl = (LinearLayout)convertView.findViewById(R.id.comment_ll);
			holder.commentTv = (TextView)convertView.findViewById(R.id.comment_tv);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		MyOrderBean myOrderBean = list.get(position);

		MyOrderBean.OrderType type = myOrderBean.getOrderType();
		// 电影票没有图片，显示默认图片
		if (type == MyOrderBean.OrderType.MOVIE) {
			holder.orderImageFLayout.setVisibility(View.VISIBLE);
			holder.orderimage.setImageResource(R.drawable.movie_default);
		} else if (type == MyOrderBean.OrderType.LOTTERY) {
			holder.orderImageFLayout.setVisibility(View.VISIBLE);
			// For lottery orders the image string holds a drawable resource id as decimal text, so
			// "123" displays resource 123; non-numeric text makes Integer.valueOf throw
			// NumberFormatException.
			int resId = Integer.valueOf(myOrderBean.getOrderImage());
			holder.orderimage.setImageResource(resId);
		} else if (type == MyOrderBean.OrderType.BUSTICKET) {
			holder.orderImageFLayout.setVisibility(View.GONE);
			// This label is set only in the bus-ticket branch; rows of other types keep the
			// layout's text or whatever the recycled row last showed.
			holder.orderTimeMsg.setText("发车时间:");
		} else {
			holder.orderImageFLayout.setVisibility(View.VISIBLE);
			// Orders of any other type load their remote image through mFb; a null or empty URL
			// shows the default shop picture instead.
			if (!TextUtils.isEmpty(myOrderBean.getOrderImage())) {
				String filename = Util.getFileNameFromUrl(myOrderBean
						.getOrderImage());
				String cachePath = cacheDir + filename;
				String url = myOrderBean.getOrderImage();
				mFb.display(holder.orderimage, url);
			} else {
				holder.orderimage.setImageResource(R.drawable.shop_pic_default);
			}
		}

		// isCoupon only becomes true for ALL-type rows whose team code is "0", "90" or "10", and
		// it alone gates the refund and review bar below.
		boolean isCoupon = false;
		if (type == MyOrderBean.OrderType.ALL) {

			// Made visible only for ALL rows; a code that matches no branch leaves the background
			// the recycled row already had.
			holder.typeimage.setVisibility(View.VISIBLE);

			String iconType = myOrderBean.getOrderTypeTeam();
			if("0".equals(iconType) || "90".equals(iconType)){
				isCoupon = true;
				holder.typeimage.setBackgroundResource(R.drawable.type_mall);
			}else if("3".equals(iconType) || "20".equals(iconType)){
				holder.typeimage.setBackgroundResource(R.drawable.type_teambuy);
			}else if("60".equals(iconType)){
				holder.typeimage.setBackgroundResource(R.drawable.type_voucher);
			}else if("40".equals(iconType) || "41".equals(iconType)){
				holder.typeimage.setBackgroundResource(R.drawable.type_movie);
			}else if("100".equals(iconType)){
				holder.typeimage.setBackgroundResource(R.drawable.type_flow);
			}else if("10".equals(iconType)){
				isCoupon = true;
				holder.typeimage.setBackgroundResource(R.drawable.type_welfare);
			}
		}
		//订单名称
		holder.orderName.setText(myOrderBean.getOrderName());

		if (myOrderBean.getOrderStatus() == OrderStatus.NONE) {
			holder.orderStatus.setVisibility(View.GONE);

		} else {
			holder.orderStatus.setVisibility(View.VISIBLE);
			holder.orderStatus.setText(myOrderBean.getOrderStatus()
					.getStatusName());
		}
		
		holder.orderPrice.setText(myOrderBean.getOrderPrice());
		holder.orderCount.setText(myOrderBean.getOrderCount());
		//时间
		if (TextUtils.isEmpty(myOrderBean.getOrderTime())) {
			holder.orderTimeLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.orderTimeLayout.setVisibility(View.VISIBLE);
			holder.orderTime.setText(myOrderBean.getOrderTime());
		}
		
		
		// This decides the status label's final visibility and overrides the check above. For
		// example, an ALL order with team code "3" and a paid status has isCoupon false, so its
		// status label ends hidden.
		OrderStatus orderStatus = myOrderBean.getOrderStatus();
		if(orderStatus != OrderStatus.NONE && isCoupon) {
			holder.line.setVisibility(View.VISIBLE);
			holder.refundCommentLl.setVisibility(View.VISIBLE);
			holder.orderStatus.setVisibility(View.VISIBLE);
			String orderStatusString = orderStatus.getStatusName();
			holder.orderStatus.setText(orderStatusString);
			setViewBtn(holder, myOrderBean);
		} else {
			holder.orderStatus.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.refundCommentLl.setVisibility(View.GONE);
		}

		return convertView;
	}

	final class ViewHolder {
		FrameLayout orderImageFLayout;
		ImageView orderimage;
		ImageView typeimage;
		ImageView orderTypeImage;
		TextView orderName;
		TextView orderStatus;
		TextView orderPrice;
		TextView orderCount;
		TextView orderTimeMsg;
		TextView orderTime;
		LinearLayout orderTimeLayout;
		private View line;
		private LinearLayout refundCommentLl;  
		private LinearLayout shareLl;  //分享
		private LinearLayout refundPriceLl;  //申请退款
		private TextView refundPriceTv;  //申请退款  查看退款订单
		private LinearLayout commentLl;  //评论商品  确认收货
		private TextView commentTv;	
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Needed by the apply-refund, review and confirm-receipt handlers, which start activities for
	 * a result on this fragment.
	 */
	private Fragment mFragment;
	
	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
	
	/**
	 * The buttons depend on the status display name. Paid ("已付款") shows only the refund button,
	 * since the review bar is hidden further down. Arrived ("已到货") shows the refund button plus a
	 * review button, unless already reviewed or refunded. Shipped ("已发货") shows only confirm
	 * receipt. Any other status hides the whole bar and its divider.
	 */
	private void setViewBtn(ViewHolder holder ,final MyOrderBean myOrderBean) {
		OrderStatus orderStatus = myOrderBean.getOrderStatus();
		String orderStatusStr = orderStatus.getStatusName();
		boolean isRefund = myOrderBean.isRefund();
		
		if("已付款".equals(orderStatusStr) || "已到货".equals(orderStatusStr)) {
			holder.refundPriceLl.setVisibility(View.VISIBLE);
			holder.commentLl.setVisibility(View.VISIBLE);
			
			// A refunded order links to its refund detail; otherwise the same button opens the
			// refund application.
			if(isRefund) {
				holder.refundPriceTv.setBackgroundResource(R.drawable.btn_check_refund_order);
				holder.refundPriceLl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toRefundOrderActivity(myOrderBean.getOrderId());
					}
				});
			} else {
				holder.refundPriceTv.setBackgroundResource(R.drawable.btn_refund_price);
				holder.refundPriceLl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toRefundApplyActivity(myOrderBean.getOrderId());
					}
				});
			}
			
		} else {
			holder.refundPriceLl.setVisibility(View.GONE);
		}
		
		boolean isComment = myOrderBean.isCommend();
		// Reset to visible first, because a recycled row may have hidden it; the branches below
		// then hide it again or give it a background and listener.
		holder.commentLl.setVisibility(View.VISIBLE);
		if("已到货".equals(orderStatusStr)) {
			if(isComment) {
				holder.commentLl.setVisibility(View.GONE);
			}else {
				holder.commentTv.setBackgroundResource(R.drawable.evaluate_goods);
				holder.commentLl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toCommentGoodsActivity(myOrderBean.getOrderId());
					}
				});
			}
			
		} else if("已发货".equals(orderStatusStr)) {
			holder.commentTv.setBackgroundResource(R.drawable.confirm_receipt);
			holder.commentLl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toConfirmReceiptActivity(myOrderBean);
				}
			});
		} else {
			holder.commentLl.setVisibility(View.GONE);
		}
		
		// Once a paid or arrived order is refunded, the review button is withdrawn even if the
		// branch above set it up.
		if(("已付款".equals(orderStatusStr) || "已到货".equals(orderStatusStr)) && isRefund) {
			holder.commentLl.setVisibility(View.GONE);
		}
		// For statuses other than these three, the divider and the whole button bar are hidden,
		// overriding what getView made visible.
		if(!"已付款".equals(orderStatusStr) && !"已到货".equals(orderStatusStr) && !"已发货".equals(orderStatusStr)) {
			holder.line.setVisibility(View.GONE);
			holder.refundCommentLl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 查看退款订单详情
	 */
	private void toRefundOrderActivity(String orderid) {
		Intent intent = new Intent(context, RefundOrderDetailActivity.class);
		intent.putExtra("ORDER_ID", orderid);
		// Started straight from the adapter's context with the order id, with no result expected,
		// so it works without a fragment.
		context.startActivity(intent);
	}
	
	/**
	 * 申请退款
	 */
	private void toRefundApplyActivity(String orderid) {
		Intent intent = new Intent(context, RefundApplyActivity.class);
		intent.putExtra("ORDER_ID", orderid);
		if(mFragment != null) {
			// The result comes back to the fragment's onActivityResult with request code 202; with
			// no fragment set, the click does nothing.
			mFragment.startActivityForResult(intent, 202);
		}
	}
	
	
	/**
	 * 评论商品
	 */
	private void toCommentGoodsActivity(String orderStatus) {
		Intent intent = new Intent(context, CommentGoodsActivity.class);
		// Callers pass the order id here, and it goes out as ORDER_ID along with flag
		// "FromOrderlist"; the result returns with request code 208.
		intent.putExtra("ORDER_ID", orderStatus);
		intent.putExtra("flag", "FromOrderlist");
		if(mFragment != null) {
			mFragment.startActivityForResult(intent, 208);
		}
	}
	
	/**
	 * 确认收货
	 */
	private void toConfirmReceiptActivity(MyOrderBean myOrderBean) {
		Intent intent = new Intent(context, ConfirmReceiptActivity.class);
		// The whole bean goes in as an extra, which requires MyOrderBean to be Serializable or
		// Parcelable; the result returns with request code 203.
		intent.putExtra("MYORDERBEAN", myOrderBean);
		if(mFragment != null) {
			mFragment.startActivityForResult(intent, 203);
		}
	}
	

}
