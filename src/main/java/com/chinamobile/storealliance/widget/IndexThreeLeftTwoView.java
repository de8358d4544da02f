/*
 * Builds a three-cell home-screen block from an IndexThreeLeftTwoModel, with two stacked cells on
 * the left and one on the right. getLeftOneView inflates it lazily. initView binds the widgets,
 * registers this object as their click listener, sets the column weights from the model's view
 * type, then lets setUpView fill each cell. A cell whose WHOLE_IMG flag is "1" hides its inner
 * widgets and loads one image onto the cell layout itself; otherwise its texts and image are
 * filled one by one. Clicks are mapped by id to that cell's event id and target id, logged, and
 * handed to HandlerEventActivity.handlerEvent.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.IndexThreeLeftTwoModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class IndexThreeLeftTwoView implements View.OnClickListener {

    private final String LOG_TAG = "IndexThreeLeftTwoView";
    /**
     * Values compared with the model's VIEW_TYPE: "3" gives equal column weights, "4" a narrower
     * left column, and any other value keeps the weights from the layout file.
     */
    private final String TYPE_THREE = "3";
    private final String TYPE_FOUR = "4";

    private IndexThreeLeftTwoModel leftOneModel;

    private LinearLayout mLeftLayout;
    private RelativeLayout mLeftTopLayout;
    private RelativeLayout mLeftBottomLayout;
    private RelativeLayout mRightLayout;

    private TextView mLeftTopTitleLbl;
    private TextView mLeftTopDescOne;
    private TextView mLeftTopDescTwo;

    private ImageView mLeftTopImg;

    private TextView mLeftBottomTitleLbl;
    private TextView mLeftBottomDescOne;
    private TextView mLeftBottomDescTwo;
    private ImageView mLeftBottomImg;

    private TextView mRighttitleLbl;
    private TextView mRightDescLbl;
    private ImageView mRightImg;
    private ImageView mBuyNowImg;

    private Context mContext;
    private FinalBitmap mFb;
    private View mView;
    private LayoutInflater mInflater;
    private View mTopLine;
    /**
     * Caller-given position, forwarded to Util.uMengLog on every tap; unlike the logging key of
     * the floor view, it is not part of the key string here.
     */
    private int viewPosition;

    public IndexThreeLeftTwoView(IndexThreeLeftTwoModel model, Context ctx, int viewPos) {
        mContext = ctx;
        leftOneModel = model;
        mInflater = LayoutInflater.from(mContext);
        viewPosition = viewPos;
        mFb = FinalBitmap.create(mContext);
        String cacheDir = CacheInFileUtils.getCachePath(ctx, "ad");
        mFb.configDiskCachePath(cacheDir);
    }

    public View getLeftOneView() {
    	// Inflated on the first call only; later calls return the cached view without re-reading
    	// the model.
    	if(mView == null)
    		initView();
        return mView;
    }

    private void initView() {
        mView = mInflater.inflate(R.layout.index_three_lefttwo_layout, null);
        mLeftLayout = (LinearLayout)mView.findViewById(R.id.left_layout);

        mLeftTopLayout = (RelativeLayout)mView.findViewById(R.id.left_top_layout);
        mLeftTopTitleLbl = (TextView)mView.findViewById(R.id.left_top_title_one);
        mLeftTopDescOne = (TextView)mView.findViewById(R.id.left_top_title_two);
        mLeftTopDescTwo = (TextView)mView.findViewById(R.id.left_top_title_three);
        mLeftTopImg = (ImageView)mView.findViewById(R.id.left_top_img);
        // Every widget of a cell gets this listener, so a tap anywhere in the cell resolves to
        // that cell in onClick.
        mLeftTopLayout.setOnClickListener(this);
        mLeftTopTitleLbl.setOnClickListener(this);
        mLeftTopDescOne.setOnClickListener(this);
        mLeftTopDescTwo.setOnClickListener(this);
        mLeftTopImg.setOnClickListener(this);

        mLeftBottomLayout = (RelativeLayout)mView.findViewById(R.id.left_bottom_layout);
        mLeftBottomTitleLbl = (TextView)mView.findViewById(R.id.left_bottom_title_one);
        mLeftBottomDescOne = (TextView)mView.findViewById(R.id.left_bottom_title_two);
        mLeftBottomDescTwo = (TextView)mView.findViewById(R.id.left_bottom_title_three);
        mLeftBottomImg = (ImageView)mView.findViewById(R.id.left_bottom_img);
        mLeftBottomLayout.setOnClickListener(this);
        mLeftBottomTitleLbl.setOnClickListener(this);
        mLeftBottomDescOne.setOnClickListener(this);
        mLeftBottomDescTwo.setOnClickListener(this);
        mLeftBottomImg.setOnClickListener(this);

        mRightLayout = (RelativeLayout)mView.findViewById(R.id.right_layout);
        mRighttitleLbl = (TextView)mView.findViewById(R.id.right_title_one);
        mRightDescLbl = (TextView)mView.findViewById(R.id.right_title_two);
        mRightImg = (ImageView)mView.findViewById(R.id.right_img);
        mBuyNowImg = (ImageView)mView.findViewById(R.id.buy_now);
        mRightLayout.setOnClickListener(this);
        mRighttitleLbl.setOnClickListener(this);
        mRightDescLbl.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        mBuyNowImg.setOnClickListener(this);

        mTopLine = mView.findViewById(R.id.top_line);
        // INVISIBLE keeps the line's space in the layout while not drawing it.
        mTopLine.setVisibility(View.INVISIBLE);

        // The casts assume the left and right containers are children of a LinearLayout, since
        // their layout params must be LinearLayout.LayoutParams.
        if(TYPE_THREE.equals(leftOneModel.getVIEW_TYPE())) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
            lp.weight = 1.0f;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mRightLayout.getLayoutParams();
            lp1.weight = 1.0f;
            mLeftLayout.setLayoutParams(lp);
            mRightLayout.setLayoutParams(lp1);
        } else if(TYPE_FOUR.equals(leftOneModel.getVIEW_TYPE())) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
            // 0.4375 and 0.5625 are 7/16 and 9/16, so the right column is wider than the left in a
            // 9 to 7 ratio.
            lp.weight = 0.4375f;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mRightLayout.getLayoutParams();
            lp1.weight = 0.5625f;
            mLeftLayout.setLayoutParams(lp);
            mRightLayout.setLayoutParams(lp1);
        }
        setUpView();
    }

    private void setUpView() {
    	String viewType = leftOneModel.getVIEW_TYPE();

        // Runs before the texts are set, so setTextStr can still hide an empty text afterwards;
        // with flag "1" all four inner widgets are GONE and the image is loaded onto
        // mLeftTopLayout.
        setViewVisable(leftOneModel.getLEFT_TOP_WHOLE_IMG(),mLeftTopImg,mLeftTopDescOne,mLeftTopDescTwo,mLeftTopTitleLbl);
        if ("1".equals(leftOneModel.getLEFT_TOP_WHOLE_IMG()))
            setImg(mLeftTopLayout,leftOneModel.getLEFT_TOP_IMG());
        else {

            // The resource color is set first and setTextStr overrides it only when the model
            // supplies a color, so an empty model color leaves this default.
            mLeftTopTitleLbl.setTextColor(mContext.getResources().getColor(R.color.index_title_color));
            setTextStr(mLeftTopTitleLbl, leftOneModel.getLEFT_TOP_TITLE(), leftOneModel.getLEFT_TOP_TITLE_SIZE(), leftOneModel.getLEFT_TOP_TITLE_COLOR());

            mLeftTopDescOne.setTextColor(mContext.getResources().getColor(R.color.index_left_title_two_color));
            setTextStr(mLeftTopDescOne, leftOneModel.getLEFT_TOP_ONE_DESC(), leftOneModel.getLEFT_TOP_ONE_DESC_SIZE(), leftOneModel.getLEFT_TOP_ONE_DESC_COLOR());

            mLeftTopDescTwo.setTextColor(mContext.getResources().getColor(R.color.index_left_two_title_two_color));
            setTextStr(mLeftTopDescTwo, leftOneModel.getLEFT_TOP_TWO_DESC(), leftOneModel.getLEFT_TOP_TWO_DESC_SIZE(), leftOneModel.getLEFT_TOP_TWO_DESC_COLOR());
            setImg(mLeftTopImg,leftOneModel.getLEFT_TOP_IMG());
        }

        setViewVisable(leftOneModel.getLEFT_BOTTOM_WHOLE_IMG(),mLeftBottomImg,mLeftBottomDescOne,mLeftBottomDescTwo,mLeftBottomTitleLbl);
        if ("1".equals(leftOneModel.getLEFT_BOTTOM_WHOLE_IMG()))
            setImg(mLeftBottomLayout,leftOneModel.getLEFT_BOTTOM_IMG());
        else {
            mLeftBottomTitleLbl.setTextColor(mContext.getResources().getColor(R.color.index_title_color));
            setTextStr(mLeftBottomTitleLbl, leftOneModel.getLEFT_BOTTOM_TITLE(), leftOneModel.getLEFT_BOTTOM_TITLE_SIZE(), leftOneModel.getLEFT_BOTTOM_TITLE_COLOR());

            mLeftBottomDescOne.setTextColor(mContext.getResources().getColor(R.color.index_left_title_two_color));
            setTextStr(mLeftBottomDescOne, leftOneModel.getLEFT_BOTTOM_ONE_DESC(), leftOneModel.getLEFT_BOTTOM_ONE_DESC_SIZE(), leftOneModel.getLEFT_BOTTOM_ONE_DESC_COLOR());

            mLeftBottomDescTwo.setTextColor(mContext.getResources().getColor(R.color.index_left_two_title_two_color));
            setTextStr(mLeftBottomDescTwo, leftOneModel.getLEFT_BOTTOM_TWO_DESC(), leftOneModel.getLEFT_BOTTOM_TWO_DESC_SIZE(), leftOneModel.getLEFT_BOTTOM_TWO_DESC_COLOR());
            setImg(mLeftBottomImg,leftOneModel.getLEFT_BOTTOM_IMG());
        }

        // Runs after the left texts are filled because setImageViewPosition measures their current
        // strings. When Util.isInJs is true, only view type "3" repositions the images and other
        // types keep the inflated positions; otherwise both left images are placed by setNoJsImg.
        if(Util.isInJs(mContext)) {
            if(TYPE_THREE.equals(viewType)) {
                setImageViewPosition(mLeftTopTitleLbl.getId(),mLeftTopImg, mLeftTopDescOne, mLeftTopDescTwo);
                setImageViewPosition(mLeftBottomTitleLbl.getId(),mLeftBottomImg, mLeftBottomDescOne, mLeftBottomDescTwo);
            }
        } else {
            setNoJsImg(mLeftTopImg,mLeftTopTitleLbl.getId());
            setNoJsImg(mLeftBottomImg,mLeftBottomTitleLbl.getId());
        }

        setViewVisable(leftOneModel.getRIGHT_WHOLE_IMG(), mRightImg, mRighttitleLbl, mRightDescLbl, mBuyNowImg);
        if("1".equals(leftOneModel.getRIGHT_WHOLE_IMG()))
            setImg(mRightLayout,leftOneModel.getRIGHT_IMG());
        else {
            setTextStr(mRighttitleLbl, leftOneModel.getRIGHT_TITLE(), leftOneModel.getRIGHT_TITLE_SIZE(), leftOneModel.getRIGHT_TITLE_COLOR());
            setTextStr(mRightDescLbl, leftOneModel.getRIGHT_ONE_DESC(), leftOneModel.getRIGHT_ONE_DESC_SIZE(), leftOneModel.getRIGHT_ONE_DESC_COLOR());
            setImg(mRightImg, leftOneModel.getRIGHT_IMG());

            // setViewVisable has just made the buy-now image visible, so it stays shown only when
            // RIGHT_BUY_NOW_FLAG is "1" and is hidden again otherwise.
            if ("1".equals(leftOneModel.getRIGHT_BUY_NOW_FLAG())) {
                mBuyNowImg.setVisibility(View.VISIBLE);
                setImg(mBuyNowImg, leftOneModel.getRIGHT_BUY_NOW_IMG());
            } else
                mBuyNowImg.setVisibility(View.GONE);
        }
    }

    private void setNoJsImg(ImageView view, int id) {
        // MATCH_PARENT in both directions, combined with BELOW and RIGHT_OF the title, makes the
        // image fill the area under and right of the title, inset 3 dp at top and bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, id);
        lp.addRule(RelativeLayout.RIGHT_OF,id);
        lp.bottomMargin = Util.dip2px(mContext, 3);
        lp.topMargin = Util.dip2px(mContext,3);
        view.setLayoutParams(lp);
    }

    // Places the image right of the widest of the given text views and below the view with id "type".
    private void setImageViewPosition(int type,ImageView img, TextView... tv) {
        // Widths come from each view's own TextPaint, so they follow its current text size; the
        // array has three slots, matching the three text views that setUpView passes.
        float[] len = new float[3];
        for(int i = 0; i < tv.length; i++) {
            TextPaint paint = tv[i].getPaint();
            len[i] = paint.measureText(tv[i].getText().toString());
        }
        int position = 0;
        float max = len[0];
        // The strict comparison keeps the first of equal widths; for example, widths 40, 90, 90
        // select index 1, and the image is placed right of that view.
        for(int j = 1; j < len.length; j++)
            if(max < len[j]) {
                max = len[j];
                position = j;
            }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.RIGHT_OF, tv[position].getId());
        lp.addRule(RelativeLayout.BELOW, type);
        lp.bottomMargin = Util.dip2px(mContext, 3);
        img.setLayoutParams(lp);
    }

    private void setViewVisable(String flag, View... args) {
        // Flag "1" hides every given view with GONE; any other value, null included, makes them
        // all visible.
        if("1".equals(flag)) {
            for(int i =0; i < args.length; i++)
                args[i].setVisibility(View.GONE);
            return;
        }
        for(int i =0; i < args.length; i++)
            args[i].setVisibility(View.VISIBLE);
    }

    private void setImg(View img, String url) {
        // The default drawable is passed to FinalBitmap.display together with url, instead of
        // being set on the view beforehand.
        mFb.display(img,url,R.drawable.defaultpic_big);
    }

    private void setTextStr(TextView tv, String str, String size, String color) {
        // An empty str hides the view. If size is not an integer, the exception comes after the
        // text is already visible, the color is skipped, and the error is only logged.
        try {
            if (Util.isNotEmpty(str)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(str);
                if (!Util.isEmpty(size))
                    tv.setTextSize(Integer.parseInt(size));
                if (!Util.isEmpty(color))
                    tv.setTextColor(Color.parseColor(color));
            } else {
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
        String viewType = leftOneModel.getVIEW_TYPE();

        // The key is "newIndexLeftTwo", then "55" for view type "3" or "79" for any other type,
        // then the cell; for example, type "4" and a tap on the right image give
        // "newIndexLeftTwo79Right".
        StringBuffer umengStr = new StringBuffer();
        umengStr.append("newIndexLeftTwo");
        switch(v.getId()) {
            case R.id.left_top_layout:
            case R.id.left_top_title_one:
            case R.id.left_top_title_two:
            case R.id.left_top_title_three:
            case R.id.left_top_img:
                eventId = leftOneModel.getLEFT_TOP_EVENT_ID();
                id = leftOneModel.getLEFT_TOP_ID();
                if(TYPE_THREE.equals(viewType))
                    umengStr.append("55LeftTop");
                else
                    umengStr.append("79LeftTop");
                break;
            case R.id.left_bottom_layout:
            case R.id.left_bottom_title_one:
            case R.id.left_bottom_title_two:
            case R.id.left_bottom_title_three:
            case R.id.left_bottom_img:
                eventId = leftOneModel.getLEFT_BOTTOM_EVENT_ID();
                id = leftOneModel.getLEFT_BOTTOM_ID();
                if(TYPE_THREE.equals(viewType))
                    umengStr.append("55LeftBottom");
                else
                    umengStr.append("79LeftBottom");
                break;
            case R.id.right_layout:
            case R.id.right_title_one:
            case R.id.right_title_two:
            case R.id.right_img:
            case R.id.buy_now:
                eventId = leftOneModel.getRIGHT_EVENT_ID();
                id = leftOneModel.getRIGHT_ID();
                if(TYPE_THREE.equals(viewType))
                    umengStr.append("55Right");
                else
                    umengStr.append("79Right");
                break;
            default: break;
        }

        // Logging comes before the event id is parsed, so a tap is recorded even when dispatch
        // fails.
        Util.uMengLog(umengStr.toString(),mContext,eventId,id,viewPosition);

        try {
            // A null, empty or non-numeric event id makes parseInt throw; the exception is logged
            // and nothing is dispatched.
            getIntentByEventId(Integer.parseInt(eventId),id);
        }catch (Exception e){
            LogUtil.e(LOG_TAG,"",e);
        }
    }

    private void getIntentByEventId(int eventId,String commdityId){
        // Passes null as the fourth argument and always "1" as the page number.
        HandlerEventActivity.handlerEvent(mContext,eventId,commdityId,null,"1");
    }
}
