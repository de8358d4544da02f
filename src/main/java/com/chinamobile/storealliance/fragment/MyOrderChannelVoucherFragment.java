/*
 * Sets up a three-tab voucher order channel. addFragmentList adds MyOrderVoucherFragment pages for
 * statuses "2", "1" and "3", in that order. After the base has built the pager, onCreateView can
 * jump straight to the second page when the launching intent asks for it.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyOrderChannelVoucherFragment extends MyOrderChannelBaseFragment {

    private boolean unPay;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        Intent intent = activity.getIntent();
        if (intent != null) {
            unPay = intent.getBooleanExtra("PAY", false);
            // Page index 1 is the second fragment added, the status "1" one. A missing PAY extra
            // defaults to false and leaves the default page showing.
            if (unPay) {
                mViewPager.setCurrentItem(1);
            }
        }
        
        return view;
    }
    
    @Override
    public void addFragmentList() {
        MyOrderBaseFragment payFragemtn = new MyOrderVoucherFragment();
        payFragemtn.setStatus("2");
        MyOrderBaseFragment unPayFragemtn = new MyOrderVoucherFragment();
        unPayFragemtn.setStatus("1");
        MyOrderBaseFragment failPayFragemtn = new MyOrderVoucherFragment();
        failPayFragemtn.setStatus("3");
        fragments.add(payFragemtn);
        fragments.add(unPayFragemtn);
        fragments.add(failPayFragemtn);
    }
}
