/*
 * Base activity for the lottery screens, which sets up a title-less window, reflects the app's
 * generated R classes and handles clicks on a shared footer. In onCreate the R$layout, R$id,
 * R$color, R$drawable and R$string classes are stored in static fields, and later ids are looked
 * up by name through Resource.getResourceByName. On each resume the footer views found in the
 * current layout get this activity as their click listener. onClick swaps a fragment into the
 * "body" container, or builds an Intent for the home button, then dismisses the channel popup.
 * Subclasses extend it through the empty cancelTask and onLoginCancel hooks.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.fragment.AccountFragment;
import com.brinofen.store.lotto.fragment.AskFragment;
import com.brinofen.store.lotto.fragment.LotteryFragment;
import com.brinofen.store.lotto.fragment.TicketHallFragment;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * @ClassName: BaseStoreAllianceActivity
 * @Description: Activity基类
 */
public class BaseStoreAllianceActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * These static fields are shared by every activity in the process and stay null until some
	 * onCreate resolves them.
	 */
	public static Class mLayoutClass = null;
	public static Class mIdClass = null;
	public static Class mColorClass = null;
	public static Class mStringClass = null;
	public static Class mDrawableClass = null;

	public static String userChangedNumber = null;
	private final static String LOG_TAG = "StoreAlliance -> BaseActivity";
	public static int counter;
	public Timer tuan_timer;
	public static boolean showFlow = false;

	/**
	 * 是否支持代金券
	 */
	protected static boolean suportVoucher = true;
	/**
	 * Static, so values set in one activity stay visible to the others in the same process.
	 */
	protected static String voucher, userCode, password; // 用户代金券号码

	/**
	 * Twenty values, the 4x5 layout ColorMatrixColorFilter takes; applied on press or focus, while
	 * BT_NOT_SELECTED is applied on release or focus loss.
	 */
	private static final float BT_SELECTED[] = new float[] { 2, 0, 0, 0, 2, 0,
			2, 0, 0, 2, 0, 0, 1, 0, 2, 0, 0, 0, 1, 0 };

	private static final float BT_NOT_SELECTED[] = new float[] { 1, 0, 0, 0, 0,
			0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * 底部管理片段
	 */
	private FragmentManager fragmentManager;

	/**
	 * Optional popup that onClick dismisses after any footer click that does not go to login.
	 */
	protected PopupWindow channel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so subclasses must call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.fragmentManager = getSupportFragmentManager();
		// The lookups run in order, so if one class is missing the ones before it are set and the
		// rest keep their earlier values.
		try {
			mLayoutClass = Class.forName(this.getPackageName() + ".R$layout");
			mIdClass = Class.forName(this.getPackageName() + ".R$id");
			mColorClass = Class.forName(this.getPackageName() + ".R$color");
			mDrawableClass = Class
					.forName(this.getPackageName() + ".R$drawable");
			mStringClass = Class.forName(this.getPackageName() + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Re-run on every resume, after onCreate has set mIdClass; ids whose view is not in this
		// layout are skipped by setFootLinstener.
		setFootLinstener(Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "foot_home"));
		setFootLinstener(Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_ticketHall"));
		setFootLinstener(Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_account"));
		setFootLinstener(Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_lottery"));
		setFootLinstener(Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_ask"));

	}

	/**
	 * Gives a button press and focus feedback by tinting its background with the color matrices.
	 */
	public void setButtonFocusChanged(View inView) {
		inView.setOnTouchListener(buttonOnTouchListener);
		inView.setOnFocusChangeListener(buttonOnFocusChangeListener);
	}

	private OnFocusChangeListener buttonOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED));
				// Sets the same drawable again so the view picks up the new color filter.
				v.setBackgroundDrawable(v.getBackground());
			} else {
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
		}
	};

	private OnTouchListener buttonOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_MOVE) {
				v.getBackground().setColorFilter(
						new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
			// Returning false leaves the event unconsumed, so the view's normal click handling
			// still runs.
			return false;
		}
	};

	/**
	 * 底部按钮设置监听器
	 * 
	 * @param id
	 */
	private void setFootLinstener(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		Lotto lotto = Lotto.getInitialize();
		User user = lotto.getUser(getApplicationContext());
		// Ids are resolved by name on each click and compared with the clicked view's id; no
		// branch matches for any other view.
		if (id == Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "foot_home")) {
			intent = new Intent();
			intent.putExtra("PHONE", user.getMobile());
			intent.putExtra("E_MAIL", user.getEmail());
			intent.putExtra("NAME",user.getRealname());
			// A blank openid is sent as an empty string.
			intent.putExtra("U_ID", StringUtils.isBlank(user.getOpenid()) ? ""
					: user.getOpenid());
			intent.setClassName("com.chinamobile.storealliance",
					"com.chinamobile.storealliance.MainActivity");
		} else if (id == Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_ticketHall")) {
			// commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
			// state is saved, though the change may be lost on restore.
			fragmentManager
					.beginTransaction()
					.replace(
							Resource.getResourceByName(
									BaseStoreAllianceActivity.mIdClass, "body"),
							new TicketHallFragment(), "ticketHall")
					.commitAllowingStateLoss();
		} else if (id == Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_account")) {

			// Without a logged-in user, login is started with request code 1 and the method
			// returns before the popup is dismissed or any activity is started.
			if (lotto.getUser(getApplicationContext()) == null
					|| !lotto.getUser(getApplicationContext()).isHasLogin()) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivityForResult(intent1, 1);
				return;
			}
			fragmentManager
					.beginTransaction()
					.replace(
							Resource.getResourceByName(
									BaseStoreAllianceActivity.mIdClass, "body"),
							new AccountFragment(), "account")
					.commitAllowingStateLoss();
		} else if (id == Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_lottery")) {
			fragmentManager
					.beginTransaction()
					.replace(
							Resource.getResourceByName(
									BaseStoreAllianceActivity.mIdClass, "body"),
							new LotteryFragment(), "lottery")
					.commitAllowingStateLoss();
		} else if (id == Resource.getResourceByName(
				BaseStoreAllianceActivity.mIdClass, "lotto_ask")) {
			fragmentManager
					.beginTransaction()
					.replace(
							Resource.getResourceByName(
									BaseStoreAllianceActivity.mIdClass, "body"),
							new AskFragment(), "ask").commitAllowingStateLoss();
		}
		if (channel != null && channel.isShowing()) {
			channel.dismiss();
		}
		// Reached by every branch except the login redirect; an exception from startActivity is
		// logged as a warning instead of being thrown.
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BaseStoreAllianceActivity.this.startActivity(intent);
		} catch (Exception e) {
			Log.w(LOG_TAG, e.toString());
		}

	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		// Lets subclasses stop their work before the activity is torn down.
		this.cancelTask();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent inIntent) {

		// Only delegates, so the login result for request code 1 is left to subclasses.
		super.onActivityResult(requestCode, resultCode, inIntent);
	}

	/**
	 * Shows a string resource as a long toast centered on screen.
	 */
	protected void showToast(int res) {
		Toast toast = Toast.makeText(this, res, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showToast(String res) {
		Toast toast = Toast.makeText(BaseStoreAllianceActivity.this, res,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		// This LENGTH_SHORT overrides the LENGTH_LONG passed above. Unlike the int overload,
		// it also shows at the bottom rather than the center.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Empty hook called from onDestroy; subclasses override it to cancel their own work.
	 */
	protected void cancelTask() {

	}

	/**
	 * 当登录对话框被取消时，需要处理的业务逻辑。子类重写该方法
	 */
	public void onLoginCancel() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; it is called only for changes the manifest lets the activity handle
		// itself.
		super.onConfigurationChanged(newConfig);
	}
}
