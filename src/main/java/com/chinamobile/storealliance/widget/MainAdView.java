/*
 * Shows up to six advertisement images in a ViewPager that advances every five seconds. A
 * single-thread ScheduledExecutorService runs ScrollTask, which computes the next index into
 * curPosition and posts SCROLL_PAGE to a Handler that applies it with setCurrentItem. Touches
 * switch autoPlay off while the finger is down. Releasing the finger recreates the executor, so
 * the five-second count starts over. Taps go to the listener passed in, which receives each ad's
 * event id, id and name through view tags.
 */
package com.chinamobile.storealliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.ADViewPagerAdapter;
import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

/*
 * ViewPager方式实现自动轮播的广告
 */
public class MainAdView implements ViewPager.OnPageChangeListener {
    /**
     * 定义轮播图片View
     */
    private View mAdsView;
    private ViewPager pager;
    private List<ADModel> mAdList;
    private ArrayList<ImageView> imageViews;
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    /**
     * Shared between ScrollTask on the executor thread and the page callbacks. It holds the index
     * the Handler passes to setCurrentItem, and onPageSelected updates it after manual swipes.
     */
    private int curPosition;

    private FinalBitmap mFb;
    private static final int SCROLL_PAGE = 2;
    /**
     * Created in initAdView, replaced in reStart and shut down in setDestory.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private String LOG_TAG = "MainAdView";

    /**
     * 自动轮播启用开关
     */
    public boolean autoPlay = true;

    public MainAdView(Context ctx, View.OnClickListener listener, List<ADModel> adList) {
        mContext = ctx;
        mClickListener = listener;
        mInflater = LayoutInflater.from(mContext);
        curPosition = 0;
        mAdList = adList;

        String cachePath = CacheInFileUtils.getCachePath(mContext, "ad");
        mFb = FinalBitmap.create(mContext);
        mFb.configDiskCachePath(cachePath);
    }

    /**
     * 返回View
     * 
     * @return
     */
    public View getAdView() {
        // The first call builds the view and starts the timer; later calls return the same view.
        if (mAdsView == null) {
            initAdView();
        }
        return mAdsView;
    }

    /**
     * 初始化
     */
    private void initAdView() {
        mAdsView = mInflater.inflate(R.layout.activity_main_ad_area, null);
        initAds(mAdsView);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first switch comes after 5 s and then every 5 s at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAds(View v) {
        pager = (ViewPager) v.findViewById(R.id.vp);

        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        }
        // Clearing means a repeated call does not append a second set of images.
        imageViews.clear();
        int len = mAdList.size() > 6 ? 6 : mAdList.size();
        setUpAdImgs(len);
        initDot(v);

        pager.setAdapter(new ADViewPagerAdapter(imageViews));
        pager.setOnPageChangeListener(this);
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {

                        // 停止图片滚动
                        autoPlay = false;
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // 恢复图片滚动
                        autoPlay = true;
                        // Recreating the executor restarts the 5 s delay, so after release the
                        // page waits a full period before the next switch.
                        reStart();
                        break;
                    }

                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void reStart() {
        try {
            if (scheduledExecutorService != null) {
                // shutdown stops further periodic runs of the old task, and a new executor then
                // schedules a fresh ScrollTask.
                scheduledExecutorService.shutdown();
                scheduledExecutorService = null;
            }
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Failures while recreating the timer are logged here rather than thrown into touch
            // dispatch.
            LogUtil.e(LOG_TAG, "reStart", e);
        }
    }

    @SuppressWarnings("deprecation")
    /**
     * 设置图片和广告关联
     */
    private void setUpAdImgs(int len) {
        
        for (int i = 0; i < len; i++) {
            ADModel model = mAdList.get(i);
            String imagePath = model.getPath();
            ImageView ad = new ImageView(mContext);
            ad.setClickable(true);
            ad.setOnClickListener(mClickListener);
            ad.setScaleType(ImageView.ScaleType.FIT_XY);
            // The three tags carry the ad's event id, id and name, so the single shared click
            // listener can tell which ad was tapped from the view alone.
            ad.setTag(R.id.tag_first, model.getEvent_id());
            ad.setTag(R.id.tag_second, model.getId());
            ad.setTag(R.id.tag_third, model.getName());
            ad.setBackgroundResource(R.drawable.main_default_big);
            //设置默认图片
            try {
                ad.setImageDrawable((mContext.getResources().getDrawable(R.drawable.main_default_big)));
            } catch (OutOfMemoryError e) {
                LogUtil.e(LOG_TAG, "SetUpAdImg", e);
                System.gc();
                ad.setImageDrawable((mContext.getResources().getDrawable(R.drawable.main_default_big)));
            }
            // http paths load through FinalBitmap. A ".png" path names a drawable resource, so its
            // four-character extension is dropped, turning "banner.png" into "banner". Any other
            // path keeps the placeholder.
            if(imagePath.startsWith("http")){
                mFb.display(ad, imagePath);
            }else if (imagePath.endsWith(".png")){ 
                String imgStr = imagePath.substring(0, imagePath.length() - 4);
                ad.setImageResource(Util.getImgIdByImgName(mContext, imgStr));
            } 
            imageViews.add(ad);
        }
    }

    public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        imageView.startAnimation(Util.getFadeInAnimation());
    }

    /**
     * 初始化小圆点
     */
    private void initDot(View v) {
        int len = imageViews.size();
        String dotPrefixId = "v_dot";
        // Dots at or beyond the image count are hidden, so two images show only v_dot0 and v_dot1.
        for (int i = 0; i < 6; i++) {
            String dotId = dotPrefixId + i;
            int dotViewId = Util.getIdByString(mContext, dotId);
            if (i >= len) {
                v.findViewById(dotViewId).setVisibility(View.GONE);
            } else {
                v.findViewById(dotViewId).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position is used directly as the dot index, so page 2 focuses v_dot2.
        mAdsView.findViewById(R.id.v_dot0).setBackgroundResource(position == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot1).setBackgroundResource(position == 1 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot2).setBackgroundResource(position == 2 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot3).setBackgroundResource(position == 3 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot4).setBackgroundResource(position == 4 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot5).setBackgroundResource(position == 5 ? R.drawable.dot_focused : R.drawable.dot_normal);
        // Syncing curPosition after a manual swipe makes the next timed step continue from the
        // page the user chose.
        curPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 执行轮播图切换任务
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            if (autoPlay) {
                // Example: with 3 images and curPosition 2, (2 + 1) % 3 gives 0 and wraps back to
                // the first ad. The pager is not touched from this thread; the Handler applies the
                // change.
                curPosition = (curPosition + 1) % imageViews.size();
                handler.sendEmptyMessage(SCROLL_PAGE);
            } else {
                handler.removeMessages(SCROLL_PAGE);
            }
        }
    }

    /**
     * 切换到当前轮播位置
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // This Handler was created with the no-argument constructor during field initialisation,
        // so it runs on the thread that constructed this object. It reads curPosition at the
        // moment the message is handled.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_PAGE) {
                pager.setCurrentItem(curPosition);
            }
        }
    };

    public void setDestory() {
        // Stops further ScrollTask runs; a SCROLL_PAGE message already queued on the Handler is
        // not removed here.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }
}
