/*
 * Lets a logged-in user publish a topic with a title, a summary and content. send checks each
 * field in turn, then posts them through SendIssueOperate asynchronously while a waiting popup is
 * shown. On success it shows a toast, switches resultCode to RESULT_OK and finishes, and the
 * overridden finish passes that code back to the caller.
 */
package com.brinofen.store.lotto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.SendIssueOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布话题
 */
public class SendIssueActivity extends BaseActivity {

	private EditText edt_title,edt_model,edt_content;
	private Button btn_send;
	/**
	 * Starts as cancelled, so leaving by the back view or any other path reports RESULT_CANCELED.
	 */
	private int resultCode = Activity.RESULT_CANCELED;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,"cp_ask_issue"));
		init();
	}

	private void init(){
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		
		edt_title = (EditText) findViewById(Resource.getResourceByName(mIdClass, "edt_title"));
		edt_model = (EditText) findViewById(Resource.getResourceByName(mIdClass, "edt_model"));
		edt_content = (EditText) findViewById(Resource.getResourceByName(mIdClass, "edt_content"));
		btn_send = (Button) findViewById(Resource.getResourceByName(mIdClass, "btn_send"));
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
	
	private void send() {
		String title = edt_title.getText().toString().trim();
		String model = edt_model.getText().toString().trim();
		String content = edt_content.getText().toString().trim();
		// The checks stop at the first blank field: with an empty title and an empty content, only
		// the title message is shown.
		if(StringUtils.isBlank(title)){
			DialogUtil.showToastMsg(this,"标题不能为空");
			return;
		}else if(StringUtils.isBlank(model)){
			DialogUtil.showToastMsg(this,"摘要不能为空");
			return;
		}else if(StringUtils.isBlank(content)){
			DialogUtil.showToastMsg(this,"内容不能为空");
			return;
		}
		User user = getLotto().getUser(getApplicationContext());
		final PopupWindow dialog = DialogUtil.showMyWaitingProgressDialog(this, "", true);
		final SendIssueOperate operate = new SendIssueOperate();
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		// The summary field's text is sent under the key overview, and the poster is identified by
		// the stored mobile number.
		map.put("overview", model);
		map.put("content", content);
		map.put("phone", user.getMobile());
		map.put("channelid", "241");
		operate.asyncRequest(map, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				// The popup is dismissed whatever the outcome; the screen closes only when
				// checkResponseAndShowMsg returns true, so after a failure the user can edit and
				// resend.
				if (dialog != null) {
					dialog.dismiss();
				}
				if(operate != null && operate.checkResponseAndShowMsg(SendIssueActivity.this)){
					DialogUtil.showToastMsg(SendIssueActivity.this,"发布成功");
					resultCode = Activity.RESULT_OK;
					finish();
				}
			}
		});
	}

	@Override
	public void finish() {
		// the result has to be set before finishing to reach the caller
		setResult(resultCode);
		super.finish();
	}
}
