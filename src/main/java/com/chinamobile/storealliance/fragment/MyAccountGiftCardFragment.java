/*
 * Fills the three tabs of the gift card screen. When addFragmentList runs, it creates three
 * MyGiftFragment lists with the status strings "0", "1" and "2". It labels the three buttons
 * unused, used and expired, and appends the fragments to fragments in that same order, so each
 * label and its list pair by position.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyAccountGiftCardFragment extends MyOrderChannelBaseFragment {
private Activity act;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void addFragmentList() {
		
		MyGiftFragment usedFragemtn =  new MyGiftFragment();
		usedFragemtn.setStatus("0");
		
		MyGiftFragment unusedFragemtn =  new MyGiftFragment();
		unusedFragemtn.setStatus("1");
		
	    MyGiftFragment overedFragemtn =  new MyGiftFragment();
	    overedFragemtn.setStatus("2");
		
		mPayBtn.setText("未使用");
		mUnPayBtn.setText("已使用");
		mFailBtn.setText("已过期");
		
		fragments.add(usedFragemtn);
		fragments.add(unusedFragemtn);
		fragments.add(overedFragemtn);
	}

}
