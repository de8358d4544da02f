/*
 * Shows one shop's detail screen. On create it starts four HTTP requests: shop detail, the first
 * page of comments, the check-in count and the dish images. Every response comes back through
 * onSuccess or onException and is routed by task id. Each of those four results decrements the
 * shared doAnimFlag, and the logo animation plays only when the counter reaches zero. The detail
 * response fills mShopDetail, records the shop in the local database and drives updateUI; most
 * later clicks (check-in, comment, share, map) need mShopDetail to be non-null. Actions that need
 * a login store clickType, so changeActivity can resume them after the user logs in.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.MaterialButton;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as listener for its own HTTP tasks, view clicks, the phone list and the
 * image gallery. Each callback tells its source apart by task id, view id or adapter parent.
 */
public class ShopDetailActivity extends BaseActivity implements HttpTaskListener, View.OnClickListener, RetryCallback,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final String LOG_TAG = "StoreAlliance -> ShopDetailActivity";

	// 请求类型
	private static final int TASK_SHOP_DETAIL = 0;
	/**
	 * Task ids are passed to HttpTask and come back as taskId in onSuccess/onException, so they
	 * must stay distinct. TASK_SHOP_DETAIL, TASK_SHOP_COMMENTS, TASK_SHOP_COUNT and
	 * REQUEST_SHOPIMAGE are the four startup requests counted by doAnimFlag.
	 */
	private static final int TASK_SHOP_COMMENTS = 1;
	private static final int TASK_SHOP_COUNT = 2;
	private static final int TASK_COLLECT_SHOP = 3;
	private static final int REQUEST_SHOPIMAGE = 4;

	/**
	 * Both favourite tasks post to the same endpoint; the request body tells them apart with TAG 1
	 * (add) or TAG 2 (cancel).
	 */
	private static final int TASK_COLLECT = 9;
	private static final int TASK_COLLECT_CANCLE = 10;

	private HttpTask shopDetailTask;
	private HttpTask shopCommentsTask;
	private FinalBitmap finalBitmap;
	private ScaleAnimation scaleAnim;
	private TextView tvGrade;
	private TextView tvCommentcnt;
	private TextView tvPhone;
	private TextView tvAddress;
	private RatingBar scoreRB;
	private TextView tvCoupon, tvGroupbuying, tvVoucher;
	private TextView tvTitle, tv_shop_title, tv_type, tv_addr;
	private TextView tvScore;
	private TextView t_kw, t_fw, t_hj;
	private ImageView headIv;
	private TextView tvCheckin, collect;
	private TextView userHead, tvComment, updateTime, tvComm, tv_kw, tv_fw, tv_hj, tvztpf;
	private AlertDialog altdlg;
	private FrameLayout flScore, flHotelImage;
	private FrameLayout fl_address;
	private LinearLayout ll_check_comment;
	private Gallery glHotelImage;
	private View viewCheck;
	/**
	 * num_check_comment counts how many of the check-in and comment links have been made visible;
	 * at 2 the divider viewCheck is shown too. pageNo stays 1 and is sent as PAGE_NO for images.
	 */
	private int num_check_comment, pageNo = 1;
	private CallAdapter calladpter;
	private TextView tvNum;
	/**
	 * Favourite state. It is set from isStored in the detail response and flipped by the favourite
	 * responses, and it decides whether the collect button adds or cancels.
	 */
	private boolean hasStored;
	private String shopId;
	private ImageView logo;
	/**
	 * Countdown of startup responses, starting at 4 in onCreate and decremented only inside
	 * doAnim.
	 */
	private int doAnimFlag;
	/**
	 * totalGl is the raw length of the image array, including entries readShopImage rejected.
	 * position holds the last gallery selection.
	 */
	private int totalGl, position;
	private ListView lvPhone;
	private ShopImageViewAdapter shopImageViewAdapter;
	/**
	 * The same list backs the gallery adapter and is passed whole to ShopImageViewActivity when an
	 * image is tapped.
	 */
	private ArrayList<ShopImage> list;
	private ImageView ivShopLeft, ivShopRight;
	/**
	 * Opened on demand and closed right after each use, so it is normally null between calls;
	 * onDestroy closes it only if it is still open.
	 */
	private DBAdapter dbAdapter = null;
	/**
	 * Null until the detail response is parsed, and cleared again in onDestroy. Click handlers
	 * check it before using it.
	 */
	public ShopDetail mShopDetail = null;
	private final int REQUEST_CHECKIN = 20;
	/**
	 * Rating label chosen by setTrade from the shop's trade; it is passed to the comment screens
	 * as SHOP_TRADE_VALUE.
	 */
	public String tradeValue = "";

	/**
	 * Pending action to resume after login: -1 none, 1 check-in comment, 2 add comment, 3 local
	 * and remote favourite. changeActivity reads it.
	 */
	private int clickType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_detail_new);

		setHeadTitle(R.string.shop_detail);

		// Every finalBitmap.display call in this screen caches to this "shop_detail" directory.
		String cacheDir = CacheInFileUtils.getCachePath(this, "shop_detail");
		// 实例化FinalBitmap，并配置缓存路径
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configDiskCachePath(cacheDir);

		// The logo shrinks from 1.6x to normal size over 600 ms, and fillAfter keeps the final
		// frame.
		scaleAnim = new ScaleAnimation(1.6f, 1.0f, 1.6f, 1.0f);
		scaleAnim.setDuration(600);
		scaleAnim.setRepeatCount(0);
		scaleAnim.setFillAfter(true);
		scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());

		logo = (ImageView) findViewById(R.id.iv_logo);

		// The id from the "shopid" extra is sent as SHOP_ID by every request in this class.
		shopId = getIntent().getStringExtra("shopid");

		// 四个请求都返回后才执行logo动画
		doAnimFlag = 4;
		// Views must be bound before any response can reach onSuccess, because the handlers write
		// straight into these fields.
		initUI();

		// The order of these four calls does not affect the counter: each result, success or
		// failure, decrements it once in any order.
		this.executeQueryComments();

		requestShopDetail();

		requestShopCount();
		this.httpRequestShopImage();

	}

	/**
	 * Sends only VERSION and SHOP_ID in the body; the verify string and SID go as separate execute
	 * arguments. Exceptions are swallowed, so if the task never starts no callback arrives and
	 * doAnimFlag cannot reach zero. onRestart calls this again.
	 */
	private void requestShopCount() {
		HttpTask countTask = new HttpTask(TASK_SHOP_COUNT, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("SHOP_ID", shopId);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			countTask.execute("http://203.0.113.10:8080/client/shopCount", json.toString(), kw, sid);
		} catch (Exception ex) {
		}
	}

	/**
	 * Unlike the other requests, this one also copies the verify string and SID into the body as
	 * CHECK_KW/CHECK_SID, using "" when they are null. Its area code falls back to "025".
	 */
	private void requestShopDetail() {
		shopDetailTask = new HttpTask(TASK_SHOP_DETAIL, this);

		JSONObject json = new JSONObject();

		try {
			json.put(Fields.U_ID, AccountInfo.mallUserId);
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);

			// The duration and traffic tracking events started here are ended only in the
			// TASK_SHOP_DETAIL branch of onSuccess.
			TrackUtil.onEventStart(this, "event_shopdetail_duration", "flag", "", "", "", "", "", "");
			List<String> list = new ArrayList<String>();
			list.add("BYTE_UP");
			list.add("BYTE_DOWN");
			TrackUtil.onStatusEventStart(this, "event_shopdetail_flow", "", list);

			shopDetailTask.execute("http://203.0.113.10:8080/client/shopDetail", json.toString(), kw, sid);
		} catch (NullPointerException e) {
			LogUtil.w(LOG_TAG, "NullPointerException");
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}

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

		collect = (TextView) findViewById(R.id.tv_collect);
		collect.setOnClickListener(this);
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

		// The member banner and its two buttons are shown only when the user is logged in with a
		// non-empty terminal id, has either flag set and is not yet a member. Otherwise those
		// buttons get no listener.
		if (isLogon()
				&& AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0
				&& (AccountInfo.supportNonCashPayment || AccountInfo.isJiangXi)
				&& !AccountInfo.isMember()) {
			findViewById(R.id.member_open).setVisibility(View.VISIBLE);
			findViewById(R.id.open_now).setOnClickListener(this);
			findViewById(R.id.more_right).setOnClickListener(this);
		}
		findViewById(R.id.ll_coupon_notice).setOnClickListener(this);
		findViewById(R.id.ll_groupbuying).setOnClickListener(this);
		findViewById(R.id.ll_voucher).setOnClickListener(this);

		flHotelImage = (FrameLayout) findViewById(R.id.flHotelImage);
		glHotelImage = (Gallery) findViewById(R.id.glHotelImage);

		// Gallery spacing is 10 dip, converted to pixels for the current density.
		glHotelImage.setSpacing(Util.dip2px(this, 10));

		ivShopLeft = (ImageView) findViewById(R.id.ivShopLeft);

		ivShopRight = (ImageView) findViewById(R.id.ivShopRight);

	}

	@Override
	protected void onDestroy() {
		// Closes a database handle left open in case the activity dies between open and close in
		// onSuccess or addCollectInfo.
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}

		mShopDetail = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		UMengUtil.onEvent(this, "shopDetail");

		super.onResume();
	}

	/**
	 * Only the detail and comment tasks are kept in fields. The count, image and favourite tasks
	 * are local variables, so they cannot be cancelled here.
	 */
	@Override
	protected void cancelTask() {
		if (shopDetailTask != null) {
			shopDetailTask.cancel(true);
		}

		if (shopCommentsTask != null) {
			shopCommentsTask.cancel(true);
		}
	}

	/**
	 * Ignores failures once the activity is finishing. Otherwise it hides the progress dialog that
	 * httpRequestShopImage may have shown.
	 */
	public void onException(int taskId) {
		if (!isFinishing()) {
			hideInfoProgressDialog();

			switch (taskId) {
			// A detail failure shows a toast chosen by network availability, then falls through
			// with no break into the shared case, so it still decrements the counter like the
			// other three startup tasks.
			case TASK_SHOP_DETAIL:
				boolean isNetwork = Util.isNetworkAvailable(this
						.getApplicationContext());
				if (!isNetwork) {
					this.showToast(R.string.server_not_available);
				} else {
					showToast("网络信号欠佳，请稍后再试");
				}
			case TASK_SHOP_COMMENTS:
			case TASK_SHOP_COUNT:
			case REQUEST_SHOPIMAGE:// 商家图片
				doAnim();
				break;
			default:
				break;
			}
		}
	}

	// 执行动画
	private synchronized void doAnim() {
		doAnimFlag--;
		if (doAnimFlag == 0 && mShopDetail != null
				&& "1".equals(mShopDetail.sort)) {
			logo.setVisibility(View.VISIBLE);
			logo.startAnimation(scaleAnim);
		}
	}

	public void onSuccess(int taskId, JSONObject jsonObject) {
		if (!isFinishing()) {
			hideInfoProgressDialog();

			try {
				switch (taskId) {
				case TASK_SHOP_DETAIL:
					TrackUtil.onEventEnd(this, "event_shopdetail_duration",
							"flag");
					TrackUtil.onStatusEventEnd(this, "event_shopdetail_flow",
							"");

					mShopDetail = readShopDetail(jsonObject);

					// "0" or "2" means not stored and "1" means stored. Any other value, including
					// the "" default, leaves hasStored and the icon unchanged.
					String isStored = jsonObject.optString("isStored", "");

					if ("0".equals(isStored) || "2".equals(isStored)) {
						hasStored = false;
						collect.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.foot_fav_normal, 0, 0);

					} else if ("1".equals(isStored)) {
						hasStored = true;
						collect.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.foot_fav_pressed, 0, 0);
					}

					// Records the visited shop locally through a Shop built from the detail
					// fields. The adapter is opened and closed around this single insert.
					if (dbAdapter == null) {
						dbAdapter = new DBAdapter(this);
						dbAdapter.open();
					}

					Shop tempshop = new Shop();
					tempshop.id = mShopDetail.id;
					tempshop.name = mShopDetail.name;
					tempshop.photo = mShopDetail.img;
					tempshop.score = mShopDetail.score;
					tempshop.grade = mShopDetail.grade;
					tempshop.address = mShopDetail.address;
					tempshop.region = mShopDetail.region;
					tempshop.trade = mShopDetail.trade;

					dbAdapter.insert(tempshop);

					if (dbAdapter != null) {
						dbAdapter.close();
						dbAdapter = null;
					}

					updateUI();

					// Decrements only after mShopDetail is set. If the detail is the last of the
					// four results to arrive, the animation check already sees the parsed SORT.
					doAnim();
					break;
				case TASK_SHOP_COMMENTS:
					// Decrements before parsing, so the early return for an empty list and the
					// JSONException path still count toward the animation.
					doAnim();

					try {
						JSONArray array = jsonObject.getJSONArray("DATA");
						int len = array.length();

						if (len == 0) {
							tvComment.setText("暂无评论");
							this.findViewById(R.id.ll_first_comm).setVisibility(
									View.GONE);
							return;
						}

						this.findViewById(R.id.ll_first_comm).setOnClickListener(this);

						ShopComment comment = null;

						// Keeps the first entry that readComment accepts and ignores the rest;
						// only that one comment is previewed.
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
							updateTime.setText(Util.formatTimeString(comment.updateTime));

							ImageView userPhoto = (ImageView) findViewById(R.id.uc_icon);

							userPhoto.setImageResource(R.drawable.img_load_failed);
							// 加载图片
							finalBitmap.display(userPhoto, comment.userPhoto);
						}

						// A non-empty TOTAL_NUM reveals the comment link and counts toward the
						// divider. Both branches set the same label.
						String total_num = jsonObject
								.optString("TOTAL_NUM");

						if (total_num != null && !total_num.equals("")) {
							tvNum.setText("点评");
							ll_check_comment.setVisibility(View.VISIBLE);
							tvNum.setVisibility(View.VISIBLE);
							num_check_comment++;
							if (num_check_comment == 2) {
								viewCheck.setVisibility(View.VISIBLE);
							}
						} else {
							tvNum.setText("点评");
						}
					} catch (JSONException e) {
						LogUtil.e(LOG_TAG, e.toString());
						tvComment.setText("暂无评论");
						this.findViewById(R.id.ll_first_comm).setVisibility(
								View.GONE);
					}
					break;
				case TASK_SHOP_COUNT:
					// A non-numeric SHOP_CHECKIN throws NumberFormatException, which the outer
					// catch logs. That skips doAnim, so the counter then stops short of zero.
					int shopCheckin = Integer.parseInt(jsonObject.optString(
							"SHOP_CHECKIN", "0"));
					if (shopCheckin > 0) {
						tvCheckin.setText("签到");
						ll_check_comment.setVisibility(View.VISIBLE);
						tvCheckin.setVisibility(View.VISIBLE);
						num_check_comment++;
						if (num_check_comment == 2) {
							viewCheck.setVisibility(View.VISIBLE);
						}
					} else {
						tvCheckin.setText("签到");
					}

					doAnim();
					break;
				case REQUEST_SHOPIMAGE:
					try {
						JSONArray array = jsonObject.getJSONArray("DATA");
						totalGl = array.length();
						list = new ArrayList<ShopImage>();
						for (int i = 0; i < totalGl; i++) {
							ShopImage shop = ModelUtil
									.readShopImage(array.getJSONObject(i));
							if (shop != null) {
								list.add(shop);
							}
						}
						if (list.size() > 0) {
							shopImageViewAdapter = new ShopImageViewAdapter(this, list, title,
									glHotelImage);
							glHotelImage.setAdapter(shopImageViewAdapter);
							glHotelImage.setOnItemClickListener(this);
							// With more than two images the gallery starts on the second one;
							// otherwise it starts on the first.
							if (list.size() > 2) {
								glHotelImage.setSelection(1);
							} else {
								glHotelImage.setSelection(0);
							}
							glHotelImage.setOnItemSelectedListener(this);

							ivShopLeft.setOnClickListener(this);
							ivShopRight.setOnClickListener(this);
						} else {
							flHotelImage.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// Any failure while reading images hides the whole image area, including
						// the arrows. doAnim runs after the try, so this path still counts.
						flHotelImage.setVisibility(View.GONE);
						glHotelImage.setVisibility(View.GONE);
						ivShopLeft.setVisibility(View.GONE);
						ivShopRight.setVisibility(View.GONE);
					}
					doAnim();
					break;
				case TASK_COLLECT: // 收藏商户
					// An absent FLAG defaults to "0" and is treated as success, which also saves
					// "shop_add" = "1" in preferences. FLAG "1" means the shop was already stored;
					// anything else is a failure.
					String flag = jsonObject.optString("FLAG", "0");
					if ("0".equals(flag)) {
						hasStored = true;
						collect.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.foot_fav_pressed, 0, 0);
						Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
						PreferenceUtil.saveValue(this,
								"store_alliance",
								"shop_add", "1");
					} else if ("1".equals(jsonObject.optString("FLAG", "1"))) {
						Toast.makeText(this, "已经收藏", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case TASK_COLLECT_CANCLE: // 取消收藏商户
					// Reads the lowercase key "flag"; when it is absent it defaults to "0", which
					// counts as a successful cancel and saves "shop_cancel" = "1".
					String flage = jsonObject.optString("flag", "0");
					if ("0".equals(flage)) {
						hasStored = false;
						collect.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.foot_fav_normal, 0, 0);
						PreferenceUtil.saveValue(this, "store_alliance", "shop_cancel",
								"1");
						Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				// Any exception while handling a response is only logged, and the rest of that
				// case, including its doAnim call, is skipped.
				LogUtil.e(LOG_TAG, "onSuccess", ex);
			}
		}
	}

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

			// With no phone, the placeholder text replaces the number and the click listener is
			// removed, so the call picker never opens on the placeholder.
			if (Util.isEmpty(mShopDetail.phone)) {
				tvPhone.setText("本商户暂未提供联系电话");
				tvPhone.setOnClickListener(null);
			} else {
				tvPhone.setText(mShopDetail.phone);
			}
			tvAddress.setText(mShopDetail.address);
			fl_address.setOnClickListener(this);
			String trade = null;
			// Uses the second space-separated word of the trade when there is one. Example: "A B
			// C" gives "B", and a single word is used whole.
			if (Util.isNotEmpty(mShopDetail.trade)) {
				String[] trades = mShopDetail.trade.split(" ");
				if (trades.length < 2) {
					trade = mShopDetail.trade;
				} else {
					trade = trades[1];
				}
			}

			// Static fields on ShopDetailInfo make the trade, region and discount visible to other
			// screens after this response.
			ShopDetailInfo.shopTrade = trade;
			ShopDetailInfo.shopRegion = mShopDetail.region;
			setTrade(trade);
			if (Util.isEmpty(mShopDetail.commentcnt)) {
				tvCommentcnt.setText(" 0 人已评价");
			} else {
				tvCommentcnt.setText(mShopDetail.commentcnt + " 人已评价");
			}

			// Discount, group buy and voucher rows are each hidden when empty. Divider v1 goes
			// when either of the first two is empty, and v2 goes with the voucher.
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

			// optString never returns null, so this branch runs whenever a detail was parsed, with
			// "" for missing ratings.
			if (mShopDetail.kw != null) {
				t_kw.setText(Util.formatNumber(mShopDetail.kw));
				t_fw.setText(Util.formatNumber(mShopDetail.fw));
				t_hj.setText(Util.formatNumber(mShopDetail.hj));
			}

			if (Util.isNotEmpty(mShopDetail.score)) {
				tvScore.setText(mShopDetail.score + "分");
				// A score that is not numeric throws here; the catch below logs it and skips
				// loading the header image.
				scoreRB.setRating(Float.parseFloat(mShopDetail.score));
			}
			finalBitmap.display(headIv, mShopDetail.img, R.drawable.defaultpic_big);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "updateUI", ex);
		}
	}

	/**
	 * Uses optString throughout, so missing keys become "" rather than null or an exception.
	 */
	private ShopDetail readShopDetail(JSONObject json) {
		ShopDetail result = new ShopDetail();

		result.id = json.optString("ID");
		result.name = json.optString("NAME");
		result.img = json.optString("IMG");
		result.level = json.optString("LEVEL");
		result.kw = json.optString("KW_VAL");
		result.fw = json.optString("FW_VAL");
		result.hj = json.optString("HJ_VAL");
		result.address = json.optString("ADDRESS");
		result.phone = json.optString("PHONE");
		result.callCnt = json.optString("CALL_CNT");
		result.grade = json.optString("GRADE");
		result.discount = json.optString("DISCOUNT");

		// showDiscount takes CONTENT when it is non-empty and falls back to DISCOUNT. When the
		// CONTENT key is absent, showDiscount is left at the ShopDetail default.
		if(json.has("CONTENT")) {
			String content = json.optString("CONTENT");
			if(content != null && content.length() > 0) {
				result.showDiscount = content;
			}else {
				result.showDiscount = result.discount;
			}
		}

		result.score = json.optString("SHOP_SCORE");
		result.sort = json.optString("SORT");
		result.trade = json.optString("SHOP_TRADE");
		result.region = json.optString("SHOP_REGION");
		result.commentcnt = json.optString("SHOP_COMMENTCNT");

		// Google and Baidu coordinates are both kept and handed to CallInstallMap.Locate by the
		// address click.
		result.googleMapLong = json.optString("GOOGLE_MAP_LONG");
		result.googleMapDim = json.optString("GOOGLE_MAP_DIM");
		result.baiduMapLong = json.optString("BAIDU_MAP_LONG");
		result.baiduMapDim = json.optString("BAIDU_MAP_DIM");
		return result;
	}

	@Override
	public void onClick(View v) {
		try {
			// The view's left and top edges seed the touch point each MaterialButton animation
			// paints from; each button offsets it by a different multiple of its width.
			int x = v.getLeft();
			int y = v.getTop();
			switch (v.getId()) {
			case R.id.btn_return:
				UMengUtil.onEvent(this, "shopDetailReturn");
				finish();
				break;
			case R.id.ivShopLeft:
				// The arrows fake a d-pad key press so the Gallery moves one item and fires
				// onItemSelected.
				glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				break;
			case R.id.ivShopRight:
				glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				break;
			case R.id.ll_coupon_notice:
				if (mShopDetail != null) {
					Intent intent = new Intent(this,
							UseHelpActivity.class);
					intent.putExtra("name", mShopDetail.discount);
					intent.putExtra("discount", mShopDetail.showDiscount);
					startActivity(intent);
				}

				break;
			case R.id.ll_groupbuying:
				new Intent(this,
						GroupPurchaseDetailsActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case R.id.ll_voucher:
				Intent intent = new Intent(this,
						ElectronicCardVoucherDeatilActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.open_now:
				// 江西版的本地商户详情页面会员中的链接地址替换
				if (isLogon() && "ZGYD".equals(AccountInfo.OPERATOR_CODE) && AccountInfo.isJiangXi){
					jiangxiH5();
					break;
				}
				Intent memberIntent = new Intent(this, MemberShlmOpenActivity.class);
				memberIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(memberIntent);
				break;
			case R.id.more_right:
				// 江西版的本地商户详情页面会员中的链接地址替换
				if (isLogon() && "ZGYD".equals(AccountInfo.OPERATOR_CODE) && AccountInfo.isJiangXi){
					jiangxiH5();
					break;
				}
				Intent intentWeb = new Intent(this, WebViewActivity.class);
				String result = "http://m.shop-portal.example/vip-lottery/vipRight/viprightclient.jsp";
				intentWeb.putExtra("URL", result);
				intentWeb.putExtra("TITLE", R.string.member_rights);
				startActivity(intentWeb);
				break;
			case R.id.fl_address:
				UMengUtil.onEvent(this, "shopDetailMap");
				if (mShopDetail != null) {
					CallInstallMap.Locate(this, mShopDetail.name,
							mShopDetail.googleMapLong,
							mShopDetail.googleMapDim, mShopDetail.baiduMapLong,
							mShopDetail.baiduMapDim);
				}
				break;
			// Splits the shown text on commas: "a,b" gives two choices, and a single number gives
			// a one-element array. Tapping an entry dials it through onItemClick.
			case R.id.tv_phone:
				UMengUtil.onEvent(this, "shopDetailPhone");
				if (!"".equals(tvPhone.getText().toString())) {
					String[] phones = tvPhone.getText().toString().split(",");
					if (phones.length <= 1) {
						phones = new String[] { tvPhone.getText().toString() };
					}
					showCallPick(phones);
				}
				break;
			case R.id.tv_checkin:
				UMengUtil.onEvent(this, "shopDetailCheckin");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					break;
				}
				Intent intentCheckin = new Intent(this,
						ShopCheckinActivity.class);
				intentCheckin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentCheckin.putExtra("SHOP_DETAIL", mShopDetail);
				intentCheckin.putExtra("SHOP_COUNT",
						mShopDetail.discount);
				startActivity(intentCheckin);
				break;
			case R.id.tv_comment_num:
			case R.id.ll_first_comm:
				UMengUtil.onEvent(this, "shopDetailComment");
				if (mShopDetail == null) {
					showToast(R.string.have_not_shop_detail);
					break;
				}
				Intent intentComment = new Intent(this, ReviewsActivity.class);
				intentComment.putExtra("SHOP_DETAIL", mShopDetail);
				intentComment.putExtra("SHOP_TRADE_VALUE", tradeValue);
				intentComment.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentComment);

				break;
			// The action runs in onAnimationEnd, so mShopDetail and the login state are checked
			// after the 300 ms animation, not at the tap. If the user is not logged in, clickType
			// 1 lets changeActivity open the check-in screen after login. A logged-in user with no
			// terminal id gets dialog 21.
			case R.id.tv_checkin_foot:// 签到按钮
				UMengUtil.onEvent(this, "checkinListCi");
				MaterialButton btnButton = (MaterialButton) v;
				btnButton.setAutoDo(false);
				btnButton.setPaintXY(x + v.getWidth() / 2, y + v.getHeight()
						/ 2);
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
						if (mShopDetail == null) {
							showToast(R.string.have_not_shop_detail);
							return;
						}
						if (!isLogon()) {
							clickType = 1;
							ShopDetailActivity.this.doLogin();
						} else if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
							Intent intentCheckin = new Intent(
									ShopDetailActivity.this,
									ShopCheckinCommentActivity.class);
							intentCheckin.putExtra("SHOP_DETAIL",
									mShopDetail);
							intentCheckin.putExtra("SHOP_COUNT",
									mShopDetail.discount);
							startActivityForResult(intentCheckin, REQUEST_CHECKIN);

						} else {
							showDialog(21);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				btnButton.set.start();

				break;
			// Same flow as check-in, with clickType 2 and AddComment as the target; both results
			// use request code REQUEST_CHECKIN.
			case R.id.tv_remark_foot:
				UMengUtil.onEvent(this, "commentListCom");
				MaterialButton btnButtonRemark = (MaterialButton) v;
				btnButtonRemark.setAutoDo(false);
				btnButtonRemark.setPaintXY(x - v.getWidth() / 2, y
						+ v.getHeight() / 2);
				btnButtonRemark.startMoveRoundAnimatorNew(300);
				btnButtonRemark.set.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (mShopDetail == null) {
							showToast(R.string.have_not_shop_detail);
							return;
						}
						if (!isLogon()) {
							clickType = 2;
							ShopDetailActivity.this.doLogin();
						} else if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
							Intent intentRemark = new Intent(
									ShopDetailActivity.this, AddComment.class);
							intentRemark.putExtra("SHOP_DETAIL",
									mShopDetail);
							intentRemark.putExtra("SHOP_TRADE_VALUE",
									tradeValue);
							startActivityForResult(intentRemark,
									REQUEST_CHECKIN);

						} else {
							showDialog(21);
						}

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				btnButtonRemark.set.start();
				break;
			// At the end of the animation, hasStored chooses between cancelling and adding the
			// favourite; each of those methods checks the login itself.
			case R.id.tv_collect:
				UMengUtil.onEvent(this, "shopDetailFav");
				MaterialButton btnButtonCollect = (MaterialButton) v;
				btnButtonCollect.setAutoDo(false);
				btnButtonCollect.setPaintXY(x - v.getWidth() * 3 / 2, y
						+ v.getHeight() / 2);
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
						if (hasStored) {
							cancleCollect();
						} else {
							doCollect();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				btnButtonCollect.set.start();
				break;
			// The shop name fills the %s in the share text. This branch has its own try, so a
			// failure here shows a toast instead of only being logged.
			case R.id.tv_share:
				try {
					UMengUtil.onEvent(this, "shopDetailShare");
					MaterialButton btnButtonShare = (MaterialButton) v;
					btnButtonShare.setAutoDo(false);
					btnButtonShare.setPaintXY(x - v.getWidth() * 5 / 2, y
							+ v.getHeight() / 2);
					btnButtonShare.startMoveRoundAnimatorNew(300);
					btnButtonShare.set
							.addListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {
								}

								@Override
								public void onAnimationRepeat(Animator animation) {
								}

								@Override
								public void onAnimationEnd(Animator animation) {
									if (mShopDetail == null) {
										showToast(R.string.have_not_shop_detail);
										return;
									}
									String text = "HI，使用mo生活客户端可以至<%s>"
											+ "享受最高折扣，赶快来试下！下载地址：http://shop-portal.example/zw";
									text = String.format(text, mShopDetail.name);

									Util.showShare(2, false, null, text,
											null, mShopDetail.img,"http://shop-portal.example/zw",
											"", ShopDetailActivity.this);
								}

								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
					btnButtonShare.set.start();
				}
				catch (Exception e) {
					LogUtil.w(LOG_TAG, "onClick", e);
					showToast("分享失败！");
				}
				break;
			default:
				// Ids not handled here are passed to BaseActivity.onClick.
				super.onClick(v);
				break;
			}
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "onClick", ex);
		}
	}

	/**
	 * Needs a login and a non-blank mallUserId, otherwise it calls doLogin; clickType is not set,
	 * so nothing resumes afterwards. A missing terminal id shows dialog 21. The request sends TAG
	 * 2 together with the terminal id.
	 */
	private void cancleCollect() {
		if (!super.isLogon() || AccountInfo.mallUserId == null
				|| AccountInfo.mallUserId.trim().length() == 0) {
			super.doLogin();
			return;
		} else {
			if(AccountInfo.terminalId != null && AccountInfo.terminalId.length() != 0) {
				HttpTask taskCollect = new HttpTask(TASK_COLLECT_CANCLE, this);
				JSONObject json = new JSONObject();
	
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
	
				try {
					json.put("VERSION", version);
					json.put("SHOP_NAME", mShopDetail.name);
					json.put("SHOP_IMG", mShopDetail.img);
					json.put("TERMINAL", AccountInfo.terminalId);
					json.put("TAG", 2);
					json.put("SHOP_ID", shopId);
					json.put("USER_ID", AccountInfo.mallUserId);
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}

				taskCollect.execute("http://203.0.113.10:8080/client/shopFavOption", json.toString(), kw,
						sid);
			} else {
				showDialog(21);
			}
		}
	}

	/**
	 * Has the same login gate as cancelling but no terminal-id check. It sends TAG 1 and also
	 * copies the verify string and SID into the body as KW/SID.
	 */
	private void doCollect() {
		if (!super.isLogon() || AccountInfo.mallUserId == null
				|| AccountInfo.mallUserId.trim().length() == 0) {
			super.doLogin();
			return;
		} else {
			if (hasStored) {
				showToast("改商品已收藏，请勿重复收藏");
			} else {
				HttpTask taskCollect = new HttpTask(TASK_COLLECT, this);

				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

				JSONObject json = new JSONObject();

				try {
					json.put("VERSION", version);
					json.put("KW", kw);
					json.put("SID", sid);
					json.put("SHOP_ID", shopId);
					json.put("SHOP_NAME", mShopDetail.name);
					json.put("SHOP_IMG", mShopDetail.img);
					json.put("TAG", 1);
					json.put("USER_ID", AccountInfo.mallUserId);
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}

				taskCollect.execute("http://203.0.113.10:8080/client/shopFavOption", json.toString(), kw,
						sid);
			}
		}
	}

	// 打电话对话框
	private void showCallPick(String[] phones) {
		// The dialog is shown before its window gets the custom layout; the list's item clicks are
		// routed to onItemClick, which dismisses altdlg.
		altdlg = new AlertDialog.Builder(this).create();
		altdlg.show();// 显示对话框
		altdlg.setCanceledOnTouchOutside(true);
		altdlg.getWindow().setContentView(
				getLayoutInflater().inflate(R.layout.phone_book, null));
		lvPhone = (ListView) altdlg.findViewById(R.id.list_phone_book);
		lvPhone.setOnItemClickListener(this);
		calladpter = new CallAdapter(this, phones);
		lvPhone.setAdapter(calladpter);
	}

	// 请求点评列表
	private void executeQueryComments() {
		shopCommentsTask = new HttpTask(TASK_SHOP_COMMENTS, this);
		JSONObject json = new JSONObject();

		try {
			json.put("VERSION", version);
			json.put("SHOP_ID", shopId);
			json.put("PAGE_NO", "1");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			shopCommentsTask.execute("http://203.0.113.10:8080/client/shopcomment", json.toString(), kw, sid);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}

	/**
	 * The progress dialog opens after the task starts; every onSuccess or onException call hides
	 * it. A failure before execute is swallowed silently.
	 */
	private void httpRequestShopImage() {
		HttpTask httptask = new HttpTask(REQUEST_SHOPIMAGE, this);

		JSONObject json = new JSONObject();

		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("SHOP_ID", shopId);
			json.put("PAGE_NO", String.valueOf(pageNo));

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			httptask.execute("http://203.0.113.10:8080/client/shopDish", json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onRetry() {
		executeQueryComments();
	}

	@Override
	public void onRestart() {
		// Refreshes the check-in count when the user comes back to this screen, for example after
		// checking in.
		requestShopCount();

		super.onRestart();
	}

	/**
	 * Updates the local favourite row, or inserts one when the update reports false. Then it sends
	 * an add request with TAG 1 and the terminal id. It runs only from changeActivity with
	 * clickType 3.
	 */
	private void addCollectInfo(ShopDetail shop) {
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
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
			HttpTask task = new HttpTask(TASK_COLLECT, this);

			JSONObject json = new JSONObject();

			json.put("VERSION", version);
			json.put("USER_ID",
					AccountInfo.mallUserId == null ? ""
							: AccountInfo.mallUserId);
			json.put("TERMINAL_ID",
					AccountInfo.terminalId == null ? ""
							: AccountInfo.terminalId);
			json.put("SHOP_ID", shopId);
			json.put("SHOP_NAME", mShopDetail.name);
			// An image string of 35 characters or fewer, or null, is sent as "". A longer one is
			// sent from index 34 on; for example a 40-character value sends its last 6 characters.
			if (mShopDetail.img == null || mShopDetail.img.length() <= 35) {
				json.put("SHOP_IMG", "");
			} else {
				json.put("SHOP_IMG", mShopDetail.img.substring(34));
			}

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			json.put("TAG", 1);

			task.execute("http://203.0.113.10:8080/client/shopFavOption",
					json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * Position callback handed to ShopImageViewAdapter; it does nothing here.
	 */
	ShowPostionTitle title = new ShowPostionTitle() {

		@Override
		public void setPostionTitle(int postion) {

		}
	};

	/**
	 * Called after a login. The base behaviour runs first, then the action stored in clickType
	 * resumes with the current mShopDetail.
	 */
	@Override
	public void changeActivity() {
		super.changeActivity();
		switch(clickType) {
		case 1:
			Intent intentCheckin = new Intent(
					ShopDetailActivity.this,
					ShopCheckinCommentActivity.class);
			intentCheckin.putExtra("SHOP_DETAIL", mShopDetail);
			intentCheckin.putExtra("SHOP_COUNT", mShopDetail.discount);
			startActivityForResult(intentCheckin, REQUEST_CHECKIN);
			break;
		case 2:
			Intent intentRemark = new Intent(
					ShopDetailActivity.this, AddComment.class);
			intentRemark.putExtra("SHOP_DETAIL", mShopDetail);
			intentRemark.putExtra("SHOP_TRADE_VALUE", tradeValue);
			startActivityForResult(intentRemark, REQUEST_CHECKIN);
			break;
		case 3:
			addCollectInfo(mShopDetail);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The phone list and the image gallery share this listener and are told apart by the
		// parent instance; altdlg exists whenever lvPhone does.
		if (parent.equals(lvPhone)) {
			String call_num = (String) parent.getItemAtPosition(position);
			altdlg.dismiss();
			Util.call(this, call_num);
		} else if (parent.equals(glHotelImage)) {
			try {
				Intent intent = new Intent(this, ShopImageViewActivity.class);
				intent.putExtra("IMG_POS", position);
				intent.putExtra("ARRAY", list);
				startActivity(intent);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int selectedPosition, long id) {
		if (parent.equals(glHotelImage)) {
			position = selectedPosition;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Maps the trade to the rating label that is shown on two text views and passed to the comment
	 * screens.
	 */
	private void setTrade(String str) {

		String tempTrade = str;

		if (Util.isEmpty(tempTrade)) {
			tradeValue = "舒适";
		} else {
			// \s* also matches empty runs, so replaceAll strips all whitespace. Example: "美食 川菜"
			// becomes "美食川菜", which contains 美食 and gives 口味.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			tempTrade = p.matcher(tempTrade).replaceAll("");
			// An empty or unmatched trade falls back to 舒适. Checks run in order and the first
			// contained keyword wins.
			if (tempTrade == null || tempTrade.length() == 0) {
				tradeValue = "舒适";
			} else if (tempTrade.contains("美食")) {
				tradeValue = "口味";
			} else if (tempTrade.contains("休闲娱乐")) {
				tradeValue = "舒适";
			} else if (tempTrade.contains("生活服务")) {
				tradeValue = "效果";
			} else if (tempTrade.contains("购物")) {
				tradeValue = "质量";
			} else if (tempTrade.contains("美容健身")) {
				tradeValue = "效果";
			} else if (tempTrade.contains("旅游酒店")) {
				tradeValue = "舒适";
			} else if (tempTrade.contains("教育培训")) {
				tradeValue = "效果";
			} else {
				tradeValue = "舒适";
			}
		}
		TextView shopTrade = (TextView) findViewById(R.id.shopTrade);
		TextView commentTrade = (TextView) findViewById(R.id.commentTrade);
		shopTrade.setText(tradeValue);
		commentTrade.setText(tradeValue);

	}
	
	/**
	 * Joins terminalId and uid with a comma, Base64-encodes the bytes in the default charset and
	 * URL-encodes the result as the pfc query value. Unlike more_right, it puts no TITLE extra.
	 */
	private void jiangxiH5() {

		Intent intent = new Intent(this, WebViewActivity.class);
		
		String code = AccountInfo.terminalId + "," + AccountInfo.uid;
		
		byte[] basecode = Base64.encode(code.getBytes());
		
		String s = new String(basecode);
		
		String result = URLEncoder.encode(s);
		
		String url = "http://mo.shop-portal.example/jsp/user/illustrateJxVip.jsp?pfc=" + result;
		
		intent.putExtra("URL", url);
		startActivity(intent);
	}
}
