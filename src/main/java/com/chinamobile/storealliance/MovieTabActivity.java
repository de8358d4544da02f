/*
 * Hosts a four-tab movie screen whose bottom bar of animated buttons swaps fragments inside the
 * single container R.id.llFragmentItem. onCreate builds the fragment list in fixed order (movie,
 * cinema, info, order), wires the buttons to onClick and adds the fragment at tabPosition. Each
 * button click plays an animation, and when it ends the handler updates tabPosition, restyles the
 * bar through setTabStatus and swaps fragments through switchContent, which tracks the visible one
 * in mContent. The order tab opens only for a logged-in user; otherwise login starts, and
 * onActivityResult switches to that tab when the result code is 1111.
 */
package com.chinamobile.storealliance;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.fragment.MChannelCinemaFragment;
import com.chinamobile.storealliance.fragment.MChannelInfoFragment;
import com.chinamobile.storealliance.fragment.MChannelMovieFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelMovieTicketFragment;
import com.chinamobile.storealliance.utils.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MovieTabActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

	private static final String LOG_TAG = MovieTabActivity.class.getSimpleName();

	/**
	 * Indexed by tab position 0 to 3, in the same order as the fragments list and the setTabStatus
	 * cases, so all of them must change together.
	 */
	private String[] tabTitle = {"电影", "影院", "资讯", "订单"};
	private int[] tabImgNormal = {R.drawable.list_foot_movie_normal, R.drawable.list_foot_theatre_normal, R.drawable.list_foot_news_normal, R.drawable.order_grey};
	private int[] tabImgSelect = {R.drawable.list_foot_movie_select, R.drawable.list_foot_theatre_select, R.drawable.list_foot_news_select, R.drawable.order_blue};

	private Intent intent;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private View view;
	private ImageView ivFoot;
	private TextView tvFoot, titleLbl;
	private TabHost.TabSpec movieTabSpec, cinemaTabSpec, newsTabSpec, orderTabSpec;
	private Field mBottomLeftStrip;
	private Field mBottomRightStrip;
	private LocalActivityManager manager;
	private Bundle bundle;
	private String locAddress;// 定位地址信息
	private String city;
	private String areaCode;
	private BDLocation bdLocation;
	/**
	 * Set by onTabChanged from the numeric tab id.
	 */
	private int position;
	/**
	 * Index of the fragment to show, in the range 0 to 3; initFragment reads it, and
	 * onSaveInstanceState stores it under "tabPosition".
	 */
	private int tabPosition;
	private List<Fragment> fragments;
	/**
	 * The fragment currently visible; switchContent compares against it to skip a transaction when
	 * the target is already shown.
	 */
	private Fragment mContent;
	private LinearLayout showMenu;
	private MaterialButton footMovie, footCinema, footInfo, footMovieTicket;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_movie_tab);
		fragments = new ArrayList<Fragment>();
		// The list must be filled before initFragment indexes it with tabPosition.
		getFragments();
		showMenu = (LinearLayout) findViewById(R.id.showMenu);
		titleLbl = (TextView) findViewById(R.id.tv_city_title);
		footMovie = (MaterialButton) findViewById(R.id.footMovie);
		footCinema = (MaterialButton) findViewById(R.id.footCinema);
		footInfo = (MaterialButton) findViewById(R.id.footInfo);
		footMovieTicket = (MaterialButton) findViewById(R.id.footMovieTicket);
		// The movie button starts highlighted because tabPosition starts at 0.
		footMovie.setCompoundDrawables(null, getFootDrawable(R.drawable.list_foot_movie_select), null, null);

		showMenu.setOnClickListener(this);
		footMovie.setOnClickListener(this);
		footCinema.setOnClickListener(this);
		footInfo.setOnClickListener(this);
		footMovieTicket.setOnClickListener(this);
		// Runs after titleLbl is found, because initData writes the title.
		initData();
		// When recreated from saved state, the activity closes itself instead of adding fragments
		// again.
		if (savedInstanceState != null) {
			this.finish();
		} else {
			initFragment();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabPosition", tabPosition);
	}

	private void initData() {
		// Falls back to defaults when nothing is stored. A trailing 市 is stripped, so "南京市"
		// becomes "南京" before it is used in titles.
		city = setting.getString("city", "南京");
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		areaCode = setting.getString("areacode", "025");
		titleLbl.setText("电影-" + city);
	}

	/**
	 * Used by onCreate and setTabStatus for the top icon of each footer button.
	 */
	public Drawable getFootDrawable(int id) {
		Drawable drawable = getResources().getDrawable(id);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	/**
	 * Commits one transaction per fragment. A null or empty list does nothing, and the list itself
	 * is kept, so the same instances can be added again later.
	 */
	public void deleteFragment() {
		if (fragments != null && fragments.size() != 0) {
			for (int i = 0; i < fragments.size(); i++) {
				FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
				tx.remove(fragments.get(i));
				tx.commit();
			}
		}
	}

	public void initFragment() {
		// Only this one fragment is added at start; the others are added lazily by switchContent
		// the first time they are shown.
		mContent = fragments.get(tabPosition);
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.add(R.id.llFragmentItem, mContent);
		tx.commit();
	}

	// 实现切换功能
	public void switchContent(Fragment from, Fragment to) {
		// The old fragment is hidden rather than removed, so its view and state survive and
		// switching back only needs show().
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// A fragment that is already added must not be added again, since the FragmentManager
			// throws IllegalStateException, so show() is used instead.
			if (!to.isAdded()) { // 先判断是否被add过
				// 隐藏当前的fragment，add下一个到Activity中 
				transaction.hide(from).add(R.id.llFragmentItem, to).commit();
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(from).show(to).commit();
			}
		}
	}
	
	/**
	 * Hides fragments.get(3) rather than mContent, so it assumes the order tab is the one on
	 * screen. It also resets the footer highlight and tabPosition to the movie tab.
	 */
	public void switchContentFrom4To1( ) {
		tabPosition = 0;
		setTabStatus(0);
		if (mContent != fragments.get(0)) {
			mContent = fragments.get(0);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!fragments.get(0).isAdded()) { // 先判断是否被add过
				// 隐藏当前的fragment，add下一个到Activity中 
				transaction.hide(fragments.get(3)).add(R.id.llFragmentItem, fragments.get(0)).commit();
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(fragments.get(3)).show(fragments.get(0)).commit();
			}
		}
	}

	/**
	 * Each call appends four new instances, so it is meant to run once. Their index order 0 to 3
	 * is the tab position used everywhere else.
	 */
	public List<Fragment> getFragments() {
		fragments.add(new MChannelMovieFragment());
		fragments.add(new MChannelCinemaFragment());
		fragments.add(new MChannelInfoFragment());
		fragments.add(new MyOrderChannelMovieTicketFragment());
		return fragments;
	}


	@Override
	protected final void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds four TabHost tabs, each backed by an activity intent carrying city and areaCode, then
	 * selects position. tabHost must already be set up before this runs. The tab ids "0" to "3"
	 * are parsed back to ints in onTabChanged.
	 */
	public void initTab(int position) {
		// 影片tab
		view = this.getLayoutInflater().inflate(R.layout.tab_item_movie, null);
		tvFoot = (TextView) view.findViewById(R.id.footMovie);
		ivFoot = (ImageView) view.findViewById(R.id.ivFootMovie);
		movieTabSpec = tabHost.newTabSpec("0");
		tvFoot.setText("电影");
		tvFoot.setTextColor(getResources().getColor(R.color.foot_selected));
		ivFoot.setImageResource(R.drawable.list_foot_movie_select);
		movieTabSpec.setIndicator(view);
		// 关联的Activity  
		intent = new Intent(this, MovieChannelActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("areaCode", areaCode);
		movieTabSpec.setContent(intent);
		tabHost.addTab(movieTabSpec);

		// 影院
		view = this.getLayoutInflater().inflate(R.layout.tab_item_movie, null);
		tvFoot = (TextView) view.findViewById(R.id.footMovie);
		ivFoot = (ImageView) view.findViewById(R.id.ivFootMovie);
		cinemaTabSpec = tabHost.newTabSpec("1");
		tvFoot.setText("影院");
		tvFoot.setTextColor(getResources().getColor(R.color.gray));
		ivFoot.setImageResource(R.drawable.list_foot_theatre_normal);
		cinemaTabSpec.setIndicator(view);
		intent = new Intent(this, MChannelCinemaActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("areaCode", areaCode);
		// Only the cinema tab receives the located address.
		intent.putExtra("locAddress", locAddress);
		cinemaTabSpec.setContent(intent);
		tabHost.addTab(cinemaTabSpec);

		// 资讯
		view = this.getLayoutInflater().inflate(R.layout.tab_item_movie, null);
		tvFoot = (TextView) view.findViewById(R.id.footMovie);
		ivFoot = (ImageView) view.findViewById(R.id.ivFootMovie);
		newsTabSpec = tabHost.newTabSpec("2");
		tvFoot.setText("资讯");
		tvFoot.setTextColor(getResources().getColor(R.color.gray));
		ivFoot.setImageResource(R.drawable.list_foot_news_normal);
		newsTabSpec.setIndicator(view);
		intent = new Intent(this, MChannelInfoActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("areaCode", areaCode);
		newsTabSpec.setContent(intent);
		tabHost.addTab(newsTabSpec);

		// 订单
		view = this.getLayoutInflater().inflate(R.layout.tab_item_movie, null);
		tvFoot = (TextView) view.findViewById(R.id.footMovie);
		ivFoot = (ImageView) view.findViewById(R.id.ivFootMovie);
		orderTabSpec = tabHost.newTabSpec("3");
		tvFoot.setText("订单");
		tvFoot.setTextColor(getResources().getColor(R.color.gray));
		ivFoot.setImageResource(R.drawable.order_grey);
		orderTabSpec.setIndicator(view);
		intent = new Intent(this, MChannelTicketActivity.class);
		intent.putExtra("city", city);
		intent.putExtra("areaCode", areaCode);
		orderTabSpec.setContent(intent);
		tabHost.addTab(orderTabSpec);

		tabHost.setCurrentTab(position);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Relies on tab ids being numeric strings; any other id would throw NumberFormatException.
		position = Integer.valueOf(tabId);
		setTabStyle(1);
	}

	/**
	 * Gives each indicator a quarter of the screen width and a 51dp height. For example, on a
	 * 1080px-wide display each tab is 270px. The child index selects the icon from the arrays, so
	 * at most four children are expected.
	 */
	public void setTabStyle(int n) {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int w = mDisplay.getWidth();
			View vChild = tabWidget.getChildAt(i);
			// 设置tab的颜色和宽度保持和具体页面一致
			vChild.getLayoutParams().width = w / 4;
			vChild.getLayoutParams().height = Util.dip2px(this, 51);
			tvFoot = (TextView) vChild.findViewById(R.id.footMovie);
			ivFoot = (ImageView) vChild.findViewById(R.id.ivFootMovie);
			if (tabHost.getCurrentTab() == i) {
				ivFoot.setImageResource(tabImgSelect[i]);
				tvFoot.setTextColor(getResources().getColor(R.color.foot_selected));
			} else {
				ivFoot.setImageResource(tabImgNormal[i]);
				tvFoot.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	/** 去掉默认的分隔带 */
	public void deleteTabBottomStrip() {
		try {
			// Reads private TabWidget fields by reflection; if a field is missing or inaccessible,
			// the exception is printed and the padding change below still runs.
			mBottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
			mBottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tabWidget, getResources().getDrawable(R.drawable.foot_bg));
			mBottomRightStrip.set(tabWidget, getResources().getDrawable(R.drawable.foot_bg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shrinks the bottom padding by 1dp.
		tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(), tabHost.getPaddingRight(), tabHost.getPaddingBottom() - Util.dip2px(this, 1));
	}

	/**
	 * Sets the title and highlights exactly one of the four footer buttons while greying the rest;
	 * any id outside 0 to 3 changes nothing. Only the order case leaves the city out of the title.
	 */
	public void setTabStatus(int tabId) {
		switch (tabId) {
		case 0:
			titleLbl.setText("电影-" + city);
			footMovie.setTextColor(getResources().getColor(R.color.foot_selected));
			footMovie.setCompoundDrawables(null, getFootDrawable(tabImgSelect[0]), null, null);
			footCinema.setTextColor(getResources().getColor(R.color.gray));
			footCinema.setCompoundDrawables(null, getFootDrawable(tabImgNormal[1]), null, null);
			footInfo.setTextColor(getResources().getColor(R.color.gray));
			footInfo.setCompoundDrawables(null, getFootDrawable(tabImgNormal[2]), null, null);
			footMovieTicket.setTextColor(getResources().getColor(R.color.gray));
			footMovieTicket.setCompoundDrawables(null, getFootDrawable(tabImgNormal[3]), null, null);
			break;

		case 1:
			titleLbl.setText("影院-" + city);
			footMovie.setTextColor(getResources().getColor(R.color.gray));
			footMovie.setCompoundDrawables(null, getFootDrawable(tabImgNormal[0]), null, null);
			footCinema.setTextColor(getResources().getColor(R.color.foot_selected));
			footCinema.setCompoundDrawables(null, getFootDrawable(tabImgSelect[1]), null, null);
			footInfo.setTextColor(getResources().getColor(R.color.gray));
			footInfo.setCompoundDrawables(null, getFootDrawable(tabImgNormal[2]), null, null);
			footMovieTicket.setTextColor(getResources().getColor(R.color.gray));
			footMovieTicket.setCompoundDrawables(null, getFootDrawable(tabImgNormal[3]), null, null);
			break;

		case 2:
			titleLbl.setText("影讯-" + city);
			footMovie.setTextColor(getResources().getColor(R.color.gray));
			footMovie.setCompoundDrawables(null, getFootDrawable(tabImgNormal[0]), null, null);
			footCinema.setTextColor(getResources().getColor(R.color.gray));
			footCinema.setCompoundDrawables(null, getFootDrawable(tabImgNormal[1]), null, null);
			footInfo.setTextColor(getResources().getColor(R.color.foot_selected));
			footInfo.setCompoundDrawables(null, getFootDrawable(tabImgSelect[2]), null, null);
			footMovieTicket.setTextColor(getResources().getColor(R.color.gray));
			footMovieTicket.setCompoundDrawables(null, getFootDrawable(tabImgNormal[3]), null, null);
			break;

		case 3:
			titleLbl.setText("我的电影票");
			footMovie.setTextColor(getResources().getColor(R.color.gray));
			footMovie.setCompoundDrawables(null, getFootDrawable(tabImgNormal[0]), null, null);
			footCinema.setTextColor(getResources().getColor(R.color.gray));
			footCinema.setCompoundDrawables(null, getFootDrawable(tabImgNormal[1]), null, null);
			footInfo.setTextColor(getResources().getColor(R.color.gray));
			footInfo.setCompoundDrawables(null, getFootDrawable(tabImgNormal[2]), null, null);
			footMovieTicket.setTextColor(getResources().getColor(R.color.foot_selected));
			footMovieTicket.setCompoundDrawables(null, getFootDrawable(tabImgSelect[3]), null, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// These are the left and top of the button relative to its parent, so left + width / 2
		// gives the button's horizontal centre. For a button at left 270 and width 270, paintX is
		// 405.
		int x = v.getLeft();
		int y = v.getTop();
		switch (v.getId()) {
		case R.id.showMenu:
			finish();
			break;
		case R.id.footMovie:
			System.out.println("电影x:" + x);
			System.out.println("Width:" + v.getWidth());
			MaterialButton btnButton = (MaterialButton) v;
			btnButton.setAutoDo(false);
			btnButton.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
			btnButton.startMoveRoundAnimatorNew(300);
			// The tab switch waits for the animation to end, so the visible fragment changes only
			// after the effect finishes.
			btnButton.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					tabPosition = 0;
					setTabStatus(0);
					switchContent(mContent, fragments.get(0));
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButton.set.start();
			break;
		case R.id.footCinema:
			System.out.println("影院x:" + x);
			MaterialButton btnButtonCinema = (MaterialButton) v;
			btnButtonCinema.setAutoDo(false);
			btnButtonCinema.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
			btnButtonCinema.startMoveRoundAnimatorNew(300);
			btnButtonCinema.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					tabPosition = 1;
					setTabStatus(1);
					switchContent(mContent, fragments.get(1));
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButtonCinema.set.start();
			break;
		case R.id.footInfo:
			System.out.println("影讯x:" + x);
			MaterialButton btnButtonInfo = (MaterialButton) v;
			btnButtonInfo.setAutoDo(false);
			btnButtonInfo.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
			btnButtonInfo.startMoveRoundAnimatorNew(300);
			btnButtonInfo.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					tabPosition = 2;
					setTabStatus(2);
					switchContent(mContent, fragments.get(2));
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButtonInfo.set.start();
			break;
		case R.id.footMovieTicket:
			System.out.println("订单x:" + x);
			MaterialButton btnButtonTicket = (MaterialButton) v;
			btnButtonTicket.setAutoDo(false);
			btnButtonTicket.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
			btnButtonTicket.startMoveRoundAnimatorNew(300);
			btnButtonTicket.set.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// When the user is not logged in, tabPosition, the footer and the fragment
					// stay as they were, and login starts instead.
					if (isLogon()) {
						tabPosition = 3;
						setTabStatus(3);
						switchContent(mContent, fragments.get(3));
					} else {
						doLogin();
					}

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			btnButtonTicket.set.start();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode, so any started activity that returns
		// 1111 opens the order tab.
		switch (resultCode) {
		case 1111:
			tabPosition = 3;
			setTabStatus(3);
			switchContent(mContent, fragments.get(3));
			break;

		default:
			break;
		}
	}
	
}
