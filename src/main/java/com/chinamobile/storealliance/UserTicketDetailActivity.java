/*
 * Fills the bus-ticket detail screen from the TicketOrder passed in the intent, one labelled line
 * per field.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.TextView;

import com.chinamobile.storealliance.model.TicketOrder;

/**
 * 汽车票订单详情: the bus-ticket order handed in as the extra "order".
 */
public class UserTicketDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ticket_detail);
		setHeadTitle(R.string.ticket_order_detail);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// Without an order, every field keeps its layout text; without order.ticket, only the
		// start, end and departure lines do.
		TicketOrder order = (TicketOrder) getIntent().getSerializableExtra("order");
		if (order != null) {
			setText(R.id.order_id, "订单号：" + order.orderId);
			setText(R.id.order_status, "状态：" + order.status);
			setText(R.id.ticket_cost, "金额：￥" + order.orderPrice);
			setText(R.id.phone, "手机：" + order.phone);
			setText(R.id.ticket_no, "座位号：" + order.seatno);
			setText(R.id.content, order.content);
			if (order.ticket != null) {
				setText(R.id.ticket_start, "出发：" + order.ticket.startSite);
				setText(R.id.ticket_end, "到达：" + order.ticket.endSite);
				setText(R.id.ticket_date, "发车：" + order.ticket.date + " " + order.ticket.time);
			}
		}
	}

	/**
	 * Each id must name a TextView in user_ticket_detail, or the cast throws.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
