/*
 * Lets the user type a message and hands it to the share helper in Util; the send button refuses
 * empty text and reports any exception from the helper as a failed share.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

/**
 * 分享给好友
 */
public class ShareFirendsActivity extends BaseActivity {

	private EditText etContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to_friend);
		setHeadTitle(R.string.share_to_friend);
		etContent = (EditText) findViewById(R.id.share_content);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.share_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String content;
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.share_send:
			try {
				content = etContent.getText().toString();
				// Empty input stops here with a toast, and nothing is shared.
				if (TextUtils.isEmpty(content)) {
					showToast("输入内容不能为空！");
					return;
				}

				int shareType = 0;

				// Only the text is supplied; the share type is 0 and the other arguments are null
				// or empty.
				Util.showShare(shareType, false, null, content,
						null, null, null, "", ShareFirendsActivity.this);
			} catch (Exception e) {
				LogUtil.e("ShareFirendsActivity", "onClick", e);
				showToast("分享失败！");
			}
			break;
		default:
			// Other views fall through to the base class handler.
			super.onClick(view);
			break;
		}
	}
}
