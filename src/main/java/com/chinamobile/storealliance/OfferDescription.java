/*
 * Shows the detail screen for an offer or member card, titling it from a numeric code passed in
 * the intent under "name". onCreate binds the views before initData, because initData writes the
 * title into a bound TextView. requsetcardType posts a card-lookup request through HttpTask, and
 * the reply comes back to onSuccess under ORDER_REQUESTID, which stores the returned getcard
 * value. Only one request is kept in flight: starting a new one cancels the previous task.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MCardDetailModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class OfferDescription extends BaseActivity implements View.OnClickListener,HttpTaskListener   {

	private TextView mValue;
	private TextView mPreferentialName;
	private LinearLayout mTopBg;
	private LinearLayout mTopBg2;
	private TextView mNotice; //展示优惠券/会员卡使用说明
	private MCardDetailModel menbercarddata;
	private final String LOG_TAG="OfferDescription";
	private static final int ORDER_REQUESTID = 1;
	/**
	 * Set from the "getcard" field of a successful reply; it stays null until one arrives.
	 */
	private String mgetcard;
	/**
	 * Remembered so the next call to requsetcardType can cancel a request still running.
	 */
	private HttpTask task;
	private String number;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.offer_description);
		setHeadTitle(R.string.giftcard_detail);
		// Holds a code from "1" to "4" that initData maps to a label; any other value, or a
		// missing extra, leaves the label as laid out.
		number=getIntent().getStringExtra("name");
		initUi();
		initData();
		setUpUI();
		setChannelImg();
		
	}
	private void initUi(){
		mTopBg=(LinearLayout)findViewById(R.id.topbg);
		mValue=(TextView)findViewById(R.id.value);
		mPreferentialName=(TextView) findViewById(R.id.preferentialname);
		mTopBg2=(LinearLayout)findViewById(R.id.topbg2);
		mNotice=(TextView)findViewById(R.id.notice);
		
	}
	private void initData() {
		
		if("1".equals(number)){
			mPreferentialName.setText("折扣专享");
		}
		if("2".equals(number)){
			mPreferentialName.setText("免费体验");
		}
		if("3".equals(number)){
			mPreferentialName.setText("满额优惠");
		}
		if("4".equals(number)){
			mPreferentialName.setText("商户自定义名称");
		}
	}
	private void setUpUI() {
		
		}
	private void setChannelImg() {
		
	}	
	private void setImg(ImageView img, int imgId) {   
		img.setImageResource(imgId);   
    }
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		
		default:
			break;
		}
		// The base handler still runs after the switch, so the return button finishes here and is
		// then also seen by the base class.
		super.onClick(v);
	}
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the screen began closing are dropped before any view is
		// touched.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case ORDER_REQUESTID:
			String flag =  jsonObject.optString("flag");
			String msg=jsonObject.optString("msg");
			// Only the "00-00" flag counts as success; any other value breaks out without changing
			// mgetcard.
			if ("00-00".equals(flag)) {
				mgetcard=jsonObject.optString("getcard");
					
			}else {
				break;
			}
		
			break;
		

		default:
			break;
		}
	}
	@Override
	public void onException(int id) {
		
	}
	
	public void requsetcardType(){

		 if (task != null){
			 task.cancel(true);
		 }
		 // The listener is this activity, so the reply is routed to onSuccess or onException with
		 // ORDER_REQUESTID.
		 task = new HttpTask(ORDER_REQUESTID, this);
		 
			 JSONObject json = new JSONObject();
			try {
				// Any exception while building or sending the request is only logged, so no
				// request is sent and no callback fires.
				json.put("cardId", menbercarddata.getCardId());
			
				String kw=Util.getVerifyString();
				// The session id is read from the "store_alliance" preferences and defaults to an
				// empty string when none is stored.
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
				task.execute("httP://",json.toString(),kw,sid);
			} catch (Exception e) {
				Log.w("OfferDescription", e.toString());
			}
	}

	
}
