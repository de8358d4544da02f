package com.chinamobile.storealliance.fragment;

public class MyOrderChannelBusTicketFragment extends MyOrderChannelBaseFragment {

    @Override
    public void addFragmentList() {
        MyOrderBaseFragment fragment2 = new MyOrderBusTicketFragment();
        fragment2.setStatus("2");
        fragments.add(fragment2);
        MyOrderBaseFragment fragment1 = new MyOrderBusTicketFragment();
        fragment1.setStatus("1");
        fragments.add(fragment1);
        MyOrderBaseFragment fragment3 = new MyOrderBusTicketFragment();
        fragment3.setStatus("3");
        fragments.add(fragment3);
    }
}
