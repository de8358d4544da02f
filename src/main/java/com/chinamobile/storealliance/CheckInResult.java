/*
 * Shows a check-in outcome chosen by the isSuccess extra: no prize, prize won, correction needed,
 * QR-code success, or one of two notices carrying server text. Every close button just finishes
 * the activity.
 */
package com.chinamobile.storealliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CheckInResult extends BaseActivity implements View.OnClickListener {

	private int isSuccess;
	private TextView result_content;
	private TextView result_title;
	private Button close_to;
	private Bundle bundle;
	private String content;
	private ImageView result_exit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_result);
		bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra shows the no-prize
		// result. Values outside 0 to 5 leave the layout's defaults, with only the close listeners
		// set.
		isSuccess = bundle.getInt("isSuccess");
		result_title = (TextView) findViewById(R.id.result_title);
		result_content = (TextView) findViewById(R.id.result_content);
		close_to = (Button) findViewById(R.id.close_to);
		result_exit = (ImageView) findViewById(R.id.result_exit);
		switch (isSuccess) {
		case 0:// 签到未中奖
			result_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			result_title.setText(R.string.check_result_title_failure);
			result_content.setText(R.string.check_result_content_failure);
			break;
		case 1:// 签到中奖成功
			result_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);
			result_title.setText(R.string.check_result_title_success);
			result_content.setText(R.string.check_result_content_success);
			break;
		case 2:
			// Cases 2, 4 and 5 show the content extra verbatim as the message.
			content = bundle.getString("content");
			result_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			result_title.setText("请修改");
			result_content.setText(content);
			break;
		case 3:// 二维码签到成功
			// Hides the normal result panel and shows the QR panel; a missing or empty imv byte
			// array leaves the image view unset.
			findViewById(R.id.checkin_bg).setVisibility(View.GONE);
			findViewById(R.id.two_dimension_code_bg).setVisibility(View.VISIBLE);
			byte[] bt = bundle.getByteArray("imv");
			if (bt != null && bt.length > 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
				((ImageView) findViewById(R.id.two_dimension_codeImv)).setImageBitmap(bitmap);
			}
			// This exit button is wired only here because it lives in the QR panel.
			findViewById(R.id.two_dimension_code_exit).setOnClickListener(this);
			break;
		case 4:
			content = bundle.getString("content");
			result_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.success_lucky, 0, 0, 0);
			result_title.setText("友情提示");
			// Case 4 hides the title and divider so only the message shows; case 5 keeps the
			// title.
			result_title.setVisibility(View.GONE);
			findViewById(R.id.result_deliver).setVisibility(View.GONE);
			result_content.setText(content);
			break;
		case 5:// 签到出现异常
			content = bundle.getString("content");
			result_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.empty_loding, 0, 0, 0);
			result_title.setText("友情提示");
			findViewById(R.id.result_deliver).setVisibility(View.GONE);
			result_content.setText(content);
			break;
		}
		// Both close buttons are wired for every case, including the QR case where the normal
		// panel is hidden.
		close_to.setOnClickListener(this);
		result_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.result_exit:// 关闭按钮
			this.finish();
			break;
		case R.id.close_to:// 收起按钮
			this.finish();
			break;
		case R.id.two_dimension_code_exit:// 二维码收起按钮
			finish();
			break;
		}
	}
	private Bitmap bitmap;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			bitmap.recycle();
		}
	}
}
