/*
 * Runs a two-tab ticket screen inside one container, R.id.llFragmentItem, which shows either the
 * ticket home fragment or the bus-ticket order fragment. The two bottom MaterialButtons switch
 * between them. onCreate first clears any restored fragments, then builds the list of both
 * fragments and adds only the first. Later switches go through switchContent, which hides the
 * current fragment and adds or shows the target. mContent always tracks the visible fragment. A
 * tab click plays a ripple animation, and the switch happens only when the animation ends; the
 * order tab also requires login. setTabStatus recolors both buttons to match the chosen tab.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chinamobile.storealliance.fragment.MyOrderChannelBusTicketFragment;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketMainActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener{
	public static final String START_LOC = "START_LOC";
	public static final String START_STA_CODE = "START_STA_CODE";
	public static final String END_LOC = "END_LOC";
	public static final String END_STA_CODE = "END_STA_CODE";
	public static final String END_STA_NAME = "END_STA_NAME";
	public static final String RIDE_DATE = "RIDE_DATE";
	public static final String TICKET_START_DATE = "TICKET_START_DATE";
	public static final String TICKET_END_DATE = "TICKET_END_DATE";
	public static final String LOC_FLAG = "LOC_FLAG";
	private MaterialButton home;
	private MaterialButton order;
	private List<Fragment> fragments;
	private Fragment mContent;
	
	/**
	 * Records the last tab requested through the order button. It is set to 1 before the login
	 * check, whether or not the switch then happens.
	 */
	private int clickType = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storealliance_ticket_main_tab);
		initUI();
		fragments = new ArrayList<Fragment>();
		// After recreation the FragmentManager has put old fragments back into the container. Each
		// one is removed and the removal is run at once, so the next findFragmentById sees the
		// following fragment. Without executePendingTransactions, the loop would keep finding the
		// same fragment.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			Fragment restored;
			while ((restored = fm.findFragmentById(R.id.llFragmentItem)) != null) {
				fm.beginTransaction().remove(restored).commit();
				fm.executePendingTransactions();
			}
		}
		initFragment();
    }
	/**
	 * Index 0, the home fragment, becomes mContent and is the only fragment added now. Index 1 is
	 * added later, on its first switch.
	 */
	public void initFragment()
	{
		getFragments();
		mContent = fragments.get(0);
		FragmentTransaction ft = getSupportFragmentManager()
		.beginTransaction();
		ft.add(R.id.llFragmentItem, fragments.get(0));
		ft.commit();
	}
	
	private void initUI() {

	findViewById(R.id.imageCancel).setOnClickListener(this);
	home = (MaterialButton) findViewById(R.id.ticket_foot_home);
	order = (MaterialButton) findViewById(R.id.ticket_foot_my);
	// 为底部设置监听
	findViewById(R.id.ticket_foot_home).setOnClickListener(this);
	findViewById(R.id.ticket_foot_my).setOnClickListener(this);

	}

	/**
	 * A footFlag of 0 highlights home and greys order, and 1 does the reverse. Any other value
	 * leaves both buttons unchanged.
	 */
	public void setTabStatus(int footFlag) {
		switch (footFlag) {
		case 0:
			home.setTextColor(getResources().getColor(R.color.foot_selected));
			order.setTextColor(getResources().getColor(R.color.gray));
			home.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ticket_home_blue, 0, 0);
			order.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_my, 0, 0);
			break;
		case 1:
			home.setTextColor(getResources().getColor(R.color.gray));
			order.setTextColor(getResources().getColor(R.color.foot_selected));
			home.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ticket_home_grey, 0, 0);
			order.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.foot_my_pressed, 0, 0);

			break;
		
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The view's left and top edges within its parent, used to place the ripple center.
		int radius_x = v.getLeft();
		int radius_y = v.getTop();
		
		switch (v.getId()) {
		case R.id.imageCancel:
			finish();
			break;
		case R.id.ticket_foot_home:
			MaterialButton btnButtonHome = (MaterialButton) v;
			btnButtonHome.setAutoDo(false);
			// Centre of the home button, for example left 0, width 200, top 0, height 100 gives
			// (100, 50).
			btnButtonHome.setPaintXY(v.getWidth()/2+radius_x, v.getHeight()/2 + radius_y);
			btnButtonHome.startMoveRoundAnimatorNew(300);
			btnButtonHome.set.addListener(new Animator.AnimatorListener() {

			 @Override
			 public void onAnimationStart(Animator animation){
				  
			 }
			 @Override
			 public void onAnimationRepeat(Animator animation) {

			  }
			 @Override
			 public void onAnimationEnd(Animator animation) {
			

			  // The tab changes only after the 300 ms animation ends, not at click time.
			  setTabStatus(0);
			  switchContent(mContent,fragments.get(0));

			 }
			 @Override
			 public void onAnimationCancel(Animator animation) {

			 }
			});
			btnButtonHome.set.start();
		
			break;

		case R.id.ticket_foot_my:
			// 出行记录
			MaterialButton btnButtonMy = (MaterialButton) v;
			btnButtonMy.setAutoDo(false);
			// The order button's x is left minus half its width. For example, left 200 and width
			// 200 gives 100.
			btnButtonMy.setPaintXY(radius_x-v.getWidth()/2, v.getHeight()/2 + radius_y);
			btnButtonMy.startMoveRoundAnimatorNew(300);
			btnButtonMy.set.addListener(new Animator.AnimatorListener() {

			 @Override
			 public void onAnimationStart(Animator animation){
				  
			 }
			 @Override
			 public void onAnimationRepeat(Animator animation) {

			  }
			 @Override
			 public void onAnimationEnd(Animator animation) {
			

				 clickType = 1;
				 // When not logged in, doLogin is called and the visible tab and highlight stay
				 // unchanged.
				 if (!isLogon()) {
						doLogin();
						
					} else {
						setTabStatus(1);
						switchContent(mContent,fragments.get(1));
					}
			 }
			 @Override
			 public void onAnimationCancel(Animator animation) {

			 }
			});
			btnButtonMy.set.start();
			break;
		default:
			super.onClick(v);
			break;
		}

	}

    @Override
    protected void onResume() {
    	 
    	super.onResume();



        }
	/**
	 * Does nothing when the target is already current. Callers pass mContent as from, because from
	 * is the fragment that gets hidden. isAdded decides between add and show, so each fragment is
	 * added to the container only once.
	 */
	public void switchContent(Fragment from, Fragment to) {

		if (mContent != to) {
			mContent = to;

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.llFragmentItem, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}

		}
	}
	/**
	 * Returns to the home tab and always hides index 1 rather than mContent, so it expects the
	 * order tab to be the visible one. The home highlight is applied even when home is already
	 * shown.
	 */
	public void switchContentFrom4To1() {
		setTabStatus(0);
		if (mContent != fragments.get(0)) {
			mContent = fragments.get(0);

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!fragments.get(0).isAdded()) { // 先判断是否被add过
				transaction.hide(fragments.get(1))
						.add(R.id.llFragmentItem, fragments.get(0)).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(fragments.get(1)).show(fragments.get(0))
						.commit(); // 隐藏当前的fragment，显示下一个
			}

		}
	}
	/**
	 * Appends new instances instead of replacing the list, so it expects an empty list. Index 0
	 * must be home and index 1 orders, because every switch uses these positions.
	 */
	public List<Fragment> getFragments() {

		fragments.add(new TicketMainFragment());
		fragments.add(new MyOrderChannelBusTicketFragment());
		
	
		return fragments;
	}
	/**
	 * HttpTaskListener callbacks have empty bodies here, so any result passed to them is ignored.
	 */
	@Override
	public void onSuccess(int code, JSONObject result) {
	}

	@Override
	public void onException(int code) {
	}
}
