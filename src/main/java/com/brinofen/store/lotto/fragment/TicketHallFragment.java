/*
 * Main lottery hall screen. It has two header links, a fixed list of game rows built from
 * TicketHallAdapter, and two sections filled from the network: a scrolling notice line and an ad
 * banner. onCreateView resolves the layout, id and drawable classes by name, builds the static
 * parts, and then sends the notice and ad requests. Each callback fills its section only if the
 * fragment still has a view. The banner's auto-fling is turned on when ads arrive, turned on again
 * in onResume, and torn down through destory in onPause. Game row taps go through
 * onItemClick(long), which maps an adapter item id to the matching choose-lottery activity.
 */
package com.brinofen.store.lotto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinofen.store.lotto.AdDetailActivity;
import com.brinofen.store.lotto.ChooseLotteryD3Activity;
import com.brinofen.store.lotto.ChooseLotteryDLTActivity;
import com.brinofen.store.lotto.ChooseLotteryF8Activity;
import com.brinofen.store.lotto.ChooseLotteryJQCActivity;
import com.brinofen.store.lotto.ChooseLotteryPL3Activity;
import com.brinofen.store.lotto.ChooseLotteryPL5Activity;
import com.brinofen.store.lotto.ChooseLotteryQB6Activity;
import com.brinofen.store.lotto.ChooseLotteryQLCActivity;
import com.brinofen.store.lotto.ChooseLotterySJBActivity;
import com.brinofen.store.lotto.ChooseLotterySPFActivity;
import com.brinofen.store.lotto.ChooseLotterySSCActivity;
import com.brinofen.store.lotto.ChooseLotterySSQActivity;
import com.brinofen.store.lotto.NoticesActivity;
import com.brinofen.store.lotto.PushListActivity;
import com.brinofen.store.lotto.WinListActivity;
import com.brinofen.store.lotto.adapter.GalleryAdapter;
import com.brinofen.store.lotto.adapter.TicketHallAdapter;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetAdsOperate;
import com.brinofen.store.lotto.operate.GetNoticesOperate;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.view.BannerLayout;
import com.brinofen.store.lotto.view.MarqueeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketHallFragment extends Fragment {

    BannerLayout bannerLayout;
    TicketHallAdapter adapter;
    MarqueeText notice;
    LinearLayout position;
    private Class mLayoutClass = null;
    private Class mIdClass = null;
    /**
     * Drawable class used only to pick the selected and unselected indicator dots in
     * updataPosition.
     */
    private Class mDrawClass = null;

    /**
     * Ad list shared by the banner click handler and updataPosition; it is null until an ad
     * response with at least one entry arrives.
     */
    ArrayList<JSONObject> mArray = null;
    /**
     * Index of the notice last shown, starting at -1 so that the first marquee update moves it to
     * 0 and shows the first title.
     */
    private int currentItem = -1;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        try {
            mLayoutClass = Class.forName(getActivity().getPackageName() + ".R$layout");
            mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
            mDrawClass = Class.forName(getActivity().getPackageName() + ".R$drawable");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        final View contentView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_ticket_hall"), container, false);

        // The static parts are built before the requests go out. The request callbacks use
        // getView() rather than this local view, so they do nothing once the view is gone.
        showTitle(contentView);
        showLottos(contentView);
        getNotices();
        getAds();
        return contentView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerLayout is assigned only in showGallery, so a resume before ads have loaded skips
        // this; otherwise it restarts the auto-fling that onPause tore down.
        if (bannerLayout != null) {
            bannerLayout.setAutoFling(true);
            bannerLayout.setInterval(5000);
        }
    };

    /**
     * 消息列表、中奖列表
     * 
     * @param view
     */
    private void showTitle(final View view) {
        view.findViewById(Resource.getResourceByName(mIdClass, "msglist")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                intent.setClass(getActivity(), PushListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(Resource.getResourceByName(mIdClass, "winlist")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                intent.setClass(getActivity(), WinListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 公告通知
     * 
     * @param view
     */
    private void showNotice(final View view, final GetNoticesOperate operate) {
        final ArrayList<JSONObject> array  = operate.getArrayList();
        // With no notices the method returns early, and linear_notice keeps the visibility set in
        // the layout.
        if( array == null || array.size() == 0 )
            return;
        final int size = array.size();
        final String[] arr = new String[size];
        for (int i = 0; i < size; i++) {
            // optString returns an empty string when "title" is missing, so every slot in arr is
            // non-null.
            arr[i] = array.get(i).optString("title");
        }

        view.findViewById(Resource.getResourceByName(mIdClass, "linear_notice")).setVisibility(View.VISIBLE);

        notice = (MarqueeText) view.findViewById(Resource.getResourceByName(mIdClass, "notice"));
        notice.startScroll();
        notice.setUpdataTextListener(new MarqueeText.UpdataTextListener() {

            @Override
            public void updata() {
                // Increments first and then wraps by the array length; with 3 titles, currentItem
                // goes 0, 1, 2, 3 and shows titles 0, 1, 2, 0.
                currentItem++;
                notice.setText(arr[currentItem % arr.length]);
            }
        });

        notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Uses the same modulo as the marquee so the tap opens the notice currently shown;
                // if tapped before the first update, currentItem is still -1 and item 0 is opened.
                final JSONObject json = array.get(Math.max(currentItem, 0) % arr.length);
                final Bundle bundle = new Bundle();
                // type 2 marks a notice for AdDetailActivity; the banner sends type 1 and puts the
                // ad URL in "content".
                bundle.putInt("type", 2);
                bundle.putString("title", json.optString("title"));
                bundle.putString("content", json.optString("content"));
                bundle.putString("time", json.optString("publishtime"));

                final Intent intent = new Intent();
                intent.setClass(getActivity(), AdDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        view.findViewById(Resource.getResourceByName(mIdClass, "notices_btn_more")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                intent.setClass(getActivity(), NoticesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 展示彩种列表
     * 
     * @param view
     */
    private void showLottos(final View view) {

        adapter = new TicketHallAdapter(getActivity());
        // One LayoutParams object is shared by every row: 5 dp margins left and right, and 2 dp
        // margins top and bottom, converted through dip2px.
        final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.leftMargin = dip2px(5);
        p.topMargin = dip2px(2);
        p.rightMargin = dip2px(5);
        p.bottomMargin = dip2px(2);

        final LinearLayout listLayout = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "list"));

        // Rows are made once from the adapter with no convertView or parent and added to a
        // LinearLayout, so they are never recycled.
        final int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            // A final copy of i so that each click listener keeps its own row index.
            final int position = i;
            final View listItem = adapter.getView(i, null, null);

            listLayout.addView(listItem, p);
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The adapter's item id is compared with id resources in onItemClick, so the
                    // adapter must return those resource ids.
                    onItemClick(adapter.getItemId(position));
                }
            });

        }
    }

    /**
     * Converts dp to pixels and rounds half up. For example, 5 dp at density 1.5 gives 7.5 + 0.5 =
     * 8, and 2 dp at density 2.0 gives 4.5, truncated to 4.
     */
    private int dip2px(final int dpValue) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 广告轮播
     * 
     * @param view
     */
    private void showGallery(final View view, final GetAdsOperate operate) {
        // An empty or missing ad list leaves the banner and mArray untouched, so onResume and
        // onPause also skip the banner.
        if( operate.getArrayList()==null || operate.getArrayList().size()==0){
            return ;
        }
        
        mArray = operate.getArrayList();
        final int size = mArray.size();

        bannerLayout = (BannerLayout) view.findViewById(Resource.getResourceByName(mIdClass, "banner"));
        bannerLayout.setAdapter(new GalleryAdapter(getActivity(), mArray));
        bannerLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                // The position is wrapped by the list size; with 3 ads, position 7 opens ad 1.
                final JSONObject json = mArray.get(position % size);
                final Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                // For ads, "descr" is sent as the title and "url" as the content.
                bundle.putString("title", json.optString("descr"));
                bundle.putString("content", json.optString("url"));
                bundle.putString("time", json.optString("publishtime"));

                final Intent intent = new Intent();
                intent.setClass(getActivity(), AdDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        bannerLayout.setAutoFling(true);
        bannerLayout.setInterval(5000);
        bannerLayout.setVisibility(LinearLayout.VISIBLE);
        // Every selection change rebuilds the dot row, so the highlighted dot follows the banner.
        bannerLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
                updataPosition();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {

            }
        });
        bannerLayout.setVisibility(LinearLayout.VISIBLE);
    }

    private void updataPosition() {
        // The indicator container is found lazily on the first call and then reused.
        if (position == null) {
            position = (LinearLayout) getView().findViewById(Resource.getResourceByName(mIdClass, "position_prompt"));
        }
        // All dots are cleared and made again on each call, with one ImageView per ad.
        position.removeAllViews();

        final int size = mArray.size();
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < size; i++) {
            final ImageView img = new ImageView(getActivity());
            img.setAdjustViewBounds(true);
            img.setLayoutParams(params);
            // Padding is given in raw pixels, not converted through dip2px.
            img.setPadding(5, 5, 5, 5);
            // The selected position is wrapped by the ad count; with 3 ads, a selected position of
            // 5 highlights dot 2.
            if (i == bannerLayout.getSelectedItemPosition() % size) {
                img.setImageResource(Resource.getResourceByName(mDrawClass, "cp_position_select"));
            } else {
                img.setImageResource(Resource.getResourceByName(mDrawClass, "cp_position_unselect"));
            }
            position.addView(img, i);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tears the banner down while the screen is paused; onResume turns auto-fling on again.
        if (bannerLayout != null) {
            bannerLayout.destory();
        }
    }

    /**
     * Compares the id against id resources looked up by name, in order. LOT_SFC and LOT_RXJ both
     * open ChooseLotterySPFActivity, telling it apart with a "type" extra of "SPF" or "RXJ", and
     * LOT_LCBQ opens the QB6 screen. An id that matches nothing does nothing.
     */
    public void onItemClick(final long id) {
        if (id == Resource.getResourceByName(mIdClass, "LOT_SSQ")) {
            Intent intent = new Intent(getActivity(), ChooseLotterySSQActivity.class);
            startActivity(intent);
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_DLT")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryDLTActivity.class);
            startActivity(intent);

        } else if (id == Resource.getResourceByName(mIdClass, "LOT_QLC")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryQLCActivity.class);
            startActivity(intent);

        } else if (id == Resource.getResourceByName(mIdClass, "LOT_D3")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryD3Activity.class);
            startActivity(intent);

        } else if (id == Resource.getResourceByName(mIdClass, "LOT_PL3")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryPL3Activity.class);
            startActivity(intent);

        } else if (id == Resource.getResourceByName(mIdClass, "LOT_PL5")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryPL5Activity.class);
            startActivity(intent);

        } else if (id == Resource.getResourceByName(mIdClass, "LOT_LCBQ")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryQB6Activity.class);
            startActivity(intent);
            
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_SFC")) {
            Intent intent = new Intent(getActivity(), ChooseLotterySPFActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "SPF");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_RXJ")) {
            Intent intent = new Intent(getActivity(), ChooseLotterySPFActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "RXJ");
            intent.putExtras(bundle);
            startActivity(intent);
            
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_JQC")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryJQCActivity.class);
            startActivity(intent);
            
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_SJB")) {
            Intent intent = new Intent(getActivity(), ChooseLotterySJBActivity.class);
            startActivity(intent);
            
        } else if (id == Resource.getResourceByName(mIdClass, "LOT_F8")) {
            Intent intent = new Intent(getActivity(), ChooseLotteryF8Activity.class);
            startActivity(intent);
        } else if (id == MResource.getIdByName(getActivity(), "id", "LOT_SSCJX")) {
            Intent intent = new Intent(getActivity(), ChooseLotterySSCActivity.class);
            startActivity(intent);
        }
    }

    private void getNotices() {
        final GetNoticesOperate operate = new GetNoticesOperate();
        final Map<String, String> params = new HashMap<String, String>();
        // Requests the first page of 15 notices for channel code "241".
        params.put("channelCode", "241");
        params.put("page", "1");
        params.put("pageSize", "15");

        operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
            @Override
            public void callBack() {

                // Stops on a failed check; otherwise the notice line is filled only if the
                // fragment still has a view.
                if (operate != null && !operate.checkResponseAndShowMsg(getActivity())) {
                    return;
                }
                final View view = getView();
                if (view != null) {
                    showNotice(view, operate);
                }
            }
        });
    }

    private void getAds() {
        final GetAdsOperate operate = new GetAdsOperate();
        final Map<String, String> params = new HashMap<String, String>();
        // Ads are requested for the same channel code, with no paging parameters.
        params.put("channelCode", "241");

        operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
            @Override
            public void callBack() {

                if (operate != null && !operate.checkResponseAndShowMsg(getActivity())) {
                    return;
                }
                final View view = getView();
                if (view != null) {
                    showGallery(view, operate);
                }
            }
        });
    }
}
