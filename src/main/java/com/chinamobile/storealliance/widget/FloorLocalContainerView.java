/*
 * Builds a four-tile floor view (top-left, top-right, bottom-left, bottom-right) from a
 * FloorModel, inflating the layout lazily on the first getThisView call. initView finds each
 * tile's container, title label, description label and image, registers this object as their click
 * listener, then calls setUpView to fill them. setUpView picks one IndexB2cModel and, per tile,
 * either draws a whole-tile image through FinalBitmap or shows a title, a price line and a rounded
 * image loaded through AsyncImageLoader. onClick reads the tapped tile's event id and id from the
 * same b2cModel that setUpView stored and hands them to HandlerEventActivity.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.ImageLoaderListener;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.IndexB2cModel;
import com.chinamobile.storealliance.model.NormalGoodsModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.AsyncImageLoader;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FloorLocalContainerView implements View.OnClickListener {

	/**
	 * Tag for the error logs written by setTextStr and onClick.
	 */
	private final String LOG_TAG = "FloorLocalContainerView";
	private Context mContext;

	/**
	 * data
	 */
	private FloorModel floorModel;
	/**
	 * Assigned once in setUpView; every tile's content and every click target is read from it, so
	 * onClick relies on setUpView having run.
	 */
	private IndexB2cModel b2cModel;

	private LayoutInflater mInflater;
	/**
	 * Stays null until the first getThisView call and doubles as the "already built" flag.
	 */
	private View mView;

	private RelativeLayout mTopLeftLayout;
	private TextView mTopLeftTitleLbl;
	private TextView mTopLeftDescLbl;
	private ImageView mTopLeftImg;

	private RelativeLayout mTopRightLayout;
	private TextView mTopRightTitleLbl;
	private TextView mTopRightDescLbl;
	private ImageView mTopRightImg;

	private RelativeLayout mBottomLeftLayout;
	private TextView mBottomLeftTitleLbl;
	private TextView mBottomLeftDescLbl;
	private ImageView mBottomLeftImg;

	private RelativeLayout mBottomRightLayout;
	private TextView mBottomRightTitleLbl;
	private TextView mBottomRightDescLbl;
	private ImageView mBottomRightImg;

	/**
	 * Used only for whole-tile images; its disk cache points at the "ad" cache directory set in
	 * the constructor.
	 */
	private FinalBitmap mFb;

	/**
	 * Only stores the model and context and prepares the image cache; no views are created until
	 * getThisView.
	 */
	public FloorLocalContainerView(FloorModel floorModel, Context context) {
		super();
		this.mContext = context;
		this.floorModel = floorModel;
		this.mInflater = LayoutInflater.from(mContext);
		mFb = FinalBitmap.create(mContext);
		String path = CacheInFileUtils.getCachePath(context, "ad");
		// The disk cache path must be set before any display call in setImg, which happens only
		// later in setUpView.
		mFb.configDiskCachePath(path);
	}

	/**
	 * return this view, inflating it on first use
	 * 
	 * @return the floor view
	 */
	public View getThisView() {
		// Builds the view once; repeated calls return the same instance, so setUpView is not
		// re-run and later model changes are not shown.
		if (mView == null) {
			initView();
		}
		return mView;
	}

	/**
	 * init view
	 */
	private void initView() {

		// Inflated without a parent, so the root's layout parameters are left for whichever
		// container adds this view.
		mView = mInflater.inflate(R.layout.index_local_four_layout, null);
		mTopLeftLayout = (RelativeLayout) mView
				.findViewById(R.id.top_left_layout);
		mTopLeftTitleLbl = (TextView) mView.findViewById(R.id.top_left_title_one);
		mTopLeftDescLbl = (TextView) mView.findViewById(R.id.top_left_title_two);
		mTopLeftImg = (ImageView) mView.findViewById(R.id.top_left_img);
		// All four views of a tile share this listener so a tap anywhere in the tile reaches
		// onClick, where their four ids map to the same tile.
		mTopLeftLayout.setOnClickListener(this);
		mTopLeftTitleLbl.setOnClickListener(this);
		mTopLeftDescLbl.setOnClickListener(this);
		mTopLeftImg.setOnClickListener(this);
		mTopRightLayout = (RelativeLayout) mView
				.findViewById(R.id.top_right_layout);
		mTopRightTitleLbl = (TextView) mView.findViewById(R.id.top_right_title_one);
		mTopRightDescLbl = (TextView) mView.findViewById(R.id.top_right_title_two);
		mTopRightImg = (ImageView) mView.findViewById(R.id.top_right_img);
		mTopRightLayout.setOnClickListener(this);
		mTopRightTitleLbl.setOnClickListener(this);
		mTopRightDescLbl.setOnClickListener(this);
		mTopRightImg.setOnClickListener(this);
		mBottomLeftLayout = (RelativeLayout) mView
				.findViewById(R.id.bottom_left_layout);
		mBottomLeftTitleLbl = (TextView) mView.findViewById(R.id.bottom_left_title_one);
		mBottomLeftDescLbl = (TextView) mView.findViewById(R.id.bottom_left_title_two);
		mBottomLeftImg = (ImageView) mView.findViewById(R.id.bottom_left_img);
		mBottomLeftLayout.setOnClickListener(this);
		mBottomLeftTitleLbl.setOnClickListener(this);
		mBottomLeftDescLbl.setOnClickListener(this);
		mBottomLeftImg.setOnClickListener(this);
		mBottomRightLayout = (RelativeLayout) mView
				.findViewById(R.id.bottom_right_layout);
		mBottomRightTitleLbl = (TextView) mView
				.findViewById(R.id.bottom_right_title_one);
		mBottomRightDescLbl = (TextView) mView
				.findViewById(R.id.bottom_right_title_two);
		mBottomRightImg = (ImageView) mView.findViewById(R.id.bottom_right_img);
		mBottomRightLayout.setOnClickListener(this);
		mBottomRightTitleLbl.setOnClickListener(this);
		mBottomRightDescLbl.setOnClickListener(this);
		mBottomRightImg.setOnClickListener(this);
		// Must come after every findViewById above, because setUpView writes into all of these
		// views.
		setUpView();
	}

	/**
	 * setupview
	 */
	private void setUpView() {

		// Starts as a fresh model so that, with an empty goods list, the loop is skipped and
		// getIndexB2cModel is still called on an object rather than on null.
		NormalGoodsModel normalGoodsModel = new NormalGoodsModel();
		// the model of the last goods list wins
		for (int i = 0, len = floorModel.getGoodsList().size(); i < len; i++) {

			List<NormalGoodsModel> normalGoodsModelList = floorModel
					.getGoodsList().get(i);
			// Each inner list needs at least one item; get(0) on an empty list throws
			// IndexOutOfBoundsException.
			normalGoodsModel = normalGoodsModelList.get(0);

		}
		b2cModel = normalGoodsModel.getIndexB2cModel();

		// A type of "1" marks a whole-image tile; any other value, null included, gives the title,
		// price and image tile.
		String topLeftType = b2cModel.getTOP_LEFT_WHOLE_IMG();
		String img1 = b2cModel.getTOP_LEFT_IMG();
		setViewVisable(topLeftType, mTopLeftTitleLbl, mTopLeftDescLbl,
				mTopLeftImg);
		// In whole-image mode the picture goes onto the tile container itself, and setViewVisable
		// has already hidden the labels and small image.
		if ("1".equals(topLeftType)) {
			setImg(mTopLeftLayout, img1);
		} else {
			// Price rule: a charge member or VIP sees the custom price when it is present and not
			// zero, otherwise the current price; everyone else sees only the current price.
			// Example: custom "0" and now "12.5" gives a member "￥" plus Util.getNumber(12.5).
			// Price strings are parsed with Double.valueOf, so they must be numeric.
			String descOne = "";
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if (Util.isNotNull(b2cModel.getTOP_LEFT_CUSTOM_PRICE())
						&& Double.valueOf(b2cModel.getTOP_LEFT_CUSTOM_PRICE()) != 0.0) {
					if (Util.isNotNull(b2cModel.getTOP_LEFT_CUSTOM_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getTOP_LEFT_CUSTOM_PRICE()));
					}
				} else {
					if (Util.isNotNull(b2cModel.getTOP_LEFT_NOW_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getTOP_LEFT_NOW_PRICE()));
					}
				}
			} else {
				if (Util.isNotNull(b2cModel.getTOP_LEFT_NOW_PRICE())) {
					descOne = "￥"
							+ Util.getNumber(Double.valueOf(b2cModel
									.getTOP_LEFT_NOW_PRICE()));
				}
			}
			// A title or price that ends up empty makes setTextStr hide that label, so a tile with
			// no price shows only its title.
			setTextStr(mTopLeftTitleLbl, b2cModel.getTOP_LEFT_TITLE(),
					b2cModel.getTOP_LEFT_TITLE_SIZE(),
					b2cModel.getTOP_LEFT_TITLE_COLOR());
			setTextStr(mTopLeftDescLbl, descOne,
					b2cModel.getTOP_LEFT_ONE_DESC_SIZE(),
					b2cModel.getTOP_LEFT_ONE_DESC_COLOR());
			// The small image is always rounded, including its placeholder.
			loadFromLocalUrl(mTopLeftImg, img1);
		}

		// Same scheme as the top-left tile, reading the TOP_RIGHT fields.
		String topRightType = b2cModel.getTOP_RIGHT_WHOLE_IMG();
		String img2 = b2cModel.getTOP_RIGHT_IMG();
		setViewVisable(topRightType, mTopRightTitleLbl, mTopRightDescLbl,
				mTopRightImg);
		if ("1".equals(topRightType)) {
			setImg(mTopRightLayout, img2);
		} else {
			String descOne = "";
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if (Util.isNotNull(b2cModel.getTOP_RIGHT_CUSTOM_PRICE())
						&& Double.valueOf(b2cModel.getTOP_RIGHT_CUSTOM_PRICE()) != 0.0) {
					if (Util.isNotNull(b2cModel.getTOP_RIGHT_CUSTOM_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getTOP_RIGHT_CUSTOM_PRICE()));
					}
				} else {
					if (Util.isNotNull(b2cModel.getTOP_RIGHT_NOW_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getTOP_RIGHT_NOW_PRICE()));
					}
				}
			} else {
				if (Util.isNotNull(b2cModel.getTOP_RIGHT_NOW_PRICE())) {
					descOne = "￥"
							+ Util.getNumber(Double.valueOf(b2cModel
									.getTOP_RIGHT_NOW_PRICE()));
				}
			}

			setTextStr(mTopRightTitleLbl, b2cModel.getTOP_RIGHT_TITLE(),
					b2cModel.getTOP_RIGHT_TITLE_SIZE(),
					b2cModel.getTOP_RIGHT_TITLE_COLOR());

			setTextStr(mTopRightDescLbl, descOne,
					b2cModel.getTOP_RIGHT_ONE_DESC_SIZE(),
					b2cModel.getTOP_RIGHT_ONE_DESC_COLOR());
			loadFromLocalUrl(mTopRightImg, img2);
		}

		// Same scheme again, reading the BOTTOM_LEFT fields.
		String bottomLeftType = b2cModel.getBOTTOM_LEFT_WHOLE_IMG();
		String img3 = b2cModel.getBOTTOM_LEFT_IMG();
		setViewVisable(bottomLeftType, mBottomLeftTitleLbl, mBottomLeftDescLbl,
				mBottomLeftImg);
		if ("1".equals(bottomLeftType)) {
			setImg(mBottomLeftLayout, img3);
		} else {
			String descOne = "";
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if (Util.isNotNull(b2cModel.getBOTTOM_LEFT_CUSTOM_PRICE())
						&& Double.valueOf(b2cModel.getBOTTOM_LEFT_CUSTOM_PRICE()) != 0.0) {
					if (Util.isNotNull(b2cModel.getBOTTOM_LEFT_CUSTOM_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getBOTTOM_LEFT_CUSTOM_PRICE()));
					}
				} else {
					if (Util.isNotNull(b2cModel.getBOTTOM_LEFT_NOW_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getBOTTOM_LEFT_NOW_PRICE()));
					}
				}
			} else {
				if (Util.isNotNull(b2cModel.getBOTTOM_LEFT_NOW_PRICE())) {
					descOne = "￥"
							+ Util.getNumber(Double.valueOf(b2cModel
									.getBOTTOM_LEFT_NOW_PRICE()));
				}
			}

			setTextStr(mBottomLeftTitleLbl, b2cModel.getBOTTOM_LEFT_TITLE(),
					b2cModel.getBOTTOM_LEFT_TITLE_SIZE(),
					b2cModel.getBOTTOM_LEFT_TITLE_COLOR());

			setTextStr(mBottomLeftDescLbl, descOne,
					b2cModel.getBOTTOM_LEFT_ONE_DESC_SIZE(),
					b2cModel.getBOTTOM_LEFT_ONE_DESC_COLOR());
			loadFromLocalUrl(mBottomLeftImg, img3);
		}

		// Same scheme again, reading the BOTTOM_RIGHT fields.
		String bottomRightType = b2cModel.getBOTTOM_RIGHT_WHOLE_IMG();
		String img4 = b2cModel.getBOTTOM_RIGHT_IMG();
		setViewVisable(bottomRightType, mBottomRightTitleLbl,
				mBottomRightDescLbl, mBottomRightImg);
		if ("1".equals(bottomRightType)) {
			setImg(mBottomRightLayout, img4);
		} else {
			String descOne = "";
			if (AccountInfo.isChargeMember() || AccountInfo.isVip) {
				if (Util.isNotNull(b2cModel.getBOTTOM_RIGHT_CUSTOM_PRICE())
						&& Double.valueOf(b2cModel.getBOTTOM_RIGHT_CUSTOM_PRICE()) != 0.0) {
					if (Util.isNotNull(b2cModel.getBOTTOM_RIGHT_CUSTOM_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getBOTTOM_RIGHT_CUSTOM_PRICE()));
					}
				} else {
					if (Util.isNotNull(b2cModel.getBOTTOM_RIGHT_NOW_PRICE())) {
						descOne = "￥"
								+ Util.getNumber(Double.valueOf(b2cModel
										.getBOTTOM_RIGHT_NOW_PRICE()));
					}
				}
			} else {
				if (Util.isNotNull(b2cModel.getBOTTOM_RIGHT_NOW_PRICE())) {
					descOne = "￥"
							+ Util.getNumber(Double.valueOf(b2cModel
									.getBOTTOM_RIGHT_NOW_PRICE()));
				}
			}

			setTextStr(mBottomRightTitleLbl, b2cModel.getBOTTOM_RIGHT_TITLE(),
					b2cModel.getBOTTOM_RIGHT_TITLE_SIZE(),
					b2cModel.getBOTTOM_RIGHT_TITLE_COLOR());

			setTextStr(mBottomRightDescLbl, descOne,
					b2cModel.getBOTTOM_RIGHT_ONE_DESC_SIZE(),
					b2cModel.getBOTTOM_RIGHT_ONE_DESC_COLOR());
			loadFromLocalUrl(mBottomRightImg, img4);
		}

	}

	/**
	 * hides the views when type is "1", shows them otherwise
	 * 
	 * @param type
	 * @param views
	 */
	private void setViewVisable(String type, View... views) {
		// A null type counts as not "1", because "1".equals(null) is false, so the views are
		// shown.
		if ("1".equals(type)) {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < views.length; i++) {
				views[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * setimg
	 * 
	 * @param view
	 * @param img
	 */
	private void setImg(View view, String img) {
		// The target is the tile container, not an ImageView; defaultpic_big is the drawable
		// resource passed along with the url.
		mFb.display(view, img, R.drawable.defaultpic_big);
	}

	/**
	 * text
	 * 
	 * @param tv
	 * @param str
	 * @param size
	 * @param color
	 */
	private void setTextStr(TextView tv, String str, String size, String color) {
		// Parse errors are caught here: a non-integer size makes Integer.parseInt throw and a bad
		// color string makes Color.parseColor throw, and the exception is logged while the text
		// already set stays.
		try {
			if (Util.isNotEmpty(str)) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(str);
				if (!Util.isEmpty(size)) {
					// Example: size "14" sets 14 in scaled pixels, since setTextSize(float) uses
					// sp; color "#FF0000" would give red text.
					tv.setTextSize(Integer.parseInt(size));
				}
				if (!Util.isEmpty(color)) {
					tv.setTextColor(Color.parseColor(color));
				}
			} else {
				// Empty text hides the label, overriding the VISIBLE that setViewVisable gave it
				// just before.
				tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setSize", e);
		}
	}

	@Override
	public void onClick(View v) {
		// Left empty for any view id not in the switch; parseInt then throws below and the click
		// does nothing but log.
		String eventId = "";
		String id = "";
		StringBuffer umengStr = new StringBuffer();
		umengStr.append("newIndexB2C");
		// Every id of a tile, whether container, labels or image, falls through to that tile's
		// event id and item id.
		switch (v.getId()) {
		case R.id.top_left_layout:
		case R.id.top_left_title_one:
		case R.id.top_left_title_two:
		case R.id.top_left_img:
			eventId = b2cModel.getTOP_LEFT_EVENT_ID();
			id = b2cModel.getTOP_LEFT_ID();
			umengStr.append("TopLeft");
			break;
		case R.id.top_right_layout:
		case R.id.top_right_title_one:
		case R.id.top_right_title_two:
		case R.id.top_right_img:
			eventId = b2cModel.getTOP_RIGHT_EVENT_ID();
			id = b2cModel.getTOP_RIGHT_ID();
			umengStr.append("TopRight");
			break;
		case R.id.bottom_left_layout:
		case R.id.bottom_left_title_one:
		case R.id.bottom_left_title_two:
		case R.id.bottom_left_img:
			eventId = b2cModel.getBOTTOM_LEFT_EVENT_ID();
			id = b2cModel.getBOTTOM_LEFT_ID();
			umengStr.append("BottomLeft");
			break;
		case R.id.bottom_right_layout:
		case R.id.bottom_right_title_one:
		case R.id.bottom_right_title_two:
		case R.id.bottom_right_img:
			eventId = b2cModel.getBOTTOM_RIGHT_EVENT_ID();
			id = b2cModel.getBOTTOM_RIGHT_ID();
			umengStr.append("BottomRight");
			break;
		}
		// A missing or non-numeric event id from the model ends here as a logged exception, and no
		// event is dispatched.
		try {
			getIntentByEventId(Integer.parseInt(eventId), id);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "", e);
		}
	}

	private void getIntentByEventId(int eventId, String id) {
		// Forwards the context, the numeric event id and the tile's id, with fixed null and "1"
		// arguments in the last two places.
		HandlerEventActivity.handlerEvent(mContext, eventId, id, null, "1");
	}

	/**
	 * load a rounded image from url, showing a default image meanwhile
	 */
	public void loadFromLocalUrl(final ImageView imageView, String url) {
		// The placeholder is decoded and rounded on every call, so the tile shows it at once while
		// the network load runs.
		Bitmap defaultPic = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.item_default_image);
		imageView.setImageBitmap(Util.toRoundBitmap(defaultPic));
		// With a null or empty url no request is made and the rounded placeholder stays.
		if (!TextUtils.isEmpty(url)) {
			AsyncImageLoader.getInstance(mContext).getBitmapFromNet(url,
					new ImageLoaderListener() {

						@Override
						public void loadSuccess(Bitmap bitmap) {
							// A successful load that delivers null leaves the placeholder in
							// place.
							if (bitmap != null) {
								imageView.setImageBitmap(Util
										.toRoundBitmap(bitmap));

							}
						}

						@Override
						public void loadFail() {
							// On failure a different drawable, my_head_icon, replaces the
							// placeholder, also rounded.
							Bitmap defaultPic = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.my_head_icon);
							imageView.setImageBitmap(Util
									.toRoundBitmap(defaultPic));
						}
					});
		}
	}

}
