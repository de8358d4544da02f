/*
 * Builds a paged grid of life-service categories. getLocalView lazily inflates the layout and
 * attaches a ViewPager adapter that shares mLocalLifeGridViewList. setUpLocalLife then fills that
 * list with one four-column GridView per page of eight items. The pager height is set from the
 * item count, indicator dots are shown only when there are several pages, and onPageSelected moves
 * the focused dot. Item taps go straight to the listener supplied by the caller.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.LocalLifeViewPagerAdapter;
import com.chinamobile.storealliance.adapter.MainLocalAdapter;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
 * 主页生活馆类别显示
 */
public class MainLocalLifeGridView {
    /**
     * Items per page. It is a float so the division in setUpLocalLife is not truncated before
     * Math.ceil.
     */
    public static final float APP_PAGE_SIZE = 8.0f;
    private List<GridView> mLocalLifeGridViewList;
    private ViewPager mLocalLifeViewPager;
    private TextView mLocalLifeLbl;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mLocalLifeView;
    private AdapterView.OnItemClickListener mLocalListener;
    private List<LocalLifeModel> mLocalLifeList;
    /**
     * Number of grid pages. setUpLocalLife sets it and initDot reads it, so initDot has to run
     * afterwards.
     */
    private int mLocalPageCount;

    public MainLocalLifeGridView(Context ctx, AdapterView.OnItemClickListener localListener, List<LocalLifeModel> localList) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        mLocalListener = localListener;
        mLocalLifeList = localList;
    }

    public View getLocalView() {
        if (mLocalLifeView != null) {
            return mLocalLifeView;
        } else {
            initLocalView();
            return mLocalLifeView;
        }
    }

    private void initLocalView() {
        mLocalLifeView = mInflater.inflate(R.layout.activity_main_local_area, null);
        mLocalLifeLbl = (TextView) (mLocalLifeView.findViewById(R.id.activity_main_local_title));
        mLocalLifeViewPager = (ViewPager) mLocalLifeView.findViewById(R.id.local_life_vp);
        mLocalLifeGridViewList = new ArrayList<>();
        // The adapter holds this list while it is still empty; setUpLocalLife fills it and then
        // calls notifyDataSetChanged.
        mLocalLifeViewPager.setAdapter(new LocalLifeViewPagerAdapter(mContext, mLocalLifeGridViewList));
        mLocalLifeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mLocalLifeView.findViewById(R.id.local_dot0).setBackgroundResource(position == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
                mLocalLifeView.findViewById(R.id.local_dot1).setBackgroundResource(position == 1 ? R.drawable.dot_focused : R.drawable.dot_normal);
                mLocalLifeView.findViewById(R.id.local_dot2).setBackgroundResource(position == 2 ? R.drawable.dot_focused : R.drawable.dot_normal);
                mLocalLifeView.findViewById(R.id.local_dot3).setBackgroundResource(position == 3 ? R.drawable.dot_focused : R.drawable.dot_normal);
                mLocalLifeView.findViewById(R.id.local_dot4).setBackgroundResource(position == 4 ? R.drawable.dot_focused : R.drawable.dot_normal);
                mLocalLifeView.findViewById(R.id.local_dot5).setBackgroundResource(position == 5 ? R.drawable.dot_focused : R.drawable.dot_normal);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        setUpLocalLife();
    }

    private void setUpLocalLife() {
        mLocalLifeGridViewList.clear();
        LayoutAnimationController controllerLife = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_grid_inverse_fade);
        // Example: 10 items give 10 / 8.0 = 1.25, rounded up to 2 pages. 16 items give exactly 2,
        // and an empty list gives 0 pages and no grids.
        mLocalPageCount = (int) Math.ceil(mLocalLifeList.size() / APP_PAGE_SIZE);
        for (int i = 0; i < mLocalPageCount; i++) {
            GridView gridview = new GridView(mContext);
            gridview.setLayoutAnimation(controllerLife);
            gridview.setSelector(R.drawable.activity_main_function_bg);
            // Each grid receives the full list plus its page index, leaving MainLocalAdapter to
            // pick that page's items.
            gridview.setAdapter(new MainLocalAdapter(mContext, mLocalLifeList, i));
            gridview.setNumColumns(4);
            gridview.setOnItemClickListener(mLocalListener);

            mLocalLifeGridViewList.add(gridview);
        }
        float dip = 160.0f;
        // Eight items in four columns make two rows at 160 dip. Four or fewer fit in one row, so
        // half that height is used.
        if (mLocalLifeList.size() <= 4) {
            dip = 80.0f;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Util.dip2px(mContext,
                dip));
        mLocalLifeViewPager.setLayoutParams(params);
        initDot(mLocalLifeView);
        // Needed because the grids were added after the adapter was attached in initLocalView.
        mLocalLifeViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setTitleVisable(String title) {
        // mLocalLifeLbl is assigned only in initLocalView, so getLocalView has to be called before
        // this method.
        if (Util.isEmpty(title)) {
            mLocalLifeLbl.setVisibility(View.GONE);
        } else {
            mLocalLifeLbl.setVisibility(View.VISIBLE);
            mLocalLifeLbl.setText(title);
        }
    }

    /**
     * 初始化小圆点
     */
    private void initDot(View v) {
        // 只有一页时不显示小圆点
        int len = mLocalPageCount == 1 ? mLocalPageCount - 1 : mLocalPageCount;
        // Example: 1 page gives len 0 and hides every dot, and 0 pages hide them all as well. 3
        // pages show local_dot0 to local_dot2 and hide the other three.
        String dotPrefixId = "local_dot";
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
}
