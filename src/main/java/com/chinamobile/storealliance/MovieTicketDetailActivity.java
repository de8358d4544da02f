/*
 * Shows the detail of one movie-ticket order and lets the user go on to pay for it. onCreate takes
 * an order summary from the intent and calls getTicket to fetch the full detail. onSuccess passes
 * the JSON to loadMovieTicket, which rebuilds simpleOrderInfoVo, the pay records and, for type "2"
 * orders, the seat model; setDetailDatas then fills the goods, balance and seat views.
 * setBalanceDetail ends by calling getMovieOrder, which builds the movieExchangeOrder that the
 * order button forwards to ExchangeCommitOrderNewActivity. The button's label doubles as state:
 * when it shows the reload text a tap fetches again instead of paying, and an expiry check or the
 * countdown greys it out.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchange;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.MovieOrderSeatModel;
import com.chinamobile.storealliance.model.MovieTicketPayInfo;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.CountDownView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieTicketDetailActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener,CountDownView.OnCountDownOverListener{
	private static final String LOG_TAG = "MovieTicketDetailActivity";

	/**
	 * Request id handed to HttpTask and matched in onSuccess; it is the only request this screen
	 * sends.
	 */
	private final int MOVIE_TICKET_DETAIL = 0;

	private Button btnTicketOrder;
	private SimpleOrderInfoVo simpleOrderInfoVo;
	private MovieExchange movieExchange;
	private MovieExchangeOrder movieExchangeOrder;
	private String kw;//安全验证码
	/**
	 * Session id from preferences, sent with every detail request next to kw.
	 */
	private String sid;
	/**
	 * Set in getMovieOrder from the first pay record: 0 none, 1 balance, 2 coin, 3 score, 4 cash.
	 */
	private int payType;
	/**
	 * 1 when the server returned at least one pay record, otherwise 0.
	 */
	private int isSelectPayType;
	/**
	 * These four per-currency values come from the response and are copied onto movieExchange only
	 * when payType is 0.
	 */
	private int billPay;
	private int scorePay;
	private int coinPay;
	private int cashPay;
	/**
	 * Amount still due: the whole payAmount when there are no pay records, otherwise totalAmount
	 * minus paidAmount of the first record.
	 */
	private Long payAmount;
	/**
	 * Read from the "TYPE" extra; 2 shows the tip and the refresh control.
	 */
	private int type = 0;
	/**
	 * Replaced on every load; size greater than one disables repayment in setBalanceDetail.
	 */
	private List<MovieTicketPayInfo> payInfos;
	
	/**
	 * "2" marks an order with seat detail; defaults to "1" when the response omits it.
	 */
	private String mMovieOrderType;
	private LinearLayout mMovieSeatLayout;
	private MovieOrderSeatModel mMovieModel;
	/**
	 * Taken from timeLeft with default "0"; parsed as an int in setOnLine and given to the
	 * countdown.
	 */
	private String mLeftTime;
	
	private TextView mMovieNameLbl;
	private TextView mMovieShopLbl;
	private TextView mMoviePirceNumLbl;
	private TextView mMovieTimesLbl;
	private TextView mMovieSeatLbl;
	private TextView mMovieSeatNameLbl;
	
	private Intent intent;
	private CountDownView mCountDownView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		// init must run first because getTicket reads simpleOrderInfoVo, kw and sid set there.
		init();
		
		getTicket();
	}

	private void init() {
		setHeadTitle(R.string.my_scenery_order);
		// Before the first response only b2cOrderId of this object is used; loadMovieTicket
		// replaces it.
		simpleOrderInfoVo = (SimpleOrderInfoVo) getIntent().getSerializableExtra("simpleOrderInfoVo");
		payInfos = new ArrayList<MovieTicketPayInfo>();
		btnTicketOrder = (Button) findViewById(R.id.od_reBuyBtn);
		kw = Util.getVerifyString();
		sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		btnTicketOrder.setOnClickListener(this);
		
		type = getIntent().getIntExtra("TYPE", 0);
		
		if (type == 2){
			findViewById(R.id.Alipay_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.teambuy_refresh).setVisibility(View.VISIBLE);
			findViewById(R.id.teambuy_refresh).setOnClickListener(this);
		}
		
		// Views are bound here so they exist before any response reaches setDetailDatas.
		setView();
		
	}
	
	private void setView()
	{
		// Goods text rows stay hidden until the order is known not to be a seat order.
		findViewById(R.id.od_goodsNameTxV).setVisibility(View.GONE);
		findViewById(R.id.od_goodsPriceTxV).setVisibility(View.GONE);
		findViewById(R.id.od_goodsNumTxV).setVisibility(View.GONE);
		
		mMovieNameLbl = (TextView)findViewById(R.id.od_movieNameLbl);
		mMovieShopLbl = (TextView)findViewById(R.id.od_movieShopLbl);
		mMoviePirceNumLbl = (TextView)findViewById(R.id.od_moviePriceNumLbl);
		mMovieTimesLbl = (TextView)findViewById(R.id.od_movieTimeLbl);
		mMovieSeatLbl = (TextView)findViewById(R.id.od_movieSeatLbl);
		mMovieSeatLayout = (LinearLayout)findViewById(R.id.od_movieSeatLayout);
		mMovieSeatNameLbl = (TextView)findViewById(R.id.od_movieSeatLbl1);
		mCountDownView = (CountDownView)findViewById(R.id.od_movie_alert);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.teambuy_refresh:
			getTicket();
			break;
		case R.id.od_reBuyBtn:

			// The reload label is set by onException or a failed parse, so a tap in that state
			// fetches the detail again.
			if("重新加载".equals(btnTicketOrder.getText().toString())){
				getTicket();
			}else{
			try {
				String createTime = movieExchangeOrder.createTime;
				// expireTime is scaled by 1000 so it can be compared with the millisecond
				// difference below.
				int expireTime = movieExchangeOrder.expireTime*1000;
				
				SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmSS");
				Date creatDate = mFormatter.parse(createTime);   
				long longSub =(new Date()).getTime() - creatDate.getTime(); 
				
				// Example: expireTime 900 gives 900000; an order created 600000 ms ago leaves
				// 300000/1000/60 = 5 minutes, so paying proceeds; under one full minute left,
				// integer division yields 0 and the button is greyed.
				int minLeft=(int) ((expireTime-longSub)/1000/60);
				
				if(minLeft>0){
				// All five payType values pass, so any order with time left opens the commit
				// screen.
				if (payType == 0 || payType == 1 || payType == 3 ||
						payType == 2 || payType == 4) {
					intent = new Intent(this, ExchangeCommitOrderNewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
					startActivity(intent);					
				}
				}else{
					btnTicketOrder.setEnabled(false);
					btnTicketOrder.setText(getResources().getText(R.string.movie_btn_ticket_order4));
					btnTicketOrder.setBackgroundResource(R.drawable.btn_gray_select);
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			
			}

			break;
		}
	}
	
	@Override
	public void getTicket() {
		// The dialog is hidden again in onException or onSuccess.
		showInfoProgressDialog();
		HttpTask httpTask = new HttpTask(MOVIE_TICKET_DETAIL, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("src", Util.getClientVersion());
			// On the first call this id comes from the intent; after a refresh it comes from the
			// parsed response.
			json.put("b2cOrderId", simpleOrderInfoVo.b2cOrderId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		httpTask.execute("http://203.0.113.64:8080/client_new/v1/movie/orderDetail", json.toString(), kw, sid);
	}

	@Override
	public void onException(int idString) {
		// A finishing activity gets no UI updates.
		if (!isFinishing()) {
			btnTicketOrder.setEnabled(true);
			hideInfoProgressDialog();
			showToast("获取电影票订单失败");
			findViewById(R.id.balanceDetailLayout).setVisibility(View.GONE);
			findViewById(R.id.goodsDetailLayout).setVisibility(View.GONE);
			// Switches the button into reload mode for the next tap.
			btnTicketOrder.setText("重新加载");
		}
	}
	@Override
	public void onSuccess(int idString, JSONObject jsonObject) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
			switch (idString) {
			case MOVIE_TICKET_DETAIL:
				btnTicketOrder.setEnabled(true);
				try {
				    // Both steps sit in one try so a missing field or a fill failure leaves the
				    // screen in the same reload state.
				    loadMovieTicket(jsonObject);
				    setDetailDatas();
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
					findViewById(R.id.balanceDetailLayout).setVisibility(View.GONE);
					findViewById(R.id.goodsDetailLayout).setVisibility(View.GONE);
					btnTicketOrder.setText("重新加载");
					showToast("获取电影票订单失败");
				}
				break;
			}
		}
	}
	
	   private void setDetailDatas() {
	        try {
	            findViewById(R.id.balanceDetailLayout).setVisibility(View.VISIBLE);
	            findViewById(R.id.goodsDetailLayout).setVisibility(View.VISIBLE);
	            // Default label; setBalanceDetail overwrites it according to the order status.
	            btnTicketOrder.setText(R.string.storealliance_ticket_buy_now);
	            setGoodsDetail();
	            // setBalanceDetail also runs getMovieOrder, so it must come after loadMovieTicket
	            // has parsed the response.
	            setBalanceDetail();
	            
	            // Seat orders use the movie labels; other orders re-show the goods rows hidden in
	            // setView.
	            if("2".equals(mMovieOrderType)){
	            	setOnLine();
	            }else{
	            	findViewById(R.id.od_goodsNameTxV).setVisibility(View.VISIBLE);
	            	findViewById(R.id.od_goodsPriceTxV).setVisibility(View.VISIBLE);
	            	findViewById(R.id.od_goodsNumTxV).setVisibility(View.VISIBLE);
	            }
	        } catch (Exception ex) {
	            // Failures here are only logged, so the views may be left partly filled.
	            LogUtil.e(LOG_TAG, "setDatas", ex);
	        }
	    }
	   
	   private void setOnLine()
	   {	          
		   mMovieTimesLbl.setVisibility(View.VISIBLE);
		   mMovieSeatLbl.setVisibility(View.VISIBLE);
		   mMoviePirceNumLbl.setVisibility(View.VISIBLE);
		   mMovieShopLbl.setVisibility(View.VISIBLE);
		   mMovieNameLbl.setVisibility(View.VISIBLE);
		   mMovieSeatLayout.setVisibility(View.VISIBLE);
		   
		   mMovieNameLbl.setText(mMovieModel.getMfilmName());
		   mMovieShopLbl.setText(mMovieModel.getMcinemaName());
		   String timeStr = "场次 : ";
		   timeStr += mMovieModel.getMlistDate()+" "+mMovieModel.getMlistTime()+" "+mMovieModel.getMhallName();
		   mMovieTimesLbl.setText(timeStr);
		   
		   String seatStr = "";
           // Rows are separated by "|" and each is "row_seat"; for example "5_7|5_8" becomes
           // "5排7座" and "5排8座" on two lines. An entry without "_" throws and is skipped.
           String[] seatRows = mMovieModel.getMseats().split("\\|"); 
           for(int i=0;i<seatRows.length;i++){
           	try{
           	String[] seatParts = seatRows[i].split("_");
           	if(i==0)
           	{seatStr += seatParts[0]+"排"+seatParts[1]+"座";}
           	else
           	{seatStr += "\n"+seatParts[0]+"排"+seatParts[1]+"座";}
           	}catch(Exception ex){}
           }
           
           String priceStr = "单价 : ";
           priceStr += Util.getCNYPrice(simpleOrderInfoVo.price);
           priceStr += "    数量 : "+simpleOrderInfoVo.quantity;
           
           mMoviePirceNumLbl.setText(priceStr);	
           mMovieSeatLbl.setText("座位 : ");
		   mMovieSeatNameLbl.setText(seatStr);
		   
		   // Paid orders need no countdown.
		   if(simpleOrderInfoVo.payStatus==2){
			    mCountDownView.setVisibility(View.GONE);
			  }else{
			  mCountDownView.setVisibility(View.VISIBLE);
			  mCountDownView.setAlertTextColor(getResources().getColor(R.color.red));
			  mCountDownView.setTimeTextColor(getResources().getColor(R.color.red));
			  // onOverDo is the callback this view calls when the time runs out.
			  mCountDownView.setCurTime(mLeftTime,1);
			  mCountDownView.setListener(this);
			  mCountDownView.startRun();
			  }

			// A non-integer value throws here and is caught in setDetailDatas; only a negative
			// value greys the button, zero does not.
			if(Integer.parseInt(mLeftTime)<0){
				btnTicketOrder.setEnabled(false);
				btnTicketOrder.setText(getResources().getText(R.string.movie_btn_ticket_order4));
				btnTicketOrder.setBackgroundResource(R.drawable.btn_gray_select);
			}

	   }

	    private void setGoodsDetail() {
	        ImageView picImV = (ImageView) findViewById(R.id.od_picImV);
	        picImV.setImageResource(R.drawable.cinema_gray);
	        ((TextView) findViewById(R.id.od_goodsNameTxV)).setText(simpleOrderInfoVo.goodsTitle);
	        ((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("商品单价：<font color = #fea100>￥"
	                + Util.getCNYPrice(simpleOrderInfoVo.price) + "</font>"));
	        ((TextView) findViewById(R.id.od_goodsNumTxV)).setText("购买数量：" + simpleOrderInfoVo.quantity + "张");
	    }

	    private void setBalanceDetail() {
	        ((TextView) findViewById(R.id.od_orderIdTxV)).setText(String.valueOf(simpleOrderInfoVo.b2cOrderId));
	        ((TextView) findViewById(R.id.od_buyTimeTxV)).setText(Util.formatTimeString(simpleOrderInfoVo.createTime));
	        findViewById(R.id.od_fare).setVisibility(View.GONE);
	        findViewById(R.id.od_preferences).setVisibility(View.GONE);
	        // Paid orders show orderAmount, the rest show payAmount.
	        if (simpleOrderInfoVo.payStatus == 2)
	            ((TextView) findViewById(R.id.od_totalPriceTxV)).setText(Util.getCashStyle(Util.getCNYPrice(simpleOrderInfoVo.orderAmount)));
	        else
	            ((TextView) findViewById(R.id.od_totalPriceTxV)).setText(Util.getCashStyle(Util.getCNYPrice(simpleOrderInfoVo.payAmount)));
	        String state = "";
	        //CloseStatus（关闭状态：1为已关闭，0为未关闭；如果订单已关闭 直接显示已取消；
	        //如果订单未关闭，则根据payStatus判断订单的实际状态;payStatus返回值有0、1、2，分别表示 未支付、支付中和支付成功）
	        if (simpleOrderInfoVo.closeStatus == 1) {
	            state = "已取消";
	            // Cancelled orders cannot be paid, so the button is removed.
	            btnTicketOrder.setVisibility(View.GONE);
	        } else {
	            switch (simpleOrderInfoVo.payStatus) {
	                case 0:
	                case 1:
	                    state = "未支付";
	                    // More than one pay record disables repayment; one or none enables it.
	                    if (payInfos.size() > 1) {
                                    btnTicketOrder.setEnabled(false);
                                    btnTicketOrder.setText(getResources().getText(R.string.movie_btn_ticket_order3));
                                    btnTicketOrder.setBackgroundResource(R.drawable.btn_gray_select);
	                    } else {
                                    btnTicketOrder.setEnabled(true);
                                    btnTicketOrder.setText(getResources().getText(R.string.movie_btn_ticket_order2));
                                    btnTicketOrder.setBackgroundResource(R.drawable.btn_blue_selector);
	                    }
	                    break;
	                case 2:
	                    state = "已支付";
	                    ((TextView) findViewById(R.id.od_totalPrice)).setText("实付金额：");
	                    // Paid orders need no button.
	                    btnTicketOrder.setVisibility(View.GONE);
	                    break;
	            }
	        }
	        // state stays empty when the order is open and payStatus is outside 0 to 2, and then
	        // the row is hidden.
	        if (!"".equals(state)) {
	            ((TextView) findViewById(R.id.od_payStateTxV)).setText(state);
	        } else {
	            findViewById(R.id.od_payState).setVisibility(View.GONE);
	        }
	        // getMovieOrder relies on simpleOrderInfoVo and payInfos having been parsed.
	        getMovieOrder();
	    }
	   
	   public void getMovieOrder(){

		   // Rebuilt on every load, so a refresh starts from fresh order data.
		   movieExchangeOrder = new MovieExchangeOrder();
		   movieExchangeOrder.orderId = ""+simpleOrderInfoVo.b2cOrderId;
		   String pay ="";
		   if(payInfos==null||payInfos.size()==0){
			   payType = 0;
			   isSelectPayType = 0;
			   payAmount = simpleOrderInfoVo.payAmount;
		   }else{

			   // Only the first record counts; an unknown currency keeps the payType from before
			   // and leaves pay empty, hiding the pay type row.
			   String currency = payInfos.get(0).currency;
			   if(currency.equals("coin")){
				   payType = 2;
				   pay = "商城币支付";
			   }
			   if (currency.equals("cash")) {
				   payType = 4;
				   pay = "支付宝支付";
	 	       }
			   if(currency.equals("score")){
				   payType = 3;
				   pay = "积分支付";
			   }
			   if (currency.equals("balance")) {
				   payType = 1;
				   pay = "话费支付";
		       }
				// Balance, coin and score orders lose the button when the account does not allow
				// non-cash payment.
				if ((payType == 1 || payType == 2
						|| payType == 3)
						&& !AccountInfo.supportNonCashPayment) {
					btnTicketOrder.setVisibility(View.GONE);
				}
			   isSelectPayType = 1;
			   // Example: totalAmount 3000 and paidAmount 1000 leave payAmount 2000.
			   payAmount = payInfos.get(0).totalAmount-payInfos.get(0).paidAmount;
		   }

			movieExchangeOrder.payType =payType;
			movieExchangeOrder.isSelectPayType =isSelectPayType;
			movieExchangeOrder.payAmount=payAmount;
			movieExchangeOrder.createTime = simpleOrderInfoVo.createTime;
			movieExchangeOrder.expireTime = simpleOrderInfoVo.expireTime;
			movieExchangeOrder.orderAmount = simpleOrderInfoVo.orderAmount;
			movieExchangeOrder.movieExchangeNum = simpleOrderInfoVo.quantity;
			movieExchange = new MovieExchange();
			movieExchange.id = simpleOrderInfoVo.goodsId;
			movieExchange.name = simpleOrderInfoVo.goodsTitle;
			movieExchange.priceSale = simpleOrderInfoVo.price;
					
			// With nothing paid, the per-currency values from the response travel to the commit
			// screen.
			if (payType == 0) {// 没有支付
				movieExchange.billPay = billPay;
				movieExchange.scoreIdgoods = scorePay;
				movieExchange.coinIdgoods = coinPay;
				movieExchange.cashIdgoods = cashPay;
				findViewById(R.id.od_payType).setVisibility(View.GONE);
			} else if (!"".equals(pay)) {
				((TextView) findViewById(R.id.od_payTypeTxV)).setText(pay);
			} else {
				findViewById(R.id.od_payType).setVisibility(View.GONE);
			}
			movieExchangeOrder.movieExchange = movieExchange;
			movieExchangeOrder.catagory = simpleOrderInfoVo.catagory;
	   }

	

	/**
	 * Fields read with get* throw when absent and so fail the whole load; opt* fields default to 0
	 * or an empty string.
	 */
	public void loadMovieTicket(JSONObject jsonObject) throws Exception {
		simpleOrderInfoVo = new SimpleOrderInfoVo();
		simpleOrderInfoVo.b2cOrderId = jsonObject.getLong("b2cOrderId");
		simpleOrderInfoVo.goodsId = jsonObject.getLong("goodsId");
		simpleOrderInfoVo.goodsTitle = jsonObject.getString("goodsTitle");
		simpleOrderInfoVo.price = jsonObject.getLong("price");
		simpleOrderInfoVo.quantity = jsonObject.getInt("quantity");
		simpleOrderInfoVo.orderAmount = jsonObject.getLong("orderAmount");
		simpleOrderInfoVo.verifyStartTime = jsonObject.getString("verifyStartTime");
		simpleOrderInfoVo.verifyStopTime = jsonObject.getString("verifyStopTime");
		simpleOrderInfoVo.verifyDay = jsonObject.optInt("verifyDay");
		simpleOrderInfoVo.closeStatus = jsonObject.getInt("closeStatus");
		simpleOrderInfoVo.closeDescription = jsonObject.getString("closeDescription");
		simpleOrderInfoVo.closeTime = jsonObject.getString("closeTime");
		simpleOrderInfoVo.createTime = jsonObject.getString("createTime");
		simpleOrderInfoVo.expireTime =jsonObject.getInt("expireTime");
		simpleOrderInfoVo.payStatus = jsonObject.getInt("payStatus");
		simpleOrderInfoVo.payAmount = jsonObject.getLong("payAmount");
		simpleOrderInfoVo.catagory = jsonObject.optString("catagory");
		billPay = jsonObject.optInt("billPay");
		scorePay = jsonObject.optInt("scoreIdgoods");
		coinPay = jsonObject.optInt("coinIdgoods");
		cashPay = jsonObject.optInt("cashIdgoods");
		
		mMovieOrderType = jsonObject.optString("type", "1");
		if("2".equals(mMovieOrderType)){
			mMovieModel = new MovieOrderSeatModel();
		JSONObject jsonO = jsonObject.optJSONObject("simpleOrderSeatVo");
		// A missing simpleOrderSeatVo makes jsonO null and throws, which onSuccess catches; the
		// instance created above is always replaced.
		mMovieModel = new Gson().fromJson(jsonO.toString(),MovieOrderSeatModel.class);
		mLeftTime = jsonObject.optString("timeLeft","0");
		}
		
		// A missing or malformed payInfos is only logged, leaving the list empty or partly filled
		// without failing the load.
		try {
			payInfos = new ArrayList<MovieTicketPayInfo>();
			JSONArray array = jsonObject.getJSONArray("payInfos");
			if(array!=null && array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					MovieTicketPayInfo movieTicketPayInfo = new MovieTicketPayInfo();
					JSONObject data = array.getJSONObject(i);
					movieTicketPayInfo.currency = data.getString("currency");
					movieTicketPayInfo.paidAmount = data.getLong("paidAmount");
					movieTicketPayInfo.totalAmount = data.getLong("totalAmount");
					movieTicketPayInfo.payStatus = data.getInt("payStatus");
					payInfos.add(movieTicketPayInfo);
				}
			}
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex.toString());
		}
	}

	@Override
	public void onOverDo() {
		
		// Called by the countdown when it ends; gives the button the same greyed expired state as
		// the expiry check in onClick.
		btnTicketOrder.setEnabled(false);
		btnTicketOrder.setText(getResources().getText(R.string.movie_btn_ticket_order4));
		btnTicketOrder.setBackgroundResource(R.drawable.btn_gray_select);
		
	}
}
