/*
 * Sets up the shared order channel for lottery orders with two tabs instead of three. After the
 * base builds the view, it relabels the first two tab buttons, hides the third, and narrows the
 * sliding section bar to half the screen. addFragmentList supplies two MyOrderLotteryFragment
 * pages, each given its status before the base uses the list.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chinamobile.storealliance.utils.Util;

public class MyOrderChannelLotteryFragment extends MyOrderChannelBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        
        mPayBtn.setText("\u5df2\u4e2d\u5956");
        mUnPayBtn.setText("\u672a\u4e2d\u5956");
        mFailBtn.setVisibility(View.GONE);
        
        // 游标容器宽度
        int width = Util.getWidth(activity);
        // There are two tabs, so the indicator spans half the screen; for example, a width of 1080
        // px gives bmpW 540.
        bmpW = width / 2;

        // 游标容器
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSectionBar
                .getLayoutParams();
        params.width = bmpW;
        mSectionBar.setLayoutParams(params);

        return view;
    }

    @Override
    public void addFragmentList() {
        MyOrderBaseFragment payFragemtn = new MyOrderLotteryFragment();
        payFragemtn.setStatus("2");
        MyOrderBaseFragment unPayFragemtn = new MyOrderLotteryFragment();
        unPayFragemtn.setStatus("1");
        fragments.add(payFragemtn);
        fragments.add(unPayFragemtn);
    }
}
