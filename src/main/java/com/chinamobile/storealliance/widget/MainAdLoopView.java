/*
 * Builds a self-advancing advertisement banner. getAdView lazily inflates the layout, initAds
 * fills a ViewPager with up to six ImageViews and picks the starting page, and startAutoScroll
 * posts a delayed Handler message. Each SCROLL_PAGE message calls scrollOnce to move the pager one
 * page in the chosen direction, then posts itself again after interval milliseconds, so scrolling
 * runs as a chain of single messages. Touching the pager stops the chain and lifting the finger
 * restarts it. onPageSelected maps the raw pager position back onto an image index to highlight
 * one of six indicator dots.
 */
package com.chinamobile.storealliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.ADViewPagerAdapter;
import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/*
 * ViewPager方式实现自动轮播的广告
 */
public class MainAdLoopView implements ViewPager.OnPageChangeListener {
    /**
     * 轮播间隔时间
     */
    private long interval = 5000;
    /**
     * 自动轮播启用开关
     */
    public boolean autoPlay = true;

    /**
     * 手动轮播状态
     */
    private boolean isStopByTouch = false;

    /**
     * Values for direction: scrollOnce steps the current item down by one for LEFT and up by one
     * for RIGHT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    private int direction = RIGHT;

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
     * Raw pager item index, not an image index; onPageSelected reduces it modulo the image count.
     */
    private int curRealPosition;

    private FinalBitmap mFb;
    /**
     * The only Handler message code. sendScrollMessage clears any pending copy before posting, so
     * at most one is queued.
     */
    private static final int SCROLL_PAGE = 2;
    private String LOG_TAG = "MainAdView";

    public MainAdLoopView(Context ctx, View.OnClickListener listener, List<ADModel> adList) {
        mContext = ctx;
        mClickListener = listener;
        mInflater = LayoutInflater.from(mContext);
        // A large start index, which initAds later rounds up to a multiple of the image count so
        // the first image is the one shown.
        curRealPosition = 4000;
        mAdList = adList;

        // Images fetched by FinalBitmap are cached on disk under the "ad" cache directory.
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
        // The view is built once and later calls return the same instance, so autoscroll is only
        // started by the first call.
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
        startAutoScroll();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAds(View v) {
        pager = (ViewPager) v.findViewById(R.id.vp);

        if (imageViews == null) {
            imageViews = new ArrayList<ImageView>();
        }
        imageViews.clear();
        // At most six ads are used, matching the six dot views v_dot0 to v_dot5 that initDot and
        // onPageSelected work with.
        int len = mAdList.size() > 6 ? 6 : mAdList.size();
        setUpAdImgs(len);
        // initDot reads imageViews.size(), so it has to run after setUpAdImgs.
        initDot(v);

        pager.setAdapter(new ADViewPagerAdapter(imageViews));
        int startNum = curRealPosition;
        // 起始位置对齐到图片数量的整数倍，保证从第一张开始显示
        while (len > 0 && startNum % len != 0) {
            startNum++;
        }
        // Example: with 3 images, 4000 % 3 is 1, so the loop stops at 4002, where 4002 % 3 is 0.
        // Six images also stop at 4002. With no images the loop is skipped and 4000 is kept.
        curRealPosition = startNum;
        // The page-change listener is attached only on the next line, so this initial jump does
        // not pass through onPageSelected.
        pager.setCurrentItem(curRealPosition);

        pager.setOnPageChangeListener(this);
        // Returning false leaves the event to the ViewPager, so swiping still works; this listener
        // only pauses and resumes autoscroll.
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {

                        // 停止图片滚动
                        if (autoPlay) {
                            // Records that a touch stopped scrolling; ACTION_UP checks this flag
                            // before restarting.
                            isStopByTouch = true;
                            stopAutoScroll();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // 恢复图片滚动
                        if(isStopByTouch){
                            // startAutoScroll schedules the next step a full interval from now, so
                            // after release the page stays put for 5000 ms by default.
                            startAutoScroll();
                        }
                        break;
                    }

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置图片和广告关联
     */
    private void setUpAdImgs(int len) {
        for (int i = 0; i < len; i++) {
            // model and position are final so each click listener below captures the values for
            // its own image.
            final ADModel model = mAdList.get(i);
            String imagePath = model.getPath();
            ImageView ad = new ImageView(mContext);
            final int position = i;
            ad.setClickable(true);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String eventId = model.getEvent_id();
                        String categoryId = model.getId();
                        String name = model.getName();
                        // Integer.parseInt throws on a non-numeric event id. That exception, like
                        // any other in this handler, is caught, so the tap does nothing and the
                        // logging below is skipped.
                        getIntentByEventId(Integer.parseInt(eventId), categoryId, name);

                        StringBuffer key = new StringBuffer();
                        key.append("indexAd");
                        // The log key is one-based: the first image logs "indexAd1", the third
                        // "indexAd3".
                        key.append(position + 1);
                        Util.uMengLog(key.toString(), mContext, eventId, categoryId, -1);
                    } catch (Exception e) {
                    }
                }
            });
            ad.setScaleType(ImageView.ScaleType.FIT_XY);
            ad.setBackgroundResource(R.drawable.main_default_big);
            // 设置默认图片
            try {
                // The placeholder shows until the real image is set below. On OutOfMemoryError,
                // garbage collection is requested and the load is tried once more.
                ad.setImageDrawable((mContext.getResources().getDrawable(R.drawable.main_default_big)));
            } catch (OutOfMemoryError e) {
                LogUtil.e(LOG_TAG, "SetUpAdImg", e);
                System.gc();
                ad.setImageDrawable((mContext.getResources().getDrawable(R.drawable.main_default_big)));
            }
            // http paths are loaded through FinalBitmap into the view. Any other path is treated
            // as a drawable resource name and resolved by Util.getImgIdByImgName.
            if (imagePath.startsWith("http")) {
                mFb.display(ad, imagePath);
            } else {
                ad.setImageResource(Util.getImgIdByImgName(mContext, imagePath));
            }
            imageViews.add(ad);
        }
    }

    private void getIntentByEventId(int eventId, String categoryId, String name) {
        HandlerEventActivity.handlerEvent(mContext, eventId, categoryId, name, "1");
    }

    /**
     * Swaps in the bitmap as a BitmapDrawable using the view's resources, then plays the shared
     * fade-in animation.
     */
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
        // All six dots are visited: those with an index below the image count are shown and the
        // rest are hidden. For example, four images leave v_dot4 and v_dot5 gone.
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
        curRealPosition = position;
        // Example: with 3 images, page 4005 gives 4005 % 3 = 0 and focuses the first dot, while
        // page 4007 gives 2 and focuses the third.
        int realPosition = curRealPosition % imageViews.size();
        mAdsView.findViewById(R.id.v_dot0).setBackgroundResource(realPosition == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot1).setBackgroundResource(realPosition == 1 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot2).setBackgroundResource(realPosition == 2 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot3).setBackgroundResource(realPosition == 3 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot4).setBackgroundResource(realPosition == 4 ? R.drawable.dot_focused : R.drawable.dot_normal);
        mAdsView.findViewById(R.id.v_dot5).setBackgroundResource(realPosition == 5 ? R.drawable.dot_focused : R.drawable.dot_normal);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * 开始下一次定时
     * 
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_PAGE:
                    scrollOnce();
                    // Posting again from inside the handler keeps the chain going. stopAutoScroll
                    // breaks it by removing the pending message.
                    sendScrollMessage(interval);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 向handler发送延迟消息
     * 
     * @param delayTimeInMills
     */
    private void sendScrollMessage(long delayTimeInMills) {
        // Removing first means repeated starts or touch releases never stack several pending
        // scroll steps.
        handler.removeMessages(SCROLL_PAGE);
        handler.sendEmptyMessageDelayed(SCROLL_PAGE, delayTimeInMills);
    }

    /**
     * 开始自动播放
     */
    public void startAutoScroll() {
        // autoPlay is also read by the touch listener, which only pauses scrolling while this flag
        // is true.
        autoPlay = true;
        sendScrollMessage(interval);
    }

    /**
     * 停止自动播放
     */
    public void stopAutoScroll() {
        autoPlay = false;
        handler.removeMessages(SCROLL_PAGE);
    }

    /**
     * 滚动到一下张图片，通过direction确定滚动的方向
     */
    public void scrollOnce() {
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int currentItem = pager.getCurrentItem();
        if (adapter == null) {
            return;
        }
        int totalCount;
        totalCount = adapter.getCount();
        // A pager with zero or one page has nowhere to move, so no step is taken.
        if (totalCount <= 1) {
            return;
        }
        // The pre-increment or pre-decrement changes currentItem and yields the new value. With
        // RIGHT and current item 4002, the next item is 4003.
        int nextItem = (direction == LEFT) ? --currentItem : ++currentItem;
        if (nextItem < 0) {
            // 向左滚动，到头时，滚回最后一页
            pager.setCurrentItem(totalCount - 1, true);
        } else if (nextItem == totalCount) {
            // 向右滚动，到头时，滚到第一页
            pager.setCurrentItem(0, true);
        } else {
            pager.setCurrentItem(nextItem, true);
        }
    }
    /**
     * Only stops the message chain; the inflated view and the pager are left as they are.
     */
    public void setDestory() {
        stopAutoScroll();
    }
}
