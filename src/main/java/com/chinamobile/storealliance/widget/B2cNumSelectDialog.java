package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.NumSelectDialogModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * 商城商品数量选择框：加入购物车、购物车订单修改数量
 */
public class B2cNumSelectDialog extends Dialog implements View.OnClickListener {

	/**
	 * 确认数量后回调
	 */
	public interface confirmClick {
		void onConfirmClick(NumSelectDialogModel model);
	}

	private Context mContext;
	private confirmClick mConfirmClick;
	private NumSelectDialogModel mModel;
	private int mMin = 1;
	private int mMax;
	private int mNum;
	private EditText mNumEdit;

	/**
	 * 商品详情加入购物车
	 * @param max 每人限购数量，0为不限
	 */
	public B2cNumSelectDialog(Context context, Good good, int max, confirmClick click) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		mConfirmClick = click;
		mModel = new NumSelectDialogModel();
		mModel.setGoodId(good.id);
		mModel.setName(good.name);
		mModel.setNum("1");
		mModel.setPrice(Util.getCashStyle(Util.getNumber(good.memberPrice)));
		mModel.setStore(String.valueOf(good.store));
		mModel.setUrl(good.icon);
		// 库存最多99，有限购时取限购数
		mMax = good.store;
		if (mMax < 0 || mMax > 99) {
			mMax = 99;
		}
		if (max > 0 && max < mMax) {
			mMax = max;
		}
		initView();
	}

	/**
	 * 购物车订单修改某一商品的数量
	 */
	public B2cNumSelectDialog(Context context, int position, confirmClick click,
			NumSelectDialogModel model, int min, int max) {
		super(context, R.style.CustomProgressDialog);
		mContext = context;
		mConfirmClick = click;
		mModel = model;
		mModel.setPosition(String.valueOf(position));
		mMin = min;
		mMax = max;
		initView();
	}

	private void initView() {
		setContentView(R.layout.b2c_num_select_dialog);
		try {
			mNum = Integer.parseInt(mModel.getNum());
		} catch (Exception e) {
			mNum = mMin;
		}
		((TextView) findViewById(R.id.num_select_name)).setText(mModel.getName());
		((TextView) findViewById(R.id.num_select_price)).setText(mModel.getPrice());
		ImageView img = (ImageView) findViewById(R.id.num_select_img);
		if (!Util.isEmpty(mModel.getUrl())) {
			FinalBitmap fb = FinalBitmap.create(mContext);
			fb.configDiskCachePath(CacheInFileUtils.getCachePath(mContext, "ad"));
			fb.display(img, mModel.getUrl());
		}
		mNumEdit = (EditText) findViewById(R.id.num_select_edit);
		mNumEdit.setText(String.valueOf(mNum));
		mNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					mNum = Integer.parseInt(s.toString());
				} catch (Exception e) {
					mNum = 0;
				}
			}
		});
		findViewById(R.id.num_select_cut).setOnClickListener(this);
		findViewById(R.id.num_select_add).setOnClickListener(this);
		findViewById(R.id.num_select_confirm).setOnClickListener(this);
		findViewById(R.id.num_select_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num_select_cut:
			if (mNum > mMin) {
				mNumEdit.setText(String.valueOf(mNum - 1));
			}
			break;
		case R.id.num_select_add:
			if (mNum < mMax) {
				mNumEdit.setText(String.valueOf(mNum + 1));
			} else {
				Toast.makeText(mContext, "亲,最多只能购买" + mMax + "件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.num_select_confirm:
			if (mNum < mMin) {
				Toast.makeText(mContext, "亲,最少购买" + mMin + "件", Toast.LENGTH_SHORT).show();
				break;
			}
			if (mNum > mMax) {
				Toast.makeText(mContext, "亲,最多只能购买" + mMax + "件", Toast.LENGTH_SHORT).show();
				break;
			}
			mModel.setNum(String.valueOf(mNum));
			dismiss();
			if (mConfirmClick != null) {
				mConfirmClick.onConfirmClick(mModel);
			}
			break;
		case R.id.num_select_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
