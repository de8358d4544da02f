/*
 * Shows how a ticket order's amount is split between the cash and coin values passed in by the
 * caller, then opens the payment URL in WapPayActivity and acts on its result. onCreate reads the
 * extras and wires the buttons. The pay button goes through startPay, which checks the order's
 * remaining time before launching the web page for a result with request code 0. onActivityResult
 * either opens TicketBookResultActivity and ends the payment flow through OrderPayProcess, or
 * returns result code 6 to its own caller. The back key and the return button both lead to the
 * same confirm-abandon dialog.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.TicketOrder;
import com.chinamobile.storealliance.utils.Util;

public class TicketScbPayCombineAcctivity extends BaseActivity{

	private Double cash,coin;
	private TicketOrder order;
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scb_pay2);
        setTitle("组合支付");
        // Registered with the OrderPayProcess singleton, whose exit() this activity calls when
        // payment succeeds or is abandoned.
        OrderPayProcess.getInstance().addActivity(this);
        url = getIntent().getStringExtra("url");
        cash = getIntent().getDoubleExtra("cash", 0.0);
        coin = getIntent().getDoubleExtra("coin", 0.0);
        // The order extra must be present, because its money, time, ticket and orderId are read
        // later; without it the next line already fails.
        order = (TicketOrder)getIntent().getSerializableExtra("order");
        ((TextView)findViewById(R.id.pay_combine_total)).setText("￥"+ order.money);
        ((TextView)findViewById(R.id.pay_scb_request)).setText("￥"+coin);
        ((TextView)findViewById(R.id.pay_scb_remain_mon)).setText("￥"+ cash);
        findViewById(R.id.buy_now).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(url != null){
	        		startPay(url);
	        	}
			}
		});
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				creatDia();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		// Back is consumed by returning true, so the activity is not closed directly and the user
		// has to confirm through the dialog.
		case KeyEvent.KEYCODE_BACK:
			creatDia();
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	/**
	 * "Yes" ends the whole payment flow through OrderPayProcess, while "No" only dismisses the
	 * dialog and leaves the user on this screen.
	 */
	private void creatDia(){
		new AlertDialog.Builder(this)
           .setIcon(android.R.drawable.ic_dialog_alert)
           .setTitle("提示")
           .setMessage("是否放弃付款？")
           .setPositiveButton("是", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OrderPayProcess.getInstance().exit();
			}
		})
           .setNegativeButton("否", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
           .show();
	}
	Intent intent;
	private void startPay(String url){
		if( url != null){
    		Intent intent = new Intent(this,WapPayActivity.class);
    		intent.putExtra("URL", url);
    		intent.putExtra("FROM", "bticket");
    		// A leftMinutes of 0 is treated as an expired order: a toast is shown and the payment
    		// page is not opened.
    		int leftMinutes = Util.leftTime(order.time);
    		//程序暂时来根据后台配置时间来做判断，如果已经超时，提示用户， 不超时，则打开h5让用户进行选择。
    		if(leftMinutes==0)
    			showToast(R.string.order_over_time);
    		else{
    			intent.putExtra("TIME", leftMinutes);
    			intent.putExtra("SECOND", Util.leftSecond(order.time));
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			// Request code 0 is what onActivityResult checks to recognise the payment page's
    			// answer.
    			startActivityForResult(intent,0);
			}
    	}
	}
	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String status,info;
		// Only request code 0 with a STATUS extra equal to "OK" counts as success; a page closed
		// without data, or any other status, falls to the else branch.
		status="0";
		info=this.getResources().getString(R.string.waitSms);
		if(requestCode==0 && data!=null && "OK".equals(data.getStringExtra("STATUS"))){
				status="0";
				info="汽车票购买成功";
				// The result screen is launched first, and then OrderPayProcess.exit() is called
				// for the registered payment screens.
				startResult(status,info);
				OrderPayProcess.getInstance().exit();
		}else{
			// This is the non-success path: result code 6 goes back to whoever started this
			// screen, and the screen closes.
			setResult(6);
			this.finish();
		}
	}
	private void startResult(String status,String info){
		// Carries the ticket and order id of the order received in onCreate, along with the status
		// and info chosen in onActivityResult.
		intent = new Intent(this,TicketBookResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("status", status);
		intent.putExtra("info", info);
		intent.putExtra("ticket", order.ticket);
		intent.putExtra("order_id", order.orderId);
		startActivity(intent);
	}
}
