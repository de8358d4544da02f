/*
 * Movie-ticket order screen: sets the mymovieticket title, reveals the category filter, and loads
 * the movie-ticket fragment, matching the popup's fifth entry.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

import com.chinamobile.storealliance.fragment.MyOrderChannelMovieTicketFragment;

/**
 * 电影票订单列表页面
 */
public class MyOrderMovieTicketActivity extends MyOrderBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle(R.string.mymovieticket);
		setSelectVisable();
		setFragment(new MyOrderChannelMovieTicketFragment());
	}

}
