/*
 * Builds one floor of the home screen from a GoodsModel: a header image plus a left and a right
 * cell, each with an image, a title and a description. The view is inflated lazily on the first
 * getThisView call. initView then binds the widgets, registers this object as their click listener
 * and fills them through setUpView. A click is mapped by view id to the header, left or right
 * entry of the model and logged with a key built from the floor position. The entry's event id and
 * target id are then handed to HandlerEventActivity.handlerEvent.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.GoodsModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class IndexNormalView implements View.OnClickListener {

    private final String LOG_TAG = "IndexNormalView";

    private GoodsModel model;

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;

    private TextView leftName;
    private TextView rightName;

    private ImageView bigImg;
    private ImageView leftImg;
    private ImageView rightImg;

    private TextView leftDes;
    private TextView rightDes;

    private Context mContext;
    private View mView;
    private LayoutInflater mInflater;

    private FinalBitmap mFb;

    /**
     * Floor index supplied by the caller; it becomes part of the logging key and is also passed to
     * Util.uMengLog.
     */
    private int viewPositon;

    public IndexNormalView(GoodsModel model, Context ctx, int viewPos) {
        this.model = model;
        mContext = ctx;
        viewPositon = viewPos;
        mInflater = LayoutInflater.from(mContext);
        // Each instance creates its own FinalBitmap and points its disk cache at the path
        // CacheInFileUtils returns for "ad".
        mFb = FinalBitmap.create(mContext);
        String cacheDir = CacheInFileUtils.getCachePath(ctx, "ad");
        mFb.configDiskCachePath(cacheDir);
    }

    public View getThisView() {
        // Only the first call inflates and fills the view; later calls return the same instance,
        // so the model is read once.
        if (mView == null) {
            initView();
        }
        return mView;
    }

    private void initView(){
        mView = mInflater.inflate(R.layout.activity_main_shopping_area_item_content, null);
        leftLayout = (RelativeLayout)mView.findViewById(R.id.activity_main_shopping_left);
        rightLayout = (RelativeLayout)mView.findViewById(R.id.activity_main_shopping_right);

        bigImg = (ImageView)mView.findViewById(R.id.activity_main_shopping_big_img);
        leftImg = (ImageView)mView.findViewById(R.id.activity_main_shopping_left_img);
        leftName = (TextView)mView.findViewById(R.id.activity_main_shopping_left_name);
        leftDes = (TextView)mView.findViewById(R.id.activity_main_shopping_left_describe);

        rightImg = (ImageView)mView.findViewById(R.id.activity_main_shopping_right_img);
        rightName = (TextView)mView.findViewById(R.id.activity_main_shopping_right_name);
        rightDes = (TextView)mView.findViewById(R.id.activity_main_shopping_right_describe);

        // Every clickable part routes to this object's onClick, which tells them apart by id, so
        // each id registered here needs a matching case in its switch.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        bigImg.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        leftName.setOnClickListener(this);
        leftDes.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        rightName.setOnClickListener(this);
        rightDes.setOnClickListener(this);

        setUpView();
    }

    private void setUpView(){
        String bigImgPath = model.getGoodsHeadImg();

        // An empty header path hides the big image with GONE so it takes no space; the same rule
        // hides a whole side cell when its image path is empty, and that side's texts are then not
        // set.
        if(!Util.isEmpty(bigImgPath)){
            setImg(bigImgPath, bigImg);
        }else{
             bigImg.setVisibility(View.GONE);
        }

        String leftImgPath = model.getGoodsLeftImg();
        if(!Util.isEmpty(leftImgPath)){
            setImg(leftImgPath,leftImg);
            setTextStr(leftName, model.getGoodsLeftTitle(), model.getGoodsLeftTitleSize(),model.getGoodsLeftTitleColor());
            setTextStr(leftDes, model.getGoodsLeftDesc(), model.getGoodsLeftDescSize(), model.getGoodsLeftDescColor());
        }else{
            leftLayout.setVisibility(View.GONE);
        }

        String rightImgPath = model.getGoodsRightImg();
        if(!Util.isEmpty(rightImgPath)){
            setImg(rightImgPath,rightImg);
            setTextStr(rightName, model.getGoodsRightTitle(), model.getGoodsRightTitleSize(), model.getGoodsRightTitleColor());
            setTextStr(rightDes, model.getGoodsRightDesc(), model.getGoodsRightDescSize(), model.getGoodsRightDescColor());
        }else{
            rightLayout.setVisibility(View.GONE);
        }
    }

    private void setImg(String url, View img){
        if(img instanceof ImageView){
            ImageView iv = (ImageView)img;
            // The placeholder is set before loading starts so the slot is not blank while
            // FinalBitmap fetches url; a view that is not an ImageView gets it as its background
            // instead.
            iv.setImageResource(R.drawable.main_default_small);
        }else{
            img.setBackgroundResource(R.drawable.main_default_small);
        }
        mFb.display(img, url);
    }

    private void setTextStr(TextView tv, String str, String size, String color){

        // An empty str hides the view. A size such as "14" goes to setTextSize, and a color such
        // as "#FF0000" goes through Color.parseColor. If size is not an integer, the exception
        // comes after the text is already shown, the color step is skipped, and the error is only
        // logged.
        try {
            if(Util.isNotEmpty(str)){
                tv.setVisibility(View.VISIBLE);
                tv.setText(str);
                if(!Util.isEmpty(size))
                    tv.setTextSize(Integer.parseInt(size));
                if(!Util.isEmpty(color))
                    tv.setTextColor(Color.parseColor(color));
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

        // The key is "indexFloor" plus position plus side; for example, position 2 and a tap on
        // the left name give "indexFloor2Left".
        StringBuffer umengStr = new StringBuffer();
        umengStr.append("indexFloor" + viewPositon);
        switch (v.getId()) {
            case R.id.activity_main_shopping_left:
            case R.id.activity_main_shopping_left_img:
            case R.id.activity_main_shopping_left_name:
            case R.id.activity_main_shopping_left_describe:
                eventId = model.getGoodsLeftEventId();
                id = model.getGoodsLeftId();
                umengStr.append("Left");
                break;
            case R.id.activity_main_shopping_right:
            case R.id.activity_main_shopping_right_img:
            case R.id.activity_main_shopping_right_name:
            case R.id.activity_main_shopping_right_describe:
                eventId = model.getGoodsRightEventId();
                id = model.getGoodsRightId();
                umengStr.append("Right");
                break;
            case R.id.activity_main_shopping_big_img:
                eventId = model.getGoodsHeadEventId();
                id = model.getGoodsHeadId();
                umengStr.append("Big");
                break;
        }

        Util.uMengLog(umengStr.toString(),mContext,eventId,id,viewPositon);

        // An empty or non-numeric eventId makes parseInt throw; the exception is caught and
        // logged, so the tap is still logged but no event is dispatched.
        try {
            getIntentByEventId(Integer.parseInt(eventId),id,"1");
        }catch (Exception e){
            LogUtil.e(LOG_TAG,"",e);
        }
    }

    private void getIntentByEventId(int eventId,String commdityId,String pageNum) {
        // An empty string is passed as the fourth argument, and the page number arrives as "1"
        // from onClick.
        HandlerEventActivity.handlerEvent(mContext,eventId,commdityId,"",pageNum);
    }
}
