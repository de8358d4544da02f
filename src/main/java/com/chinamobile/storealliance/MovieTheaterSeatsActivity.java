/*
 * Shows a seat-picking web page for one movie schedule and closes itself once an order is saved.
 * onCreate takes the schedule and token from the launching intent or from the saved state. It
 * builds a query URL from the schedule's agentListId, AccountInfo.terminalId and the token, and
 * loads that URL into the WebView. SeaClient then watches page loads: it shows the progress dialog
 * when an order-creation URL starts, hides the dialog after the first page finishes, and finishes
 * the activity with RESULT_OK when the order-save URL finishes. The prostatus flag, kept across
 * restarts, links that first page load to the dialog opened in onCreate.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieSchedule;

@SuppressLint("NewApi")
public class MovieTheaterSeatsActivity extends BaseActivity implements
		View.OnClickListener {

	private MovieSchedule movieSchedule;
	private String token;
	private TextView tvTitle;
	private Button btnMovietheaterdetail;
	private LinearLayout btn_return;
	private WebView wbSeats;
	private Intent intent;
	private WebSettings settings;
	/**
	 * A value of 1 means the dialog shown in onCreate is still waiting for the first page to
	 * finish; 0 means it has already been hidden.
	 */
	private int prostatus = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_theater_seats);
		// A null bundle means a fresh launch, so the values come from the intent; otherwise they
		// come from what onSaveInstanceState stored.
		if (savedInstanceState == null) {
			movieSchedule = (MovieSchedule) getIntent().getSerializableExtra(
					"movieSchedule");
			token = getIntent().getStringExtra("token");
			prostatus = 1;
		} else {
			movieSchedule = (MovieSchedule) savedInstanceState
					.getSerializable("movieSchedule");
			token = savedInstanceState.getString("token");
			prostatus = savedInstanceState.getInt("prostatus");
		}
		btn_return = (LinearLayout) findViewById(R.id.btn_return); // 返回
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnMovietheaterdetail = (Button) findViewById(R.id.btn_movietheaterdetail);
		wbSeats = (WebView) findViewById(R.id.wbSeats);
		btn_return.setOnClickListener(this);
		tvTitle.setText("在线选座");
		btnMovietheaterdetail.setText("完成下单");
		btnMovietheaterdetail.setOnClickListener(this);
		btnMovietheaterdetail.setVisibility(View.GONE);
		// Set to 1 on both paths, so each creation pairs the dialog shown on the next line with
		// one hide in onPageFinished.
		prostatus = 1;
		showInfoProgressDialog();
		// The values are inserted as a single-quoted, unencoded JSON-like string; a null token or
		// terminalId appears as the text null.
		String url = "http://203.0.113.10:8080/klmovie/querySeats?json="
				+ "{'showid':'"
				+ movieSchedule.agentListId
				+ "','tel':'"
				+ AccountInfo.terminalId
				+ "','token':'"
				+ token
				+ "'}";
		wbSeats.loadUrl(url);
		settings = wbSeats.getSettings();
		settings.setJavaScriptEnabled(true); // 与js交互
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true); // 启用内置缩放
		settings.setDisplayZoomControls(false); // 隐藏缩放按钮
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// SeaClient keeps navigation inside this WebView and drives the dialog and closing logic
		// below.
		wbSeats.setWebViewClient(new SeaClient());

	}

	// 保存activitiy调用过程中的变量值
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in the restore branch of onCreate.
		outState.putSerializable("movieSchedule", movieSchedule);
		outState.putString("token", token);
		outState.putInt("prostatus", prostatus);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return: // 返回
			// Leaving and a confirmed order both end with RESULT_OK and an empty intent, so the
			// caller cannot tell them apart from the result alone.
			intent = new Intent(this, MovieTheaterActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_movietheaterdetail: // 完成下单
		{
			// Only the positive button closes the screen; the negative button just dismisses the
			// dialog.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("提示")
			.setMessage("确定完成下单吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					intent = new Intent(MovieTheaterSeatsActivity.this,MovieTheaterActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			}
		}
	}

	class SeaClient extends WebViewClient {
		// 设置不用系统浏览器打开,直接显示在当前Webview
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("start: " + url);

			String str = "createInnerTempOrder.do";
			// The check is a substring match anywhere in the URL, so query strings that contain
			// this text also show the dialog.
			if (url.indexOf(str) != -1) {
				showInfoProgressDialog();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the first finished page after creation hides the initial dialog; later loads
			// rely on the URL checks.
			if (prostatus == 1) {
				hideInfoProgressDialog();
				prostatus = 0;
			}
			
			System.out.println("finish: " + url);
			String str = "klorder_saveTicketOrder.action";
			int ss = url.indexOf(str);
			// Reaching the order-save page counts as a completed order: the dialog is hidden and
			// the activity ends with the same result as the return button.
			if (ss != -1) {
				hideInfoProgressDialog();
				intent = new Intent(MovieTheaterSeatsActivity.this,MovieTheaterActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
