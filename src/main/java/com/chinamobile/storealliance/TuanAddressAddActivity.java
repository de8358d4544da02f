/*
 * Form for adding a delivery address. On save it validates the four fields and copies them into
 * string fields. It then posts them as JSON, together with verification values, through HttpTask
 * and shows a progress dialog while waiting. The HttpTaskListener callbacks hide that dialog. A
 * reply FLAG of 1 returns result code 11 to the caller and closes the screen; any other value
 * shows a toast.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description: 添加收货地址
 */
public class TuanAddressAddActivity extends BaseActivity implements View.OnClickListener,HttpTaskListener{

	/**
	 * Task id passed to HttpTask and matched in onSuccess to recognise this request.
	 */
	public final static int ADDRESS_TASK=1;
	
	private EditText name;
	private EditText phone;
	private EditText address;
	private EditText zipcode;
	private String sname;
	private String sphone;
	private String saddress;
	private String szipcode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuan_address_edit);
		setHeadTitle(R.string.add_address);
		name=(EditText) findViewById(R.id.et_addressee);
		phone=(EditText) findViewById(R.id.et_phone);
		address=(EditText) findViewById(R.id.et_address);
		zipcode=(EditText) findViewById(R.id.et_zipcode);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.but_save).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.but_save:
			saveAddress();
			break;
		}
	}
	
	private void saveAddress(){
		// When validation fails nothing is sent and no dialog appears; the error is shown on the
		// first bad field.
		if(valite()){
			JSONObject data=new JSONObject();
			// kw and sid go into the JSON body, with an empty string when null, and are also
			// passed to HttpTask as separate arguments.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			try {
				data.put("VERSION", Util.getVersionName(this));
				// The area code comes from the inherited setting preferences and defaults to
				// "025".
				data.put("AREA_CODE", setting.getString("areacode", "025"));
				data.put("USER_ID",AccountInfo.uid);
				data.put("REAL_NAME", sname);
				data.put("MOBILE", sphone);
				data.put("ADDRESS", saddress);
				data.put("ZIP_CODE", szipcode);
				data.put("CHECK_KW", kw == null?"":kw);
				data.put("CHECK_SID", sid==null?"":sid);
			} catch (Exception e) {
							
			}
			new HttpTask(ADDRESS_TASK,this).execute("http://203.0.113.10:8080/client/addAddress", data.toString(), kw, sid);
			showInfoProgressDialog();
		}
	}
	
	/**
	 * Checks the name, phone, address and zip code in that order and stops at the first failure,
	 * so only one error shows at a time. The s-fields are assigned only when all four pass. The
	 * phone must be 11 digits, starting with 1 followed by a digit from the character class; for
	 * example, 13812345678 passes. The zip code must be exactly six digits.
	 */
	private boolean valite(){
		boolean flag=false;
		if("".equals(name.getText().toString())){
			name.setError(Util.getTextError("请输入正确的姓名"));
		}else if("".equals(phone.getText().toString())||!phone.getText().toString().matches("^1[3|4|5|8][0-9]{9}$")){
			phone.setError(Util.getTextError("请输入正确的手机号"));
		}else if("".equals(address.getText().toString())){
			address.setError(Util.getTextError("请输入正确的地址"));
		}else if("".equals(zipcode.getText().toString())||!zipcode.getText().toString().matches("^[0-9]{6}$")){
			zipcode.setError(Util.getTextError("请输入正确的邮编"));
		}else{
			sname=name.getText().toString();
			sphone=phone.getText().toString();
			saddress=address.getText().toString();
			szipcode=zipcode.getText().toString();
			flag=true;
		}
		return flag;
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		// The reply is ignored if the activity is already finishing, but the dialog is hidden
		// first in either case.
		if(!isFinishing()){
			switch(id){
			case ADDRESS_TASK:
				try {
					// A reply without an integer FLAG throws a JSONException, which is only
					// printed, so the user stays on the form with no message.
					int flag=jsonObject.getInt("FLAG");
					if(1==flag){
						setResult(11);
						finish();
					}else{
						showToast("地址添加失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
	}
}
