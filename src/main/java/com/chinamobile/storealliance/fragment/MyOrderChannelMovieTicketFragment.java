package com.chinamobile.storealliance.fragment;

public class MyOrderChannelMovieTicketFragment extends MyOrderChannelBaseFragment {

    @Override
    public void addFragmentList() {
        MyOrderBaseFragment fragment2 = new MyOrderMovieTicketFragment();
        fragment2.setStatus("2");
        fragments.add(fragment2);
        MyOrderBaseFragment fragment1 = new MyOrderMovieTicketFragment();
        fragment1.setStatus("1");
        fragments.add(fragment1);
        MyOrderBaseFragment fragment3 = new MyOrderMovieTicketFragment();
        fragment3.setStatus("3");
        fragments.add(fragment3);
    }
}
