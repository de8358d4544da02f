/*
 * Lets the user order a selected mobile-data recharge package, either for the account's own number
 * or for another number. onCreate reads the chosen FlowRecharge, wraps it in a FlowOrder and fills
 * the summary views. onClick either switches between own-number and other-number entry, or
 * validates the number and posts a create-order request through HttpTask. The onSuccess and
 * onException callbacks fill the FlowOrder from the reply and hand it to either the payment screen
 * or the result screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class FlowCreateOrderActivity extends BaseActivity implements HttpTaskListener {

	public static final String LOG_TAG = "FlowCreateOrderActivity";
	
	/**
	 * Task id given to HttpTask and matched in both callbacks; a callback carrying any other id
	 * does nothing.
	 */
	public static final int TASK_CREATE_ORDER = 2;
	
	/**
	 * Holds the single selected recharge in goodOrders and later receives AMOUNT, ORDER_ID and
	 * EXPIRE_TIME from the server before it is passed on as the "FLOWORDER" extra.
	 */
	private FlowOrder flowOrder;
	private FlowRecharge recharge;
	
	private TextView packageTxV;
	private TextView expenseTxV;
	private TextView detailTxV;
	private EditText phoneEdV;
	private EditText confirmEdV;
	private Button orderBtn;
	private TextView tipTxV;
	
	private HttpTask orderTask;
	
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flowcreateorder);
		init();
		setDatas();
	}
	
	private void init(){
		setHeadTitle("提交订单");
		((TextView)findViewById(R.id.flow_tv2)).setTextColor(getResources().getColor(R.color.flow_new_purple));
		((ImageView)findViewById(R.id.flow_iv2)).setImageResource(R.drawable.next_bule);
		
		recharge = (FlowRecharge)getIntent().getSerializableExtra("FLOWRECHARGE");
		
		flowOrder = new FlowOrder();
		flowOrder.goodOrders.add(recharge);

		packageTxV = (TextView)findViewById(R.id.flow_package);
		expenseTxV = (TextView)findViewById(R.id.flow_expenses);
		detailTxV = (TextView)findViewById(R.id.flow_detail);
		
		phoneEdV = (EditText)findViewById(R.id.flow_phoneEdV);
		confirmEdV = (EditText)findViewById(R.id.flow_rephoneEdV);
		
		orderBtn = (Button)findViewById(R.id.flow_submitBtn);
		tipTxV = (TextView)findViewById(R.id.phone_otherTxV);
		// The tag records the entry mode: "2" means own number (the starting state), "1" means
		// another number; onClick tests for "1" to decide which way to switch.
		tipTxV.setTag("2");
	}
	
	/**
	 * 设置显示内容
	 */
	private void setDatas(){
		packageTxV.setText(new StringBuilder(String.valueOf(recharge.flowNum)).append("MB").toString());
		String time = "";
		try {
			// A numeric time is shown in whole months by integer division, so "90" gives 3 and
			// "45" gives 1; a non-numeric time throws, and the raw text is shown with the day
			// suffix instead.
			int days = Integer.parseInt(recharge.time);
			time = new StringBuilder(String.valueOf(days/30)).append("个月").toString();
		} catch(Exception e) {
			time = new StringBuilder(String.valueOf(recharge.time)).append("天").toString();
		}
		expenseTxV.setText("￥"+recharge.price+"/"+time);
		detailTxV.setText(recharge.msg);
		
		findViewById(R.id.flow_submitBtn).setOnClickListener(this);
		findViewById(R.id.phone_otherTxV).setOnClickListener(this);
		
		// Own-number mode fills both fields with terminalId, so the hidden confirm field still
		// matches and checkPhoneData's equality check passes without user input.
		setUserPhone();
		
		confirmEdV.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdV.setEnabled(false);
		phoneEdV.setInputType(InputType.TYPE_NULL);
		confirmEdV.setVisibility(View.INVISIBLE);
		findViewById(R.id.rephone_lay).setVisibility(View.GONE);
		findViewById(R.id.phone_reenterTxV).setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.flow_submitBtn:
			if(isLogon()){
				// A logged-in user without a terminalId gets dialog 21 instead of an order.
				if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0){
					showDialog(21);
				} else {
					if(checkPhoneData()){
						createOrder();
					}
				}
			} else {
				doLogin();
			}
			break;
		case R.id.phone_otherTxV:
			phoneEdV.setError(null);
			confirmEdV.setError(null);
			// Stale errors are cleared above before either branch, since the fields they point at
			// change state here.
			if("1".equals(tipTxV.getTag().toString())){
				tipTxV.setText("帮人充值");
				tipTxV.setTag("2");
				setUserPhone();
				
				phoneEdV.setEnabled(false);
				phoneEdV.setInputType(InputType.TYPE_NULL);
				confirmEdV.setVisibility(View.INVISIBLE);
				findViewById(R.id.rephone_lay).setVisibility(View.GONE);
				findViewById(R.id.phone_reenterTxV).setVisibility(View.GONE);
			} else {
				tipTxV.setText("自己充值");
				tipTxV.setTag("1");
				// Switching to other-number mode empties both fields, so the user must type and
				// confirm a number rather than inherit terminalId.
				phoneEdV.setText("");
				confirmEdV.setText("");
				phoneEdV.setEnabled(true);
				phoneEdV.setInputType(InputType.TYPE_CLASS_PHONE);
				confirmEdV.setVisibility(View.VISIBLE);
				findViewById(R.id.rephone_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.phone_reenterTxV).setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private void setUserPhone(){
		if(AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0){
			phoneEdV.setText(AccountInfo.terminalId);
			confirmEdV.setText(AccountInfo.terminalId);
		}
	}
	
	private void createOrder(){
		// The button stays disabled until a callback re-enables it, which keeps a second tap from
		// sending a duplicate order.
		orderBtn.setEnabled(false);
		orderBtn.setText(R.string.httptask_waittip);
		
		showInfoProgressDialog();
		
		// Cancelling any earlier task keeps only the newest request able to deliver a callback
		// under TASK_CREATE_ORDER.
		if(orderTask != null) {
			orderTask.cancel(true);
		}
		
		orderTask = new HttpTask(TASK_CREATE_ORDER,this);
		JSONObject json = new JSONObject();
		try {
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("TERMINAL_ID", phoneEdV.getText().toString().trim());
			json.put("PACKAGE_ID",recharge.id);
			json.put("PACKAGE_TYPE",recharge.name);
			json.put("INVOICE_TYPE","0");
			
			// kw and sid are sent both inside the JSON body, with null turned into an empty
			// string, and as extra arguments to execute.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			orderTask.execute("http://203.0.113.1:8080/client_new/v1/gprscard/createOrder", json.toString(),kw, sid);
		} catch(Exception e) {
			LogUtil.e(LOG_TAG, "createOrder",e);
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject json) {
		hideInfoProgressDialog();
		
		// The progress dialog is hidden first even when the activity is finishing; returning
		// afterwards avoids touching views of a closing screen.
		if(isFinishing())return;
		
		switch(taskId){
		case TASK_CREATE_ORDER:
			orderBtn.setEnabled(true);
			orderBtn.setText(R.string.commit);
			try{
				// A missing flag defaults to "-1", so a reply without it takes the failure branch
				// below.
				String flag = json.optString("flag", "-1");
				flowOrder.amount = json.optString("AMOUNT");
				flowOrder.orderId = json.optString("ORDER_ID");
				flowOrder.expireTime = json.optInt("EXPIRE_TIME", 0);
				// "0" records the number and opens payment; "61-00" keeps the user here with an
				// inline error on the phone field; any other flag opens the result screen with
				// type 1.
				if("0".equals(flag)) {
					flowOrder.phone = phoneEdV.getText().toString().trim();
					payedToActivity(0,"",FlowPayCombineAvtivity.class);
				} else if("61-00".equals(flag)){
					this.phoneEdV.setError(Util.getTextError(getString(R.string.flow_jiangsu_tip)));
					this.phoneEdV.requestFocus();
					this.confirmEdV.setError(null);
				} else {
					String msg = json.optString("msg", "");
					// A message containing "Null" is replaced with an empty message, so that text
					// is never shown to the user.
					if(msg.contains("Null")) msg = "";
					payedToActivity(1,msg,FlowRechargeResultAvtivity.class);
				}
			}catch(Exception e){
				// An exception while reading the reply is handled like a failed request, so the
				// user lands on the result screen.
				onException(taskId);
				LogUtil.e(LOG_TAG, "onsucess", e);
			}
			break;
		}
	}
	
	@Override
	public void onException(int taskId) {
		hideInfoProgressDialog();
		
		if(isFinishing())return;
		
		switch(taskId){
		case TASK_CREATE_ORDER:
			orderBtn.setEnabled(true);
			orderBtn.setText(R.string.commit);
			payedToActivity(1,"",FlowRechargeResultAvtivity.class);
			break;
		}
	}
	
	/**
	 * With flag 0 only the order is passed; a nonzero flag also passes type, the package name as
	 * title, and msg. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the
	 * back stack.
	 */
	private void payedToActivity(int flag, String msg, Class<?> pClass){
		intent = new Intent(FlowCreateOrderActivity.this,pClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("FLOWORDER", flowOrder);
		if(flag != 0) {
			intent.putExtra("type", flag);
			intent.putExtra("title", recharge.name);
			intent.putExtra("msg", msg);
		}
		startActivity(intent);
	}
	
	/**
	 * The checks run in order: empty phone, empty confirmation, mobile format, then equality. The
	 * first failure marks its field, clears the other field's error and takes focus; the method
	 * returns true only when every check passes.
	 */
	private boolean checkPhoneData(){
		String phone = phoneEdV.getText().toString().trim();
		String rePhone = confirmEdV.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			phoneEdV.setError(Util.getTextError(getString(R.string.flow_msg_empty)));
			phoneEdV.requestFocus();
			confirmEdV.setError(null);
		} 
		else if (TextUtils.isEmpty(rePhone)){
			confirmEdV.setError(Util.getTextError(getString(R.string.flow_msg_empty)));
			confirmEdV.requestFocus();
			phoneEdV.setError(null);
		}
		else if ( !Util.isMobile(phone) ){
			phoneEdV.setError(Util.getTextError(getString(R.string.error_msg_01)));
			phoneEdV.requestFocus();
			confirmEdV.setError(null);
		}
		else if (!phone.equals(rePhone)){
			confirmEdV.setError(Util.getTextError(getString(R.string.flow_msg_different)));
			confirmEdV.requestFocus();
			phoneEdV.setError(null);
		}
		else {
			phoneEdV.setError(null);
			confirmEdV.setError(null);
			return true;
		}
		return false;
	}
}
