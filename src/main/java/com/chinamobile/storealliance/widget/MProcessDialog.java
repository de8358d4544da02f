package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

/**
 * 进度对话框。<br>
 * 加载样式：进度条上下各一张图，下方是提示文字；<br>
 * 下载样式（指定主题的构造）：带标题，显示下载百分比，可设取消按钮。
 */
public class MProcessDialog extends Dialog {

	private View mLayout;
	private ImageView mTop;
	private ImageView mBottom;
	private ProgressBar mProgressBar;
	private TextView mMessage;
	private TextView mPercent;
	private Button mCancel;

	/**
	 * 加载样式
	 */
	public MProcessDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		initUI();
		mPercent.setVisibility(View.GONE);
	}

	/**
	 * 下载样式
	 * 
	 * @param theme 对话框主题，0为默认主题（带标题）
	 */
	public MProcessDialog(Context context, int theme) {
		super(context, theme);
		initUI();
		mTop.setVisibility(View.GONE);
		mBottom.setVisibility(View.GONE);
		mMessage.setVisibility(View.GONE);
		setCurProgress(0);
	}

	/**
	 * 加载样式，指定上、下图片和背景
	 */
	public MProcessDialog(Context context, int top, int bottom, int bg) {
		this(context);
		mTop.setImageResource(top);
		mBottom.setImageResource(bottom);
		mLayout.setBackgroundResource(bg);
	}

	private void initUI() {
		setContentView(R.layout.m_process_dialog);
		mLayout = findViewById(R.id.process_layout);
		mTop = (ImageView) findViewById(R.id.process_top);
		mBottom = (ImageView) findViewById(R.id.process_bottom);
		mProgressBar = (ProgressBar) findViewById(R.id.process_bar);
		mMessage = (TextView) findViewById(R.id.process_msg);
		mPercent = (TextView) findViewById(R.id.process_percent);
		mCancel = (Button) findViewById(R.id.process_cancel);
		mProgressBar.setMax(100);
		mCancel.setVisibility(View.GONE);
	}

	public void setMessage(String msg) {
		mMessage.setText(msg);
		mMessage.setVisibility(View.VISIBLE);
	}

	/**
	 * 进度归零
	 */
	public void resertProc() {
		mProgressBar.setProgress(0);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	/**
	 * 下载进度，0-100
	 */
	public void setCurProgress(int progress) {
		mProgressBar.setProgress(progress);
		mPercent.setText(progress + "%");
	}

	/**
	 * 显示取消按钮
	 */
	public void setCancelListener(View.OnClickListener listener) {
		mCancel.setOnClickListener(listener);
		mCancel.setVisibility(View.VISIBLE);
	}
}
