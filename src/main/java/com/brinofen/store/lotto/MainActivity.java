/*
 * Hosts the lottery section's bottom tab bar and swaps fragments into the "body" container.
 * onCreate reads the user details passed by the launching intent and installs either that user or
 * an empty one in the Lotto singleton before it shows the starting tab. onClick handles tab
 * presses and two jumps out to other activities. The account tab needs a login: without one it
 * starts LoginActivity with request 1, and onActivityResult and onResume then use forwadToTabId to
 * open that tab once the login succeeds. Highlighting works by having resetTab grey every tab
 * before the pressed one is coloured.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.fragment.AccountFragment;
import com.brinofen.store.lotto.fragment.AskFragment;
import com.brinofen.store.lotto.fragment.LotteryFragment;
import com.brinofen.store.lotto.fragment.SettingFragment;
import com.brinofen.store.lotto.fragment.TicketHallFragment;
import com.brinofen.store.lotto.util.ClientStoreUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

public class MainActivity extends BaseStoreAllianceActivity implements View.OnClickListener{
	
	private TextView ticketHallTab;  //首页底部导航购彩大厅
	private TextView accountTab;     //首页底部导航我的彩票
	private TextView lotteryTab;     //首页底部导航开奖号码
	private TextView askTab;    //添加底部导航彩票查询
	
	/**
	 * Fragment manager used for every swap of the "body" container; it is assigned in onCreate
	 * before showTab is first called.
	 */
	private FragmentManager fragmentManager;
	
	/**
	 * Tab to open on the next onResume, or -1 for none; a successful login result sets it to 1,
	 * and it is cleared after use.
	 */
	private int forwadToTabId = -1;
	/**
	 * Tab index in showTab's numbering (0 ticket hall, 1 account, 2 lottery results, 3 settings, 4
	 * ask), not a view id like the ones onClick compares.
	 */
	private int currentTabId = 0;
			
	View view=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts, ids and drawables are looked up by name through Resource at runtime, so each
		// name string must match a resource in the package.
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_foot"));
		
		fragmentManager = getSupportFragmentManager();
		
		//接收渠道下发的参数
		Intent intent = getIntent();
        Bundle bunlde = intent.getExtras();
		String PHONE = getIntent().getStringExtra("PHONE");
		String NAME = getIntent().getStringExtra("NAME");
		String U_ID = getIntent().getStringExtra("U_ID");
		String E_MAIL = getIntent().getStringExtra("E_MAIL");

		// A non-blank U_ID is treated as a supplied user; name, phone and email are stored as
		// given, even if null. bunlde cannot be null here, because U_ID came from the same
		// intent's extras.
		if(!StringUtils.isBlank(U_ID)){
			final User mUser = new User();
			mUser.setOpenid(U_ID);
			mUser.setMobile(PHONE);
			mUser.setEmail(E_MAIL);
			mUser.setRealname(NAME);
			// The caller may pick the opening tab with the int extra "id", which defaults to 0;
			// for example, id=1 goes through showTab's login check.
			Lotto.getInitialize().setUser(mUser);
			
			//第一次操作（选择哪个界面）
			currentTabId = bunlde.getInt("id", 0);
		} else {
			// Without U_ID any stored user is removed and an empty User is installed, so the
			// account tab will ask for a login; the ticket hall (0) is shown.
			ClientStoreUtil.delUser(this);
			Lotto.getInitialize().setUser(new User());
			
			currentTabId =0;
		}
				
		// showTab runs before the tab views are looked up, which works only because it never
		// touches them; resetTab must not be reached before lines below assign those fields.
		showTab(currentTabId);
		startService(new Intent(this, PushService.class));
		
		ticketHallTab = (TextView)findViewById(Resource.getResourceByName(mIdClass, "lotto_ticketHall"));
		accountTab = (TextView)findViewById(Resource.getResourceByName(mIdClass, "lotto_account"));
		lotteryTab = (TextView)findViewById(Resource.getResourceByName(mIdClass, "lotto_lottery"));
		askTab = (TextView)findViewById(Resource.getResourceByName(mIdClass, "lotto_ask"));
		
		// Listeners go on the same four views; onClick resolves each id name again on every click
		// to tell them apart.
		findViewById(Resource.getResourceByName(mIdClass, "lotto_ticketHall")).setOnClickListener(this);
		findViewById(Resource.getResourceByName(mIdClass, "lotto_account")).setOnClickListener(this);
		findViewById(Resource.getResourceByName(mIdClass, "lotto_lottery")).setOnClickListener(this);
		findViewById(Resource.getResourceByName(mIdClass, "lotto_ask")).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The user is read up front only for the two outward jumps, which copy its fields into the
		// new intent.
		final User mUser = Lotto.getInitialize().getUser(getApplicationContext());
		
		TextView view = null;
		int iconId =0;
		
		if(id==Resource.getResourceByName(mIdClass, "lotto_ticketHall")){//购彩大厅
			// The tag names the fragment for later lookup. commitAllowingStateLoss lets the swap
			// run even after state was saved, but the change can be lost if the activity is then
			// restored.
			fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new TicketHallFragment(), "ticketHall").commitAllowingStateLoss();
			view =ticketHallTab;
			iconId = Resource.getResourceByName(mDrawableClass, "cp_lotto_ticket_hall");
			
			Resource.getColorByName(getApplication(), "#8ACEEB");//浅蓝色
			Log.v(getPackageName(),"购彩大厅图标");
			
		} else if(id==Resource.getResourceByName(mIdClass, "lotto_account")){//我的彩票
			fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new AccountFragment(), "account").commitAllowingStateLoss();
			view =accountTab;
			iconId =Resource.getResourceByName(mDrawableClass, "cp_lotto_account_yes");
			
			Resource.getColorByName(getApplication(), "#8ACEEB");//浅蓝色
			Log.v(getPackageName(),"我的彩票图标");
				
			// The account branch highlights its own tab here because the login check below may
			// return before the shared highlighting at the end.
			resetTab();
			if(view!=null){
					view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconId), null, null);
					view.setTextColor(0xFF6EC3E7);//蓝色
			}
			
			//未登录时弹出登录界面
			Lotto lotto = Lotto.getInitialize();
			// With no logged-in user, LoginActivity starts for request 1 and the method returns,
			// skipping the tail and super.onClick; the account fragment is already placed behind
			// it.
			if (lotto.getUser(getApplicationContext()) == null || !lotto.getUser(getApplicationContext()).isHasLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
				return;
			}
			
		} else if(id==Resource.getResourceByName(mIdClass, "lotto_lottery")){//开奖号码
			
			fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new LotteryFragment(), "lottery").commitAllowingStateLoss();
			view =lotteryTab;
			iconId=Resource.getResourceByName(mDrawableClass, "cp_lotto_lottery_yes");
			Resource.getColorByName(getApplication(), "#8ACEEB");//浅蓝色
			Log.v(getPackageName(),"开奖号码图标");
			
		} else if(id==Resource.getResourceByName(mIdClass, "lotto_ask")){//添加彩票查询
			
			fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new AskFragment(),"ask").commitAllowingStateLoss();
			view =askTab;
			iconId=Resource.getResourceByName(mDrawableClass, "channel_cp_normal_yes");
			Resource.getColorByName(getApplication(), "#8ACEEB");//浅蓝色
			Log.v(getPackageName(),"彩票咨询图标");
		} else if(id==Resource.getResourceByName(mIdClass, "channel_code")){//扫一扫
			Intent intent = new Intent();//跳转到商盟
			// Passes the current user's details under the same keys that onCreate reads; a blank
			// openid is sent as an empty string.
			intent.putExtra("PHONE",mUser.getMobile());
			intent.putExtra("E_MAIL", mUser.getEmail());
			intent.putExtra("NAME",mUser.getRealname());
			String openIds = StringUtils.isBlank(mUser.getOpenid()) ? "" : mUser.getOpenid();
			intent.putExtra("U_ID",openIds);
			intent.setClassName("com.chinamobile.storealliance", "com.chinamobile.storealliance.CaptureActivity");
			startActivity(intent);	
		} else if(id==Resource.getResourceByName(mIdClass, "channel_cp")){//返回
			//跳转回彩票,并回到购彩大厅
			
			Intent intent = new Intent();
			intent.putExtra("PHONE",mUser.getMobile());
			intent.putExtra("E_MAIL", mUser.getEmail());
			intent.putExtra("NAME",mUser.getRealname());
			String openIds = StringUtils.isBlank(mUser.getOpenid()) ? "" : mUser.getOpenid();
			intent.putExtra("U_ID",openIds);
			// An "id" extra of 0 makes the receiving onCreate open the ticket hall tab.
			intent.putExtra("id", 0);
			intent.setClassName("com.chinamobile.storealliance", "com.brinofen.store.lotto.MainActivity");
			startActivity(intent);	
		}
		
		// Shared tail for every branch except the not-logged-in account click: grey all tabs, then
		// colour the pressed tab's icon and text.
		resetTab();
		if(view!=null){
			view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconId), null, null);
			view.setTextColor(0xFF6EC3E7);//蓝色
		}
		// The parent's onClick still runs for every click that reaches this point.
		super.onClick(v);
	}
		
	/**
	 * Restores each of the four tabs to its unselected icon and grey text; needs the tab fields
	 * assigned in onCreate.
	 */
	private void resetTab() {//重置
		
		ticketHallTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(Resource.getResourceByName(mDrawableClass, "cp_lotto_ticket_hall_no")),null, null);
		ticketHallTab.setTextColor(0xFF8D8D8D);//灰色
		
		accountTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(Resource.getResourceByName(mDrawableClass, "cp_lotto_account")), null, null);
		accountTab.setTextColor(0xFF8D8D8D);//灰色
		
		
		lotteryTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(Resource.getResourceByName(mDrawableClass, "cp_lotto_lottery")),null, null);
		lotteryTab.setTextColor(0xFF8D8D8D);//灰色
		
		askTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(Resource.getResourceByName(mDrawableClass, "cp_lotto_ask")), null, null);
		askTab.setTextColor(0xFF8D8D8D);//灰色
		
		
	}
	
	/**
	 * Unlike onClick, this only swaps the body fragment and never changes tab highlighting.
	 */
	private void showTab(int id) {//带fragment管理页（Tab与Tab之间的fragment）
		switch(id) {
			case 0: {//购彩大厅
				fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"),new TicketHallFragment(), "ticketHall").commitAllowingStateLoss();
				break;
			}
			// Case 1 returns without updating currentTabId or clearing the back stack; if no one
			// is logged in, only LoginActivity starts and the body keeps what it showed.
			case 1: {//我的彩票
				Lotto lotto = Lotto.getInitialize();
				if (lotto.getUser(getApplicationContext()) == null || !lotto.getUser(getApplicationContext()).isHasLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 1);
					return;
				}
				fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new AccountFragment(), "account").commitAllowingStateLoss();
				return;
			}
			case 2: {//开奖号码
				fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new LotteryFragment(), "lottery").commitAllowingStateLoss();
				break;
			}
			case 3: {//设置
				fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new SettingFragment(), "setting").commitAllowingStateLoss();
				break;
			}
			
			case 4: {//彩票咨询（添加）
				fragmentManager.beginTransaction().replace(Resource.getResourceByName(mIdClass, "body"), new AskFragment(), "ask").commitAllowingStateLoss();
				break;
			}
		}
		// An unknown id swaps nothing but is still recorded.
		currentTabId = id;
		// Popping to the root with INCLUSIVE empties the back stack, so a back press afterwards
		// finishes the activity.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after a successful login this calls
		// showTab(1); resetting to -1 makes it happen only once.
		if(forwadToTabId >=0){
			showTab(forwadToTabId);
			forwadToTabId = -1;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK for request 1 acts; a cancelled login leaves whatever fragment was
		// showing.
		if(RESULT_OK == resultCode){
			switch(requestCode){
				case 1:
					forwadToTabId = 1;
					break;
				default:
					break;
			}
		}
	}

	@Override //返回是结束
	public void onBackPressed() {
		// With back stack entries the default handling pops one; with none the activity simply
		// finishes.
		if(fragmentManager.getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			finish();
		}
	}
}
