/*
 * Shows the scanned text passed in the "CODE" extra. Text starting with "http" in any case gets a
 * toast hint that it can be opened in a browser; other text is made scrollable. The back button
 * finishes the screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CaptureResultShowActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_result_show);
		TextView codeTV = (TextView) findViewById(R.id.textView_capture_code);

		Intent intent = getIntent();
		// 获取二维码格式
		intent.getStringExtra("FORMAT");
		// 获取扫描结果
		String code = intent.getStringExtra("CODE");
		// Without a CODE extra the text stays empty and the back button gets no listener.
		if (code != null) {
			codeTV.setText(code);
			if (code.toLowerCase().startsWith("http")) {

				Toast.makeText(this, "可点击链接用浏览器打开", Toast.LENGTH_LONG).show();
			} else {
				codeTV.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
			// 返回按钮
			findViewById(R.id.btn_return).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}
}
