/*
 * Shows a list of bus-ticket orders as list-view rows, one row per order. getView reuses a
 * recycled row through the holder kept in its tag, or inflates a new one. It then fills in the
 * route, departure date and time, schedule, order id, price and adult and child counts. Last, it
 * maps the order's status code to a status label and a row background.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.List;

/**
 * 汽车票
 */

public class MyOrderBusTicketAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all read it directly, so it
	 * must be non-null, and changes to it show only after notifyDataSetChanged.
	 */
	private List<TicketOrder> list;
	
	public MyOrderBusTicketAdapter(Context context,List<TicketOrder> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		
		// The id is just the row position, so it does not follow an order when the list is
		// reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// A new row gets its child views looked up once and stored in the tag; a recycled row
		// reuses that holder and skips every findViewById.
		if(convertView == null){
			holer = new ViewHoler();
			// With a null parent, the layout_ params on the item's root element are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.myorderbusticket_item, null);
			holer.start = (TextView)convertView.findViewById(R.id.myticket_start);
			holer.end = (TextView)convertView.findViewById(R.id.myticket_end);
			holer.time = (TextView)convertView.findViewById(R.id.myticket_time);
			holer.status = (TextView)convertView.findViewById(R.id.myticket_status);
			holer.schedule = (TextView)convertView.findViewById(R.id.myticket_schedule);
			holer.order_num = (TextView)convertView.findViewById(R.id.ticket_order_num);
			holer.ticket_money = (TextView)convertView.findViewById(R.id.myticket_money);
			holer.ad_num = (TextView)convertView.findViewById(R.id.ticket_ad_num);
			holer.child_num = (TextView)convertView.findViewById(R.id.ticket_child_num);
			holer.ll = (LinearLayout)convertView.findViewById(R.id.ticket_list_item);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		
		TicketOrder ticketOrder = list.get(position);
		holer.start.setText(ticketOrder.ticket.startSite);
		holer.end.setText(ticketOrder.ticket.endSite);
		// Date and time are joined with two spaces, so date "D" and time "T" display as "D  T".
		holer.time.setText(ticketOrder.ticket.date+"  "+ticketOrder.ticket.time);
		holer.schedule.setText(ticketOrder.ticket.schedule);
		holer.order_num.setText(ticketOrder.orderId);
		holer.ticket_money.setText("￥" + ticketOrder.actualprice);
		// Appending "" turns the count into text; passing a bare int count would select setText's
		// resource-id overload.
		holer.ad_num.setText(ticketOrder.adultNum+"");
		holer.child_num.setText(ticketOrder.childNum+"");
		String status = ticketOrder.status;
		// Reset on every bind because a recycled row may have been hidden by the unknown-status
		// branch below.
		holer.status.setVisibility(View.VISIBLE);
		// The literal goes first, so a null status matches no branch and falls to the final else.
		// Codes "99", "9" and "11" get the fail background; "0" and "1" through "6" get the up
		// background.
		if("0".equals(status)){
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.FAIL.getStatusName());
		}else if("99".equals(status)){
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_fail);
			holer.status.setText(OrderStatus.AGAIN.getStatusName());
		}else if("1".equals(status)){//待取票
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.UNGETTICKET.getStatusName());
		}else if("2".equals(status)){//已取票
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.GETTICKET.getStatusName());
		}else if("3".equals(status)){//待出行
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.UNOUTTICKET.getStatusName());
		}else if("4".equals(status)){//已出行
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.OUTTICKET.getStatusName());
		}else if("5".equals(status)){//待退款
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);
			holer.status.setText(OrderStatus.UNREFUDED.getStatusName());
		}else if("6".equals(status)){//已退款
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_up);;
			holer.status.setText(OrderStatus.REFUNDED.getStatusName());
		}else if("9".equals(status) || "11".equals(status)){//失败关闭
			holer.ll.setBackgroundResource(R.drawable.order_ticket_bg_fail);
			holer.status.setText(OrderStatus.CANCELED.getStatusName());
		}else{
			// An unrecognized or null code logs a warning and hides the label; the background is
			// not set here, so it keeps whatever this row last had.
			LogUtil.w("UserTicketListAdapter", "status error code = "+status);
			holer.status.setVisibility(View.GONE);

		}
		
		
		return convertView;
	}
	
	final class ViewHoler{
		TextView start;
		TextView end;
		TextView time;
		TextView schedule;
		ImageView sta_ico;
		TextView status;
		TextView order_num;
		TextView ticket_money;
		TextView ad_num;
		TextView child_num;
		LinearLayout ll;
	}

}
