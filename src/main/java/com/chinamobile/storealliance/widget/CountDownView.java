/*
 * Shows a countdown as minutes and seconds that drops by one second per tick. When it runs out, it
 * shows a timeout message, hides the alert label and calls the listener. setCurTime must be called
 * first to set totalTime; startRun starts a background thread that posts message 1 to the handler
 * every second, and the handler calls doShow while mRunFlag is true. mRunFlag is shared between
 * the thread and the handler, and it is cleared by stopRun or by the countdown dropping below
 * zero, which ends the thread's loop.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.utils.LogUtil;

public class CountDownView extends LinearLayout {
	private final String LOG_TAG = "CountDownView";//打印
	private Context mCtx;
	private TextView mAlertLbl; 	//提示文本
	private TextView mTimeLbl; 		//时间显示
	private ImageView mImg; 		//icon
	private boolean mRunFlag; 		//是否在运行
	private String curTime;			//初始时间
	private OnCountDownOverListener mCountDownOver;
	private long totalTime;			//总的时间

	/**
	 * Loops while mRunFlag is set, sleeping one second and then posting message 1; any exception,
	 * including an interruption, is swallowed and the loop goes on.
	 */
	public class MyThread implements Runnable { // thread
		@Override
		public void run() {
			while (mRunFlag) {
				try {
					Thread.sleep(1 * 1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	public CountDownView(Context context) {
		super(context);
		init(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context c) {
		mCtx= c; 
		LayoutInflater.from(mCtx).inflate(com.chinamobile.storealliance.R.layout.count_down_view, this);
		mImg = (ImageView) findViewById(com.chinamobile.storealliance.R.id.count_img);
		mAlertLbl = (TextView) findViewById(R.id.count_alert_lbl);
		mTimeLbl = (TextView) findViewById(R.id.count_time_lbl);
		mRunFlag = false;
	}

	/**
	 * 设置倒计时初始值
	 * @param ct
	 */
	public void setCurTime(String ct,int t) { //t为传过来的时间是多少的计数
		curTime = ct;
		try {
			// A non-numeric ct makes parseInt throw, so totalTime becomes 0 and the first tick
			// goes straight to the timeout branch.
			int timeValue=Integer.parseInt(curTime);
			// t selects the unit: 1 means seconds, 2 means milliseconds, anything else means
			// minutes; for example ct="15" with t=0 gives 900000 ms.
			if (1==t) {//秒
				totalTime=timeValue*1000;
			}else if(2==t) {//毫秒
				totalTime=timeValue;
			}else {
				//这里传进来的是分钟
				totalTime=timeValue*60*1000;
			}
			
		} catch (Exception e) {
			totalTime=0;
		}

	}
	
	/**
	 * 自定义图标
	 * @param res
	 */
	public void setImg(int res) {
		mImg.setBackgroundResource(res);
	}
	
	/**
	 * 自定义提示字体颜色
	 * @param res
	 */
	public void setAlertTextColor(int res) {
		mAlertLbl.setTextColor(res);
	}
	
	/**
	 * 自定义DJ时间字体
	 * @param res
	 */
	public void setTimeTextColor(int res) {
		mTimeLbl.setTextColor(res);
	}
	
	/**
	 * 自定义提示字体
	 * @param str
	 */
	public void setAlertLbl(String str) {
		mAlertLbl.setText(str);
	}
	
	/**
	 * 监听
	 * @param listener
	 */
	public void setListener(OnCountDownOverListener listener) {
		mCountDownOver= listener;
	}
	
	/**
	 * 逻辑
	 */
	private void doShow() {
		// Subtracts before displaying, so the first tick after startRun shows one second less than
		// the initial value.
		totalTime -= 1000;
		if (totalTime >= 0) {
			long ms = 1000 * 60;
			long min = totalTime / ms;
			ms = 1000;
			// Example: totalTime=125000 gives min 2 and sec 5, shown as 02分钟05秒; minutes above 99
			// are shown with three digits.
			long sec = (totalTime % (1000 * 60)) / ms;

			String smin = String.valueOf(min);
			if (smin.length() == 1) {
				smin = "0" + smin;
			}
			String sss = String.valueOf(sec);
			if (sss.length() == 1) {
				sss = "0" + sss;
			}
			String ts = smin+"分钟"+sss+"秒";
			mTimeLbl.setText(ts);
		} else { 
			// Clearing the flag ends the background loop after its current sleep and makes any
			// tick already queued be ignored.
			mRunFlag = false;
			mTimeLbl.setText("支付已超时,请重新下单");
			mAlertLbl.setVisibility(View.GONE);
			if(mCountDownOver != null){
				mCountDownOver.onOverDo();
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Checked again here because a tick may already be queued when the run is stopped.
				if (mRunFlag) {
					doShow();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Thread mThread;
	
	/**
	 * 开始进行
	 */
	public void startRun() {
		mRunFlag = true;
		mAlertLbl.setVisibility(View.VISIBLE);
		// A running thread keeps ticking; a finished Thread cannot be started again, so a new one is made.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new MyThread());
			mThread.start();
		}
	}
	
	/**
	 * 结束
	 */
	public void stopRun(){
		// Calling stopRun before startRun leaves mThread null; that exception, like any from stop,
		// is caught and logged after mRunFlag has already been cleared.
		try{
			mRunFlag = false;
			mThread.stop();
		}catch(Exception e){
			LogUtil.e(LOG_TAG, "stopRun", e);
		}
	}
	
	/**
	 * 倒计时结束执行
	 *
	 */
	public interface OnCountDownOverListener{
		public void onOverDo();
	}
}
