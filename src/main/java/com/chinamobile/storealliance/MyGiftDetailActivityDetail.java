/*
 * Shows one gift voucher's details. It reads a GiftBean and a status code from the launching
 * Intent and posts the voucher id to the voucher-detail endpoint. When the reply's flag is
 * "00-00", it copies the response's data fields into that same GiftBean and then draws the screen
 * from it. The caller's status string ("0", "1" or "2") decides the badge, buttons and colours,
 * while the server's channels array decides which usage-channel rows appear. The click handlers
 * use fields that only parseJson fills in, and every navigation goes through startMyActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class MyGiftDetailActivityDetail extends BaseActivity implements View.OnClickListener, HttpTaskListener {
	private final static String LOG_TAG = "MyGiftDetailActivity";
	/**
	 * Request id given to HttpTask and passed back to onSuccess, where the switch runs the detail
	 * branch only for this value.
	 */
	private static final int DETAIL_REQUESTID = 1;

	private Button seeOrderBtn;
	private Button seeShopBtn;
	private HttpTask detailTask;
	private GiftBean giftBean;
	/**
	 * Status code from the "status" extra. setUpUI handles "0", "1" and "2" as the inline labels
	 * say; any other value leaves the layout's default badge and buttons as they are.
	 */
	private String mStatus;
	private TextView giftTitle;
	private TextView number;
	private TextView price;
	private TextView startTime;
	private TextView useTime;
	private TextView endTime;
	private ImageView iv_logo_unused_green;
	private LinearLayout useTimeLayout;
	
	// 渠道
	private TextView gift_detail_team, gift_detail_movie, gift_detail_voucher, gift_detail_shop;
	
	/**
	 * Channel rows that setUpUI only ever sets to VISIBLE, one per matching channel code, so
	 * hiding them depends on the layout's initial visibility.
	 */
	private LinearLayout mTeamLayout, mMovieLayout, mVoucherLayout, mShopLayout;
	
	
	private View shopView;
	private LinearLayout shopLinearLayout;
	private TextView storeName;

	// 注意事项相关控件
	private View toastView;
	private LinearLayout toastLayout;
	private TextView notice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift_detail);
		// The bean must arrive as a Serializable extra under "GIFTBEAN". Its giftId is the key
		// sent to the server, and the bean later receives the parsed detail fields.
		giftBean = (GiftBean) getIntent().getSerializableExtra("GIFTBEAN");
		mStatus = getIntent().getStringExtra("status");
		// finish() does not return from onCreate, so initUi and doSearch below still run; with a
		// null bean, doSearch's catch logs the resulting exception.
		if (giftBean == null) {
			finish();
		}

		initUi();
		doSearch();
	}

	private void initUi() {

		setHeadTitle(R.string.giftcard_detail);

		giftTitle = (TextView) findViewById(R.id.gift_title);
		number = (TextView) findViewById(R.id.number);
		price = (TextView) findViewById(R.id.price);
		iv_logo_unused_green = (ImageView) findViewById(R.id.iv_logo_unused_green);
		startTime = (TextView) findViewById(R.id.startTime);
		useTime = (TextView) findViewById(R.id.useTime);
		useTimeLayout = (LinearLayout) findViewById(R.id.useTimeLayout);
		endTime = (TextView) findViewById(R.id.endTime);
		seeOrderBtn = (Button) findViewById(R.id.seeOrderBtn);
		
		mTeamLayout = (LinearLayout) findViewById(R.id.gift_detail_team_layout);
		mShopLayout = (LinearLayout) findViewById(R.id.gift_detail_shop_layout);
		mVoucherLayout = (LinearLayout) findViewById(R.id.gift_detail_voucher_layout);
		mMovieLayout = (LinearLayout) findViewById(R.id.gift_detail_movie_layout);

		gift_detail_team = (TextView) findViewById(R.id.gift_detail_team);
		gift_detail_movie = (TextView) findViewById(R.id.gift_detail_movie);
		gift_detail_voucher = (TextView) findViewById(R.id.gift_detail_voucher);
		gift_detail_shop = (TextView) findViewById(R.id.gift_detail_shop);

		shopView = findViewById(R.id.shop_view);
		shopLinearLayout = (LinearLayout) findViewById(R.id.shop_layout);
		seeShopBtn = (Button) findViewById(R.id.seeShopBtn);
		storeName = (TextView) findViewById(R.id.storeName);

		// 注意事项相关控件
		toastView = findViewById(R.id.toastView);
		toastLayout = (LinearLayout) findViewById(R.id.toastLayout);
		notice = (TextView) findViewById(R.id.notice);

		seeOrderBtn.setOnClickListener(this);
		seeShopBtn.setOnClickListener(this);
		
		gift_detail_team.setOnClickListener(this);
		gift_detail_movie.setOnClickListener(this);
		gift_detail_voucher.setOnClickListener(this);
		gift_detail_shop.setOnClickListener(this);

	}

	/**
	 * Shows the progress dialog, cancels any earlier detail task so that only one reply can
	 * arrive, and posts {"detailId": giftId} together with the verify string and the stored SID.
	 */
	private void doSearch() {
		try {
			showInfoProgressDialog();

			if (detailTask != null) {
				detailTask.cancel(true);
			}
			detailTask = new HttpTask(DETAIL_REQUESTID, this);

			JSONObject json = new JSONObject();
			json.put("detailId", giftBean.giftId);
			String kw = Util.getVerifyString();
			// SID comes from the "store_alliance" preferences and defaults to "", so the request
			// is still sent when no SID is stored.
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			detailTask.execute("http://203.0.113.10:8080/client_new/v1/giftVoucher/getVoucherDetail", json.toString(), kw, sid);
		} catch (Exception ex) {
			// No callback will come after a failure here, so the dialog opened above must be
			// closed on this path.
			LogUtil.e(LOG_TAG, "doSearch()", ex);
			hideInfoProgressDialog();
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies can arrive after the user has left the screen; returning early keeps the code
		// from touching the views of a finishing activity.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();

		switch (id) {
		case DETAIL_REQUESTID:
			try {
				String flag = jsonObject.optString("flag");
				String msg = jsonObject.optString("msg");
				// Only this flag leads to parsing and drawing. Any other flag shows the server's
				// msg, or the fixed fallback when msg is empty, and the screen stays as laid out.
				if (flag.equals("00-00")) {
					parseJson(jsonObject);
					setUpUI();
				} else {
					if (Util.isEmpty(msg)) {
						msg = "获取礼金券详情失败";
					}
					showToast(msg);
				}
			} catch (Exception e) {
				// An exception from parseJson, such as a missing "data" object or a non-numeric
				// cardMoney, skips setUpUI entirely and is only logged.
				LogUtil.e(LOG_TAG, "onSuccess()", e);
			}
			break;
		}

	}

	@Override
	public void onException(int id) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		showToast("请求超时，请重试");
	}

	/**
	 * Overwrites fields of the Intent's bean with the reply's "data" object. optString gives ""
	 * for missing keys and optJSONArray gives null, which matches the emptiness and null checks in
	 * setUpUI.
	 */
	private void parseJson(JSONObject json) {
		JSONObject jsonObject = json.optJSONObject("data");

		// cardMoney arrives as a string, and an empty or missing value makes parseDouble throw
		// NumberFormatException into onSuccess's catch.
		giftBean.price = Double.parseDouble(jsonObject.optString("cardMoney"));
		giftBean.cardName = jsonObject.optString("cardName");
		giftBean.startTime = jsonObject.optString("beginTime");
		giftBean.useTime = jsonObject.optString("useTime");
		giftBean.endTime = jsonObject.optString("endTime");
		giftBean.channel = jsonObject.optString("channel");
		giftBean.channels = jsonObject.optJSONArray("channels");
		
		giftBean.goodsIds = jsonObject.optJSONArray("goodsIds");
		giftBean.voucherIds = jsonObject.optJSONArray("voucherIds");
		giftBean.tuanIds = jsonObject.optJSONArray("tuanIds");

		giftBean.storeName = jsonObject.optString("storeName");
		giftBean.storeId = jsonObject.optString("storeId");
		
		giftBean.useScope = jsonObject.optString("useScope");

	}

	private void setUpUI() {
		try {

			giftTitle.setText(giftBean.cardName);
			price.setText(Util.getNumber(giftBean.price));
			// The number shown is the giftId that came with the Intent, not a value from the
			// reply.
			number.setText(giftBean.giftId);

			if (Util.isNotEmpty(giftBean.startTime)) {
				startTime.setText(giftBean.startTime);
			} else {
				startTime.setVisibility(View.GONE);
			}

			if (Util.isNotEmpty(giftBean.useTime)) {
				// Only the text before the first space is kept; for example, a useTime of "abc 12"
				// displays "abc".
				if (giftBean.useTime.contains(" ")) {
					String[] temp = giftBean.useTime.split(" ");
					useTime.setText(temp[0]);
				} else {
					useTime.setText(giftBean.useTime);
				}
			} else {
				useTime.setVisibility(View.GONE);
			}

			if (Util.isNotEmpty(giftBean.endTime)) {
				endTime.setText(giftBean.endTime);
			} else {
				endTime.setVisibility(View.GONE);
			}

			// With status "1", seeOrderBtn stays visible only when both channel and orderId are
			// non-empty, because onClick needs both to choose and open an order screen.
			if ("0".equals(mStatus)) {// 未使用
				seeOrderBtn.setVisibility(View.GONE);
				useTimeLayout.setVisibility(View.GONE);
				iv_logo_unused_green.setImageResource(R.drawable.gift_detail_unused_bule);
			} else if ("1".equals(mStatus)) {// 已使用
				seeOrderBtn.setVisibility(View.VISIBLE);
				useTimeLayout.setVisibility(View.VISIBLE);
				iv_logo_unused_green.setImageResource(R.drawable.gift_detail_used_red);
				if (Util.isEmpty(giftBean.channel) || Util.isEmpty(giftBean.orderId)) {
					seeOrderBtn.setVisibility(View.GONE);
				}
			} else if ("2".equals(mStatus)) {// 已过期
				seeOrderBtn.setVisibility(View.GONE);
				useTimeLayout.setVisibility(View.GONE);
				iv_logo_unused_green.setImageResource(R.drawable.gift_detail_overtime_white);

				((TextView) findViewById(R.id.money_sign)).setTextColor(getResources().getColor(R.color.gift_gray));
				price.setTextColor(getResources().getColor(R.color.gift_gray));
			}
			
			
			// The store section is hidden first and shown again below only when the store data
			// passes its checks.
			shopView.setVisibility(View.GONE);
			shopLinearLayout.setVisibility(View.GONE);

			// hasData records whether any channel code matched a row. Unknown codes are skipped,
			// so an array holding only unknown codes hides the channel section just as an empty
			// array does.
			boolean hasData = false;
			// 按照渠道返回的结果显示
			if (giftBean.channels != null && giftBean.channels.length() > 0) {
				for (int i = 0; i < giftBean.channels.length(); i++) {
					String channel = giftBean.channels.getString(i);
					if (channel.equals("10001")) {
						mShopLayout.setVisibility(View.VISIBLE);
						hasData = true;
					} else if (channel.equals("10002")) {
						mVoucherLayout.setVisibility(View.VISIBLE);
						hasData = true;
					} else if (channel.equals("10003")) {
						mTeamLayout.setVisibility(View.VISIBLE);
						hasData = true;
					} else if (channel.equals("10004")) {
						mMovieLayout.setVisibility(View.VISIBLE);
						hasData = true;
					}
				}
			}
			
			if (!hasData) {
				findViewById(R.id.channelView).setVisibility(View.GONE);
				findViewById(R.id.channelLayout).setVisibility(View.GONE);
			}

			// The store link needs a non-empty name and id, and the id must not be "0"; storeId
			// "0" hides the section even when storeName is set.
			if (Util.isNotEmpty(giftBean.storeName) && Util.isNotEmpty(giftBean.storeId) && !"0".equals(giftBean.storeId)) {
				shopView.setVisibility(View.VISIBLE);
				shopLinearLayout.setVisibility(View.VISIBLE);
				seeShopBtn.setVisibility(View.VISIBLE);
				storeName.setText(giftBean.storeName);
			} else {
				shopView.setVisibility(View.GONE);
				shopLinearLayout.setVisibility(View.GONE);
			}

			// parseJson never sets userRule, so this notice shows whatever value the bean carried
			// in from the Intent.
			if (Util.isEmpty(giftBean.userRule)) {
				toastView.setVisibility(View.GONE);
				toastLayout.setVisibility(View.GONE);
			} else {
				toastView.setVisibility(View.VISIBLE);
				toastLayout.setVisibility(View.VISIBLE);
				notice.setText(giftBean.userRule);
			}

		} catch (Exception e) {
			// An exception stops drawing partway through and is only logged, so later views keep
			// their layout state.
			LogUtil.e(LOG_TAG, "setUpUI()", e);
		}
	}

	/**
	 * The whole switch is inside the try, so exceptions such as Long.valueOf on a non-numeric
	 * orderId are logged and the click does nothing.
	 */
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.seeOrderBtn:
				// The order screen is chosen by the channel that parseJson set. An unrecognised
				// channel breaks out before startMyActivity, so nothing opens.
				String channel = giftBean.channel;
				if ("10001".equals(channel)) {// 组合购
					intent.setClass(MyGiftDetailActivityDetail.this, UserMallDetailActivity.class);
					intent.putExtra("ORDER_ID", giftBean.orderId);
					intent.putExtra("payStaus", "2");
				} else if ("10002".equals(channel)) {// 电子卡券
					intent.setClass(MyGiftDetailActivityDetail.this, VoucherOrderDetailActivity.class);
					intent.putExtra("ORDER_ID", giftBean.orderId);
				} else if ("10003".equals(channel)) {// 团购
					intent.setClass(MyGiftDetailActivityDetail.this, TeamOrderDetailActivity.class);
					intent.putExtra("ORDER_ID", giftBean.orderId);
				} else if ("10004".equals(channel)) {// 电影
					SimpleOrderInfoVo simpleOrderInfoVo = new SimpleOrderInfoVo();
					// Movie orders pass the order id as a Long inside a SimpleOrderInfoVo rather
					// than as an ORDER_ID string.
					simpleOrderInfoVo.b2cOrderId = Long.valueOf(giftBean.orderId);
					intent.putExtra("simpleOrderInfoVo", simpleOrderInfoVo);
					intent.setClass(MyGiftDetailActivityDetail.this, MovieTicketDetailActivity.class);
				} else {
					break;
				}
				startMyActivity(intent);
				break;
				
			case R.id.gift_detail_shop:
				// When the server sent ids, a channel row opens a filtered list. It passes the
				// JSON array as text and a TYPE that MyGiftShopListActivity branches on ("3"
				// goods, "1" team, "2" voucher). Without ids, the row opens the general listing.
				if (giftBean.goodsIds != null && giftBean.goodsIds.length() > 0) {
					intent.setClass(MyGiftDetailActivityDetail.this, MyGiftSupportB2cListActivity.class);
					intent.putExtra("ARRAYID", giftBean.goodsIds.toString());
					intent.putExtra("TYPE", "3");
				}else {
					intent.setClass(MyGiftDetailActivityDetail.this, B2CIndex.class);
				}
				startMyActivity(intent);
				break;
			// The movie row always opens the general movie tabs; it consults no id list.
			case R.id.gift_detail_movie:
				intent.setClass(MyGiftDetailActivityDetail.this, MovieTabActivity.class);
				startMyActivity(intent);
				break;
			case R.id.gift_detail_team:
				if (giftBean.tuanIds != null && giftBean.tuanIds.length() > 0) {
					intent.setClass(MyGiftDetailActivityDetail.this, MyGiftSupportListActivity.class);
					intent.putExtra("ARRAYID", giftBean.tuanIds.toString());
					intent.putExtra("TYPE", "1");
				}else {
					intent.setClass(MyGiftDetailActivityDetail.this, TeamBuyListNewActivity.class);
				}
				startMyActivity(intent);
				break;
			case R.id.gift_detail_voucher:
				if (giftBean.voucherIds != null && giftBean.voucherIds.length() > 0) {
					intent.setClass(MyGiftDetailActivityDetail.this, MyGiftSupportListActivity.class);
					intent.putExtra("ARRAYID", giftBean.voucherIds.toString());
					intent.putExtra("TYPE", "2");
				}else {
					intent.setClass(MyGiftDetailActivityDetail.this, VoucherListActivity.class);
				}
				startMyActivity(intent);
				break;
				
			case R.id.seeShopBtn:
				intent.setClass(MyGiftDetailActivityDetail.this, BusinessActivity.class);
				intent.putExtra("storeId", giftBean.storeId);
				intent.putExtra("storeName", giftBean.storeName);
				startMyActivity(intent);
				break;
			default:
				// View ids not handled here are passed to BaseActivity's onClick.
				super.onClick(v);
				break;
			}
		} catch (Exception e) {

			LogUtil.e(LOG_TAG, "onClick()", e);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP means that if the target activity is already in the task, the
	 * activities above it are cleared, so repeated taps do not stack copies of it.
	 */
	private void startMyActivity(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
