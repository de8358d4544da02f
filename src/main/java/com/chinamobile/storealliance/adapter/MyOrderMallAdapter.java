/*
 * Binds a list of MyOrderBean mall orders to rows built from mymallorder_item, reusing row views
 * through a ViewHolder kept in each view's tag. getView fills the image, order number, status,
 * count, price and order time, and for any status other than NONE passes the row to setViewBtn.
 * setViewBtn picks the refund and comment or confirm-receipt buttons from the status name and the
 * bean's refund and comment flags. Taps open the refund detail, refund apply, goods comment or
 * confirm-receipt screens; all but the first are started through the fragment given to
 * setmFragment, so its result handler receives request codes 202, 208 or 203.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.CommentGoodsActivity;
import com.chinamobile.storealliance.ConfirmReceiptActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.RefundApplyActivity;
import com.chinamobile.storealliance.RefundOrderDetailActivity;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyOrderMallAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrderBean> list;
	private FinalBitmap mFb;
	private String cacheDir;
	private LayoutInflater inflater;
	/**
	 * Fragment that starts the activities whose results matter; while it is null, the
	 * apply-refund, comment and confirm-receipt buttons do nothing when tapped.
	 */
	private Fragment mFragment;
	
	public MyOrderMallAdapter(Context context, List<MyOrderBean> data) {
		this.context = context;
		list = data;
		inflater = LayoutInflater.from(context);
		cacheDir = CacheInFileUtils.getCachePath(context, "mytuan");
		mFb = FinalBitmap.create(context);
		// The disk cache path is applied to mFb only here, so a later setCacheDir call does not
		// move the image cache.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// holder from its tag, so every view below must be set again on each call or it keeps the
		// previous order's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mymallorder_item, null);
			holder.orderimage = (ImageView) convertView
					.findViewById(R.id.orderimage);
			holder.orderName = (TextView) convertView
					.findViewById(R.id.orderName);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.orderPrice);
			holder.orderCount = (TextView) convertView
					.findViewById(R.id.orderCount);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			holder.line = convertView.findViewById(R.id.line);
			
			holder.refundCommentLl = (LinearLayout) convertView.findViewById(R.id.refund_comment_ll);
			
			holder.shareLl = (LinearLayout) convertView.findViewById(R.id.share_ll);
			holder.refundPriceLl = (LinearLayout) convertView.findViewById(R.id.refund_price_ll);
			holder.refundPriceTv = (TextView) convertView.findViewById(R.id.refund_price_tv);
			holder.commentLl = (LinearLayout) convertView.findViewById(R.id.comment_ll);
			holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null) {
			int len = list.size();
			if (len > 0) {
				final MyOrderBean myOrderBean = list.get(position);
				if (myOrderBean != null) {
					String url = myOrderBean.getOrderImage();
					// Rows with no image URL get the default shop picture; setting it explicitly
					// also replaces an image left on a recycled row.
					if (!TextUtils.isEmpty(url)) {
						String name = Util.getFileNameFromUrl(url);
						
						mFb.display(holder.orderimage, url);
					} else {
						holder.orderimage
								.setImageResource(R.drawable.shop_pic_default);
					}
					
					holder.orderName.setText("订单号："+myOrderBean.getOrderId());

					// 设置分享按钮
					holder.shareLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// TODO 分享
						}
					});
					// 设置订单状态
					MyOrderBean.OrderStatus orderStatus = myOrderBean.getOrderStatus();
					// NONE hides the status text and the whole button area; any other status first
					// makes the area visible and then lets setViewBtn hide parts of it again, so
					// these calls must stay in this order.
					if (orderStatus == MyOrderBean.OrderStatus.NONE) {
						holder.orderStatus.setVisibility(View.GONE);
						
						holder.line.setVisibility(View.GONE);
						holder.refundCommentLl.setVisibility(View.GONE);
						
					} else {
						holder.line.setVisibility(View.VISIBLE);
						holder.refundCommentLl.setVisibility(View.VISIBLE);
						
						holder.orderStatus.setVisibility(View.VISIBLE);

						String statusName = orderStatus.getStatusName();
						holder.orderStatus.setText(statusName);

						// 设置按钮
						setViewBtn(holder, myOrderBean);
					}

					holder.orderCount.setText(myOrderBean.getOrderCount());
					holder.orderPrice.setText(myOrderBean.getOrderPrice());
					holder.orderTime.setText("下单时间："+myOrderBean.getOrderTime());
				}
			}
		}

		return convertView;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
	
	/**
	 * Chooses the row's action buttons from the status name and the bean's flags. Example: status
	 * 已到货 with isRefund true and isCommend false shows the check-refund button, which opens
	 * RefundOrderDetailActivity; the comment listener is set up, but the combined check further
	 * down hides the comment button again.
	 */
	private void setViewBtn(ViewHolder holder, final MyOrderBean bean) {
		MyOrderBean.OrderStatus orderStatus = bean.getOrderStatus();
		String statusName = orderStatus.getStatusName();
		boolean isRefund = bean.isRefund();
		
		// 退款按钮
		if ( "已付款".equals(statusName) || "已到货".equals(statusName)) {
			holder.refundPriceLl.setVisibility(View.VISIBLE);
			holder.commentLl.setVisibility(View.VISIBLE);
			
			if (isRefund) {
				holder.refundPriceTv.setBackgroundResource(R.drawable.btn_check_refund_order);
				holder.refundPriceLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转或处理该订单
						toRefundOrderActivity(bean.getOrderId());
					}
				});
			} else {
				holder.refundPriceTv.setBackgroundResource(R.drawable.btn_refund_price);
				holder.refundPriceLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toRefundApplyActivity(bean.getOrderId());
					}
				});
			}
		} else {
			// 其他状态的先不显示
			holder.refundPriceLl.setVisibility(View.GONE);
		}
		
		// 评论按钮
		boolean isComment = bean.isCommend();
		holder.commentLl.setVisibility(View.VISIBLE);
		// 已到货 offers a goods review unless isCommend reports it done, 已发货 turns the same button
		// into confirm-receipt, and every other status hides it.
		if ( "已到货".equals(statusName) ) {
			if (isComment) {
				holder.commentLl.setVisibility(View.GONE);
			} else {
				holder.commentTv.setBackgroundResource(R.drawable.evaluate_goods);
				holder.commentLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toCommentGoodsActivity(bean.getOrderId());
					}
				});
			}
		} else if ("已发货".equals(statusName)) {
			holder.commentTv.setBackgroundResource(R.drawable.confirm_receipt);
			holder.commentLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toConfirmReceiptActivity(bean);
				}
			});
		} else {
			// 其他状态先不显示
			holder.commentLl.setVisibility(View.GONE);
		}
		
		// An order that is being refunded never offers the comment button, overriding the choice
		// made just above.
		if ( ("已付款".equals(statusName) || "已到货".equals(statusName)) 
				&& isRefund ) {
			holder.commentLl.setVisibility(View.GONE);
		}
		
		// 底部的线
		if (!"已付款".equals(statusName) && !"已到货".equals(statusName)
				&& !"已发货".equals(statusName)) {
			holder.line.setVisibility(View.GONE);
			holder.refundCommentLl.setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("unused")
	final class ViewHolder {
		private ImageView orderimage;
		private TextView orderName;
		private TextView orderStatus;
		private TextView orderPrice;
		private TextView orderCount;
		private TextView orderTime;

		private View line;
		private LinearLayout refundCommentLl;
		private LinearLayout shareLl;
		
		private LinearLayout refundPriceLl;
		private TextView refundPriceTv;
		
		private LinearLayout commentLl;
		private TextView commentTv;
	}

	/**
	 * Started directly from the context with no result expected, unlike the other three launches,
	 * which go through mFragment.
	 */
	private void toRefundOrderActivity(String orderId) {
		Intent intent = new Intent(context, RefundOrderDetailActivity.class);
		intent.putExtra("ORDER_ID", orderId);
		context.startActivity(intent);
	}

	/**
	 * 申请退款
	 * @param orderId
	 */
	private void toRefundApplyActivity(String orderId) {
		Intent intent = new Intent(context, RefundApplyActivity.class);
		intent.putExtra("ORDER_ID", orderId);
		if (mFragment != null) {
			// Request code 202 lets the fragment's result handler recognize a finished refund
			// application.
			mFragment.startActivityForResult(intent, 202);
		}
	}
	
	/**
	 * 评论商品
	 * @param orderId
	 */
	private void toCommentGoodsActivity(String orderId) {
		Intent intent = new Intent(context, CommentGoodsActivity.class);
		intent.putExtra("ORDER_ID", orderId);
		// Sends the flag FromOrderlist along with the order id; the result comes back under
		// request code 208.
		intent.putExtra("flag", "FromOrderlist");
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, 208);
		}
	}
	
	/**
	 * 确认收货
	 * @param myOrderBean
	 */
	private void toConfirmReceiptActivity(MyOrderBean myOrderBean) {
		Intent intent = new Intent(context, ConfirmReceiptActivity.class);
		// Passes the whole bean rather than just its id; the result comes back under request code
		// 203.
		intent.putExtra("MYORDERBEAN", myOrderBean);
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, 203);
		}
	}
	
	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * Changes only the stored string; mFb keeps the disk cache path it was given in the
	 * constructor.
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

}
