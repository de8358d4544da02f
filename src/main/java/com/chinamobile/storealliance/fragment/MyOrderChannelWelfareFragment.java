package com.chinamobile.storealliance.fragment;

public class MyOrderChannelWelfareFragment extends MyOrderChannelBaseFragment {

    @Override
    public void addFragmentList() {
        MyOrderBaseFragment fragment2 = new MyOrderWelfareFragment();
        fragment2.setStatus("2");
        fragments.add(fragment2);
        MyOrderBaseFragment fragment1 = new MyOrderWelfareFragment();
        fragment1.setStatus("1");
        fragments.add(fragment1);
        MyOrderBaseFragment fragment3 = new MyOrderWelfareFragment();
        fragment3.setStatus("3");
        fragments.add(fragment3);
    }
}
