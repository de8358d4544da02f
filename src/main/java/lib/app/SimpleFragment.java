/*
 * Builds the side-menu screen: a list of menu entries read from the city database, plus a user
 * header that switches between a logged-in and a not-logged-in layout. The list click listener
 * picks a destination from each entry's numeric event id. If the host activity already is that
 * destination, it asks the host to show its content; otherwise it starts the target activity with
 * FLAG_ACTIVITY_CLEAR_TOP. The header fills in from the static AccountInfo fields, but only when
 * initUserMsg is called, which the fragment itself never does.
 */
package lib.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.B2CIndex;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ChannelNewestActivity;
import com.chinamobile.storealliance.MChannelCinemaActivity;
import com.chinamobile.storealliance.MChannelInfoActivity;
import com.chinamobile.storealliance.MChannelTicketActivity;
import com.chinamobile.storealliance.MoreActivity;
import com.chinamobile.storealliance.MovieChannelActivity;
import com.chinamobile.storealliance.MovieTabActivity;
import com.chinamobile.storealliance.NearNavigationActivity;
import com.chinamobile.storealliance.NotJsShopListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.ShopListActivity;
import com.chinamobile.storealliance.TeamBuyListNewActivity;
import com.chinamobile.storealliance.TicketMainActivity;
import com.chinamobile.storealliance.UserCenterActivity;
import com.chinamobile.storealliance.VoucherListActivity;
import com.chinamobile.storealliance.adapter.ImageLoaderListener;
import com.chinamobile.storealliance.adapter.MenuListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.AsyncImageLoader;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.brinofen.store.lotto.MainActivity;

import java.util.List;

public class SimpleFragment extends Fragment {

	/**
	 * Built once in initMenu around the list held at that moment; the click listener refreshes it
	 * after each selection.
	 */
	private MenuListAdapter menuAdapter;
	private List<MenuItemModel> mMenuList;
	/**
	 * Set to the host activity in onCreateView; the click handlers later cast it to
	 * SlidingActivity or BaseActivity, so the host must be one of those.
	 */
	private Context mCtx;
	private ListView menuList;

	private TextView numLbl;
	private ImageView imgOne;
	private ImageView imgTwo;
	private ImageView userImg;
	private RelativeLayout mNotLoginView;
	private LinearLayout mLoginView;
	private ImageView mGuideArrow;
	/**
	 * Loaded in initData and played on the guide arrow by initUserMsg when nobody is logged in, so
	 * initData must run first.
	 */
	private Animation animation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: mCtx is needed by getMenuItes, the list is needed by the adapter in
		// initMenu, and menuList must exist before initData attaches the listener.
		View view = inflater.inflate(R.layout.menu, container, false);
		mCtx = getActivity();
		getMenuItes();
		initMenu(view);
		initData();
		return view;
	}
	private void initData(){
		//加载动画
		animation = AnimationUtils.loadAnimation(mCtx, R.anim.shake_test);
		//item点击监听
		menuList.setOnItemClickListener(onItemClickListener);
	}
	
	// get the menu items from cityDb
	private void getMenuItes() {
		// Replaces the menu list reference; the adapter is created afterwards in initMenu, so it
		// sees this list.
		CityDbAdapter db = new CityDbAdapter(mCtx);
		mMenuList = db.getMenuItems();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Depends on the views bound in initMenu and on the animation from initData, so it is only
	 * usable after onCreateView. The shown name is the user name if set, else a masked terminal
	 * id, else blank.
	 */
	public void initUserMsg(){
		if(AccountInfo.isLogon){
			mNotLoginView.setVisibility(View.GONE);
			mLoginView.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(AccountInfo.userName)) {
				numLbl.setText(AccountInfo.userName);
			} else {
				if (Util.isEmpty(AccountInfo.terminalId)) {
					numLbl.setText(null);

				} else {
					// Keeps the first three characters and everything from index 7 on, replacing
					// indices 3 to 6 with four stars. For example, "ABCDEFGHIJK" becomes
					// "ABC****HIJK". The id needs at least seven characters for the substring
					// calls.
					String tempId = AccountInfo.terminalId;
					String head = tempId.substring(0, 3);
					String tail = tempId.substring(7, tempId.length());
					tempId = head + "****" + tail;
					numLbl.setText(tempId);
				}
			}
			// Badge icons and avatar are refreshed only on the logged-in path.
			initMemberImg(imgOne, imgTwo);
			initUserImg(userImg);
		} else {
			mNotLoginView.setVisibility(View.VISIBLE);
			mGuideArrow.startAnimation(animation);
			mLoginView.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds every header view and wires the header tap to clickListener; all of them must be bound
	 * before initUserMsg touches them.
	 */
	private void initMenu(View menuView) {
		menuList = (ListView) menuView.findViewById(R.id.menu_list);
		menuAdapter = new MenuListAdapter(mCtx, mMenuList);
		menuList.setAdapter(menuAdapter);

		menuView.findViewById(R.id.user_info_area).setOnClickListener(
				clickListener);
		numLbl = (TextView) menuView.findViewById(R.id.user_info_num);
		imgOne = (ImageView) menuView.findViewById(R.id.member_img_one);
		imgTwo = (ImageView) menuView.findViewById(R.id.member_img_two);
		userImg = (ImageView) menuView.findViewById(R.id.user_info_img);

		mNotLoginView = (RelativeLayout) menuView.findViewById(R.id.menu_no_login);
		mLoginView = (LinearLayout) menuView.findViewById(R.id.menu_login);
		mGuideArrow = (ImageView) menuView.findViewById(R.id.menu_guide_arrow);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			final MenuItemModel item = (MenuItemModel) adapterView
					.getItemAtPosition(position);

			Intent intent = null;
			// The event id is stored as text and must parse as an int. Ids with no case fall to
			// default, leaving intent null so nothing is started.
			int eventId = Integer.parseInt(item.getEventId());
			switch (eventId) {
			//首页
			case 25:
				// Each case follows this pattern: if the host is already the target screen, no new
				// activity is launched.
				if(mCtx instanceof com.chinamobile.storealliance.MainActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent(mCtx,com.chinamobile.storealliance.MainActivity.class);
				}
				break;
			//附近
			case 20:
				if(mCtx instanceof com.chinamobile.storealliance.NearNavigationActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent(mCtx,com.chinamobile.storealliance.NearNavigationActivity.class);
				}
				break;
			//彩票
			case 8:
				// This case always creates an intent, with no check against the current host. The
				// account extras are added only when logged in, and a null uid is sent as an empty
				// string.
				intent = new Intent(mCtx, MainActivity.class);
				intent.putExtra("id", 0);
				intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
				if (AccountInfo.isLogon) {
					intent.putExtra("E_MAIL", AccountInfo.email);
					intent.putExtra("PHONE", AccountInfo.terminalId);
					intent.putExtra("NAME", AccountInfo.userName);
				}
				break;
			//更多
			case 26:
				if (mCtx instanceof MoreActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent();
					intent.setClass(mCtx, MoreActivity.class);
				}
				break;
				//	优惠券列表
			case 4:
				if (mCtx instanceof VoucherListActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent();
					intent.setClass(mCtx, VoucherListActivity.class);
				}
				break;

			// 商户列表，按所在地区选择不同的列表页
			case 2:
				// The shop list screen depends on Util.isInJs, and each branch checks the host
				// against its own target class.
				if (Util.isInJs(mCtx)) {
					if (mCtx instanceof ShopListActivity) {
						((SlidingActivity) mCtx).showContent();
					} else {
						intent = new Intent();
						intent.setClass(mCtx, ShopListActivity.class);
					}
				} else {
					if (mCtx instanceof NotJsShopListActivity) {
						((SlidingActivity) mCtx).showContent();
					} else {
						intent = new Intent();
						intent.setClass(mCtx, NotJsShopListActivity.class);
					}
				}
				break;

			// 最新频道
			case 24:
				if(mCtx instanceof ChannelNewestActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent();
					UMengUtil.onEvent(mCtx,"menuChannel");
					intent.setClass(mCtx, ChannelNewestActivity.class);
				}
				break;
			case 1:
				// 判断当前ctx是否为团购activity
				if (mCtx instanceof TeamBuyListNewActivity) {
					((SlidingActivity)mCtx).showContent();
				} else {
					intent = new Intent();
					intent.setClass(mCtx, TeamBuyListNewActivity.class);
				}
				break;
			//电影
			case 22:
				// Any of the four movie activities counts as already being in the movie section;
				// otherwise the tab container is opened.
				if (mCtx instanceof MovieChannelActivity) {
					((SlidingActivity)mCtx).showContent();
				} else if(mCtx instanceof MChannelCinemaActivity) {
					((SlidingActivity)mCtx).showContent();
				} else if(mCtx instanceof MChannelInfoActivity) {
					((SlidingActivity)mCtx).showContent();
				} else if(mCtx instanceof MChannelTicketActivity) {
					((SlidingActivity)mCtx).showContent();
				}	else {
					intent = new Intent();
					intent.setClass(mCtx, MovieTabActivity.class);
				}
				break;
			case 5:
				if (mCtx instanceof TicketMainActivity) {
					((SlidingActivity) mCtx).showContent();
				} else {
					intent = new Intent();
					intent.setClass(mCtx, TicketMainActivity.class);
				}
				break;
			case 7:
				if (mCtx instanceof B2CIndex) {
					((SlidingActivity) mCtx).showContent();
				}else{
					// Receives the same uid and account extras as the lottery case.
					intent = new Intent(mCtx, B2CIndex.class);
					intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
					if(AccountInfo.isLogon){
						intent.putExtra("E_MAIL", AccountInfo.email);
						intent.putExtra("PHONE", AccountInfo.terminalId);
						intent.putExtra("NAME", AccountInfo.userName);
					}
				}
				break;
			default:
				break;
			}

			try {
				// Intent stays null whenever the host already matched, so only real navigation
				// starts an activity.
				if (intent != null) {
					//点击非相同崖面登陆时，清除当前登陆崖面，直接调到新的崖面；
					//点击相同崖面跳回原来的崖面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mCtx.startActivity(intent);
				}
				
				// Runs even when nothing was started, so the adapter redraws after every
				// selection. It is skipped if startActivity throws, since the exception is only
				// logged.
				menuAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				Log.w("SImpleFragment",e.toString());
			}

		}
	};

	/**
	 * Only the user header is handled; any other view id falls through untouched.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.user_info_area:
				UMengUtil.onEvent(mCtx, "menuMy");
				// Logged-in users go to the user centre, or stay if already there. Others get the
				// host content shown and the host's login flow started.
				if(((BaseActivity) mCtx).isLogon()){
					MenuListAdapter.selectedIndex = -2;//表示默认选择了 "用户中心"
					if (mCtx instanceof UserCenterActivity) {
						((SlidingActivity) mCtx).showContent();
					} else {
						Intent intent = new Intent();
						intent.setClass(mCtx, UserCenterActivity.class);
						startActivity(intent);
					}
				}else{
					((SlidingActivity)mCtx).showContent();
					((BaseActivity)mCtx).doLogin();
				}
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Both badges are hidden unless non-cash payment is supported. With no terminal id both show
	 * grey. Otherwise the first reflects AccountInfo.isMember() and the second AccountInfo.isVip.
	 */
	private void initMemberImg(ImageView imgOne, ImageView imgTwo) {
		/**
		 * 不支持非现金支付时隐藏
		 */
		if (!AccountInfo.supportNonCashPayment){
			imgOne.setVisibility(View.GONE);
			imgTwo.setVisibility(View.GONE);
		} else {
			imgOne.setVisibility(View.VISIBLE);
			imgTwo.setVisibility(View.VISIBLE);
			
			if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() <= 0) {
				imgOne.setBackgroundResource(R.drawable.usercenter_member_grey);
				imgTwo.setBackgroundResource(R.drawable.member_sc_grey);
			} else {
				if(AccountInfo.isMember()){
					imgOne.setBackgroundResource(R.drawable.usercenter_member);
				} else {
					imgOne.setBackgroundResource(R.drawable.usercenter_member_grey);
				}
				if(AccountInfo.isVip){
					imgTwo.setBackgroundResource(R.drawable.member_sc_red);
				} else {
					imgTwo.setBackgroundResource(R.drawable.member_sc_grey);
				}
			}
		}
	}
	
	/**
	 * Shows a cached avatar first, or the default icon, then may overwrite it with a network copy.
	 * Every image passes through Util.toRoundBitmap before display.
	 */
	private void initUserImg(final ImageView userImg) {
		// The cache file path is "<avatar cache dir>/<uid>.jpg", so the local lookup needs a
		// non-empty uid.
		if (AccountInfo.uid != null && !"".equals(AccountInfo.uid)) {
			String cacheDir = CacheInFileUtils.getCachePath(mCtx, "avatar");
			String fileName = cacheDir + "/" + AccountInfo.uid + ".jpg";
			Bitmap bitmap = FileCache.newInstance(mCtx).getBitmap(fileName);
			if (bitmap != null) {
				bitmap = Util.toRoundBitmap(bitmap);
				userImg.setImageBitmap(bitmap);
			} else {
				Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.my_head_icon);
				bit = Util.toRoundBitmap(bit);
				userImg.setImageBitmap(bit);
			}
		}
		// A photo value needs more than one character before a network load is attempted. This
		// runs even when uid is empty, in which case the cache path below becomes "<dir>/.jpg" or
		// "<dir>/null.jpg".
		if (AccountInfo.userPhoto != null && AccountInfo.userPhoto.length() > 1) {
			// 加载网图 
			AsyncImageLoader.getInstance(mCtx).getBitmapFromNet(
					AccountInfo.userPhoto, new ImageLoaderListener() {
						@Override
						public void loadSuccess(Bitmap bitmap) {
							// The round version is displayed, but the unrounded bitmap is what
							// gets cached, so the cache-hit path rounds it again on read.
							if (bitmap != null) {
								userImg.setImageBitmap(Util.toRoundBitmap(bitmap));
								
								// 缓存原图
								String cacheDir = CacheInFileUtils.getCachePath(
										mCtx,
										"avatar");
								String fileName = cacheDir + "/" + AccountInfo.uid + ".jpg";
								FileCache.newInstance(mCtx).putBitmap(fileName, bitmap);
							}
						}

						@Override
						public void loadFail() {
							// A failed download replaces whatever the cache path had shown with
							// the default icon.
							Bitmap bit = BitmapFactory.decodeResource(
									getResources(),
									R.drawable.my_head_icon);
							bit = Util.toRoundBitmap(bit);
							userImg.setImageBitmap(bit);
						}
					});
		}
	}

	/**
	 * Returns null before onCreateView has run.
	 */
	public MenuListAdapter getMenuAdapter() {
		return menuAdapter;
	}

	public ListView getListView() {
		return menuList;
	}

	public List<MenuItemModel> getmMenuList() {
		return mMenuList;
	}

	/**
	 * Only swaps the field; the existing adapter keeps the list it was built with and is not
	 * rebuilt here.
	 */
	public void setmMenuList(List<MenuItemModel> mMenuList) {
		this.mMenuList = mMenuList;
	}

}
