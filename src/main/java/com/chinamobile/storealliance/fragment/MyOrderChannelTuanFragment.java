package com.chinamobile.storealliance.fragment;

public class MyOrderChannelTuanFragment extends MyOrderChannelBaseFragment {

    @Override
    public void addFragmentList() {
        MyOrderBaseFragment fragment2 = new MyOrderTuanFragment();
        fragment2.setStatus("2");
        fragments.add(fragment2);
        MyOrderBaseFragment fragment1 = new MyOrderTuanFragment();
        fragment1.setStatus("1");
        fragments.add(fragment1);
        MyOrderBaseFragment fragment3 = new MyOrderTuanFragment();
        fragment3.setStatus("3");
        fragments.add(fragment3);
    }
}
