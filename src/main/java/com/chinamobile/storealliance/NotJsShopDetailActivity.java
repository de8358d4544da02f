/*
 * Shows one shop's detail screen: onCreate reads the shop id from the intent and starts four
 * HttpTask requests (detail, first page of comments, check-in count and shop photos), and each
 * result comes back through onSuccess or onException keyed by its task id. The detail response
 * becomes mShopDetail, which is saved to the local database through DBAdapter, drawn by updateUI
 * and then needed by most click handlers, which show a toast while it is still null. doAnimFlag
 * counts the four loads down so the logo animation runs only once all have finished. Actions that
 * need a login store clickType first so that changeActivity can resume them afterwards.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.CallAdapter;
import com.chinamobile.storealliance.adapter.DrawableDownloadCallback;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopImageViewAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopComment;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.model.ShopDetailInfo;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.ShowPostionTitle;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.DrawableCache;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情
 */
public class NotJsShopDetailActivity extends BaseActivity implements
		HttpTaskListener, View.OnClickListener, RetryCallback,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private static final String LOG_TAG = "StoreAlliance -> ShopDetailActivity";

	/**
	 * Request ids passed to HttpTask and handed back to onSuccess and onException to tell the
	 * responses apart; the first three plus REQUEST_SHOPIMAGE are the four loads that doAnim
	 * counts.
	 */
	private static final int TASK_SHOP_DETAIL = 0;
	private static final int TASK_SHOP_COMMENTS = 1;
	private static final int TASK_SHOP_COUNT = 2;
	private static final int TASK_COLLECT_SHOP = 3;
	private static final int REQUEST_SHOPIMAGE = 4;

	private TextView tvPhone;
	private TextView tv_shop_title;
	private TextView tvTitle, tv_type, tv_addr, tvCommentcnt;
	private TextView userHead, updateTime, tvComment, tvGrade;
	private ImageView headIv, logo;
	private LinearLayout ll_check_comment;
	private View viewCheck;
	private TextView tvScore;
	private RatingBar scoreRB;
	private TextView tvNum, tv_kw, tv_fw, tv_hj;
	private TextView t_kw, t_fw, t_hj;
	private FrameLayout fl_address;
	private TextView tvAddress;
	private TextView tvztpf;

	private AlertDialog altdlg;
	private ListView lvPhone;
	private CallAdapter calladpter;
	private String shopId;
	private FrameLayout flScore;
	/**
	 * Counts how many of the two header actions (the comment link and the check-in button) became
	 * visible; the divider viewCheck is shown only when the count reaches exactly 2.
	 */
	private int num_check_comment;
	private ScaleAnimation scaleAnim;
	/**
	 * Outstanding-load counter, set to 4 in onCreate; each detail, comment, count or image result,
	 * whether success or failure, lowers it by one through doAnim.
	 */
	private int doAnimFlag;
	private TextView tvCoupon;
	private TextView tvGroupbuying;
	private TextView tvVoucher;
	private TextView tvCheckin;
	private HttpTask shopDetailTask;
	private HttpTask shopCommentsTask;

	private FrameLayout flHotelImage;
	private Gallery glHotelImage;
	/**
	 * Page number sent to the photo request; nothing in this class changes it, so only the first
	 * page of photos is requested.
	 */
	private int pageNo = 1;
	private int totalGl;
	/**
	 * Photos parsed from the last image response; passed whole to ShopImageViewActivity so the
	 * viewer can page through all of them.
	 */
	private ArrayList<ShopImage> list;
	private ImageView ivShopLeft;
	private ImageView ivShopRight;
	private ShopImageViewAdapter shopImageViewAdapter;
	private int position;
	private DBAdapter dbAdapter = null;
	/**
	 * Parsed detail response; null until TASK_SHOP_DETAIL succeeds and again after onDestroy,
	 * which is why the click handlers check it first.
	 */
	public ShopDetail mShopDetail = null;
	private final int REQUEST_CHECKIN = 20;
	/**
	 * Rating label chosen by setTrade from the shop's trade, e.g. 口味 for food; passed to the
	 * review screens so they label the same criterion.
	 */
	public String tradeValue = "";
	
	/**
	 * Which login-gated action to resume after login: 1 check-in comment, 2 new comment, 3
	 * favourite; -1 means none.
	 */
	private int clickType = -1;
	/**
	 * Position callback handed to ShopImageViewAdapter; its body does nothing.
	 */
	ShowPostionTitle title = new ShowPostionTitle() {
		public void setPostionTitle(int postion) {

		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notjs_shop_detail);

		setHeadTitle(R.string.shop_detail);// 商户详情

		// Shrinks the logo from 160% to full size over 600 ms, played once; fillAfter keeps the
		// final size, and with this constructor the scale pivots on the view's top-left corner.
		scaleAnim = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f);
		scaleAnim.setDuration(600);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setFillAfter(true);
		scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		logo = (ImageView) findViewById(R.id.iv_logo);
		// The shop id comes only from the launching intent's shopid extra; all four requests and
		// the favourite request send it.
		shopId = getIntent().getStringExtra("shopid");

		// Must equal the number of loads started below that end in doAnim, otherwise the logo
		// never animates or animates too early.
		doAnimFlag = 4;
		// Views are bound before any request starts, since the callbacks write straight into them.
		initUI();
		requestShopDetail();
		executeQueryComments();
		requestShopCount();
		httpRequestShopImage();
	}

	/**
	 * 请求店铺次数
	 */
	private void requestShopCount() {
		// A local task: unlike the detail and comment tasks it is not kept in a field, so
		// cancelTask cannot stop it.
		HttpTask countTask = new HttpTask(TASK_SHOP_COUNT, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("SHOP_ID", shopId);

			// kw and sid travel as extra HttpTask arguments next to the JSON body; sid falls back
			// to an empty string when no session value is stored.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			// Also called from onRestart, so the check-in button reflects check-ins made on
			// another screen.
			countTask.execute("http://203.0.113.10:8080/client/shopCount",
					json.toString(), kw, sid);

		} catch (Exception e) {

		}
	}

	/**
	 * 请求商铺详情
	 */
	private void requestShopDetail() {
		shopDetailTask = new HttpTask(TASK_SHOP_DETAIL, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("ip", "192.168.0.0");
			json.put("m", AccountInfo.terminalId);
			// JSONObject.put with a null value removes the key, so ua and uci are never sent; the
			// body carries only VERSION, ip, m and ii.
			json.put("ua", null);
			json.put("ii", shopId);
			json.put("uci", null);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			shopDetailTask.execute(
					"http://203.0.113.10:8080/client_new/v1/shop/shopdetail",
					json.toString(), kw, sid);
		} catch (NullPointerException e) {
			Log.w(LOG_TAG, "NullPointerException");
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception");
		}
	}

	/**
	 * Binds the views and wires every clickable one to this activity's onClick; only the member
	 * banner depends on state, read from AccountInfo at creation time.
	 */
	private void initUI() {

		tvztpf = (TextView) findViewById(R.id.tvztpf);
		tv_kw = (TextView) findViewById(R.id.kw);
		tv_fw = (TextView) findViewById(R.id.fw);
		tv_hj = (TextView) findViewById(R.id.hj);

		headIv = (ImageView) findViewById(R.id.iv_shop);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
		tvGrade = (TextView) findViewById(R.id.tv_grade);
		fl_address = (FrameLayout) findViewById(R.id.fl_address);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		updateTime = (TextView) findViewById(R.id.tv_comment_time);

		t_kw = (TextView) findViewById(R.id.t_kw);
		t_fw = (TextView) findViewById(R.id.t_fw);
		t_hj = (TextView) findViewById(R.id.t_hj);

		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvCoupon = (TextView) findViewById(R.id.tv_content);
		tvGroupbuying = (TextView) findViewById(R.id.tv_groupbuying);
		tvVoucher = (TextView) findViewById(R.id.tv_voucher);

		ll_check_comment = (LinearLayout) findViewById(R.id.ll_check_comment);
		viewCheck = findViewById(R.id.viewCheck);
		tvCommentcnt = (TextView) findViewById(R.id.comment_count);
		tvNum = (TextView) findViewById(R.id.tv_comment_num);
		flScore = (FrameLayout) findViewById(R.id.flScore);
		tvScore = (TextView) findViewById(R.id.tvScore);
		scoreRB = (RatingBar) findViewById(R.id.voucher_rating);

		findViewById(R.id.tv_collect).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		findViewById(R.id.tv_checkin_foot).setOnClickListener(this);
		tvNum.setOnClickListener(this);
		tvCheckin = (TextView) findViewById(R.id.tv_checkin);
		tvCheckin.setOnClickListener(this);
		findViewById(R.id.tv_remark_foot).setOnClickListener(this);

		userHead = (TextView) findViewById(R.id.user_name);
		tvComment = (TextView) findViewById(R.id.tv_comment);

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.fl_address).setOnClickListener(this);
		tvPhone.setOnClickListener(this);
		findViewById(R.id.ll_img).setOnClickListener(this);

		// 添加会员提示
		if (isLogon() && AccountInfo.terminalId != null
				&& AccountInfo.terminalId.length() > 0) // 表示已登录&有手机号
		{
			if (!AccountInfo.isMember() && AccountInfo.supportNonCashPayment) {
				findViewById(R.id.member_open).setVisibility(View.VISIBLE);

				findViewById(R.id.open_now).setOnClickListener(this);
				findViewById(R.id.more_right).setOnClickListener(this);
			}
		}

		// 优惠
		findViewById(R.id.ll_coupon_notice).setOnClickListener(this);
		// 团购券
		findViewById(R.id.ll_groupbuying).setOnClickListener(this);
		// 代金券
		findViewById(R.id.ll_voucher).setOnClickListener(this);

		flHotelImage = (FrameLayout) findViewById(R.id.flHotelImage);

		glHotelImage = (Gallery) findViewById(R.id.glHotelImage);
		// Gallery items are spaced 10 dp apart, converted to pixels for the screen density.
		glHotelImage.setSpacing(Util.dip2px(this, 10));
		ivShopLeft = (ImageView) findViewById(R.id.ivShopLeft);
		ivShopRight = (ImageView) findViewById(R.id.ivShopRight);

	}

	@Override
	protected void onDestroy() {

		// Releases the database if a handler left it open; the handlers below normally close it
		// right after use.
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		mShopDetail = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Records an analytics event every time the screen comes to the front, not just on first
		// creation.
		UMengUtil.onEvent(this, "shopDetail");
		super.onResume();
	}

	/**
	 * Cancels only the detail and comment requests, the two kept in fields.
	 */
	protected void cancelTask() {
		if (shopDetailTask != null) {
			shopDetailTask.cancel(true);
		}

		if (shopCommentsTask != null) {
			shopCommentsTask.cancel(true);
		}
	}

	/**
	 * 任务异常
	 */
	@Override
	public void onException(int id) {
		// Results that arrive after finish() are ignored so no view is touched on a closing
		// screen.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// A failed load still counts toward the four, so one failed request does not hold back the
		// logo animation; a failed favourite request is not one of the four.
		switch (id) {
		case TASK_SHOP_DETAIL:
		case TASK_SHOP_COMMENTS:
		case TASK_SHOP_COUNT:
		case REQUEST_SHOPIMAGE:
			doAnim();
			break;
		default:
			break;
		}
	}

	/**
	 * Synchronized around the shared counter. The logo shows only on the call that brings the
	 * count to exactly 0, and only if the detail has loaded with SORT "1"; if the detail request
	 * failed, mShopDetail is null and the logo stays hidden.
	 */
	private synchronized void doAnim() {
		doAnimFlag -= 1;
		if (doAnimFlag == 0 && mShopDetail != null
				&& "1".equals(mShopDetail.sort)) {
			logo.setVisibility(View.VISIBLE);
			logo.startAnimation(scaleAnim);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case TASK_SHOP_COMMENTS:
			try {
				// Counted first, so an empty or malformed comment list still lowers the load
				// counter before the early return or the JSONException branch.
				doAnim();
				try {
					JSONArray array = jsonObject.getJSONArray("DATA");
					int len = array.length();
					// With no comments the first-comment row is hidden and the method returns
					// before the TOTAL_NUM handling, so the comment link stays as the layout left
					// it.
					if (len == 0) {
						tvComment.setText("暂无评论");
						findViewById(R.id.ll_first_comm)
								.setVisibility(View.GONE);
						return;
					}
					findViewById(R.id.ll_first_comm).setOnClickListener(this);
					ShopComment comment = null;

					// Uses the first entry that ModelUtil.readComment turns into a ShopComment,
					// skipping entries it rejects; if none parse, the row keeps its layout text.
					for (int i = 0; i < len; i++) {
						comment = ModelUtil.readComment(array.getJSONObject(i));
						if (comment != null) {
							break;
						}
					}

					if (comment != null) {
						userHead.setText(comment.userName);
						tvComment.setText(comment.cont);
						tv_kw.setText(Util.formatNumber(comment.kw));
						tv_fw.setText(Util.formatNumber(comment.fw));
						tv_hj.setText(Util.formatNumber(comment.hj));
						updateTime.setText(Util
								.formatTimeString(comment.updateTime));
						final ImageView userPhoto = (ImageView) this
								.findViewById(R.id.uc_icon);

						// A photo URL must be longer than one character to be fetched. A cached
						// drawable is set at once; otherwise the failure image is shown now and
						// onLoad replaces it when the download finishes.
						if (comment.userPhoto != null
								&& comment.userPhoto.length() > 1) {
							Drawable drawable = DrawableCache.getDrawable(
									comment.userPhoto,
									new DrawableDownloadCallback() {

										@Override
										public void onLoad(Drawable drawable) {
											if (userPhoto != null) {
												userPhoto
														.setImageDrawable(drawable);
											}
										}

										@Override
										public void onLoadFail() {
											userPhoto
													.setImageResource(R.drawable.img_load_failed);
										}
									});
							if (drawable != null) {
								userPhoto.setImageDrawable(drawable);
							} else {
								userPhoto
										.setImageResource(R.drawable.img_load_failed);
							}
						} else {
							userPhoto
									.setImageResource(R.drawable.img_load_failed);
						}
					}

					// optString yields an empty string for a missing key, so any non-empty
					// TOTAL_NUM reveals the comment link, which counts as one of the two actions
					// that show viewCheck.
					String total_num = jsonObject.optString("TOTAL_NUM");
					if (total_num != null && !total_num.equals("")) {
						tvNum.setText("点评");
						tvNum.setVisibility(View.VISIBLE);
						num_check_comment++;
						if (num_check_comment == 2) {
							viewCheck.setVisibility(View.VISIBLE);
						}
					} else {
						tvNum.setText("点评");
					}
				} catch (JSONException e) {
					Log.e(LOG_TAG, e.toString());
					tvComment.setText("暂无评论");
					findViewById(R.id.ll_first_comm).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "onSuccess", e);
			}

			break;
		case TASK_SHOP_DETAIL:
			try {
				// All detail fields sit under liveResultInfo; without it nothing is drawn and
				// doAnim is not called, so the counter never reaches zero.
				JSONObject data = jsonObject.optJSONObject("liveResultInfo");
				if (data != null) {
					mShopDetail = readShopDetail(data);

					// The adapter is opened just for this insert and closed right after, leaving
					// dbAdapter null between uses.
					if (dbAdapter == null) {
						dbAdapter = new DBAdapter(NotJsShopDetailActivity.this);
						dbAdapter.open();
					}

					// 显示上次浏览商户信息
					Shop browsedShop = new Shop();
					browsedShop.id = mShopDetail.id;
					browsedShop.name = mShopDetail.name;
					browsedShop.photo = mShopDetail.img;
					browsedShop.score = mShopDetail.score;
					browsedShop.grade = mShopDetail.grade;
					browsedShop.address = mShopDetail.address;
					browsedShop.region = mShopDetail.region;
					browsedShop.trade = mShopDetail.trade;

					dbAdapter.insert(browsedShop);

					if (dbAdapter != null) {
						dbAdapter.close();
						dbAdapter = null;
					}
					updateUI();
					// doAnim comes after mShopDetail is set because it reads mShopDetail.sort when
					// the counter hits zero.
					doAnim();

				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "onSuccess", e);
			}
			break;
		case TASK_SHOP_COUNT:
			try {
				// SHOP_CHECKIN is how many times the current user may still check in today,
				// defaulting to 0; e.g. 1 shows the check-in button and counts toward viewCheck,
				// while 0 leaves its visibility unchanged.
				int count = Integer.parseInt(jsonObject.optString("SHOP_CHECKIN",
						"0"));// 当前用户当天可以签到次数
				if (count > 0) {
					tvCheckin.setText("签到");
					tvCheckin.setVisibility(View.VISIBLE);
					num_check_comment++;
					if (num_check_comment == 2) {
						viewCheck.setVisibility(View.VISIBLE);
					}

				} else {
					tvCheckin.setText("签到");
				}
				doAnim();

			} catch (Exception e) {
				Log.e(LOG_TAG, "onSuccess", e);
			}
			break;
		case TASK_COLLECT_SHOP:
			try {
				// FLAG 0 means newly saved, 1 already saved, anything else failure; addCollectInfo
				// has already written the local copy whatever the server answers.
				String flag = jsonObject.optString("FLAG");
				if ("0".equals(flag)) {
					Toast.makeText(NotJsShopDetailActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else if ("1".equals(flag)) {
					Toast.makeText(NotJsShopDetailActivity.this, "该商户已经收藏",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NotJsShopDetailActivity.this, "收藏失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
			break;
		case REQUEST_SHOPIMAGE:
			try {
				JSONArray array = jsonObject.getJSONArray("DATA");
				// totalGl counts raw entries while list holds only those readShopImage accepts, so
				// list can be shorter.
				totalGl = array.length();
				list = new ArrayList<ShopImage>();
				for (int i = 0; i < totalGl; i++) {
					ShopImage shop;
					shop = ModelUtil.readShopImage(array.getJSONObject(i));
					if (shop != null) {
						list.add(shop);
					}
				}

				if (list.size() > 0) {
					shopImageViewAdapter = new ShopImageViewAdapter(
							NotJsShopDetailActivity.this, list, title,
							glHotelImage);
					glHotelImage.setAdapter(shopImageViewAdapter);
					glHotelImage.setOnItemClickListener(this);
					// 默认可以向左滑动
					if (list.size() > 2) {
						glHotelImage.setSelection(1);
					} else {
						glHotelImage.setSelection(0);
					}

					glHotelImage.setOnItemSelectedListener(this);

					// The arrow buttons get listeners only when there are photos, so they do
					// nothing otherwise.
					ivShopLeft.setOnClickListener(this);
					ivShopRight.setOnClickListener(this);
				} else {
					flHotelImage.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				// A malformed response hides the whole gallery area; if hiding it throws, the
				// break leaves before the doAnim below.
				try {
					flHotelImage.setVisibility(View.GONE);
					glHotelImage.setVisibility(View.GONE);
					ivShopLeft.setVisibility(View.GONE);
					ivShopRight.setVisibility(View.GONE);
				} catch (Exception e1) {
					Log.e(LOG_TAG, "onSuccess", e1);
					break;
				}
			}
			// Counted in its own try so an exception inside doAnim does not escape onSuccess.
			try {
				doAnim();
			} catch (Exception e) {
				Log.e(LOG_TAG, "onSuccess", e);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the screen from mShopDetail; a single try wraps every step, so the first exception
	 * stops all later fields from being set.
	 */
	private void updateUI() {
		try {
			tvTitle.setText(mShopDetail.name);
			tv_shop_title.setText(mShopDetail.name);

			tv_type.setText(mShopDetail.trade);
			tv_addr.setText(mShopDetail.region);

			if (Util.isNotEmpty(mShopDetail.grade)) {
				tvGrade.setText("人均:￥" + mShopDetail.grade);
			} else {
				tvGrade.setText("人均:未知");
			}

			 tvPhone.setText(mShopDetail.phone);
			tvAddress.setText(mShopDetail.address);

			// 设置交易类型评分指标
			String trade = null;
			if (Util.isNotEmpty(mShopDetail.trade)) {
				// The trade text is split on single spaces and the second word is used when there
				// are two or more, e.g. "餐饮 美食" gives "美食"; a single word is used whole.
				String[] trades = mShopDetail.trade.split(" ");
				if (trades.length < 2) {
					trade = mShopDetail.trade;
				} else {
					trade = trades[1];
				}
			}
			// Static ShopDetailInfo fields make trade, region and discount readable from other
			// screens without passing them in an intent.
			ShopDetailInfo.shopTrade = trade;
			ShopDetailInfo.shopRegion = mShopDetail.region;
			setTrade(trade);

			if (Util.isEmpty(mShopDetail.commentcnt)) {
				tvCommentcnt.setText(" 0 人已评价");
			} else {
				tvCommentcnt.setText(mShopDetail.commentcnt + " 人已评价");
			}

			// Each empty offer hides its row and divider; v1 is hidden if either discount or
			// group-buy is empty, and the whole offers block goes when all three are empty.
			if (Util.isEmpty(mShopDetail.discount)) {
				findViewById(R.id.ll_coupon_notice).setVisibility(View.GONE);
				findViewById(R.id.v1).setVisibility(View.GONE);
			} else {
				tvCoupon.setText(mShopDetail.discount);
			}
			if (Util.isEmpty(mShopDetail.groupBuy)) {
				findViewById(R.id.ll_groupbuying).setVisibility(View.GONE);
				findViewById(R.id.v1).setVisibility(View.GONE);
			} else {
				tvGroupbuying.setText(mShopDetail.groupBuy);
			}
			if (Util.isEmpty(mShopDetail.voucher)) {
				findViewById(R.id.ll_voucher).setVisibility(View.GONE);
				findViewById(R.id.v2).setVisibility(View.GONE);
			} else {
				tvVoucher.setText(mShopDetail.voucher);
			}
			if (Util.isEmpty(mShopDetail.discount)
					&& Util.isEmpty(mShopDetail.groupBuy)
					&& Util.isEmpty(mShopDetail.voucher)) {
				findViewById(R.id.linear).setVisibility(View.GONE);
			}
			ShopDetailInfo.showCount = mShopDetail.discount;
			// The three sub-scores are set together, gated on kw alone.
			if (mShopDetail.kw != null) {
				t_kw.setText(Util.formatNumber(mShopDetail.kw));
				t_fw.setText(Util.formatNumber(mShopDetail.fw));
				t_hj.setText(Util.formatNumber(mShopDetail.hj));
			}
			// SHOP_SCORE
			if (Util.isNotEmpty(mShopDetail.score)) {
				tvScore.setText(mShopDetail.score + "分");
				// SHOP_SCORE must parse as a float; the rating bar shows the same value as the
				// text.
				scoreRB.setRating(Float.parseFloat(mShopDetail.score));
			}

			// 显示图片
			if (mShopDetail.img != null && mShopDetail.img.length() > 1) {
				Drawable drawable = DrawableCache.getDrawable(mShopDetail.img,
						new DrawableDownloadCallback() {

							@Override
							public void onLoad(Drawable drawable) {
								headIv.setImageDrawable(drawable);
							}

							@Override
							public void onLoadFail() {
								headIv.setImageResource(R.drawable.defaultpic_big);
							}
						});
				if (drawable != null) {
					headIv.setImageDrawable(drawable);
				} else {
					headIv.setImageResource(R.drawable.defaultpic_big);
				}
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "updateUI", ex);
		}
	}

	/**
	 * Maps the liveResultInfo object onto a ShopDetail; optString returns an empty string for
	 * missing keys, so the string fields read here are never null.
	 */
	private ShopDetail readShopDetail(JSONObject json) {
		ShopDetail result = new ShopDetail();
		result.id = json.optString("id");
		result.name = json.optString("name");
		result.img = json.optString("index_image_id");
		result.level = json.optString("LEVEL");
		result.address = json.optString("address");
		result.phone = json.optString("telno");
		result.callCnt = json.optString("introduction");
		result.grade = json.optString("ticket_price");

		result.discount = json.optString("DISCOUNT");// 优惠活动
		// showDiscount prefers a non-empty CONTENT and falls back to DISCOUNT; without a CONTENT
		// key it is left unset.
		if (json.has("CONTENT")) {// 优惠内容
			String content = json.optString("CONTENT");
			if (content != null && content.length() > 0) {
				result.showDiscount = content;
			} else {
				result.showDiscount = result.discount;
			}
		}

		result.score = json.optString("SHOP_SCORE");// 店铺评分
		result.sort = json.optString("SORT");
		result.trade = json.optString("trade_name");
		result.region = json.optString("district_name");

		return result;
	}

	/**
	 * One handler for all clickable views, switched on view id; unknown ids go to BaseActivity,
	 * and any exception is logged instead of thrown.
	 */
	public void onClick(View v) {
		try {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_return:
				UMengUtil.onEvent(NotJsShopDetailActivity.this,
						"shopDetailReturn");

				finish();
				break;
			case R.id.ivShopLeft: {
				// The arrow buttons move the gallery one item by sending it a D-pad key press.
				glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				break;
			}
			case R.id.ivShopRight: {
				glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			}
			case R.id.ll_coupon_notice:
				if (mShopDetail != null) {
					intent = new Intent(this, UseHelpActivity.class);
					intent.putExtra("name", mShopDetail.discount);
					intent.putExtra("discount", mShopDetail.showDiscount);
					startActivity(intent);
				}
				break;
			case R.id.ll_groupbuying:
				intent = new Intent(this, TeamBuyDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case R.id.ll_voucher:
				intent = new Intent(this, VoucherDetailMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			case R.id.open_now:
				intent = new Intent(this, MemberShlmOpenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.more_right:
				intent = new Intent(this, MemberRightActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			case R.id.fl_address: // 在地图上查询
				UMengUtil.onEvent(this, "shopDetailMap");
				// Opens the map helper with the shop's coordinates; nothing happens until the
				// detail has loaded.
				if (mShopDetail != null) {
					CallInstallMap.Locate(this, mShopDetail.name,
							mShopDetail.googleMapLong, mShopDetail.googleMapDim,
							mShopDetail.baiduMapLong, mShopDetail.baiduMapDim);
				}
				break;
			case R.id.tv_phone:
				UMengUtil.onEvent(this, "shopDetailPhone");
				// The number is read from the view, so it is what updateUI displayed;
				// space-separated numbers become a pick list, e.g. "111 222" gives two entries,
				// while a single number gives a one-item list.
				String tvPhoneData = tvPhone.getText().toString();
				if (!Util.isEmpty(tvPhoneData)) {
					String[] phones = tvPhoneData.split(" ");
					if (phones.length <= 1) {
						phones = new String[1];
						phones[0] = tvPhoneData;
					}
					showCallPick(phones);
				}
				break;
			case R.id.tv_checkin:
				UMengUtil.onEvent(this, "shopDetailCheckin");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					return;
				}
				intent = new Intent(this, ShopCheckinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("SHOP_DETAIL", mShopDetail);
				intent.putExtra("SHOP_COUNT", mShopDetail.discount);
				startActivity(intent);
				break;
			case R.id.tv_comment_num:
			case R.id.ll_first_comm:
				UMengUtil.onEvent(this, "shopDetailComment");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					return;
				}
				intent = new Intent(this, ReviewsActivity.class);
				intent.putExtra("SHOP_DETAIL", mShopDetail);
				intent.putExtra("SHOP_TRADE_VALUE", tradeValue);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.tv_checkin_foot:
				UMengUtil.onEvent(this, "checkinListCi");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					return;
				}
				// Login-gated: when not logged in, clickType remembers the action and
				// changeActivity resumes it; a logged-in user without a phone number gets dialog
				// 21 instead.
				if (!isLogon()) {
					clickType = 1;
					doLogin();
					return;
				}

				if (AccountInfo.terminalId == null
						|| AccountInfo.terminalId.length() == 0) {
					showDialog(21);
					return;
				}

				intent = new Intent(this, ShopCheckinCommentActivity.class);
				intent.putExtra("SHOP_DETAIL", mShopDetail);
				intent.putExtra("SHOP_COUNT", mShopDetail.discount);
				startActivityForResult(intent, REQUEST_CHECKIN);

				break;
			case R.id.tv_remark_foot:
				UMengUtil.onEvent(this, "commentListCom");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					return;
				}
				if (!isLogon()) {
					clickType = 2;
					doLogin();
					return;
				}

				if (AccountInfo.terminalId == null
						|| AccountInfo.terminalId.length() == 0) {
					showDialog(21);
					return;
				}

				intent = new Intent(this, AddComment.class);
				intent.putExtra("SHOP_DETAIL", mShopDetail);
				intent.putExtra("SHOP_TRADE_VALUE", tradeValue);
				startActivityForResult(intent, REQUEST_CHECKIN);

				break;
			case R.id.tv_collect:
				UMengUtil.onEvent(NotJsShopDetailActivity.this,
						"shopDetailFav");
				// Collecting needs a login but not a phone number, unlike the check-in and comment
				// actions.
				if (!isLogon()) {
					clickType = 3;
					doLogin();
					return;
				}

				if (mShopDetail != null) {
					addCollectInfo(mShopDetail);
				}
				break;
			case R.id.tv_share:
				try {
					UMengUtil.onEvent(this, "shopDetailShare");
					if (mShopDetail == null) {
						showToast(R.string.have_not_shop_detail);
						return;
					}
					// The share text embeds the shop name through %s; the shared image is the
					// shop's main photo URL.
					String text = String
							.format("HI，使用mo生活客户端可以至<%s>享受最高折扣，赶快来试下！下载地址：http://app-download.example/zw",
									mShopDetail.name);
					String urlImage = mShopDetail.img;
					String urlId = "http://wap.app-download.example/download/other.jsp";

					int shareType = 2;
					Util.showShare(shareType, false, null, text, null,
							urlImage, urlId, this);
				} catch (Exception e) {
					Log.w(LOG_TAG, "onClick", e);
					showToast("分享失败！");
				}
				break;
			default:
				super.onClick(v);
				break;
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "onClick", ex);
		}
	}

	private void showCallPick(String[] phones) {
		// The phone list layout is installed on the dialog's window after show(), since the dialog
		// builds its own content when first shown; list clicks go to onItemClick, which dismisses
		// the dialog through altdlg.
		altdlg = new AlertDialog.Builder(this).create();
		altdlg.show();
		altdlg.setCanceledOnTouchOutside(true);
		altdlg.getWindow().setContentView(
				getLayoutInflater().inflate(R.layout.phone_book, null));
		lvPhone = (ListView) altdlg.findViewById(R.id.list_phone_book);
		lvPhone.setOnItemClickListener(this);
		calladpter = new CallAdapter(this, phones);
		lvPhone.setAdapter(calladpter);
	}

	/**
	 * 请求商铺评论
	 */
	private void executeQueryComments() {
		// Requests only the first page of comments; onRetry reuses this to reload it.
		shopCommentsTask = new HttpTask(TASK_SHOP_COMMENTS, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("SHOP_ID", shopId);
			json.put("PAGE_NO", "1");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			shopCommentsTask.execute(
					"http://203.0.113.10:8080/client/shopcomment",
					json.toString(), kw, sid);
		} catch (JSONException e) {
			Log.w(LOG_TAG, "Exception");
		}
	}

	/**
	 * 店面照片
	 */
	private void httpRequestShopImage() {
		HttpTask httptask = new HttpTask(REQUEST_SHOPIMAGE, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			// The area code comes from saved settings, defaulting to "025". The progress dialog
			// shown below is hidden by whichever callback arrives first.
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);
			json.put("PAGE_NO", String.valueOf(pageNo));

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			httptask.execute("http://203.0.113.10:8080/client/shopDish",
					json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (Exception e) {

		}
	}

	/**
	 * RetryCallback hook: retries only the comment request.
	 */
	public void onRetry() {
		executeQueryComments();
	}

	@Override
	public void onRestart() {
		// Runs when the user returns from another activity, e.g. after checking in, so the
		// check-in count is fetched again.
		requestShopCount();
		super.onRestart();
	}

	/**
	 * Updates the stored favourite or inserts it when no row was updated, then tells the server;
	 * the local write happens before and independently of the request.
	 */
	private void addCollectInfo(ShopDetail shop) {
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(NotJsShopDetailActivity.this);
			dbAdapter.open();
		}

		if (!dbAdapter.updateCollectShopInfo(shop)) {
			dbAdapter.insertCollectShopInfo(shop);
		}

		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}

		try {
			HttpTask task = new HttpTask(TASK_COLLECT_SHOP, this);
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("USER_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			json.put("TERMINAL_ID", AccountInfo.terminalId == null ? ""
					: AccountInfo.terminalId);
			json.put("SHOP_ID", shopId);
			json.put("SHOP_NAME", mShopDetail.name);
			// Sends the image URL from index 34 on, only when it is longer than 35 characters;
			// e.g. a 40-character URL sends its last 6 characters, while a 35-character one sends
			// an empty string.
			if (mShopDetail.img != null && mShopDetail.img.length() > 35)
				json.put("SHOP_IMG", mShopDetail.img.substring(34));
			else
				json.put("SHOP_IMG", "");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");

			// TAG 1 is sent with every favourite request from this screen.
			json.put("TAG", 1);
			task.execute("http://203.0.113.10:8080/client/shopFavOption",
					json.toString(), kw, sid);

			showInfoProgressDialog();
		} catch (Exception e) {

		}
	}

	/**
	 * Resumes the action saved in clickType once login completes; -1 does nothing, and clickType
	 * keeps its value afterwards.
	 */
	@Override
	public void changeActivity() {
		super.changeActivity();
		Intent intent;
		switch (clickType) {
		case 1:
			intent = new Intent(this, ShopCheckinCommentActivity.class);
			intent.putExtra("SHOP_DETAIL", mShopDetail);
			intent.putExtra("SHOP_COUNT", mShopDetail.discount);
			startActivityForResult(intent, REQUEST_CHECKIN);
			break;
		case 2:
			intent = new Intent(this, AddComment.class);
			intent.putExtra("SHOP_DETAIL", mShopDetail);
			intent.putExtra("SHOP_TRADE_VALUE", tradeValue);
			startActivityForResult(intent, REQUEST_CHECKIN);
			break;
		case 3:
			addCollectInfo(mShopDetail);
			break;
		}
	}

	public void onItemClick(AdapterView<?> adp, View v, int position, long id) {
		// The activity listens to both the phone list and the gallery, so the adapter view decides
		// which branch runs; the dialog is dismissed before the call starts.
		if (adp.equals(lvPhone)) {
			String call_num = (String) adp.getItemAtPosition(position);
			altdlg.dismiss();
			Util.call(this, call_num);
		} else if (adp.equals(glHotelImage)) {
			try {
				Intent intent = new Intent(this, ShopImageViewActivity.class);
				intent.putExtra("IMG_POS", position);// 当前第几个
				intent.putExtra("ARRAY", list);
				startActivity(intent);
			} catch (Exception e) {
				Log.w(LOG_TAG, e);
			}
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Tracks the gallery's current item in position.
		if (parent.equals(glHotelImage)) {
			position = pos;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 根据行业名称设置评分指标 tradeValue
	 *
	 * @param data
	 */
	private void setTrade(String data) {
		// Maps the trade name to the rating label shown on this screen and passed to the review
		// screens; empty or whitespace-only input gives 舒适.
		String trade = data;
		if (Util.isEmpty(trade)) {
			tradeValue = "舒适";
		} else {
			// The pattern deletes all whitespace, e.g. " 美食 " becomes "美食".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			trade = p.matcher(trade).replaceAll("");

			if (trade == null || trade.length() == 0) {
				tradeValue = "舒适";
			} else {
				// Checked in this order and matched by substring; anything unmatched falls back to
				// 舒适.
				if (trade.contains("美食")) {
					tradeValue = "口味";
				} else {
					if (trade.contains("休闲娱乐")) {
						tradeValue = "舒适";
					} else {
						if (trade.contains("生活服务")) {
							tradeValue = "效果";
						} else {
							if (trade.contains("购物")) {
								tradeValue = "质量";
							} else {
								if (trade.contains("美容健身")) {
									tradeValue = "效果";
								} else {
									if (trade.contains("旅游酒店")) {
										tradeValue = "舒适";
									} else {
										if (trade.contains("教育培训")) {
											tradeValue = "效果";
										} else {
											tradeValue = "舒适";
										}
									}

								}
							}
						}
					}
				}
			}
		}
		TextView shopTrade = (TextView) findViewById(R.id.shopTrade);
		TextView commentTrade = (TextView) findViewById(R.id.commentTrade);

		// Both labels show the same value.
		shopTrade.setText(tradeValue);
		commentTrade.setText(tradeValue);

	}
}
