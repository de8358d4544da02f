/*
 * Shows a summary of a seat booking passed in through Intent extras and turns it into a
 * MovieExchangeOrder for the commit screen. setData reads the schedule, the seat info and a
 * comma-separated seat list, fills the views, computes the total and starts a countdown from the
 * remaining time. changeBean then copies the order fields, using the seat count len that setData
 * set. Submit opens ExchangeCommitOrderNewActivity with that order, and the activity finishes when
 * the countdown ends, on Back, or when extras are missing.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MovieExchange;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.MovieSchedule;
import com.chinamobile.storealliance.model.SeatOrderInfo;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.CountDownView;

public class BookingTicketOrderActivity extends BaseActivity implements CountDownView.OnCountDownOverListener{
	public static final String LOG_TAG="BookingTicketOrderActivity";
	private MovieSchedule movieSchedule;
	private SeatOrderInfo seatOrderInfo;
	private TextView movieName;
	private TextView theatreName;
	private TextView showTime;
	private TextView showAdress;
	private TextView seat;
	private TextView moviePrice;
	private TextView movieNum;
	private TextView movieAmount;
	private CountDownView leftTimeView;
	private String selectSeatString;
	private String leftTime;
	/**
	 * Number of selected seats, set in setData and copied into the order by changeBean.
	 */
	private int len;
	private MovieExchangeOrder movieExchangeOrder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_ticket_order);
		initUI();
	}
	
	private void initUI(){
		movieName=(TextView) findViewById(R.id.movie_name);
		theatreName=(TextView) findViewById(R.id.theatre_name);
		showTime=(TextView) findViewById(R.id.show_time);
		showAdress=(TextView) findViewById(R.id.show_adress);
		seat=(TextView) findViewById(R.id.seat);
		moviePrice=(TextView) findViewById(R.id.movie_price);
		movieNum=(TextView) findViewById(R.id.movie_num);
		movieAmount=(TextView) findViewById(R.id.movie_amount);
		leftTimeView = (CountDownView) findViewById(R.id.left_time);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);	
		
		setData();
	}
	
	private void setData(){
		selectSeatString = getIntent().getStringExtra("selectSeatArray");
		movieSchedule = (MovieSchedule) getIntent()
				.getSerializableExtra("movieSchedule");
		seatOrderInfo = (SeatOrderInfo) getIntent()
				.getSerializableExtra("seatOrderInfo");
		// Without all three extras nothing can be shown, so the screen closes before any field is
		// read.
		if (movieSchedule == null || seatOrderInfo == null
				|| selectSeatString == null) {
			finish();
			return;
		}
		leftTime = seatOrderInfo.timeLeft;
		
		movieName.setText(movieSchedule.filmName);
		theatreName.setText(movieSchedule.cinemaName);
		showTime.setText(new StringBuilder(String.valueOf(movieSchedule.listDate)).append(" ").append(movieSchedule.listTime).toString());
		showAdress.setText(movieSchedule.hallName);
		
		// Seats are shown space-separated, e.g. "A1,A2" becomes "A1 A2".
		seat.setText(selectSeatString.replace(",", " "));
		try {
			// priceSale is divided by 100: "3500" gives 35.0 per seat, and with seats "A1,A2" len
			// is 2, so the total is 70.0.
			double priceDouble=Double.valueOf(movieSchedule.priceSale)/100.0;
			moviePrice.setText("￥"+Util.getNumber(priceDouble));
			String[] seatArray = selectSeatString.split(",");
			len = seatArray.length;
			movieNum.setText(String.valueOf(len));
			double amount=priceDouble * len;
			movieAmount.setText("￥"+Util.getNumber(amount));
			leftTimeView.setCurTime(leftTime, 1); // 添加时间
			leftTimeView.setAlertTextColor(getResources().getColor(R.color.red)); // 设置alert时间显示的颜色
			leftTimeView.setTimeTextColor(getResources().getColor(R.color.red)); // 设置时间显示的颜色
			leftTimeView.startRun(); // 开始倒计时
			leftTimeView.setListener(this);
		} catch (NumberFormatException e) {
			LogUtil.e(LOG_TAG, "NumberFormatException", e);
			finish();
		} catch (Resources.NotFoundException e) {
			LogUtil.e(LOG_TAG, "NotFoundException", e);
			finish();
		}
		movieExchangeOrder = new MovieExchangeOrder();
		changeBean();
	}
	
	private void changeBean(){
		movieExchangeOrder.orderId=seatOrderInfo.b2cOrderId;
		// payAmount and orderAmount are parsed from strings into longs.
		movieExchangeOrder.payAmount=Long.valueOf(seatOrderInfo.payAmount);
		movieExchangeOrder.orderAmount=Long.valueOf(seatOrderInfo.orderAmount);
		movieExchangeOrder.catagory=seatOrderInfo.catagory;
		movieExchangeOrder.movieExchange=new MovieExchange();
		movieExchangeOrder.movieExchange.name = seatOrderInfo.filmName;
		// Ticket count equals the seat count, e.g. 2 for "A1,A2".
		movieExchangeOrder.movieExchangeNum=len;
	}
	
	private void createToCommit(Class<?> activity) {
		Intent intent = new Intent(this,activity);
		// CLEAR_TOP reuses an existing commit screen on the back stack and clears the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		startActivity(intent);
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.submit:
			createToCommit(ExchangeCommitOrderNewActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOverDo() {
		finish();
	}
}
