/*
 * Lets the user pick at most one gift coupon from a list passed in the launching intent, and
 * returns the pick to the caller. initUI reads the list and an optional earlier choice, then
 * setListView either restores that choice (setTheLastChoice) or toggles a row (setToChoose). Both
 * set GiftBean.isSelect, keep the chosen bean in giftBean and call updateSubmit to show or hide
 * the bottom bar. The go-use button returns the bean with result code 11. Leaving with a pick asks
 * for confirmation and then returns code 12.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ChooseGiftListAdapter;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

public class ChooseGiftListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private List<GiftBean> giftBeans;
	private ListView giftLv;
	private Button goUse;
	private ChooseGiftListAdapter chooseGiftListAdapter;
	/**
	 * Currently chosen coupon, or null. It decides whether the bottom bar shows and whether
	 * leaving asks for confirmation.
	 */
	private GiftBean giftBean;
	/**
	 * Id of a coupon chosen earlier, read from the intent once. setTheLastChoice clears it, so
	 * later taps go through setToChoose.
	 */
	private String giftId;
	private RelativeLayout bottomUseRl;
	private TextView giftsSizes;
	private TextView submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_gift_list);
		initUI();
	}

	private void initUI() {
		setHeadTitle(R.string.user_giftcard);
		findViewById(R.id.btn_return).setOnClickListener(this);
		goUse = (Button) findViewById(R.id.go_use);
		goUse.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.submit);
		giftsSizes = (TextView) findViewById(R.id.gifts_sizes);
		giftBeans = (List<GiftBean>) getIntent().getSerializableExtra(
				"GIFTEBANS");
		if (giftBeans != null && giftBeans.size() != 0) {
			giftsSizes.setText("请选择礼金券(" + String.valueOf(giftBeans.size())
					+ "张可用)");
		}
		bottomUseRl = (RelativeLayout) findViewById(R.id.bottom_use);
		bottomUseRl.setVisibility(View.GONE);
		chooseGiftListAdapter = new ChooseGiftListAdapter(
				ChooseGiftListActivity.this, giftBeans);
		giftLv = (ListView) findViewById(R.id.gift_lv);
		giftLv.setAdapter(chooseGiftListAdapter);
		giftLv.setOnItemClickListener(this);
		giftId = getIntent().getStringExtra("GIFTID");

		// With no earlier id, this picks the first coupon by default. If that bean arrived already
		// flagged, the toggle clears it instead.
		setListView(0);
	}

	private void setListView(int selectIndex) {

		// A missing or empty list does nothing, so the bottom bar stays hidden.
		if (giftBeans == null || giftBeans.size() == 0) {
			return;
		}
		if (TextUtils.isEmpty(giftId)) {
			setToChoose(selectIndex);
		} else {
			setTheLastChoice();
		}

		chooseGiftListAdapter.notifyDataSetChanged();

	}

	private void setTheLastChoice() {
		int len = giftBeans.size();
		for (int i = 0; i < len; i++) {
			// When an entry matches, the list scrolls to i - 1, which keeps the chosen row one
			// below the top. For example, a match at 5 puts row 4 first.
			if (giftId.equals(giftBeans.get(i).giftId)) {
				giftBeans.get(i).isSelect = true;
				giftBean = giftBeans.get(i);
				updateSubmit(giftBean);
				if (i > 0) {
					giftLv.setSelection(i - 1);
				}
			}
		}
		// If no entry matched the earlier id, this falls back to picking the first coupon.
		if (giftBean == null) {
			setToChoose(0);
		}
		giftId = null;
	}

	private void setToChoose(int selectIndex) {
		GiftBean selectGiftBean = giftBeans.get(selectIndex);
		if (selectGiftBean != null) {
			boolean isSelect = selectGiftBean.isSelect;
			// Tapping the selected row deselects it. Tapping any other row clears every flag
			// first, so at most one coupon is ever selected.
			if (isSelect) {
				showToast("您未选中任何礼金券");
				giftBeans.get(selectIndex).isSelect = false;
				giftBean = null;
			} else {
				setFalseSelect();
				giftBeans.get(selectIndex).isSelect = true;
				giftBean = selectGiftBean;
			}
			updateSubmit(giftBean);
		}
	}

	private void setFalseSelect() {
		int len = giftBeans.size();
		for (int i = 0; i < len; i++) {
			giftBeans.get(i).isSelect = false;
		}
		return;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			if (giftBean != null) {
				showReturnDialog();
			} else {
				finish();
			}
			break;
		case R.id.go_use:
			if (giftBean != null) {
				// Disabling the button stops a second tap from sending a result again before the
				// activity closes.
				goUse.setClickable(false);
				Intent data = new Intent();

				data.putExtra("gift", giftBean);
				this.setResult(11, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		setListView(position);
	}

	private void updateSubmit(GiftBean giftBean) {
		if (giftBean == null) {
			bottomUseRl.setVisibility(View.GONE);
		} else {
			bottomUseRl.setVisibility(View.VISIBLE);
			// The count is always 1 because only one coupon can be chosen. The amount comes from
			// the bean's price through Util.getNumber.
			submit.setText("共" + 1 + "张，" + "合计优惠" + Util.getNumber(giftBean.price)
					+ "元");

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the return button: with a pick it asks first,
		// without one it closes at once.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (giftBean != null) {
				showReturnDialog();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 显示放弃使用礼金券？的对话框
	 */
	private void showReturnDialog() {
		new AlertDialog.Builder(ChooseGiftListActivity.this)
				.setMessage("是否放弃使用礼金券？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Result code 12 is sent with no data, to tell the caller the
								// coupon was given up.
								setResult(12);
								finish();

							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
