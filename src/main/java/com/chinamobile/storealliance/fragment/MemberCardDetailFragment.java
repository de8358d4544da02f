/*
 * Shows one member card's details: name, number, end date, status and level icons, a
 * category-coloured header, a QR code of the card number, offer rows and the shops where the card
 * applies. The card model comes either ready-made in the fragment arguments or from a detail
 * request built from the card id. When it comes from the server, the HttpTask result returns
 * through onSuccess, which parses it into mCardDetailModel and then calls initData. initData fills
 * the views and the four offer lists, which addPreferenceItemLay then turns into clickable rows.
 * Taps on the views all pass through the shared onClick.
 */
package com.chinamobile.storealliance.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.ElectronicStoreDetailActivity;
import com.chinamobile.storealliance.MemberCardActivity;
import com.chinamobile.storealliance.OfferDescriptionActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.WelcomeActivity;
import com.chinamobile.storealliance.adapter.CardOfShopsAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MCardDetailModel;
import com.chinamobile.storealliance.model.MCardDiscountModel;
import com.chinamobile.storealliance.model.MCardShopModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the listener for both of its HttpTasks, so
 * each callback branches on a view id or a task id.
 */
public class MemberCardDetailFragment extends Fragment implements
		HttpTaskListener, View.OnClickListener {

	/**
	 * Tag passed to LogUtil for warnings written by this fragment.
	 */
	private final static String LOG_TAG = "MemberCardDetailFragment";
	/**
	 * Task ids handed to HttpTask and returned to onSuccess and onException, so each result can be
	 * matched to the request that produced it.
	 */
	private final static int TASK_CARD_DETAIL = 100;
	private final static int TASK_CARD_DELETE = 101;

	/**
	 * Each task is kept so that a new request can cancel the previous one of the same kind before
	 * starting.
	 */
	private HttpTask mCardDetailTask;
	private HttpTask mCardDeleteTask;

	private View mFragView;
	private View mContentView;
	private LinearLayout mNetErrorView;
	private TextView mTitle;
	private TextView mCardName;
	private TextView mCardNum;
	private TextView mDeadLine;
	private TextView mShopName;
	private ImageView mPriceCutIcon;
	private ImageView mPriceFreeIcon;
	private ImageView mPriceHuiIcon;
	private ImageView mCardLevelIcon;
	private ImageView mCardExpireIcon;
	private ImageView mCardReceivedIcon;
	private LinearLayout mPreferenceTableLayout;

	private PopupWindow mPopupWindow;
	private ProgressDialog mProgressDialog;

	private View mRealQrCodeLay;
	private ImageView mCardQrIcon;
	private ImageView mRealQRCodeImageView;

	/**
	 * Null until it is read from the "bean" argument or parsed from the detail response; initData
	 * does nothing while it is null.
	 */
	private MCardDetailModel mCardDetailModel;

	/**
	 * mCardId identifies the card for the detail request; mCardNo is copied from the model in
	 * initData and is used for the delete request and the QR image.
	 */
	private String mCardId;
	private String mCardNo;

	/**
	 * Offers sorted by initData: types "1", "2" and "3" go to the first three lists, and numeric
	 * types above 3 go to the custom list. These lists exist only when arguments were supplied.
	 */
	private ArrayList<MCardDiscountModel> mDiscountArrayList;// 折扣
	private ArrayList<MCardDiscountModel> mFreeArrayList;// 免费
	private ArrayList<MCardDiscountModel> mHuiArrayList;// 满额
	private ArrayList<MCardDiscountModel> mCustomArrayList;// 自定义

	/**
	 * Shops taken from the model. A single shop opens a detail screen directly, while several
	 * shops open a dropdown list.
	 */
	private ArrayList<MCardShopModel> mShopList;

	/*---loading animation-----*/
	private LinearLayout mLoadingLayout;
	private ImageView mLoadingImageView;
	private TextView mLoadingText;
	private AnimationDrawable loadingAnimation;
	/*----top view-----*/
	private LinearLayout mMcardTopLayout;
	private ImageView mMcardTopLogo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The lists are created only when arguments exist; without arguments mCardId and the model
		// stay null, and onCreateView backs out.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCardId = bundle.getString("cardId");
			mCardDetailModel = (MCardDetailModel) bundle
					.getSerializable("bean");
			mDiscountArrayList = new ArrayList<MCardDiscountModel>();
			mFreeArrayList = new ArrayList<MCardDiscountModel>();
			mHuiArrayList = new ArrayList<MCardDiscountModel>();
			mCustomArrayList = new ArrayList<MCardDiscountModel>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds every view once and routes the retry button, QR icon and code, shop label,
		// attention, more and back controls to onClick.
		mFragView = inflater.inflate(R.layout.mc_card_detail, null);
		mTitle = (TextView) mFragView.findViewById(R.id.title);
		mTitle.setText("会员卡详情");
		mNetErrorView = (LinearLayout) mFragView.findViewById(R.id.error_lay);
		mNetErrorView.findViewById(R.id.btn_retry).setOnClickListener(this);
		mContentView = mFragView.findViewById(R.id.content_view);
		mCardName = (TextView) mFragView.findViewById(R.id.card_name);
		mDeadLine = (TextView) mFragView.findViewById(R.id.card_dead_line);
		mCardNum = (TextView) mFragView.findViewById(R.id.card_num);
		mPriceCutIcon = (ImageView) mFragView.findViewById(R.id.mc_price_cut);
		mPriceFreeIcon = (ImageView) mFragView.findViewById(R.id.mc_price_free);
		mPriceHuiIcon = (ImageView) mFragView.findViewById(R.id.mc_price_hui);
		mCardLevelIcon = (ImageView) mFragView.findViewById(R.id.mc_card_level);
		mCardExpireIcon = (ImageView) mFragView
				.findViewById(R.id.mc_card_expire_icon);
		mCardReceivedIcon = (ImageView) mFragView
				.findViewById(R.id.mc_card_received_icon);
		mCardQrIcon = (ImageView) mFragView
				.findViewById(R.id.mc_card_qrcode_icon);
		mPreferenceTableLayout = (LinearLayout) mFragView
				.findViewById(R.id.preference_table);
		mRealQRCodeImageView = (ImageView) mFragView
				.findViewById(R.id.mc_real_qrcode);
		mRealQrCodeLay = mFragView.findViewById(R.id.mc_real_qrcode_lay);

		mMcardTopLayout = (LinearLayout) mFragView
				.findViewById(R.id.mc_card_top_lay);
		mMcardTopLogo = (ImageView) mFragView
				.findViewById(R.id.mc_cate_top_logo);
		mRealQrCodeLay.setOnClickListener(this);
		mFragView.findViewById(R.id.mc_card_qrcode_icon).setOnClickListener(
				this);
		mShopName = (TextView) mFragView.findViewById(R.id.card_shop);
		mShopName.setOnClickListener(this);
		mFragView.findViewById(R.id.card_attention).setOnClickListener(this);

		mFragView.findViewById(R.id.more).setOnClickListener(this);
		mFragView.findViewById(R.id.back_btn).setOnClickListener(this);
		initLoadingView(mFragView);
		// Three cases. A model was passed in, so the views are filled at once. Only an id was
		// passed, so the content is hidden behind the loading animation while the detail is
		// fetched. Neither was passed, so the screen is left.
		if (mCardDetailModel == null) {
			if (Util.isNotNull(mCardId)) {
				mContentView.setVisibility(View.GONE);
				showLoading(true);
				requestDataFromServer();
			} else {
				getActivity().onBackPressed();
			}
		} else {
			initData();
		}

		return mFragView;
	}

	/**
	 * The loading image's background must be an AnimationDrawable, because the cast would fail
	 * otherwise. setOneShot(false) makes the frames loop until showLoading(false) stops them.
	 */
	private void initLoadingView(View v) {
		mLoadingLayout = (LinearLayout) v.findViewById(R.id.loading_ll);
		mLoadingImageView = (ImageView) v.findViewById(R.id.tv_process);
		mLoadingText = (TextView) v.findViewById(R.id.lodding);
		mLoadingText.setText("玩命加载中...");
		loadingAnimation = (AnimationDrawable) mLoadingImageView
				.getBackground();
		loadingAnimation.setOneShot(false);
	}

	/**
	 * Visibility and the animation change together, so the frames never keep running while the
	 * layout is gone.
	 */
	private void showLoading(boolean show) {
		if (show) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			loadingAnimation.stop();
		}
	}

	/**
	 * Sends the card id and user id to the detail endpoint. The task receives four strings: the
	 * URL, the JSON body, the verify string and the SID stored in the "store_alliance"
	 * preferences. The result comes back through onSuccess or onException with TASK_CARD_DETAIL.
	 * Nothing is sent if the fragment is detached.
	 */
	private void requestDataFromServer() {
		if (getActivity() != null) {
			if (mCardDetailTask != null) {
				mCardDetailTask.cancel(true);
			}
			mCardDetailTask = new HttpTask(TASK_CARD_DETAIL, this);
			JSONObject obj = new JSONObject();
			try {
				String timeStamp = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(getActivity(),
						"store_alliance", "SID", "");
				obj.put("cardId", mCardId);
				// A missing mall user id is sent as an empty string rather than leaving out the
				// key.
				obj.put(
						"uid",
						AccountInfo.mallUserId != null ? AccountInfo.mallUserId
								: "");
				// Before Honeycomb, execute is used. From Honeycomb on, the task is run on the
				// thread pool executor so it does not queue behind other AsyncTasks on the serial
				// default executor.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mCardDetailTask.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail",
							obj.toString(), timeStamp, sid });
				else
					mCardDetailTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									"http://203.0.113.10:8080/client_new/v1/ecard/getCardDetail",
									obj.toString(), timeStamp, sid });
			} catch (JSONException e) {
				// If building the body fails, only a warning is logged and no request is sent.
				LogUtil.w(LOG_TAG, e.toString());
			}

		}
	}

	/**
	 * Same request shape as the detail call, but it sends cardNo, which initData copies from the
	 * model. The outcome arrives with TASK_CARD_DELETE.
	 */
	private void deleteMCard() {
		if (getActivity() != null) {
			if (mCardDeleteTask != null) {
				mCardDeleteTask.cancel(true);
			}
			mCardDeleteTask = new HttpTask(TASK_CARD_DELETE, this);
			JSONObject obj = new JSONObject();
			try {
				String timeStamp = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(getActivity(),
						"store_alliance", "SID", "");
				obj.put("cardNo", mCardNo);
				obj.put(
						"uid",
						AccountInfo.mallUserId != null ? AccountInfo.mallUserId
								: "");
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mCardDeleteTask.execute(new String[] {
							"http://203.0.113.10:8080/client_new/v1/ecard/deleteCard",
							obj.toString(), timeStamp, sid });
				else
					mCardDeleteTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									"http://203.0.113.10:8080/client_new/v1/ecard/deleteCard",
									obj.toString(), timeStamp, sid });
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.toString());
			}

		}
	}

	/**
	 * Fills the card views from mCardDetailModel, then sorts the offers, sets up the shop label,
	 * shows the QR code and adds the offer rows, in that order.
	 */
	private void initData() {
		if (mCardDetailModel != null) {
			mCardNo = mCardDetailModel.getCardNo();
			mCardName.setText(mCardDetailModel.getCardName());
			mCardNum.setText("NO." + mCardNo);
			if (Util.isNotEmpty(mCardDetailModel.getEndDate())) {
				mDeadLine.setText("截止日期: "
						+ Util.formatDateTimeSplit(mCardDetailModel.getEndDate()));
			}

			// An "isEnd" of "1" shows only the expired stamp. Otherwise the received stamp is
			// shown when receiveStatus is 1, and when it is not 1 the stamp keeps its current
			// visibility.
			if ("1".equals(mCardDetailModel.getIsEnd())) {
				mCardExpireIcon.setVisibility(View.VISIBLE);
				mCardReceivedIcon.setVisibility(View.GONE);
			} else {
				mCardExpireIcon.setVisibility(View.GONE);
				if (mCardDetailModel.getReceiveStatus() == 1) {
					mCardReceivedIcon.setVisibility(View.VISIBLE);
				}
			}

			// Card types 0, 1 and 2 select the common, gold and silver badges. Any other type
			// leaves the image from the layout in place.
			switch (mCardDetailModel.getCardType()) {
			case 0:
				mCardLevelIcon.setImageResource(R.drawable.mc_type_common);
				break;
			case 1:
				mCardLevelIcon.setImageResource(R.drawable.mc_type_gold);
				break;
			case 2:
				mCardLevelIcon.setImageResource(R.drawable.mc_type_silver);
				break;
			default:
				break;
			}
			// 设置背景和COLOGO
			switch (mCardDetailModel.getCardCategoryId()) {
			case 5:
				mMcardTopLayout.setBackgroundResource(R.drawable.mc_card_red_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_food_logo);
				break;
			case 8:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_blue_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_hotel_logo);
				break;
			case 9:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_blue_light_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_lvyou_logo);
				break;
			case 10:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_yellow_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_book_logo);
				break;
			case 11:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_pink_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_shoping_logo);
				break;
			case 6:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_purple_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_ktv_logo);
				break;

			default:
				mMcardTopLayout
						.setBackgroundResource(R.drawable.mc_card_default_top_bg);
				mMcardTopLogo.setImageResource(R.drawable.mc_default_logo);
				break;
			}

			// A null offer list counts as zero items, so the loop is skipped.
			int len = 0;
			if (mCardDetailModel.getEcardDiscountItems() != null) {
				len = mCardDetailModel.getEcardDiscountItems().size();
			}

			for (int i = 0; i < len; i++) {
				MCardDiscountModel discountModel = mCardDetailModel
						.getEcardDiscountItems().get(i);
				String discountType = discountModel.getDiscountType();
				String delFlag = discountModel.getDelFlag();
				// Only items whose delFlag is "0" are used. For example, an item with delFlag "0"
				// and type "2" shows the free icon and joins mFreeArrayList. With type "7" it goes
				// to mCustomArrayList, and with type "0" it is parsed as ≤3 but matches no branch,
				// so it is dropped.
				if ("0".equals(delFlag)) {
					// The type string must be numeric, because Integer.valueOf throws
					// NumberFormatException for any other text.
					if (Integer.valueOf(discountType) <= 3) {
						if ("1".equals(discountType)) {
							mPriceCutIcon.setVisibility(View.VISIBLE);
							mDiscountArrayList.add(discountModel);
						}
						if ("2".equals(discountType)) {
							mPriceFreeIcon.setVisibility(View.VISIBLE);
							mFreeArrayList.add(discountModel);
						}
						if ("3".equals(discountType)) {
							mPriceHuiIcon.setVisibility(View.VISIBLE);
							mHuiArrayList.add(discountModel);
						}
					} else {
						mCustomArrayList.add(discountModel);
					}
				}

			}

			// With exactly one shop the label shows that shop's name with a right arrow. With
			// several shops it shows the "适用门店" label with a down arrow. With an empty or null
			// list the label keeps its layout text.
			mShopList = mCardDetailModel.getShopIds();
			if (mShopList != null) {
				if (mShopList.size() == 1) {
					mShopName.setText(mShopList.get(0).getShopName());
					mShopName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.b2c_arrow_right, 0);
				} else if (mShopList.size() > 0) {
					mShopName.setText("适用门店");
					mShopName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.b2c_arrow_down, 0);
				}
			}

			showRealQrCodeImg();
			addPreferenceItemLay();
		}
	}

	/**
	 * Adds one row for each non-empty fixed category and one row per custom offer to the
	 * preference table. Each row opens OfferDescriptionActivity with a "list" extra whose single
	 * element is the whole list for that category.
	 */
	private void addPreferenceItemLay() {
		if (getActivity() != null) {
			if (mDiscountArrayList != null && mDiscountArrayList.size() > 0) {
				View preferenceItem = LayoutInflater.from(getActivity())
						.inflate(R.layout.mc_preference_table_item, null);
				View lineView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mc_preference_table_item_line, null);
				TextView tv = (TextView) preferenceItem
						.findViewById(R.id.mc_preference_item_name);
				tv.setText("折扣专享");
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent it = new Intent(getActivity(),
								OfferDescriptionActivity.class);
						Bundle bundle = new Bundle();
						// The category list is wrapped as the only element of an outer list, and
						// that outer list is what goes under "list".
						ArrayList list = new ArrayList();
						list.add(mDiscountArrayList);
						bundle.putParcelableArrayList("list", list);
						it.putExtras(bundle);
						startActivity(it);

					}
				});
				mPreferenceTableLayout.addView(preferenceItem);
				mPreferenceTableLayout.addView(lineView);
			}
			if (mFreeArrayList != null && mFreeArrayList.size() > 0) {
				View preferenceItem = LayoutInflater.from(getActivity())
						.inflate(R.layout.mc_preference_table_item, null);
				View lineView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mc_preference_table_item_line, null);
				TextView tv = (TextView) preferenceItem
						.findViewById(R.id.mc_preference_item_name);
				tv.setText("免费体验");
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(getActivity(),
								OfferDescriptionActivity.class);
						Bundle bundle = new Bundle();
						ArrayList list = new ArrayList();
						list.add(mFreeArrayList);
						bundle.putParcelableArrayList("list", list);
						it.putExtras(bundle);
						startActivity(it);
					}
				});
				mPreferenceTableLayout.addView(preferenceItem);
				mPreferenceTableLayout.addView(lineView);
			}
			if (mHuiArrayList != null && mHuiArrayList.size() > 0) {
				View preferenceItem = LayoutInflater.from(getActivity())
						.inflate(R.layout.mc_preference_table_item, null);
				View lineView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mc_preference_table_item_line, null);
				TextView tv = (TextView) preferenceItem
						.findViewById(R.id.mc_preference_item_name);
				tv.setText("满额优惠 ");
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(getActivity(),
								OfferDescriptionActivity.class);
						Bundle bundle = new Bundle();
						ArrayList list = new ArrayList();
						list.add(mHuiArrayList);
						bundle.putParcelableArrayList("list", list);
						it.putExtras(bundle);
						startActivity(it);
					}
				});
				mPreferenceTableLayout.addView(preferenceItem);
				mPreferenceTableLayout.addView(lineView);
			}
			if (mCustomArrayList != null && mCustomArrayList.size() > 0) {
				// Custom rows carry their own discountProperty text. A separator follows every
				// custom row except the last, while each fixed-category row is always followed by
				// one.
				for (int i = 0; i < mCustomArrayList.size(); i++) {
					final MCardDiscountModel model = mCustomArrayList.get(i);
					View preferenceItem = LayoutInflater.from(getActivity())
							.inflate(R.layout.mc_preference_table_item, null);
					View lineView = LayoutInflater.from(getActivity()).inflate(
							R.layout.mc_preference_table_item_line, null);
					TextView tv = (TextView) preferenceItem
							.findViewById(R.id.mc_preference_item_name);
					// Each custom row's text is made focusable and asks for focus, so focus moves
					// with every row added.
					tv.setFocusable(true);
					tv.setFocusableInTouchMode(true);
					tv.requestFocus();
					tv.setText(model.getDiscountProperty());
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(),
									OfferDescriptionActivity.class);
							Bundle bundle = new Bundle();
							ArrayList list = new ArrayList();
							// Every custom row passes the full custom list, not just the tapped
							// model.
							list.add(mCustomArrayList);
							bundle.putParcelableArrayList("list", list);
							it.putExtras(bundle);
							startActivity(it);
						}
					});
					mPreferenceTableLayout.addView(preferenceItem);
					if (i < mCustomArrayList.size() - 1) {
						mPreferenceTableLayout.addView(lineView);
					}
				}
			}
		}
	}

	/**
	 * One dialog is reused. If it already exists it is cancelled first, then given the new message
	 * and cancelability and shown again.
	 */
	private void showProgressDialog(String msg, boolean isCancel) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
		} else {
			mProgressDialog.cancel();
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(isCancel);
		mProgressDialog.show();
	}

	/**
	 * Cancels the dialog only while it is showing, so it is a no-op when no dialog was ever
	 * created.
	 */
	private void closeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.cancel();
	}

	/**
	 * Builds a QR bitmap from the card number and swaps the small QR icon for the large code. It
	 * does nothing until mCardNo has been set by initData.
	 */
	private void showRealQrCodeImg() {
		if (mCardNo != null) {
			mRealQRCodeImageView.setImageBitmap(Util.createQRImage(mCardNo));
			mRealQrCodeLay.setVisibility(View.VISIBLE);
			mCardQrIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more:
			showPopWindow();
			break;
		case R.id.back_btn:
			getActivity().onBackPressed();
			break;
		// With one shop, that shop's detail screen opens under "discountBean". With several shops,
		// a dropdown opens. With an empty list, the label is hidden; with a null list, nothing
		// happens.
		case R.id.card_shop:
			if (mShopList != null) {
				if (mShopList.size() == 1) {
					Intent it = new Intent(getActivity(),
							ElectronicStoreDetailActivity.class);
					it.putExtra("discountBean", mShopList.get(0));
					startActivity(it);
				} else if (mShopList.size() > 1) {
					showDropView(mFragView);
				} else {
					mShopName.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Hides the error view and repeats the detail request with the same mCardId.
		case R.id.btn_retry:
			mNetErrorView.setVisibility(View.GONE);
			showLoading(true);
			requestDataFromServer();
			break;

		case R.id.mc_card_qrcode_icon:
			showRealQrCodeImg();
			break;

		// Tapping the large code collapses it back to the icon and reapplies the same status-stamp
		// rules as initData.
		case R.id.mc_real_qrcode_lay:
			mRealQrCodeLay.setVisibility(View.GONE);
			mCardQrIcon.setVisibility(View.VISIBLE);
			if (mCardDetailModel != null) {
				// 卡的状态判断
				if ("1".equals(mCardDetailModel.getIsEnd())) {
					mCardExpireIcon.setVisibility(View.VISIBLE);
					mCardReceivedIcon.setVisibility(View.GONE);
				} else {
					mCardExpireIcon.setVisibility(View.GONE);
					if (mCardDetailModel.getReceiveStatus() == 1) {
						mCardReceivedIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the menu below the title bar once a model is loaded. The delete entry is hidden, so
	 * only sharing is offered from this menu.
	 */
	private void showPopWindow() {
		if (mCardDetailModel != null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.cardpopwindow, null);
			TextView share = (TextView) layout.findViewById(R.id.share_txt);
			TextView delete = (TextView) layout.findViewById(R.id.del_txt);
			delete.setVisibility(View.GONE);

			mPopupWindow = new PopupWindow(getActivity());
			// A background, outside touch and focusability are set together so that taps outside
			// the popup and the back key can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setContentView(layout);
			mPopupWindow
					.setAnimationStyle(R.style.popupwindow_anim_right_style);
			mPopupWindow.showAsDropDown(mFragView.findViewById(R.id.titlebar));

			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();

					if (mCardDetailModel != null) {
						try {
							String strTitle = getActivity().getResources()
									.getString(R.string.mcard_share_content);

							// The resource string is used as a format pattern, filled with the
							// store name and then the card name.
							String strContent = String.format(strTitle,
									mCardDetailModel.getStoreName(),
									mCardDetailModel.getCardName());
							String strUrl = "http://share-site.example/zw";
							String strImagePath = WelcomeActivity.TEST_IMAGE;
							Util.showShare(0, false, null, strContent,
									strImagePath, null, strUrl, "",
									getActivity());
						} catch (Exception e) {
							LogUtil.w(LOG_TAG, "onClick", e);
							Toast.makeText(getActivity(), "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			// Dismisses the menu, shows a cancelable progress dialog and starts the delete
			// request. onSuccess closes the dialog.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					showProgressDialog("", true);
					deleteMCard();
				}
			});

		}
	}

	/**
	 * Lists all shops in a popup anchored under the shop label. Tapping an item opens that shop's
	 * detail screen with the same "discountBean" extra used by the single-shop path.
	 */
	private void showDropView(View v) {
		if (mShopList != null) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.cardofshops_popwindow, null);
			ListView listview = (ListView) layout.findViewById(R.id.list);
			CardOfShopsAdapter adapter = new CardOfShopsAdapter(getActivity(),
					mShopList);
			listview.setAdapter(adapter);

			mPopupWindow = new PopupWindow(getActivity());
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setContentView(layout);

			mPopupWindow.showAsDropDown(v.findViewById(R.id.card_shop));

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popup is dismissed before leaving, so it is not left open when the user
					// returns.
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
					Intent it = new Intent(getActivity(),
							ElectronicStoreDetailActivity.class);
					it.putExtra("discountBean", mShopList.get(position));
					startActivity(it);
				}
			});
		}
	}

	/**
	 * Gson maps the whole response object onto the model. A null result shows the "获取数据失败" toast
	 * and leaves the views unfilled. Nothing happens if the fragment is detached.
	 */
	private void parseJsonCardDetail(String strJson) {
		if (getActivity() != null) {
			Gson gson = new Gson();
			mCardDetailModel = gson.fromJson(strJson, MCardDetailModel.class);
			if (mCardDetailModel != null) {
				initData();
			} else {
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject jObj) {

		switch (taskId) {
		case TASK_CARD_DETAIL:
			// The content is made visible before parsing, so it shows even when the parse yields
			// no model. The loading and error views are then hidden either way.
			mContentView.setVisibility(View.VISIBLE);
			parseJsonCardDetail(jObj.toString());
			showLoading(false);

			mNetErrorView.setVisibility(View.GONE);
			break;
		case TASK_CARD_DELETE:
			closeProgressDialog();
			((MemberCardActivity) getActivity()).refreshCardList();
			getActivity().onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Only the detail request has a failure path: the content and loading views are hidden and the
	 * error view with its retry button is shown.
	 */
	@Override
	public void onException(int taskId) {
		switch (taskId) {
		case TASK_CARD_DETAIL:
			mContentView.setVisibility(View.GONE);
			showLoading(false);
			mNetErrorView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
}
