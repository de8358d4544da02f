/*
 * Runs the mall's main screen. Three animated tab buttons along the bottom switch among three
 * fragments kept in one list, and header buttons open the cart, the favourites screen and a small
 * popup with help and customer-service entries. The fragment list is built once in initFragment.
 * mContent tracks the visible fragment so switchContent can hide it and then show or add the
 * target. Tab buttons act only when their animation ends. On every resume a logged-in user's cart
 * count is fetched through an HttpTask, and its reply comes back through onSuccess to fill the
 * badge.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.storealliance.fragment.MyOrderChannelMallFragment;
import com.chinamobile.storealliance.fragment.MyOrderMallFragment;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class B2CIndex  extends BaseActivity implements OnClickListener,HttpTaskListener{
	/**
	 * Request id handed to HttpTask and matched in onSuccess to recognise the cart-count reply.
	 */
	private static final int GET_NUM_TASK = 3;
	
	private MaterialButton homeLbl,	orderLbl, uLikeLbl;
	/**
	 * Popup holding the help and customer-service entries; showHelp replaces it with a new one on
	 * each call.
	 */
	private PopupWindow startFilter;
	/**
	 * Holds the home, order and like fragments at indexes 0, 1 and 2, matching the tab index
	 * passed to setTabStatus.
	 */
	private List<Fragment> fragments;

	/**
	 * The fragment currently shown; switchContent compares the target against it to skip a
	 * transaction when that tab is already visible.
	 */
	private Fragment mContent;
	private TextView mCartNumAlertLbl;
	/**
	 * Last cart-count request, kept so a new request can cancel one still running.
	 */
	private HttpTask mCartNumTask;
	/**
	 * Binds the views, gives the home tab its selected look, builds the popup and adds the home
	 * fragment. When a saved state is present the activity finishes instead of building a new
	 * fragment list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b2c_tab);
		homeLbl = (MaterialButton) findViewById(R.id.buy_home);
		orderLbl = (MaterialButton) findViewById(R.id.buy_order);
		uLikeLbl = (MaterialButton) findViewById(R.id.u_like);
		homeLbl.setOnClickListener(this);
		
		findViewById(R.id.u_like).setOnClickListener(this);
		findViewById(R.id.b2c_main_more).setOnClickListener(this);
		findViewById(R.id.b2c_buy_car).setOnClickListener(this);
		findViewById(R.id.b2c_main_collect).setOnClickListener(this);
		mCartNumAlertLbl = (TextView) findViewById(R.id.b2c_list_shopping_cart_num_alert);
		
		fragments = new ArrayList<Fragment>();
		// initFoot uses orderLbl and homeLbl, so it must run after the findViewById calls above.
		initFoot();
		showHelp();
		
		if (savedInstanceState != null) {// "内存重启"时调用
			finish();
		} else {
			initFragment();
		}
	}
	/**
	 * Stores a fixed tab position of 1 whichever tab is showing; onCreate finishes on any saved
	 * state and does not read it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabPosition", 1);
	}

	/**
	 * Inflates a new popup on each call. It is focusable and has a background drawable with
	 * outside touch enabled, so a tap outside it dismisses it.
	 */
	private void showHelp(){
		View filter = this.getLayoutInflater().inflate(R.layout.b2c_more_dia, null);
		startFilter= new PopupWindow(filter,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		filter.findViewById(R.id.b2c_more_help).setOnClickListener(B2CIndex.this);
		filter.findViewById(R.id.b2c_more_kefu).setOnClickListener(B2CIndex.this);
		startFilter.setBackgroundDrawable(new BitmapDrawable());
		startFilter.setOutsideTouchable(true);
	}

	/**
	 * The home tab starts selected to match the home fragment that initFragment adds first.
	 */
	private void initFoot() {
		orderLbl.setOnClickListener(this);
		
		homeLbl.setTextColor(getResources().getColor(R.color.foot_selected));
		homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_cate_icon_pre, 0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The badge stays hidden until a fresh count arrives, and logged-out users never see it.
		mCartNumAlertLbl.setVisibility(View.GONE);
		/**登录后才有用*/
		if(AccountInfo.isLogon){
			getCartNum();
		}
	}
	
	/**
	 * Must run only once, because getFragments appends to the list; index 0 becomes both the first
	 * added fragment and mContent.
	 */
	public void initFragment(){
		getFragments();
		mContent = fragments.get(0);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.llFragmentItem, fragments.get(0));
		ft.commit();
	}
	
	/**
	 * Tab and cart buttons start their 300 ms animation and act only in onAnimationEnd; the other
	 * ids act at once. Every click is then passed on to BaseActivity.onClick.
	 */
	@Override
	public void onClick(View v) {
		// The tapped view's left and top set the animation's paint point. For the home button, a
		// view 100 wide and 50 high at left 200 and top 0 paints at (250, 25).
		int x=v.getLeft();
		int y = v.getTop();
		switch (v.getId()) {
		case R.id.buy_home:
			final MaterialButton btnButton=(MaterialButton) v;
			btnButton.setAutoDo(false);
			btnButton.setPaintXY(v.getWidth()/2+x, v.getHeight()/2+y);
			btnButton.startMoveRoundAnimatorNew(300);
			btnButton.set.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					setTabStatus(0);
					switchContent(mContent, fragments.get(0));
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButton.set.start();
			break;
		case R.id.buy_order:	//我的订单
			final MaterialButton btnButtonCarOrder=(MaterialButton) v;
			btnButtonCarOrder.setAutoDo(false);
			btnButtonCarOrder.setPaintXY(x-v.getWidth()/2, v.getHeight()/2+y);
			btnButtonCarOrder.startMoveRoundAnimatorNew(300);
			btnButtonCarOrder.set.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					// The orders tab needs a logged-in state and a non-empty mall user id;
					// otherwise login starts instead of the tab switch.
					if (isLogon() && Util.isNotEmpty(AccountInfo.mallUserId)) {
						setTabStatus(1);
						switchContent(mContent, fragments.get(1));
					} else {
						doLogin();
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButtonCarOrder.set.start();
			break;
		case R.id.b2c_buy_car:	//购物车
			final MaterialButton btnButtonCar = (MaterialButton)v;
			btnButtonCar.setAutoDo(false);
			btnButtonCar.setPaintXY(v.getWidth()/2+x, v.getHeight()/2+y);
			btnButtonCar.startMoveRoundAnimatorNew(300);
			btnButtonCar.set.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Same login rule as the orders tab, but the id is trimmed first, so an id of
					// only spaces counts as empty. The cart opens with REORDER_TO_FRONT, which
					// brings an existing instance forward instead of stacking a new one.
					if (isLogon() && AccountInfo.mallUserId != null && AccountInfo.mallUserId.trim().length() != 0) {
						Intent intent = new Intent();
						if(AccountInfo.terminalId != null && AccountInfo.terminalId.length()>0){
						}
						intent.setClass(B2CIndex.this, ShoppingCartActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					} else {
						doLogin();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			btnButtonCar.set.start();
			break;
		case R.id.u_like:
			final MaterialButton btnButtonLike = (MaterialButton) v;
			btnButtonLike.setAutoDo(false);
			btnButtonLike.setPaintXY(x-5*v.getWidth()/2, v.getHeight()/2+y);
			btnButtonLike.startMoveRoundAnimatorNew(300);
			btnButtonLike.set.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					setTabStatus(2);
					switchContent(mContent, fragments.get(2));
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			btnButtonLike.set.start();
			break;
		case R.id.imageCancel:
			finish();
			break;
		case R.id.layoutSearch:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("SEARCH_TYPE", "B2C");
			startActivity(intent);
			// The search screen takes over, and this activity finishes right after starting it.
			finish();
			break;
		case R.id.b2c_main_more:
			// Toggles the popup, anchored below the more button.
			if(startFilter.isShowing()){
				startFilter.dismiss();
			}else{
				startFilter.showAsDropDown(findViewById(R.id.b2c_main_more));
			}
			showHelp();
			break;
			case R.id.b2c_main_collect:
				Intent shou=new Intent(B2CIndex.this,B2CCollectActivity.class);
				startActivity(shou);
			break;
		case R.id.b2c_more_help:
			Intent ques=new Intent(B2CIndex.this,B2CQuesActivity.class);
			ques.putExtra("Flag", "B2CMyCollect");
			// CLEAR_TOP removes any activities above an existing instance of the target before the
			// intent is delivered.
			ques.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ques);
			break;
		case R.id.b2c_more_kefu:
			Intent service=new Intent(B2CIndex.this,B2CServiceActivity.class);
			service.putExtra("Flag", "B2CMyCollect");
			service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(service);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Recolours the three tab labels and icons so only the given index looks selected, and swaps
	 * the header. Index 0 shows the search bar, while 1 and 2 hide it and show a title. Any other
	 * id changes nothing.
	 */
	public void setTabStatus(int id) {		
		switch (id) {
		case 0:
				homeLbl.setTextColor(this.getResources().getColor(R.color.foot_selected));
				orderLbl.setTextColor(this.getResources().getColor(R.color.gray));
				uLikeLbl.setTextColor(this.getResources().getColor(R.color.gray));
				
				homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_cate_icon_pre, 0, 0);
				orderLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_grey, 0, 0);
				uLikeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_grey, 0, 0);
				findViewById(R.id.b2c_index_head).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_head).setVisibility(View.GONE);
			break;
		case 1:
				homeLbl.setTextColor(this.getResources().getColor(R.color.gray));
				orderLbl.setTextColor(this.getResources().getColor(R.color.foot_selected));
				uLikeLbl.setTextColor(this.getResources().getColor(R.color.gray));
				
				homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_cate_icon_nor, 0, 0);
				orderLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_blue, 0, 0);
				uLikeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_grey, 0, 0);
				findViewById(R.id.b2c_index_head).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutSearch).setVisibility(View.GONE);
				findViewById(R.id.tab_head).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tab_head)).setText(R.string.my_order);
			break;
		case 2:
				homeLbl.setTextColor(this.getResources().getColor(R.color.gray));
				orderLbl.setTextColor(this.getResources().getColor(R.color.gray));
				uLikeLbl.setTextColor(this.getResources().getColor(R.color.foot_selected));
				
				homeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b2c_cate_icon_nor, 0, 0);
				orderLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_grey, 0, 0);
				uLikeLbl.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_blue, 0, 0);
				findViewById(R.id.b2c_index_head).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutSearch).setVisibility(View.GONE);
				findViewById(R.id.tab_head).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tab_head)).setText(R.string.love);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides from, then adds to on its first visit or shows it afterwards, so the fragments stay
	 * alive with their state across tab changes. Callers pass mContent as from.
	 */
	public void switchContent(Fragment from,Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Adding a fragment that is already added throws, hence the isAdded check.
			if (!to.isAdded()) { // 先判断是否被add过
					transaction.hide(from).add(R.id.llFragmentItem, to)
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**切换到第一个*/
	public void switchContentFrom4To1(){
		// Returns to the home tab for callers outside the tab bar. Unlike switchContent, it always
		// hides the fragment at index 1 rather than mContent.
		setTabStatus(0);
		if (mContent != fragments.get(0)) {
			mContent = fragments.get(0);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!fragments.get(0).isAdded()) { // 先判断是否被add过
					transaction.hide(fragments.get(1)).add(R.id.llFragmentItem, fragments.get(0))
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(fragments.get(1)).show(fragments.get(0)).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**查询购物车商品数量*/
	private void getCartNum(){
		// Cancelling the earlier request leaves only the latest one running.
		if(mCartNumTask != null){
			mCartNumTask.cancel(true);
		}
		
		mCartNumAlertLbl.setVisibility(View.GONE);
		mCartNumTask = new HttpTask(GET_NUM_TASK, this);
		// The task receives, in order, the URL, the JSON body, the verify string and the stored
		// SID value, which is an empty string when none is saved.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.e("B2CIndex", "doSearch", e);
		}
		// From Honeycomb on, execute runs AsyncTasks one after another, so the thread pool
		// executor is named to keep this request from waiting behind other tasks.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			mCartNumTask.execute(new String[] {"http://203.0.113.10:8080/client_new/v1/cart/getDataCount", json.toString(), kw, sid });	
		}else{
			mCartNumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {"http://203.0.113.10:8080/client_new/v1/cart/getDataCount", json.toString(), kw, sid });	
		}
	}
	/**
	 * Appends the three tab fragments in tab order and returns the same list. Each call adds three
	 * more entries.
	 */
	public List<Fragment> getFragments() {
		fragments.add(new B2CFragment());
		fragments.add(new MyOrderChannelMallFragment());
		fragments.add(new B2CLikeFragment());
		return fragments;
	}
	
	public MyOrderMallFragment myOrderMallFragment2;
	
	/**
	 * Handles only the cart-count reply. A flag of "0" means the count sits in msg.data. An empty
	 * or "0" count hides the badge, and any count above 99 shows as 99+: for example, 150 becomes
	 * 99+ while 7 stays 7.
	 */
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case GET_NUM_TASK:
			String flag = jsonObject.optString("flag", "");
			if("0".equals(flag)){
				JSONObject msg = jsonObject.optJSONObject("msg");
				String data = msg.optString("data", "");
				//数据不为空，且非0
				if(!Util.isEmpty(data) && !"0".equals(data)){
					mCartNumAlertLbl.setVisibility(View.VISIBLE);
					
					if(Integer.parseInt(data)>99){
						data = "99+";
					}
					mCartNumAlertLbl.setText(data);
				}else{
					mCartNumAlertLbl.setVisibility(View.GONE);
					mCartNumAlertLbl.setText("");
				}
			}
			break;
		default:
			break;
		}
		
		
	}
	/**
	 * Failures change nothing, so the badge stays hidden as getCartNum left it.
	 */
	@Override
	public void onException(int id) {
		
	}
	
	/**
	 * Lets other screens update the badge without a new request, but only while the badge is on
	 * screen. For example, 120 shows as 99+, and 0 shows as "0" instead of hiding the badge.
	 */
	public void refreshNum(int num){
		if(mCartNumAlertLbl.isShown()){
			String text = "";
			if(num > 99){
				text = "99+";
			}else{
				text = "" + num;
			}
			mCartNumAlertLbl.setText(text);
		}
	}
}
