/*
 * Builds a home-screen block from an IndexThreeLeftOneModel: one left tile and two stacked right
 * tiles, each with text, an image and an optional rating bar, and routes clicks on them.
 * getLeftOneView inflates the block once; initView finds the child views and sets the left and
 * right weights from the view type, then setUpView fills each tile, with setDetailView choosing
 * between whole-image mode and text-plus-image mode. When the left title equals one fixed string,
 * a countdown is shown: setUpCountDownView starts an IndexCountDownView that ticks over the
 * "index.broadcast" action, and MyBroadcastReceiver writes each tick back into that view. stop()
 * unregisters the receiver and halts the countdown, and start() registers it again and restarts
 * with a new model. A click on any tile logs a statistics event, then hands the tile's event id
 * and id to HandlerEventActivity.
 */
package com.chinamobile.storealliance.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.IndexCountDownModel;
import com.chinamobile.storealliance.model.IndexThreeLeftOneModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class IndexThreeLeftOneView implements View.OnClickListener {

	private final String LOG_TAG = IndexThreeLeftOneView.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;
	private View mView;
	private FinalBitmap mFb;
	private IndexThreeLeftOneModel leftOneModel;

	private LinearLayout mLeftLayout;
	private TextView mLeftTitleLbl;
	private TextView mLeftTitleTwoLbl;
	private TextView mLeftTitleThreeLbl;
	private ImageView mLeftImg;

	private LinearLayout mRightLayout;
	private RelativeLayout mRightTopLayout;
	private TextView mRightTopTitleLbl;
	private TextView mRightTopTitleTwoLbl;
	private TextView mRightTopTitleThreeLbl;
	private ImageView mRightTopImg;

	private RelativeLayout mRightBottomLayout;
	private TextView mRightBottomTitleLbl;
	private TextView mRightBottomTitleTwoLbl;
	private TextView mRightBottomTitleThreeLbl;
	private ImageView mRightBottomImg;
	private View mTopLine;

	private RatingBar mLeftRatingBar;
	private RatingBar mRightTopRatingBar;
	private RatingBar mRightBottomRatingBar;

	/**
	 * Listener called when the countdown finishes; it is attached to mCountDownView only in the
	 * countdown branch of setUpView.
	 */
	private IndexCountDownView.CountDownOverListener mLs;

	// 记录view的位置
	private int viewPosition;
	// 小团购的模块
	private MyBroadcastReceiver broadcastReceiver;
	/**
	 * Copied from the countdown model. A numeric mTime is the value the countdown starts from,
	 * "am" or "pm" selects the running phase, and mEndTime "12" selects the first pair of title
	 * strings.
	 */
	private String mTime, mEndTime;
	private IndexCountDownView mCountDownView;
	private IndexCountDownModel panicModel;

	private final String TYPE_ONE = "1";// 类型一
	private final String TYPE_TWO = "2";// 类型二

	/**
	 * panicModel may be null, in which case mTime and mEndTime stay null. Loaded images are cached
	 * on disk under the "ad" cache path.
	 */
	public IndexThreeLeftOneView(IndexThreeLeftOneModel model,Context ctx, IndexCountDownModel panicModel,IndexCountDownView.CountDownOverListener ls, int viewPos) {
		mContext = ctx;
		leftOneModel = model;
		this.panicModel= panicModel;
		mInflater = LayoutInflater.from(mContext);
		mFb = FinalBitmap.create(mContext);
		String cacheDir = CacheInFileUtils.getCachePath(ctx,"ad");
		mFb.configDiskCachePath(cacheDir);

		mLs=ls;
		viewPosition = viewPos;
		if(panicModel!=null){
			mTime = panicModel.getPanicTime();
			mEndTime = panicModel.getEndTime();
		}
	}

	/**
	 * Inflates and fills the view only on the first call; later calls return the same instance, so
	 * setUpView, and the receiver registration inside it, runs once per object.
	 */
	public View getLeftOneView() {
		if (mView == null) {
			initView();
		}

		return mView;
	}

	private void initView() {
		// Inflated with a null root. The casts to LinearLayout.LayoutParams below therefore rely
		// on left_layout and right_layout sitting inside a LinearLayout in the XML.
		mView = mInflater.inflate(R.layout.index_three_leftone_layout,
				null);

		mLeftLayout = (LinearLayout) mView
				.findViewById(R.id.left_layout);
		mLeftTitleLbl = (TextView) mView
				.findViewById(R.id.left_title_one);
		mLeftTitleTwoLbl = (TextView) mView
				.findViewById(R.id.left_title_two);
		mLeftTitleThreeLbl = (TextView) mView
				.findViewById(R.id.left_title_three);
		mCountDownView=(IndexCountDownView)mView.findViewById(R.id.buying_count_view);
		mLeftImg = (ImageView) mView
				.findViewById(R.id.left_img);
		mLeftLayout.setOnClickListener(this);
		mLeftImg.setOnClickListener(this);
		mLeftTitleLbl.setOnClickListener(this);
		mLeftTitleTwoLbl.setOnClickListener(this);
		mLeftTitleThreeLbl.setOnClickListener(this);
		
		mRightLayout = (LinearLayout) mView
				.findViewById(R.id.right_layout);

		mRightTopLayout = (RelativeLayout) mView
				.findViewById(R.id.right_top_layout);
		mRightTopTitleLbl = (TextView) mView
				.findViewById(R.id.right_top_title_one);
		mRightTopTitleTwoLbl = (TextView) mView
				.findViewById(R.id.right_top_title_two);
		mRightTopTitleThreeLbl = (TextView) mView
				.findViewById(R.id.right_top_title_three);
		mRightTopImg = (ImageView) mView
				.findViewById(R.id.right_top_img);

		mRightBottomLayout = (RelativeLayout) mView
				.findViewById(R.id.right_bottom_layout);
		mRightBottomTitleLbl = (TextView) mView
				.findViewById(R.id.right_bottom_title_one);
		mRightBottomTitleTwoLbl = (TextView) mView
				.findViewById(R.id.right_bottom_title_two);
		mRightBottomTitleThreeLbl = (TextView) mView
				.findViewById(R.id.right_bottom_title_three);
		mRightBottomImg = (ImageView) mView
				.findViewById(R.id.right_bottom_img);

		mRightTopLayout.setOnClickListener(this);
		mRightTopTitleLbl.setOnClickListener(this);
		mRightTopTitleTwoLbl.setOnClickListener(this);
		mRightTopTitleThreeLbl.setOnClickListener(this);
		mRightTopImg.setOnClickListener(this);

		mRightBottomLayout.setOnClickListener(this);
		mRightBottomTitleLbl.setOnClickListener(this);
		mRightBottomTitleTwoLbl.setOnClickListener(this);
		mRightBottomTitleThreeLbl.setOnClickListener(this);
		mRightBottomImg.setOnClickListener(this);

		mTopLine = mView
				.findViewById(R.id.top_line);

		mLeftRatingBar = (RatingBar) mView.findViewById(R.id.not_js_left_rating_bar);
		mRightTopRatingBar = (RatingBar) mView.findViewById(R.id.not_js_right_top_rating_bar);
		mRightBottomRatingBar = (RatingBar) mView.findViewById(R.id.not_js_right_bottom_rating_bar);

		// Type "1" splits the width equally; type "2" gives the left tile 0.5625 and the right
		// column 0.4375, which on a 320 px row is 180 px and 140 px. Any other type keeps the XML
		// weights.
		if (TYPE_ONE.equals(leftOneModel.getVIEW_TYPE())) {
			// 根据view类型，设置布局权重
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLeftLayout
					.getLayoutParams();
			llp.weight = 1.0f;
			LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) mRightLayout
					.getLayoutParams();
			rlp.weight = 1.0f;

			mLeftLayout.setLayoutParams(llp);
			mRightLayout.setLayoutParams(rlp);
		} else if (TYPE_TWO.equals(leftOneModel.getVIEW_TYPE())) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLeftLayout
					.getLayoutParams();
			llp.weight = 0.5625f;
			LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) mRightLayout
					.getLayoutParams();
			rlp.weight = 0.4375f;
			mLeftLayout.setLayoutParams(llp);
			mRightLayout.setLayoutParams(rlp);
		}

		// Must run after every findViewById above, because setUpView and the methods it calls read
		// all of these fields.
		setUpView();

	}

	private void setUpView() {

		// Only this exact title enables the countdown. The receiver is registered before
		// setUpCountDownView starts the countdown, so the first tick broadcast is already
		// received. In the other branch mCountDownView becomes null, which start() and stop()
		// check for.
		if("\u65e9\u665a\u5e02".equals(leftOneModel.getLEFT_TITLE())){
			broadcastReceiver = new MyBroadcastReceiver();
			mCountDownView.setOnOverListener(mLs);
			mContext.registerReceiver(broadcastReceiver, new IntentFilter("index.broadcast"));
			setUpCountDownView();
		}else{
			mCountDownView.setVisibility(View.GONE);
			mCountDownView=null;
		}
		String viewType = leftOneModel.getVIEW_TYPE();
		mTopLine.setVisibility(View.INVISIBLE);
		// 第一个小块的内容
		setDetailView(mLeftLayout, mLeftImg,
				leftOneModel.getLEFT_WHOLE_IMG(), 0,
				mLeftTitleLbl, mLeftTitleTwoLbl, mLeftTitleThreeLbl);
		if (!"1".equals(leftOneModel.getLEFT_WHOLE_IMG())) {
			// 一标题颜色
			if(TYPE_ONE.equals(viewType)){
				mLeftTitleLbl.setTextColor(mContext.getResources().getColor(
						R.color.index_left_title_one_color));
			}else{
				mLeftTitleLbl.setTextColor(mContext.getResources().getColor(
						R.color.index_title_color));
			}
			// setUpCountDownView has already run and may have put its own text into this label.
			// The model title is used only when that label is still empty, so the countdown text
			// takes priority.
			String title = mLeftTitleLbl.getText().toString();
			if (Util.isEmpty(title)) {
				title = leftOneModel.getLEFT_TITLE();
			}
			// 这个标题控制了颜色，大小
			setTextStr(mLeftTitleLbl, title,
					leftOneModel.getLEFT_TITLE_SIZE(),
					leftOneModel.getLEFT_TITLE_COLOR());

			// 小块1文字
			// 先设置默认的颜色
			mLeftTitleTwoLbl.setTextColor(mContext.getResources().getColor(
					R.color.index_left_title_two_color));
			// 控件已有文字为空时，使用传来的描述
			String tempDesc = mLeftTitleTwoLbl.getText().toString();
			if (Util.isEmpty(tempDesc)) {
				tempDesc = leftOneModel.getLEFT_ONE_DESC();
			}
			setTextStr(mLeftTitleTwoLbl, tempDesc,
					leftOneModel.getLEFT_ONE_DESC_SIZE(),
					leftOneModel.getLEFT_ONE_DESC_COLOR());

			// 小块2文字
			// 先设置默认的颜色
			mLeftTitleThreeLbl.setTextColor(mContext.getResources().getColor(
					R.color.index_left_title_two_color));
			setTextStr(mLeftTitleThreeLbl, leftOneModel.getLEFT_TWO_DESC(),
					leftOneModel.getLEFT_TWO_DESC_SIZE(),
					leftOneModel.getLEFT_TWO_DESC_COLOR());

			// 图片
			setImg(mLeftImg, leftOneModel.getLEFT_IMG());
		}

		// 第二个小块的内容
		setDetailView(mRightTopLayout, mRightTopImg,
				leftOneModel.getRIGHT_TOP_WHOLE_IMG(), 1,
				mRightTopTitleLbl, mRightTopTitleTwoLbl, mRightTopTitleThreeLbl);
		if (!"1".equals(leftOneModel.getRIGHT_TOP_WHOLE_IMG())) {
			// 一标题颜色

			if(TYPE_ONE.equals(viewType)){
				mRightTopTitleLbl.setTextColor(mContext.getResources().getColor(
						R.color.index_right_top_title_one_color));
			}else{
				mRightTopTitleLbl.setTextColor(mContext.getResources().getColor(
						R.color.index_title_color));
			}
			setTextStr(mRightTopTitleLbl, leftOneModel.getRIGHT_TOP_TITLE(),
					leftOneModel.getRIGHT_TOP_TITLE_SIZE(),
					leftOneModel.getRIGHT_TOP_TITLE_COLOR());

			// 小块1文字
			// 先设置默认的颜色
			mRightTopTitleTwoLbl.setTextColor(mContext.getResources().getColor(
					R.color.index_left_title_two_color));
			setTextStr(mRightTopTitleTwoLbl,
					leftOneModel.getRIGHT_TOP_ONE_DESC(),
					leftOneModel.getRIGHT_TOP_ONE_DESC_SIZE(),
					leftOneModel.getRIGHT_TOP_ONE_DESC_COLOR());

			// 小块2文字
			// 先设置默认的颜色
			mRightTopTitleThreeLbl.setTextColor(mContext.getResources()
					.getColor(R.color.index_left_title_two_color));
			setTextStr(mRightTopTitleThreeLbl,
					leftOneModel.getRIGHT_TOP_TWO_DESC(),
					leftOneModel.getRIGHT_TOP_TWO_DESC_SIZE(),
					leftOneModel.getRIGHT_TOP_TWO_DESC_COLOR());

			// 图片
			setImg(mRightTopImg, leftOneModel.getRIGHT_TOP_IMG());
		}
		// Runs after the tile texts are set, so the width measurement inside setImageViewPosition
		// sees the final strings. With a score, the image is placed right of the rating bar and
		// below the title instead.
		if(Util.isInJs(mContext) || Util.isEmpty(leftOneModel.getRIGHT_TOP_SCORE())){
			setImageViewPosition(mRightTopImg, mRightTopTitleLbl, mRightTopTitleTwoLbl, mRightTopTitleThreeLbl);
		}else{
			RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			rlLp.addRule(RelativeLayout.RIGHT_OF, mRightTopRatingBar.getId());
			rlLp.addRule(RelativeLayout.BELOW,mRightTopTitleLbl.getId());
			rlLp.rightMargin = Util.dip2px(mContext, 8);
			rlLp.bottomMargin = Util.dip2px(mContext, 3);
			mRightTopImg.setLayoutParams(rlLp);
		}
		
		// 第三个的内容
		setDetailView(mRightBottomLayout, mRightBottomImg,
				leftOneModel.getRIGHT_BOTTOM_WHOLE_IMG(), 2,
				mRightBottomTitleLbl, mRightBottomTitleTwoLbl,
				mRightBottomTitleThreeLbl);
		if (!"1".equals(leftOneModel.getRIGHT_BOTTOM_WHOLE_IMG())) {
			// 一标题颜色

			if(TYPE_ONE.equals(viewType)){
				mRightBottomTitleLbl.setTextColor(mContext.getResources()
						.getColor(R.color.index_right_bottom_title_one_color));
			}else{
				mRightBottomTitleLbl.setTextColor(mContext.getResources()
						.getColor(R.color.index_title_color));
			}
			setTextStr(mRightBottomTitleLbl,
					leftOneModel.getRIGHT_BOTTOM_TITLE(),
					leftOneModel.getRIGHT_BOTTOM_TITLE_SIZE(),
					leftOneModel.getRIGHT_BOTTOM_TITLE_COLOR());

			// 小块1文字
			// 先设置默认的颜色
			mRightBottomTitleTwoLbl.setTextColor(mContext.getResources()
					.getColor(R.color.index_left_title_two_color));
			setTextStr(mRightBottomTitleTwoLbl,
					leftOneModel.getRIGHT_BOTTOM_ONE_DESC(),
					leftOneModel.getRIGHT_BOTTOM_ONE_DESC_SIZE(),
					leftOneModel.getRIGHT_BOTTOM_ONE_DESC_COLOR());

			// 小块2文字
			setTextStr(mRightBottomTitleThreeLbl,
					leftOneModel.getRIGHT_BOTTOM_TWO_DESC(),
					leftOneModel.getRIGHT_BOTTOM_TWO_DESC_SIZE(),
					leftOneModel.getRIGHT_BOTTOM_TWO_DESC_COLOR());

			// 图片
			setImg(mRightBottomImg, leftOneModel.getRIGHT_BOTTOM_IMG());
		}
		// Same placement rule as the right-top tile, applied to the bottom tile.
		if(Util.isInJs(mContext) || Util.isEmpty(leftOneModel.getRIGHT_BOTTOM_SCORE())){
			setImageViewPosition(mRightBottomImg, mRightBottomTitleLbl, mRightBottomTitleTwoLbl, mRightBottomTitleThreeLbl);
		} else {
			RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			rlLp.addRule(RelativeLayout.RIGHT_OF, mRightBottomRatingBar.getId());
			rlLp.addRule(RelativeLayout.BELOW,mRightBottomTitleLbl.getId());
			rlLp.rightMargin = Util.dip2px(mContext, 8);
			rlLp.bottomMargin = Util.dip2px(mContext, 3);
			mRightBottomImg.setLayoutParams(rlLp);
		}
		
		// 设置评分
		setBar(mLeftRatingBar, leftOneModel.getLEFT_SCORE_BAR());
		setBar(mRightTopRatingBar, leftOneModel.getRIGHT_TOP_SCORE(), mRightTopTitleThreeLbl, mRightTopTitleTwoLbl, mRightTopTitleLbl);
		setBar(mRightBottomRatingBar, leftOneModel.getRIGHT_BOTTOM_SCORE(), mRightBottomTitleThreeLbl, mRightBottomTitleTwoLbl, mRightBottomTitleLbl);
	}

	/**
	 * An empty score hides the bar. Otherwise the bar is anchored below, and left-aligned with,
	 * the first visible TextView in tvs. If none is visible but tvs is non-empty, it still gets
	 * bare WRAP_CONTENT params. The score text becomes the star value, so "3.5" shows 3.5 stars.
	 */
	private void setBar(RatingBar rb, String score, TextView... tvs) {
		if (Util.isEmpty(score)) {
			rb.setVisibility(View.GONE);
			return;
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < tvs.length; i++) {
			if (tvs[i].getVisibility() == View.VISIBLE) {
				rlp.addRule(RelativeLayout.BELOW, tvs[i].getId());
				rlp.addRule(RelativeLayout.ALIGN_LEFT, tvs[i].getId());
				break;
			}
		}

		if (tvs.length > 0) {
			rb.setLayoutParams(rlp);
		}
		rb.setVisibility(View.VISIBLE);
		rb.setRating(Float.parseFloat(score));
	}

	/**
	 * Measures each label's text in pixels with its own paint and places the image right of the
	 * widest one, with a 5 dp right and 3 dp bottom margin. For widths 120, 80 and 150 the third
	 * label wins. On a tie the earlier label is kept, because the comparison is strict.
	 */
	private void setImageViewPosition(ImageView img, TextView... tv) {
		float[]  len = new float[3];
		for (int i = 0; i < tv.length; i++) {
			TextPaint paint = tv[i].getPaint();
			len[i] = paint.measureText(tv[i].getText().toString()); 
		}
		float max = len[0];
		int position = 0;
		for (int i = 1; i < len.length; i++) {
			if(max < len[i]){
				max = len[i];
				position = i;
			}
		}
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.RIGHT_OF, tv[position].getId());
		rlp.rightMargin = Util.dip2px(mContext, 5);
		rlp.bottomMargin = Util.dip2px(mContext, 3);
		img.setLayoutParams(rlp);
		
	}

	/**
	 * type selects the image URL: 0 is left, 1 is right top, 2 is right bottom, and any other
	 * value leaves it empty. flag "1" means whole-image mode: the small image and every label are
	 * hidden and the picture is loaded into the tile layout itself. Any other flag shows them
	 * again.
	 */
	private void setDetailView(View layout, ImageView img, String flag,
			int type, TextView... tvs) {

		String url = "";
		if (type == 0) {
			url = leftOneModel.getLEFT_IMG();
		} else if (1 == type) {
			url = leftOneModel.getRIGHT_TOP_IMG();
		} else if (2 == type) {
			url = leftOneModel.getRIGHT_BOTTOM_IMG();
		}

		if ("1".equals(flag)) {

			img.setVisibility(View.GONE);
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setVisibility(View.GONE);
			}

			// 这里设置整个大图的图片
			setImg(layout, url);
		} else {
			img.setVisibility(View.VISIBLE);
			for (int i = 0; i < tvs.length; i++) {
				tvs[i].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置view的图片，加载时使用默认的图片
	 */
	private void setImg(View img, String url) {
		// FinalBitmap shows defaultpic_big while the URL loads; the view may be any View, such as
		// a whole tile layout.
		mFb.display(img, url, R.drawable.defaultpic_big);
	}

	/**
	 * 对TextView设置值，如果是空，则不显示
	 */
	private void setTextStr(TextView tv, String str, String size, String color) {
		// An empty string hides the label and skips size and color. The size is parsed as an
		// integer for setTextSize (sp units), and the color uses Color.parseColor, for example
		// "#FF6600". On a parse failure the text stays set and the error is only logged.
		try {
			if (Util.isNotEmpty(str)) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(str);
			} else {
				tv.setVisibility(View.GONE);
				return;
			}
			if (!Util.isEmpty(size)) {
				tv.setTextSize(Integer.parseInt(size));
			}
			if (!Util.isEmpty(color)) {
				tv.setTextColor(Color.parseColor(color));
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setSize", e);
		}
	}

	@Override
	public void onClick(View v) {
		String eventId = "";
		String id = "";
		String viewType = leftOneModel.getVIEW_TYPE();
		// Builds the statistics tag: a type "1" block gives "newIndexLeftOne55Left", and any other
		// type gives the "97" variant.
		StringBuffer umengStr = new StringBuffer();
		umengStr.append("newIndexLeftOne");

		switch (v.getId()) {
		case R.id.left_layout:
		case R.id.left_title_one:
		case R.id.left_title_two:
		case R.id.left_title_three:
		case R.id.buying_count_view:
		case R.id.left_img:
			if(TYPE_ONE.equals(viewType)){
				umengStr.append("55Left");
			}else{
				umengStr.append("97Left");
			}
			eventId = leftOneModel.getLEFT_EVENT_ID();
			id = leftOneModel.getLEFT_ID();
			break;
		case R.id.right_top_layout:
		case R.id.right_top_title_one:
		case R.id.right_top_title_two:
		case R.id.right_top_title_three:
		case R.id.right_top_img:
			eventId = leftOneModel.getRIGHT_TOP_EVENT_ID();
			id = leftOneModel.getRIGHT_TOP_ID();
			if(TYPE_ONE.equals(viewType)){
				umengStr.append("55RightTop");
			}else{
				umengStr.append("97RightTop");
			}
			break;
		case R.id.right_bottom_layout:
		case R.id.right_bottom_title_one:
		case R.id.right_bottom_title_two:
		case R.id.right_bottom_title_three:
		case R.id.right_bottom_img:
			eventId = leftOneModel.getRIGHT_BOTTOM_EVENT_ID();
			id = leftOneModel.getRIGHT_BOTTOM_ID();
			if(TYPE_ONE.equals(viewType)){
				umengStr.append("55RightBottom");
			}else{
				umengStr.append("97RightBottom");
			}
			break;
		// Any other id leaves eventId empty, so the parseInt below throws; that exception is
		// caught and logged, and nothing opens.
		default:
			break;
		}

		//友盟统计
		Util.uMengLog(umengStr.toString(),
				mContext, eventId, id,viewPosition);

		// 跳转
		try {
			// The event id must be an integer string. The model id is passed through as a string.
			getIntentByEventId(Integer.parseInt(eventId), id);
		} catch (Exception e) {
			LogUtil.e("IndexThreeLeftOneView", "", e);
		}
	}

	/**
	 * 事件跳转, 用HandlerEventActivity来统一的实现
	 */
	private void getIntentByEventId(int eventId, String id) {
		HandlerEventActivity.handlerEvent(mContext, eventId,id,null,
				 "1");
	}
	/**
	 * 设置小团购倒计时的显示view
	 */
	public  void setUpCountDownView(){
		mCountDownView.setVisibility(View.VISIBLE);
		mLeftTitleTwoLbl.setVisibility(View.VISIBLE);
		//数字代表小时是开始时间时候
		if(Util.isNumeric(mTime)){
			mCountDownView.setDividerBg(R.drawable.ampm_start_divider_bg);
			mCountDownView.setTimeBgColor(mContext.getResources().getColor(R.color.filter_main_text));
			mCountDownView.setTextBg(R.drawable.ampm_start_divider_bg);
			// With mEndTime "12" the am_to title is used; any other end time, including null, uses
			// the pm_to title.
			if("12".equals(mEndTime)){
				mLeftTitleLbl.setText(R.string.ampm_buying_list_item_parent_am_to);
				mLeftTitleTwoLbl.setText(R.string.ampm_buying_to_start);
			}else{
				mLeftTitleLbl.setText(R.string.ampm_buying_list_item_parent_pm_to);
				mLeftTitleTwoLbl.setText(R.string.ampm_buying_to_start);
			}
			// The action passed to startRun matches the filter registered for MyBroadcastReceiver,
			// which is how ticks reach this view.
			mCountDownView.setUpTimes(Integer.parseInt(mTime));
			mCountDownView.startRun("index.broadcast");
		}else if(Util.isNotEmpty(mTime)){
			if("am".equalsIgnoreCase(mTime) || "pm".equalsIgnoreCase(mTime)){
				if("am".equalsIgnoreCase(mTime)){
					mLeftTitleLbl.setText(R.string.ampm_buying_list_item_parent_aming);
					mLeftTitleTwoLbl.setText(R.string.ampm_buying_to_end);
				}else{
					mLeftTitleLbl.setText(R.string.ampm_buying_list_item_parent_pming);
					mLeftTitleTwoLbl.setText(R.string.ampm_buying_to_end);
				}
					// A count time that is missing or not an integer is only logged. The colours
					// and texts set above stay in place, but no countdown is started.
					try {
						mCountDownView.setDividerBg(R.drawable.ampm_end_divider_bg);
						mCountDownView.setTextBg(R.drawable.ampm_end_divider_bg);
						mCountDownView.setTimeBgColor(mContext.getResources().getColor(R.color.ampm_alarm_set_done));
						mCountDownView.setUpTimes(Integer.parseInt(panicModel.getCountTime()));
						mCountDownView.startRun("index.broadcast");
					} catch (Exception e) {
						LogUtil.e(LOG_TAG, "init", e);
					}
			}else{
				mCountDownView.setTimeBgColor(mContext.getResources().getColor(R.color.filter_main_text));
			}
		}else {
			mCountDownView.setVisibility(View.GONE);
		}
	 }
	/**
	 * Only the "Receiver not registered" IllegalArgumentException is swallowed, so stop() can run
	 * when setUpView never registered a receiver or after an earlier stop(). Any other
	 * IllegalArgumentException is rethrown.
	 */
	public void stop(){
		try {
			mContext.unregisterReceiver(broadcastReceiver);
		} catch ( IllegalArgumentException e ) {
			if ( e.getMessage().contains( "Receiver not registered" ) ) {
			} else {
				throw e;
			}
		}
		if(mCountDownView!=null)
			mCountDownView.stopRun();
	}
	/**
	 * A null model only hides the countdown. Nothing is done if setUpView already set
	 * mCountDownView to null.
	 */
	public void start(IndexCountDownModel model){
		if(mCountDownView == null){
			return;
		}
		if(model == null){
			mCountDownView.setVisibility(View.GONE);
		}else{
			mTime=model.getPanicTime();
			mEndTime=model.getEndTime();
			panicModel=model;
			mContext.registerReceiver(broadcastReceiver, new IntentFilter("index.broadcast"));
			setUpCountDownView();
		}
	}
	/**
	 * Handles only "index.broadcast". An empty "Over" extra means a tick: each of the six digit
	 * extras present, with -1 meaning absent, is written to slots 0 to 5 in the order sec, sec,
	 * min, min, hour, hour. A non-empty "Over" stops the view and calls its finish listener.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("index.broadcast".equals(intent.getAction())) {
				String over = intent.getStringExtra("Over");
				if(Util.isEmpty(over)){
					int secOne=intent.getIntExtra("secOne", -1);
					int secTwo=intent.getIntExtra("secTwo", -1);
					int minOne=intent.getIntExtra("minOne", -1);
					int minTwo=intent.getIntExtra("minTwo", -1);
					int hourOne=intent.getIntExtra("hourOne", -1);
					int hourTwo=intent.getIntExtra("hourTwo", -1);
					if(secOne!=-1)
						mCountDownView.setTextStr(0, secOne);
					if(secTwo!=-1)
						mCountDownView.setTextStr(1, secTwo);
					if(minOne!=-1)
						mCountDownView.setTextStr(2, minOne);
					if(minTwo!=-1)
						mCountDownView.setTextStr(3, minTwo);
					if(hourOne!=-1)
						mCountDownView.setTextStr(4, hourOne);
					if(hourTwo!=-1)
						mCountDownView.setTextStr(5, hourTwo);
				}else{
					mCountDownView.setRunning(false);
					if(mCountDownView.getOnOverListener() != null){
						mCountDownView.getOnOverListener().onOver();
					}
				}
			}
		}
	}
}
