/*
 * Builds radio buttons in a RadioGroup for gift cards and tracks the selected gift. Each accepted
 * gift takes the next view id from counter i and is appended to list at that same position, so a
 * checked button's id can be passed to getGiftId, while map finds gifts by giftId. removeRadio
 * clears the views and restarts ids at 0.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftUtil {
	private int i = 0;
	private Map<String, GiftBean> map = null;
	private List<GiftBean> list = null;
	private String curId ;
	private Context context;
	private double firstPrice;
	
	public double getFirstPrice() {
		return firstPrice;
	}

	public String getCurId() {
		return curId;
	}

	public void setCurId(String curId) {
		this.curId = curId;
	}

	public void setCurId(int curId) {
		this.curId = String.valueOf(curId);
	}

	public static final int GIFT_CHANNEL = 4;

	public GiftUtil(Context context) {
		if (map == null) {
			map = new HashMap<String, GiftBean>();
			list = new ArrayList<GiftBean>();
			i = 0;
		}
		this.context = context;
	}

	public GiftBean getCurSelectedGift() {
		return getGiftById(getCurId());
	}

	public GiftBean getGiftById(String giftId) {
		// An id of "0" or an empty map yields null without a lookup.
		return (map.size() == 0 || "0".equals(giftId)) ? null : map.get(giftId);
	}

	public int getSize() {
		return map.size();
	}
	
	private void addGiftMap(GiftBean bean) {
		if (bean != null) {
			map.put(bean.giftId, bean);
		}
	}
	
	/**
	 * @param rg
	 * @param gb
	 * @param isFirst 是否设为初始选中项
	 */
	public void createRadio(RadioGroup rg, GiftBean gb, boolean isFirst) {
		if (gb == null) {
			return;
		}
		// Rejected gifts take no id, keeping view ids and list positions in step.
		if (TextUtils.isEmpty(gb.cardName) || TextUtils.isEmpty(gb.giftId)) {
			return;
		}

		RadioButton rb = new RadioButton(context);
		rb.setButtonDrawable(R.drawable.radio_buttom_selector);
		rb.setMinHeight(30);
		rb.setId(i++);
		if (!TextUtils.isEmpty(gb.endTime)) {
			String txt = gb.cardName + " \n" + "有效期至：" + gb.endTime;
			SpannableString ss = new SpannableString(txt);
			AbsoluteSizeSpan sp = new AbsoluteSizeSpan(12, true);
			// The 12dp size starts after the space behind the name, covering the line break and
			// validity line; for cardName "Gold" the span runs from 5 to the end.
			ss.setSpan(sp, gb.cardName.length() + 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rb.setText(ss);
		} else {
			rb.setText(gb.cardName);
		}
		if (isFirst) {
			rb.setChecked(isFirst);
			setCurId(gb.giftId);
		}
		list.add(gb);
		addGiftMap(gb);
		rg.addView(rb);
	}

	public String getGiftId(int index) {
		// list is never null after construction; an index outside the list throws.
		return list != null ? list.get(index).giftId : "";
	}

	/**
	 * curId is kept, but with the map emptied getCurSelectedGift returns null until gifts are
	 * added again.
	 */
	public void removeRadio(RadioGroup rg) {
		map = new HashMap<String, GiftBean>();
		list = new ArrayList<GiftBean>();
		rg.removeAllViews();
		i = 0;
	}
}
