/*
 * Builds and fills a four-cell home-page block from one IndexB2cModel, in a 2x2 grid of top-left,
 * top-right, bottom-left and bottom-right cells. getThisView inflates the layout on first call,
 * then setUpView lets each cell's flag choose between one whole-cell image and a title,
 * description and small image. FinalBitmap loads every image into a disk cache under the "ad"
 * cache path. Any tap inside a cell passes that cell's event id and item id to Util.uMengLog and
 * then to HandlerEventActivity.handlerEvent, together with the position given to the constructor.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.IndexB2cModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页B2C
 */
public class IndexB2cFourView implements OnClickListener {
	private final String LOG_TAG = IndexB2cFourView.class.getSimpleName();
	private Context mContext;
	/**
	 * Holds every string the view shows and every event and item id used on a click; it is read
	 * only, never written here.
	 */
	private IndexB2cModel b2cModel;
	private LayoutInflater mInflater;
	private FinalBitmap mFb;
	private View mView, mTopLine;
	/**
	 * This is passed unchanged to Util.uMengLog on each click, so the log can tell apart several
	 * blocks on one page.
	 */
	private int viewPosition;

	private RelativeLayout mTopLeftLayout, mTopRightLayout, mBottomLeftLayout,
			mBottomRightLayout;

	private TextView mTopLeftTitleLbl, mTopLeftDescLbl, mTopRightTitleLbl,
			mTopRightDescLbl, mBottomLeftTitleLbl, mBottomLeftDescLbl,
			mBottomRightTitleLbl, mBottomRightDescLbl;

	private ImageView mTopLeftImg, mTopRightImg, mBottomLeftImg,
			mBottomRightImg, mTopHotImg;

	public IndexB2cFourView(IndexB2cModel model, Context ctx,int viePos) {
		mContext = ctx;
		b2cModel = model;
		mInflater = LayoutInflater.from(mContext);
		mFb = FinalBitmap.create(mContext);
		viewPosition = viePos;
		// The disk cache path has to be set before the first display call made by setUpView.
		String cacheDir = CacheInFileUtils.getCachePath(ctx,
				"ad");
		mFb.configDiskCachePath(cacheDir);
	}

	/**
	 * 获取当前布局
	 * 
	 * @return
	 */
	public View getThisView() {
		// The layout is inflated and filled only once, so changes made to the model after the
		// first call never reach the screen.
		if (null == mView) {
			initView();
		}
		return mView;
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.index_b2c_layout, null);

		mTopLeftLayout = (RelativeLayout) mView
				.findViewById(R.id.top_left_layout);
		mTopLeftTitleLbl = (TextView) mView.findViewById(R.id.top_left_title_one);
		mTopLeftDescLbl = (TextView) mView.findViewById(R.id.top_left_title_two);
		mTopLeftImg = (ImageView) mView.findViewById(R.id.top_left_img);
		// Each cell's layout, labels and image all get the same listener, so a tap on any child
		// resolves to the same cell in onClick.
		mTopLeftLayout.setOnClickListener(this);
		mTopLeftTitleLbl.setOnClickListener(this);
		mTopLeftDescLbl.setOnClickListener(this);
		mTopLeftImg.setOnClickListener(this);

		mTopRightLayout = (RelativeLayout) mView
				.findViewById(R.id.top_right_layout);
		mTopRightTitleLbl = (TextView) mView.findViewById(R.id.top_right_title_one);
		mTopRightDescLbl = (TextView) mView.findViewById(R.id.top_right_title_two);
		mTopRightImg = (ImageView) mView.findViewById(R.id.top_right_img);
		// The hot badge exists only in the top-right cell and is the only extra view that takes
		// clicks.
		mTopHotImg = (ImageView)mView.findViewById(R.id.top_right_hot_img);
		mTopRightLayout.setOnClickListener(this);
		mTopRightTitleLbl.setOnClickListener(this);
		mTopRightDescLbl.setOnClickListener(this);
		mTopRightImg.setOnClickListener(this);
		mTopHotImg.setOnClickListener(this);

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
		mBottomRightTitleLbl = (TextView) mView.findViewById(R.id.bottom_right_title_one);
		mBottomRightDescLbl = (TextView) mView.findViewById(R.id.bottom_right_title_two);
		mBottomRightImg = (ImageView) mView.findViewById(R.id.bottom_right_img);
		mBottomRightLayout.setOnClickListener(this);
		mBottomRightTitleLbl.setOnClickListener(this);
		mBottomRightDescLbl.setOnClickListener(this);
		mBottomRightImg.setOnClickListener(this);

		mTopLine = mView.findViewById(R.id.top_line);
		// INVISIBLE hides the line but keeps its space, so the grid's height stays the same either
		// way.
		if (Util.isInJs(mContext)) {
			mTopLine.setVisibility(View.INVISIBLE);
		} else {
			mTopLine.setVisibility(View.VISIBLE);
		}
		setUpView();
	}

	private void setUpView() {

		String topLeftFlag = b2cModel.getTOP_LEFT_WHOLE_IMG();
		String topLeftImg = b2cModel.getTOP_LEFT_IMG();

		// Visibility is set before content, so in whole-image mode the title, description and
		// small image are hidden and only the layout's image shows.
		setViewVisable(topLeftFlag,mTopLeftTitleLbl,mTopLeftDescLbl,mTopLeftImg);

		if("1".equals(topLeftFlag)){
			setImg(mTopLeftLayout, topLeftImg);
		}else {
			setTextStr(mTopLeftTitleLbl, b2cModel.getTOP_LEFT_TITLE(),
					b2cModel.getTOP_LEFT_TITLE_SIZE(),
					b2cModel.getTOP_LEFT_TITLE_COLOR());
			setTextStr(mTopLeftDescLbl, b2cModel.getTOP_LEFT_ONE_DESC(),
					b2cModel.getTOP_LEFT_ONE_DESC_SIZE(),
					b2cModel.getTOP_LEFT_ONE_DESC_COLOR());

			setImg(mTopLeftImg,topLeftImg);
		}
		String topRightFlag = b2cModel.getTOP_RIGHT_WHOLE_IMG();
		String topRightImg = b2cModel.getTOP_RIGHT_IMG();

		setViewVisable(topRightFlag,mTopRightTitleLbl,mTopRightDescLbl,mTopRightImg);

		if("1".equals(topRightFlag)){
			setImg(mTopRightLayout, topRightImg);
		}else {
			setTextStr(mTopRightTitleLbl, b2cModel.getTOP_RIGHT_TITLE(),
					b2cModel.getTOP_RIGHT_TITLE_SIZE(),
					b2cModel.getTOP_RIGHT_TITLE_COLOR());
			setTextStr(mTopRightDescLbl, b2cModel.getTOP_RIGHT_ONE_DESC(),
					b2cModel.getTOP_RIGHT_ONE_DESC_SIZE(),
					b2cModel.getTOP_RIGHT_ONE_DESC_COLOR());

			setImg(mTopRightImg,topRightImg);
			// The badge is handled only in text mode; in whole-image mode its visibility is left
			// as the layout file sets it.
			if ("1".equals(b2cModel.getTOP_RIGHT_HOT_FLAG())){
				mTopHotImg.setVisibility(View.VISIBLE);
				setImg(mTopHotImg, b2cModel.getTOP_RIGHT_HOT_IMG());
			}else {
				mTopHotImg.setVisibility(View.GONE);
			}
		}



		String bottomLeftFlag = b2cModel.getBOTTOM_LEFT_WHOLE_IMG();
		String bottomLeftImg = b2cModel.getBOTTOM_LEFT_IMG();

		setViewVisable(bottomLeftFlag,mBottomLeftTitleLbl,mBottomLeftDescLbl,mBottomLeftImg);

		if("1".equals(bottomLeftFlag)){
			setImg(mBottomLeftLayout, bottomLeftImg);
		}else {
			setTextStr(mBottomLeftTitleLbl, b2cModel.getBOTTOM_LEFT_TITLE(),
					b2cModel.getBOTTOM_LEFT_TITLE_SIZE(),
					b2cModel.getBOTTOM_LEFT_TITLE_COLOR());
			setTextStr(mBottomLeftDescLbl, b2cModel.getBOTTOM_LEFT_ONE_DESC(),
					b2cModel.getBOTTOM_LEFT_ONE_DESC_SIZE(),
					b2cModel.getBOTTOM_LEFT_ONE_DESC_COLOR());
			setImg(mBottomLeftImg, bottomLeftImg);
		}


		// This runs after the text is set, because it measures that text; in whole-image mode it
		// still measures the hidden labels.
		setImageViewPosition(mBottomLeftImg,mBottomLeftTitleLbl,mBottomLeftDescLbl);

		String bottomRightFlag = b2cModel.getBOTTOM_RIGHT_WHOLE_IMG();
		String bottomRightImg = b2cModel.getBOTTOM_RIGHT_IMG();

		setViewVisable(bottomRightFlag,mBottomRightTitleLbl,mBottomRightDescLbl,mBottomRightImg);

		if("1".equals(bottomRightFlag)){
			setImg(mBottomRightLayout, bottomRightImg);
		}else {
			setTextStr(mBottomRightTitleLbl, b2cModel.getBOTTOM_RIGHT_TITLE(),
					b2cModel.getBOTTOM_RIGHT_TITLE_SIZE(),
					b2cModel.getBOTTOM_RIGHT_TITLE_COLOR());
			setTextStr(mBottomRightDescLbl, b2cModel.getBOTTOM_RIGHT_ONE_DESC(),
					b2cModel.getBOTTOM_RIGHT_ONE_DESC_SIZE(),
					b2cModel.getBOTTOM_RIGHT_ONE_DESC_COLOR());

			setImg(mBottomRightImg,bottomRightImg);
		}

		setImageViewPosition(mBottomRightImg,mBottomRightTitleLbl,mBottomRightDescLbl);
	}

	/**
	 * Anchors the image to the right of the wider of the given labels and to the parent's bottom.
	 * For example, a title 120px wide and a description 80px wide give position 0, so the image
	 * sits right of the title.
	 */
	private void setImageViewPosition(ImageView img, TextView ...tv){
		// With two labels the third slot stays 0, and since measured widths are never negative the
		// strict comparison below never selects it; when all widths are equal, the first label
		// wins.
		float[] len = new float[3];
		for (int i=0;i<tv.length;i++){
			TextPaint paint = tv[i].getPaint();
			len[i] = paint.measureText(tv[i].getText().toString());
		}
		int position=0;
		float max = len[0];
		for (int j=1;j<len.length;j++){
			if(max<len[j]){
				max = len[j];
				position = j;
			}
		}
		// Fresh params replace any rules from the layout file, so only these two rules apply.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.RIGHT_OF, tv[position].getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		img.setLayoutParams(lp);
	}
	/**
	 * Flag "1" means whole-image mode and hides all given views; any other value, null included,
	 * shows them.
	 */
	private void setViewVisable(String flag,View ...args){
		if ("1".equals(flag)){
			for (int i=0;i<args.length;i++){
				args[i].setVisibility(View.GONE);
			}

		}else{
			for (int i=0;i<args.length;i++){
				args[i].setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * The default picture is shown while the URL loads and if it fails; the view may be a layout,
	 * which is how the whole-cell image is drawn.
	 */
	private void setImg(View img, String url) {
		mFb.display(img, url, R.drawable.defaultpic_big);
	}
	/**
	 * An empty string hides the label. Size is read as an integer in sp and color by
	 * Color.parseColor. A parse failure is caught and logged, and the text set before it stays
	 * shown.
	 */
	private void setTextStr(TextView tv, String str, String size, String color) {
		try {
			if(Util.isNotEmpty(str)){
				tv.setVisibility(View.VISIBLE);
				tv.setText(str);
				// For example, size "abc" throws here after the text is already set, so the label
				// keeps its default size and the color step is skipped.
				if (!Util.isEmpty(size)) {
					tv.setTextSize(Integer.parseInt(size));
				}

				if (!Util.isEmpty(color)) {
					tv.setTextColor(Color.parseColor(color));
				}
			}else{
				tv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setSize", e);
		}
	}
	@Override
	public void onClick(View v) {
		String eventId = "";
		String id = "";
		StringBuffer umengStr = new StringBuffer();
		umengStr.append("newIndexB2C");
		// The log key is "newIndexB2C" plus the cell name, e.g. "newIndexB2CTopRight"; an id that
		// matches no case leaves eventId empty and the key bare.
		switch (v.getId()){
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
			case R.id.top_right_hot_img:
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
		Util.uMengLog(umengStr.toString(),mContext,eventId,id,viewPosition);
		try {
			// An empty or non-numeric event id throws NumberFormatException here, which is caught
			// and logged, so the tap does nothing beyond the log.
			getIntentByEventId(Integer.parseInt(eventId), id);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG,"",e);
		}
	}
	/**
	 * 通过事件类型，跳转
	 *
	 * @param eventId
	 * @param id
	 */
	private void getIntentByEventId(int eventId, String id) {
		// The null argument and the fixed "1" are passed the same way for every cell.
		HandlerEventActivity.handlerEvent(mContext, eventId, id, null, "1");
	}
}
