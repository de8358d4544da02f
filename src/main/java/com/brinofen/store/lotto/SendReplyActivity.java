/*
 * Posts a reply to the topic whose id arrives in the tid extra. send requires non-blank content,
 * then sends it through SendReplyOperate with the user's mobile as author, under a waiting popup.
 * On success it shows a toast, sets RESULT_OK and finishes, and the overridden finish returns that
 * code to the caller.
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
import com.brinofen.store.lotto.operate.SendReplyOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SendReplyActivity extends BaseActivity {
	
	private EditText edt_content;
	private Button btn_send;
	private String tid = "";
	/**
	 * Remains RESULT_CANCELED unless a reply has been accepted by the server.
	 */
	private int resultCode = Activity.RESULT_CANCELED;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,"cp_ask_reply"));
		init();
	}

	private void init(){
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,"back")));
		edt_content = (EditText) findViewById(Resource.getResourceByName(mIdClass,"edt_content"));
		btn_send = (Button) findViewById(Resource.getResourceByName(mIdClass,"btn_send"));
		// The starting intent must carry extras; without any, getExtras() returns null and this
		// line throws during onCreate.
		tid = getIntent().getExtras().getString("tid");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
	
	private void send() {
		String content = edt_content.getText().toString().trim();
		if(StringUtils.isBlank(content)){
			DialogUtil.showToastMsg(this,"内容不能为空");
			return;
		}
		User user = getLotto().getUser(getApplicationContext());
		final PopupWindow dialog = DialogUtil.showMyWaitingProgressDialog(this, "", true);
		final SendReplyOperate operate = new SendReplyOperate();
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("author", user.getMobile());
		// The channel id here is 1002, not the 241 used by the topic screen.
		map.put("channelid", "1002");
		map.put("tid", tid);
		operate.asyncRequest(map, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				// The popup closes whatever the outcome; on a failed check the screen stays open
				// with the content kept, ready to resend.
				if (dialog != null) {
					dialog.dismiss();
				}
				if(operate != null && operate.checkResponseAndShowMsg(SendReplyActivity.this)){
					DialogUtil.showToastMsg(SendReplyActivity.this,"回帖成功");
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
