/*
 * Shows one coupon's details. onCreate binds the views, leaves the share, collect and SMS buttons
 * disabled, and calls doLoad. The HTTP task then answers through onSuccess or onException, keyed
 * by TASK_DETAIL or TASK_DOWNLOAD. A good detail reply fills the shared coupon field, which every
 * later action (help, map, call, collect, share, download) reads and skips while it is null. Share
 * and SMS download first play a button animation and act in its end callback. A user who is not
 * logged on is sent to login, with iLoginTypeFlag recording the pending action so changeActivity
 * can run it later.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.CallAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情
 */
public class CouponDetailtActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "StoreAlliance -> CouponDetailtActivity";
	
	public static final String EXTRA_END_DATE = "enddate";
	public static final String EXTRA_DOWN_CNT = "downcnt";
	public static final String EXTRA_IMG = "img";
	
	/**
	 * Task ids given to HttpTask and passed back to onSuccess and onException, so one listener can
	 * tell which request answered.
	 */
	private static final int TASK_DETAIL = 0;
	private static final int TASK_DOWNLOAD = 1;
	
	/**
	 * Loads the coupon image, with its disk cache in the coupon_detail cache folder set in
	 * onCreate.
	 */
	private FinalBitmap finalBitmap;
	private HttpTask detailTask;
	private HttpTask downloadTask;
	private TextView smsDownloadBtn, shareBtn, collectBtn;
	private DBAdapter dbAdapter = null;
	private TextView name;//优惠卷名字
	private TextView title;
	private TextView tiShi;//优惠卷详情提示
	private TextView tvTishi;
	private Handler mHandler;
	private ImageView arrowImg;
	private ImageView logo;
	private LinearLayout img;
	/**
	 * Toggled by setSwitch; starting false means the first tap hides tv_tishi and shows tv_tishi1.
	 */
	private boolean isVisiable = false;
	private ScaleAnimation scaleAnim;
	private String id;
	/**
	 * Sent as YHQ_TYPE in the download request; only the SMS download button sets it, to "2".
	 */
	private String downType;
	private TextView user_help;
	/**
	 * Pending action after login, read by changeActivity: 1 means download, 2 means share, -1
	 * means none.
	 */
	private int iLoginTypeFlag = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_new);
		setHeadTitle(R.string.coupon_detail);
		
		String cacheDir = CacheInFileUtils.getCachePath(this, "coupon_detail");

		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configDiskCachePath(cacheDir);
		
		// Scales from 1.6 times down to normal size over 600 ms, once, keeping the end state; it
		// is played on the logo when details arrive.
		scaleAnim = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f);
		scaleAnim.setDuration(600);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setFillAfter(true);
		scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		
		logo = (ImageView) findViewById(R.id.iv_logo);
		mHandler = new Handler();
		id = getIntent().getStringExtra("id");
		title = (TextView) findViewById(R.id.tv_title);
		tiShi = (TextView) findViewById(R.id.tv_tishi1);
		tiShi.setText(R.string.coupon_show);
		name = (TextView) findViewById(R.id.tv_name);
		img = (LinearLayout) findViewById(R.id.iv_show_notice);
		img.setOnClickListener(this);
		arrowImg = (ImageView) findViewById(R.id.iv_show_notice_img);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		smsDownloadBtn = (TextView) findViewById(R.id.btn_sms_download);
		// The button takes half the screen width in pixels, for example 360 on a 720-pixel-wide
		// display.
		smsDownloadBtn.setWidth(dm.widthPixels/2);
		user_help=(TextView) findViewById(R.id.user_help);
		user_help.setOnClickListener(this);
		smsDownloadBtn.setOnClickListener(this);
		
		shareBtn = (TextView) findViewById(R.id.btn_coupon_share);
		shareBtn.setOnClickListener(this);		
		// Share, collect and SMS download stay disabled until a detail reply supplies a coupon for
		// them to act on.
		shareBtn.setEnabled(false);
		
		collectBtn = (TextView) findViewById(R.id.btn_coupon_collect);
		collectBtn.setOnClickListener(this);
		collectBtn.setEnabled(false);

		tvTishi = (TextView) findViewById(R.id.tv_tishi);
		tvTishi.setText(R.string.coupon_show);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		findViewById(R.id.ll_address).setOnClickListener(this);
		
		smsDownloadBtn.setEnabled(false);
		
		// The request starts only after every view is bound, because the reply handlers write into
		// them.
		doLoad();
	}

	/**
	 * Shows the progress dialog and cancels any running detail request. It then sends the id extra
	 * with version, area code, verify string and SID; kw and sid go both in the JSON body, with
	 * null turned into empty, and as separate task arguments. If building the request throws, the
	 * dialog is hidden and nothing is sent.
	 */
	private void doLoad() {
		showInfoProgressDialog();

		if (detailTask != null) {
			detailTask.cancel(true);
		}
		detailTask = new HttpTask(TASK_DETAIL, this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MMS_ID", id);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			detailTask.execute(new String[] {"http://203.0.113.10:8080/client/selectmms", json.toString(), kw, sid});
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "Exception");
			hideInfoProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtil.onEvent(this, "couponDetail");
	}

	/**
	 * x and y are the view's left and top within its parent and place the animation origin for the
	 * three animated buttons. Any exception thrown by a branch is logged and swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			int x = v.getLeft();
			int y = v.getTop();
			switch (v.getId()) {
			case R.id.btn_return:
				UMengUtil.onEvent(this, "couponDetailReturn");
				finish();
				break;
			case R.id.iv_show_notice:
				setSwitch();
				break;
			case R.id.user_help:{
				//优惠券使用帮助
				if(coupon != null){
					Intent intent = new Intent(this, CouponHelpActivity.class);
					intent.putExtra("coupon", coupon);
					startActivity(intent);
				}
			}break;
			case R.id.ll_address:{
				UMengUtil.onEvent(CouponDetailtActivity.this, "couponDetailMap");
				// Needs a loaded coupon with a longitude and a non-empty name. Names longer than 6
				// characters lose their last 5, so a 10-character name is passed as its first 5.
				if(coupon != null && coupon.lon != null && Util.isNotEmpty(coupon.name)){
					String name = coupon.name;
					if(coupon.name.length() > 6){
						name = coupon.name.substring(0, coupon.name.length() - 5);
					}
					CallInstallMap.Locate(CouponDetailtActivity.this, name, String.valueOf(coupon.lon), String.valueOf(coupon.lat), coupon.baidulon, coupon.baidulat);
				}
			}
				break;
			case R.id.cp_shop_tel:{
				UMengUtil.onEvent(CouponDetailtActivity.this, "couponDetailPhone");
				//拨打店铺电话				
				if(coupon != null && Util.isNotEmpty(coupon.shopTele)){
					// Numbers separated by commas each become a picker entry; a string with no
					// comma is passed as a single entry.
					String []phones = coupon.shopTele.split(",");
					if(phones.length <=1 ){
						phones = new String[]{coupon.shopTele};
					}
					showCallPick(phones);
				}
			}				
				break;
			case R.id.btn_coupon_collect:{
				UMengUtil.onEvent(CouponDetailtActivity.this, "couponDetailFav");
					MaterialButton btnButtonCollect = (MaterialButton) v;
					btnButtonCollect.setAutoDo(false);
					// The animation starts at the button's centre: left 200 and width 100 give x
					// 250.
					btnButtonCollect.setPaintXY(v.getWidth() / 2 + x, v.getHeight() / 2 + y);
					btnButtonCollect.startMoveRoundAnimatorNew(300);
					btnButtonCollect.set.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// The coupon is checked again because this runs only once the 300 ms
							// animation ends.
							if(coupon != null){
								addCollectInfo(coupon);
							}
							
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					btnButtonCollect.set.start();
			}
				
				break;
			case R.id.btn_coupon_share:{
				//分享
				UMengUtil.onEvent(CouponDetailtActivity.this, "couponDetailShare");
				MaterialButton btnButtonShare = (MaterialButton) v;
				
				btnButtonShare.setAutoDo(false);
				// Origin half a width left of the button's left edge: left 200 and width 100 give
				// x 150.
				btnButtonShare.setPaintXY(x - v.getWidth() / 2, v.getHeight() / 2 + y);
				btnButtonShare.startMoveRoundAnimatorNew(300);
				btnButtonShare.set.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// If not logged on, login starts and flag 2 lets changeActivity open
						// sharing later. If logged on without a terminal id, dialog 21 is shown
						// instead.
						if (!isLogon()) {//去登录
							doLogin();
							iLoginTypeFlag = 2;
						}else if(AccountInfo.terminalId==null || AccountInfo.terminalId.length()==0){
							showDialog(21);
						}else {//分享
							showShareIntent();
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				btnButtonShare.set.start();
				break;
			}
			case R.id.btn_sms_download:{//短信下载
				UMengUtil.onEvent(CouponDetailtActivity.this, "couponDetailSMS");
				downType="2";
				MaterialButton btnButton = (MaterialButton) v;
				btnButton.setAutoDo(false);
				// Origin one and a half widths left of the left edge: left 200 and width 100 give
				// x 50.
				btnButton.setPaintXY(x - v.getWidth() * 3 / 2, v.getHeight() / 2 + y);
				btnButton.startMoveRoundAnimatorNew(300);
				btnButton.set.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// Same login and terminal-id gate as sharing, but flag 1 makes
						// changeActivity run the download.
						if (!isLogon()) {//去登录
							doLogin();
							iLoginTypeFlag = 1;
						}else if(AccountInfo.terminalId==null || AccountInfo.terminalId.length()==0){
							showDialog(21);
						}else {
							doDownload();
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				btnButton.set.start();
			}
				
				break;
			
			default:
				super.onClick(v);
				break;
			}
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "onClick", ex);
		}
	}
	/**
	 * Swaps which of the two hint views is visible and flips the arrow image; onSuccess gives both
	 * views the same text.
	 */
	private void setSwitch() {
		if (isVisiable) {
			findViewById(R.id.tv_tishi).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_tishi1).setVisibility(View.GONE);
			arrowImg.setImageResource(R.drawable.arrow_down_u);
		} else {
			findViewById(R.id.tv_tishi).setVisibility(View.GONE);
			findViewById(R.id.tv_tishi1).setVisibility(View.VISIBLE);
			arrowImg.setImageResource(R.drawable.arrow_down_d);
		}
		isVisiable = !isVisiable;
	}
	
	private AlertDialog call_dlg;
	private CallAdapter calladpter;
	
	/**
	 * The list content is set after show(), so the dialog's own layout, installed when it is first
	 * shown, does not replace it. onItemClick dials the chosen number and dismisses the dialog.
	 */
	private void showCallPick(String []phones){
		call_dlg = new  AlertDialog.Builder(this).create();
		 call_dlg.show();
		call_dlg.setCanceledOnTouchOutside(true);
		 call_dlg.getWindow().setContentView(getLayoutInflater().inflate(R.layout.phone_book, null));
	   ListView listView = (ListView)  call_dlg.findViewById(R.id.list_phone_book);
	   listView.setOnItemClickListener(this);
		  calladpter = new CallAdapter(this,phones);
		 listView.setAdapter(calladpter);
	}
	
	
	/**
	 * Passes the whole coupon to the share screen under the coupon extra.
	 */
	private void showShareIntent(){
		if(coupon==null){
			return;
		}
		Intent intent = new Intent(CouponDetailtActivity.this,CouponShareActivity.class);
		intent.putExtra("coupon", coupon);
		startActivity(intent);
	}
	/**
	 * Dispatches on iLoginTypeFlag. Flag 1 downloads and resets the flag to -1, flag 2 opens
	 * sharing, and any other value falls back to the base behaviour.
	 */
	@Override
	public void changeActivity() {
		if(iLoginTypeFlag ==1){//下载
			doDownload();
			iLoginTypeFlag =-1;
		}else if(iLoginTypeFlag ==2){//分享
			showShareIntent();
		}else {
			super.changeActivity();
		}
		
	}
	/**
	 * Works like doLoad but for the download. It cancels any running download and sends terminal
	 * id, user id, uid, coupon id and downType. Unlike doLoad, kw and sid go only as task
	 * arguments, not in the body.
	 */
	private void doDownload(){
		showInfoProgressDialog();
		
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		
		downloadTask = new HttpTask(TASK_DOWNLOAD, this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
			json.put("USER_ID", AccountInfo.userId == null ? "" : AccountInfo.userId);
			json.put("YHQ_ID",id);
			json.put("YHQ_TYPE",downType);
			json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			downloadTask.execute(new String[] {"http://203.0.113.10:8080/client/mmsdown", json.toString(), kw, sid});
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "Exception");
			hideInfoProgressDialog();
		}
	}
	/**
	 * Used when details cannot be shown: it shows a toast and closes the screen one second later,
	 * so the message is seen first.
	 */
	private void onNotLoad(){
		showToast("网络信号欠佳，请稍后再试");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		} , 1000L);
		
	}
	private Coupon coupon;
	

	/**
	 * Ignored while finishing. A failed detail request closes the screen. A failed download hides
	 * the dialog and picks its toast by whether any network is available.
	 */
	@Override
	public void onException(int id) {
		// 获取数据异常
		if (!isFinishing()) {
			switch (id) {
			case TASK_DETAIL: {
				onNotLoad();
			}

				break;
			case TASK_DOWNLOAD: {
				hideInfoProgressDialog();
				boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
				if (!isNetwork) {
					showToast(R.string.server_not_available);
				} else {
					showToast("网络信号欠佳，请稍后再试");
				}
			}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// A reply that arrives after the activity began finishing is dropped before any view is
		// touched.
		if (isFinishing()) {
			return;
		}
		
		hideInfoProgressDialog(); 
		
		switch (id) {
		case TASK_DETAIL: {
			try {
				// Only the first DATA element is read. A missing or empty array, or any exception
				// while reading, closes the screen; an element ModelUtil cannot read leaves the
				// screen unfilled.
				JSONArray array = jsonObject.getJSONArray("DATA");
				if (array != null && array.length() > 0) {
					JSONObject j = array.getJSONObject(0);
					
					Coupon c = ModelUtil.readCoupon(j);
					if (c != null) {
						coupon = c;
						// is_valid "1" removes SMS download entirely; any other value enables it.
						if ("1".equals(c.is_valid)) {
							smsDownloadBtn.setVisibility(View.GONE);
						} else {
							smsDownloadBtn.setEnabled(true);
						}
						title.setText(c.name);
						name.setText(c.name);
						// The wxts hint fills both hint views; when it is empty, both fall back to
						// coupon_show.
						if (!TextUtils.isEmpty(c.wxts)) {
							tiShi.setText(c.wxts);
							tvTishi.setText(c.wxts);
						} else {
							tiShi.setText(R.string.coupon_show);
							tvTishi.setText(R.string.coupon_show);
						}
						
						updateUI();
						ImageView imv = (ImageView) findViewById(R.id.cp_image);
						// The placeholder stays until finalBitmap loads c.img into the view.
						imv.setImageResource(R.drawable.default_shop_coupon);
						
						finalBitmap.display(imv, c.img);
						
				        logo.startAnimation(scaleAnim);
					}
				}  else {
					onNotLoad();
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, "Exception");
				onNotLoad();
			}
		}
			break;
		case TASK_DOWNLOAD: {
			try {
				String flag = jsonObject.getString(
						"FLAG");
				// FLAG values 0 to 6 each map to a toast; any other value shows nothing. A missing
				// FLAG is only logged.
				if ("0".equals(flag)) {
					showToast("下载成功！");
				} else if ("1".equals(flag)) {
					showToast("下发失败");
				} else if ("2".equals(
						flag)) {
					showToast("超过个人最大下载量");
				} else if ("3".equals(
								flag)) {
					showToast("超过折扣卷最大下载量");
				}  else if ("4".equals(
						flag)) {
					showToast("只有定制用户才能下载");
				}  else if ("5".equals(
						flag)) {
					showToast("超过每天最大下载量");
				}else if ("6".equals(
						flag)) {
					showToast("下载折扣卷用户积分不足");
				}
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, "Exception");
			}
		}	
			
			break;
		default:
			break;
		}
	}

	/**
	 * Needs coupon to be set; onSuccess calls it right after the assignment. It enables share and
	 * collect, then fills the shop, time, discount, download-count and tag views.
	 */
	private void updateUI(){
		shareBtn.setEnabled(true);
		collectBtn.setEnabled(true);
		
		TextView tv = (TextView) findViewById(R.id.cp_shop_address);
		tv.setText(coupon.shopAddress);
		
		TextView tv1 = (TextView) findViewById(R.id.cp_shop_tel);
		// Tap-to-call is wired only for numbers longer than one character, so onClick's
		// cp_shop_tel branch can only run then.
		if(coupon.shopTele!=null&&coupon.shopTele.length()>1){
			tv1.setOnClickListener(this);
		}
		tv1.setText(coupon.shopTele);
		
		TextView tv2 = (TextView) findViewById(R.id.cp_time);
		// tiemDesc is shown when present; otherwise endTime is shown after a prefix.
		if(coupon.tiemDesc!=null){
			tv2.setText(coupon.tiemDesc);
		}else{
			tv2.setText("失效: " + coupon.endTime);
		}
		
		TextView tv3 = (TextView) findViewById(R.id.cp_discount);
		tv3.setText(coupon.discount);
		
		TextView tv4 = (TextView) findViewById(R.id.tv_downperson);
		tv4.setText(" "+coupon.downCnt+"人下载");
		
		// tv2 is reused here for the tag view.
		tv2 = (TextView) findViewById(R.id.tv_tag);
		// The tag is the first space-separated trade word, plus " | " and the region when a region
		// is present. For example, trade "food drink" with region "East" gives "food | East".
		if(coupon.trade!=null&&coupon.trade.trim().length()>0){
			String []trades = coupon.trade.split(" ");
			String tag;
			if(trades.length<2){
				tag = coupon.trade;
			}else{
				tag = trades[0];
			}
			if(coupon.region!=null&&coupon.region.trim().length()>0){
				tag += " | ";
				tag += coupon.region;
			}
			
			tv2.setText(tag);
		}else{
			tv2.setText("");
		}
	}
	
	/**
	 * Cancels whichever of the two requests has been created.
	 */
	@Override
	protected void cancelTask() {
		if (detailTask != null) {
			detailTask.cancel(true);
		}
		
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	
	/**
	 * Opens a database adapter and tries an update, inserting only when the update returns false.
	 * The adapter is then closed and set to null, so each collect opens a fresh one.
	 */
	private void addCollectInfo(Coupon cp){
		if(dbAdapter==null){
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();
		}
		
		if(!dbAdapter.updateCollectCouponInfo(cp)){
			dbAdapter.insertCollectCouponInfo(cp);
		}				
		
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The item is the number string the CallAdapter holds; the dialog is dismissed before
	 * dialling.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String call_num =(String) parent.getItemAtPosition(position);
		 call_dlg.dismiss();
		Util.call(this, call_num);
	}
}
