/*
 * Shows a five-page swipeable introduction before the main screen. onCreate builds everything
 * once: init looks up the views, reads the screen size and decodes the cloud bitmap, then setDates
 * fills one vertical LinearLayout per page with a full-size image from getImV. It hands that list
 * to PageAdapter, and initPoints adds one indicator dot per page. Each page change recolors the
 * dots and shows the enter button on the last page. startToMain leaves the guide, triggered either
 * by that button or by a long leftward swipe on the last page, which onTouch detects.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.storealliance.widget.CloudTrans;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面代码
 */
public class GuidePageActivity extends BaseActivity implements View.OnTouchListener {
    private ViewPager viewPager;
    private Button startBtn;
    private LinearLayout dotLayout;
    private LinearLayout cloudLayout;

    private List<View> views;
    /**
     * Holds the raw X of the last ACTION_DOWN, then after ACTION_UP the signed horizontal distance
     * of that gesture; setCloudBg reads its sign to pick the cloud direction.
     */
    private float x = 0;
    /**
     * Last cloud view built by setCloudBg, replaced on each call.
     */
    private CloudTrans yun = null;
    /**
     * Last image built by getImV; every call overwrites it, so it only briefly refers to the view
     * just created.
     */
    private ImageView mImV;
    /**
     * Indicator dots in page order, so index j is the dot for pager position j.
     */
    private List<View> points;
    private LinearLayout bottomLayout;
    private Bitmap cloudBitmap;
    /**
     * Pixel size of the decoded cloud bitmap, used as offsets in setCloudBg and setTipTextBg.
     */
    private int cloudHeight;
    private int cloudWidth;
    private int screenWidth;
    private int screenHeight;

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updatePointBg(position);
            // Position 4 is the last of the five pages from setDates; INVISIBLE rather than GONE
            // keeps the button's space in the layout.
            if (position == 4) {
                startBtn.setVisibility(View.VISIBLE);
            } else {
                startBtn.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidepage);
        // init must run first, because setDates uses views, bottomLayout and dotLayout, which init
        // creates or looks up.
        init();
        setDates();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerGuid);
        viewPager.setOnPageChangeListener(changeListener);
        cloudLayout = (LinearLayout) findViewById(R.id.topLayout);
        dotLayout = (LinearLayout) findViewById(R.id.layoutGuidPoints);
        startBtn = (Button) findViewById(R.id.btnGuidEnter);
        bottomLayout = (LinearLayout) findViewById(R.id.btmLayout);
        // The activity is the click listener, and onClick dispatches on the view id.
        startBtn.setOnClickListener(this);
        viewPager.setOnTouchListener(this);
        views = new ArrayList<View>();
        //得到屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        // Raw pixel size of the default display, used for the layout math and the half-width swipe
        // threshold in onTouch.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Decoded once and kept for the activity's lifetime; every CloudTrans from getCLoudView
        // shares this bitmap, and onDestroy recycles it.
        cloudBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gyun);
        cloudHeight = cloudBitmap.getHeight();
        cloudWidth = cloudBitmap.getWidth();
    }

    private void setDates() {
        int p;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        bottomLayout.setLayoutParams(param);
        // Builds five pages; p = i % 5 equals i here, so page i gets image type i + 9, that is gi1
        // on page 0 through gi5 on page 4.
        for (int i = 0; i < 5; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            p = i % 5;
            setLogoView(linearLayout, p);
            views.add(linearLayout);
        }
        // The adapter is set after the list is filled, since getCount reads views.size().
        PagerAdapter pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        initPoints();
    }

    /**
     * Adds the text images for page i: pages 0–3 get tip image i + 2 (gt1 to gt4) and a line image
     * below it, while page 4 gets the logo and then gl5.
     */
    private void setTipTextBg(LinearLayout linearLayout, int i) {
        LinearLayout tip = new LinearLayout(this);
        LinearLayout.LayoutParams params;
        tip.setGravity(Gravity.CENTER);
        if (i < 4) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    screenHeight / 12);
            // Pushes the tip below the cloud; with a 100 px cloud on a 720 px wide screen the top
            // margin is 100 + 72 = 172 px.
            params.setMargins(0, cloudHeight + screenWidth / 10, 0, 0);
            tip.setLayoutParams(params);
            mImV = getImV(i + 2);
            tip.addView(mImV);
            linearLayout.addView(tip);

            mImV = getImV(6);
            tip = new LinearLayout(this);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    screenHeight / 12);
            tip.setLayoutParams(params);
            tip.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            tip.addView(mImV);
            linearLayout.addView(tip);

        }

        // On this branch the first tip created above is reused, with wrap-content height instead
        // of screenHeight / 12.
        if (i == 4) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, cloudHeight + screenWidth / 10, 0, 0);
            tip.setLayoutParams(params);
            mImV = getImV(8);

            tip.addView(mImV);
            linearLayout.addView(tip);

            mImV = getImV(7);

            tip = new LinearLayout(this);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, screenWidth / 20, 0, 0);
            tip.setLayoutParams(params);
            tip.setGravity(Gravity.CENTER);
            tip.addView(mImV);
            linearLayout.addView(tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles the enter button by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnGuidEnter:
                startToMain();
                break;
        }
    }

    private void startToMain() {
        Intent i = new Intent(GuidePageActivity.this, MainActivity.class);
        // With CLEAR_TOP plus finish(), the guide leaves the back stack, so Back from the main
        // screen does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; because the bitmap is shared with the CloudTrans views, none
        // of them may draw it after this.
        cloudBitmap.recycle();

    }

    private void setLogoView(LinearLayout linearLayout, int i) {
        LinearLayout tip = new LinearLayout(this);
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        tip.setLayoutParams(params);
        tip.setGravity(Gravity.TOP);
        // Only indexes 0–4 attach the image; any other value leaves the page empty.
        if (i < 5) {
            mImV = getImV(i + 9);
            tip.addView(mImV);
            linearLayout.addView(tip);
        }
    }

    /**
     * Clears the layout and adds one CloudTrans whose start and end X depend on page i and the
     * last swipe: x <= 0 gives direction 1, otherwise -1. With screenWidth 720 and cloudWidth 100,
     * page 0 with x <= 0 starts and ends at 720 - 36 - 100 = 584.
     */
    private void setCloudBg(LinearLayout linearLayout, int i) {
        linearLayout.removeAllViews();
        if (i == 0) {
            if (x <= 0) {
                yun = getCLoudView(screenWidth - screenWidth / 20 - cloudWidth, screenWidth - screenWidth / 20
                        - cloudWidth, 1);
            } else {
                yun = getCLoudView(screenWidth - screenWidth / 5 - cloudWidth, screenWidth - screenWidth / 20
                        - cloudWidth, -1);

            }
        }
        if (i == 1) {
            if (x <= 0) {
                yun = getCLoudView(screenWidth - screenWidth / 20 - cloudWidth, screenWidth - screenWidth / 5
                        - cloudWidth, 1);
            } else {
                yun = getCLoudView(screenWidth / 2 - cloudWidth / 2, screenWidth - screenWidth / 5 - cloudWidth, -1);

            }
        }
        if (i == 2) {
            if (x <= 0) {
                yun = getCLoudView(screenWidth - screenWidth / 5 - cloudWidth, screenWidth / 2 - cloudWidth / 2, 1);
            } else {
                yun = getCLoudView(screenWidth / 5, screenWidth / 2 - cloudWidth / 2, -1);

            }
        }

        if (i == 3) {
            if (x <= 0) {
                yun = getCLoudView(screenWidth / 2 - cloudWidth / 2, screenWidth / 5, 1);
            } else {
                yun = getCLoudView(screenWidth / 20, screenWidth / 5, -1);

            }
        }
        if (i == 4) {
            if (x <= 0) {
                // On the last page the cloud moves from screenWidth / 5 to screenWidth / 20, e.g.
                // 144 to 36 on a 720 px screen.
                yun = getCLoudView(screenWidth / 5, screenWidth / 20, 1);
            } else {
                yun = getCLoudView(screenWidth / 20, screenWidth / 20, -1);

            }

        }
        linearLayout.addView(yun);
    }

    private CloudTrans getCLoudView(int startX, int endX, int direction) {
        // The cloud view spans the full screen width and a sixth of the screen height.
        CloudTrans cloudTrans = new CloudTrans(this, cloudWidth, startX, endX, screenWidth, screenHeight / 6,
                direction, cloudBitmap);

        return cloudTrans;
    }

    private ImageView getImV(int type) {
        // A new view per call, so each page gets its own ImageView; the field keeps a reference to
        // it.
        mImV = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mImV.setLayoutParams(params);
        // Maps type codes to drawables; a type outside 1–13 gives an image with no background.
        switch (type) {
            case 1:
                mImV.setBackgroundResource(R.drawable.gyun);
                break;
            case 2:
                mImV.setBackgroundResource(R.drawable.gt1);
                break;
            case 3:
                mImV.setBackgroundResource(R.drawable.gt2);
                break;
            case 4:
                mImV.setBackgroundResource(R.drawable.gt3);
                break;
            case 5:
                mImV.setBackgroundResource(R.drawable.gt4);
                break;
            case 6:
                mImV.setBackgroundResource(R.drawable.gline);
                break;
            case 7:
                mImV.setBackgroundResource(R.drawable.gl5);
                break;
            case 8:
                mImV.setBackgroundResource(R.drawable.logo);
                break;
            case 9:
                mImV.setBackgroundResource(R.drawable.gi1);
                break;
            case 10:
                mImV.setBackgroundResource(R.drawable.gi2);
                break;
            case 11:
                mImV.setBackgroundResource(R.drawable.gi3);
                break;
            case 12:
                mImV.setBackgroundResource(R.drawable.gi4);
                break;
            case 13:
                mImV.setBackgroundResource(R.drawable.gi5);
                break;
        }
        return mImV;
    }

    private void initPoints() {
        points = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, and the same params object is shared by all five dots.
        params.bottomMargin = 4;
        params.leftMargin = 4;
        params.rightMargin = 4;
        params.topMargin = 4;
        for (int i = 0; i < 5; i++) {
            ImageView image = new ImageView(this);
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                image.setBackgroundResource(R.drawable.gdot1);
            } else {
                image.setBackgroundResource(R.drawable.gdot);
            }
            image.setLayoutParams(params);

            dotLayout.setGravity(Gravity.CENTER);
            dotLayout.addView(image);
            points.add(image);
        }

    }

    /***
     * 更新小点
     */
    private void updatePointBg(int i) {
        int length = points.size();
        for (int j = 0; j < length; j++) {
            // Each position has its own highlighted drawable; every other dot is reset to the
            // plain one, and an index outside 0–4 highlights none.
            if (j == i) {
                switch (j) {
                    case 0:
                        points.get(j).setBackgroundResource(R.drawable.gdot1);
                        break;
                    case 1:
                        points.get(j).setBackgroundResource(R.drawable.gdot2);
                        break;
                    case 2:
                        points.get(j).setBackgroundResource(R.drawable.gdot3);
                        break;
                    case 3:
                        points.get(j).setBackgroundResource(R.drawable.gdot4);
                        break;
                    case 4:
                        points.get(j).setBackgroundResource(R.drawable.gdot5);
                        break;
                }

            } else {
                points.get(j).setBackgroundResource(R.drawable.gdot);
            }
        }
    }

    /***
     * viewpage适配器
     */
    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }

        /**
         * Adds the prebuilt page view at index 0 in the pager; pages are never recreated, so
         * destroyItem only detaches them and they can be added again later.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();

                break;
            case MotionEvent.ACTION_UP:
                // Turns the stored down position into a signed delta: down at 600 and up at 200
                // gives -400.
                x = event.getX() - x;

                int i = viewPager.getCurrentItem();

                // Leaves for the main screen on the last page when the swipe goes left more than
                // half the width; on a 720 px screen -400 < -360 triggers it.
                if (i == 4 && x < -(screenWidth / 2)) {
                    startToMain();
                }
                break;
        }
        // Returning false lets the ViewPager still receive the event and do its own paging.
        return false;
    }

}
