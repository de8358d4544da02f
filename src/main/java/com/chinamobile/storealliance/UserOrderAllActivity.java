/*
 * Opens an order detail screen for the ORDER_ID extra and builds the JSON for its lookup. init
 * must run before doSearch, because it reads the order id and TYPE from the intent and wires the
 * buttons and rows to the inherited click handler. A TYPE of 2 also reveals the payment tip and a
 * refresh control.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class UserOrderAllActivity extends OrderDetailBaseActivity{
	private String LOG_TAG = "UserMallDetailActivity";
	private final static int ORDER_DETAIL = 1;
	private final static int ORDER_CANCEL = 2;
	private final static int ORDER_DELETE = 3;
    private final static int ORDER_RESULT = 4;
	private String orderId = "";
	
	private Button orderBtn;// 再次购买
	private Button cancelBtn;// 取消订单
	private Button deliverBtn;// 去支付
	
	private Intent intent;
	private MallOrder order;
	private int type = 0;
	

	private ImageView headImV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetail);
		
		init();
		doSearch(orderId);
	}

	private void init(){
		this.setHeadTitle(R.string.my_scenery_order);
		
		// ORDER_ID may be absent, leaving orderId null; JSONObject.put with a null value then
		// omits the key.
		orderId = getIntent().getStringExtra("ORDER_ID");
		type = getIntent().getIntExtra("TYPE", 0);
      	if(type==2){
      		findViewById(R.id.Alipay_tip).setVisibility(View.VISIBLE);
      		findViewById(R.id.teambuy_refresh).setVisibility(View.VISIBLE);
      		findViewById(R.id.teambuy_refresh).setOnClickListener(this);
      	}
      	orderBtn = (Button) findViewById(R.id.od_reBuyBtn);
		cancelBtn = (Button) findViewById(R.id.od_cancelBtn);
		deliverBtn = (Button) findViewById(R.id.od_showDeliverBtn);
		headImV = (ImageView) findViewById(R.id.od_picImV);
		findViewById(R.id.od_goodsRejectedTxV).setVisibility(View.VISIBLE);
		
		orderBtn.setOnClickListener(this);
		deliverBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.od_goodsRejectedTxV).setOnClickListener(this);
		findViewById(R.id.goodsDetailLayout).setOnClickListener(this);
	}

	private void doSearch(String orderId) {
		showInfoProgressDialog();
		
		JSONObject json = new JSONObject();
		try{
			// version is inherited from the base activity.
			json.put("VERSION", version);// 版本号
			json.put("ORDER_ID", orderId);// 订单号
	
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
						
			// A null verify string or SID becomes an empty string, because putting null into a
			// JSONObject removes the key instead of storing it.
			if(kw == null) kw = "";
			json.put("KW", kw);
			if(sid == null) sid = "";
			json.put("SID", sid);
		}catch(Exception ex){
			
		}
	}
}
