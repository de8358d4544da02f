/*
 * Lets the user give a coupon, received as the serializable "coupon" extra, to another phone
 * number. The number is typed in or picked from the system contacts. A pick comes back to
 * onActivityResult, which looks up the contact's phone through getContactPhone and fills the
 * field. Sending checks the field, posts a JSON request through HttpTask tagged with SHARE_SEND,
 * and disables the share button while a progress dialog shows. onSuccess or onException later
 * hides the dialog and re-enables the button.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponShareActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener {
	private static final  String LOG_TAG = "StoreAlliance -> CouponShareActivity";
	
	/**
	 * Callback id handed to HttpTask; onSuccess and onException compare against it to know a reply
	 * belongs to the share request.
	 */
	private final int SHARE_SEND = 1;
	/**
	 * Request code for the contact picker, matched in onActivityResult so other results are
	 * ignored.
	 */
	private final int REQUEST_CONTACT = 3;
	
	/**
	 * Set once in onCreate; its id is sent as YHQ_ID.
	 */
	private Coupon coupon;
	private EditText etPhone;
	private Button btnCouponShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coupon_share);
		Intent intent = getIntent();
		coupon = (Coupon) intent.getExtras().getSerializable("coupon");
		
		ImageButton btnPhoneBook = (ImageButton) findViewById(R.id.btn_phone_book);
		btnPhoneBook.setOnClickListener(this);
		
		Button btnCouponCancel = (Button) findViewById(R.id.btn_coupon_cancel);
		btnCouponCancel.setOnClickListener(this);
		btnCouponShare = (Button) findViewById(R.id.btn_coupon_share);
		btnCouponShare.setOnClickListener(this);
		
		etPhone = (EditText)findViewById(R.id.txt_share_tel);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_coupon_cancel:
			shareClose();
			break;
		case R.id.btn_coupon_share:
			shareSend();
			break;
		case R.id.btn_phone_book:
			showSystemPhoneBook();
			break;
		}
	}
	
	private void shareSend() {
		String tel = etPhone.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			etPhone.setError(Util.getTextError("请输入手机号码!"));
			return;
		} else if (tel.length() != 11) {
			etPhone.setError(Util.getTextError("请输入正确的手机号码!"));
			return;
		}
		
		String url = "http://203.0.113.10:8080/client/GiveZkqServlet";
		HttpTask httpClient = new HttpTask(SHARE_SEND, this);
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("VERSION", Util.getVersionName(this));
			requestJson.put("YHQ_ID", coupon.id);
			requestJson.put("U_ID", AccountInfo.uid);
			requestJson.put("TERMINAL_ID", AccountInfo.terminalId);
			requestJson.put("TAR_TERMINAL_ID", tel);
			
			// Both check values go out twice: inside the JSON, where null becomes an empty string,
			// and as separate execute arguments, as they are.
			String checkKw = Util.getVerifyString();
			String checkSid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			requestJson.put("CHECK_KW", (checkKw == null)? "" : checkKw);
			requestJson.put("CHECK_SID", (checkSid == null)? "" : checkSid);
			
			httpClient.execute(url, requestJson.toString(), checkKw, checkSid);
			
			// The button stays disabled until a callback re-enables it, so further taps do not
			// fire a second request while one is pending.
			btnCouponShare.setText("发送中...");
			btnCouponShare.setEnabled(false);
			showInfoProgressDialog();
		} catch (JSONException er) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}
	
	private void shareClose() {
		finish();
	}
	
	/** 
	 * 显示系统的电话号码簿 
	 */  
	private void showSystemPhoneBook() {  
		Intent intent = new Intent();  
		intent.setAction("android.intent.action.PICK");  
		intent.setData(ContactsContract.Contacts.CONTENT_FILTER_URI);  
		intent.setType("vnd.android.cursor.dir/contact");
		startActivityForResult(intent, REQUEST_CONTACT);
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {  
            if (data == null) {  
                return;  
            }  
            
            Uri result = data.getData();
            // The picked contact URI ends with the contact id, which keys the phone query.
            String contactId = result.getLastPathSegment();
            String contactNum = getContactPhone(contactId);
            
            if (!Util.isEmpty(contactNum)) {
            	// Spaces are stripped so a formatted number such as "138 0013 8000" becomes 11
            	// characters and passes the length check in shareSend.
            	etPhone.setText(contactNum.replaceAll(" ", ""));
            } else {
            	showToast("获取号码失败，请稍后再试");
            }
        }
    }
	
	/**
	 * 获取指定联系人的电话号码.
	 * @param contactId 联系人ID.
	 * @return 电话号码.
	 */
	public String getContactPhone(String contactId) {
		String phoneNumber = "";
		Cursor phoneCursor = null;

		try {
			String[] phoneProjection = { Phone.NUMBER, Phone.DISPLAY_NAME,
					Phone.TYPE };
			String phoneSelection = Phone.CONTACT_ID + " = ?";
			phoneCursor = getContentResolver().query(Phone.CONTENT_URI, phoneProjection, phoneSelection, new String[] { contactId }, null);

			// When the contact has several numbers, each row overwrites the previous one, so the
			// last row's number is returned. With no rows, or on any exception, the result stays
			// empty, and onActivityResult reports that with a toast.
			while (phoneCursor.moveToNext()) {
				phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
			}
		} catch (Exception err) {
			LogUtil.w(LOG_TAG, "getContactPhone", err);
		} finally {
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}

		return phoneNumber;
	}

	@Override
	public void onSuccess(int callBackId, JSONObject json) {
		// Replies that arrive after the activity has started closing are dropped without touching
		// its views.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (callBackId) {
		case SHARE_SEND:
			try {
				// The button is re-enabled before MSG is read, so if MSG is missing the catch
				// leaves a usable button and the activity open for a retry.
				btnCouponShare.setEnabled(true);	
				btnCouponShare.setText("确认");
				
				String msg = json.getString("MSG");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				finish();
			} catch (Exception err) {
				LogUtil.w(LOG_TAG, "Exception");
				Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}		
	}

	@Override
	public void onException(int callBackId) {
		// Unlike onSuccess, this path does not finish the activity, so the user can correct the
		// number and tap share again.
		switch (callBackId) {
		case SHARE_SEND:
			hideInfoProgressDialog();
			btnCouponShare.setEnabled(true);
			btnCouponShare.setText("确认");
			Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}
}
