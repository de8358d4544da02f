/*
 * Shows a paged list of movie-channel news articles for the city saved in the host activity's
 * settings, and opens an article's content page when a row is tapped. onActivityCreated reads the
 * city and area code, looks up a region code, builds the list adapter and asks for page 1.
 * getNewsData posts a JSON body through HttpTask, and the reply returns to onSuccess or
 * onException under the id GETNEWSTASK. A full page re-arms the scroll listener so that reaching
 * the bottom loads the next page, while a short or empty page sets the adapter's noMore flag. Any
 * result from the city picker resets paging and the list and loads again from page 1.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ChangeCityActivity;
import com.chinamobile.storealliance.NewsDetailActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MovieChannelNewsAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.MovieChannelNews;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯（电影频道的资讯页）
 */
public class MChannelInfoFragment extends Fragment implements AdapterView.OnItemClickListener, RetryCallback, HttpTaskListener, AbsListView.OnScrollListener, View.OnClickListener {
    private final static String LOG_TAG = "MChannelInfoFragment";

    /**
     * Page size sent with each request. A reply with exactly this many items means another page
     * may exist.
     */
    private static final int THEATREPAGESIZE = 10;
    /**
     * city is shown in the title without a trailing "市". areaCode picks the "areaid_" string array
     * whose first entry is sent as regionCode.
     */
    private String city, areaCode;
    /**
     * The news request in flight, kept so that starting a new request first cancels the old one.
     */
    private HttpTask taskNews;
    private Intent intent;
    /**
     * Parent region code looked up by resultDate. It keeps its previous value if the lookup
     * throws.
     */
    private String tag;
    private ListView listViewNews;
    private MovieChannelNewsAdapter movieChannelNewsAdapter;

    /**
     * Page number, starting at 1. Only page 1 shows the blocking progress dialog, and onScroll is
     * the only place that advances it.
     */
    private int newsPageNo = 1;

    /**
     * Request id given to HttpTask and passed back to onSuccess and onException to route the
     * result.
     */
    private static final int GETNEWSTASK = 0x67;

    private boolean hasInitNews = false;

    /**
     * Host activity, cast in onActivityCreated. The cast throws ClassCastException unless the
     * fragment sits in a BaseActivity, which supplies settings, the progress dialog and the title
     * view.
     */
    private BaseActivity activity;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_movie_channel_info, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();

        // activity must be set before initData and resultDate read its settings. The adapter must
        // exist before getNewsData's reply adds rows to it.
        initData();
        resultDate();

        listViewNews = (ListView) root.findViewById(R.id.listView_news);
        // The fragment is passed as the RetryCallback, so the adapter's retry row calls onRetry.
        movieChannelNewsAdapter = new MovieChannelNewsAdapter(activity, listViewNews, R.layout.movie_channel_news_item, this);
        listViewNews.setAdapter(movieChannelNewsAdapter);
        movieChannelNewsAdapter.setEmptyString(R.string.empty_search);
        listViewNews.setOnItemClickListener(this);

        // Loads the first page; later pages come only from onScroll.
        getNewsData();
    }

    /**
     * Reads city and area code from settings (defaulting to "南京" and "025") and writes "资讯-" plus
     * the city into the activity's title view. For example, "南京市" is shown as "资讯-南京".
     */
    private void initData() {
        city = activity.setting.getString("city", "南京");
        if (city.endsWith("市"))
            city = city.substring(0, city.length() - 1);
        areaCode = activity.setting.getString("areacode", "025");
        ((TextView) activity.findViewById(R.id.tv_city_title)).setText("资讯-" + city);
    }

    /**
     * Looks up the parent region of the stored city name in CityDbAdapter and keeps its region
     * code in tag. Any failure, including a null model, is only logged.
     */
    private void resultDate() {
        try {

            CityDbAdapter cityDbAdapter = new CityDbAdapter(activity);
            CityModel mCityModel = cityDbAdapter.getParentRegionCode(activity.setting.getString("city", "南京"));
            tag = mCityModel.getRegionCode();

        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    private void getNewsData() {

        // Cancels the previous request before a new one starts, for example when a retry or a city
        // change overlaps a pending page.
        if (taskNews != null) {
            taskNews.cancel(true);
        }

        // Only the first page blocks with a dialog. onSuccess and onException both hide it.
        if (newsPageNo == 1) {
            activity.showInfoProgressDialog();
        }
        taskNews = new HttpTask(GETNEWSTASK, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(activity));
            // Null account fields are sent as empty strings, so every key is always present in the
            // body.
            json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            json.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
            String verifyString = Util.getVerifyString();
            String SID = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
            json.put("CHECK_KW", (verifyString == null ? "" : verifyString));
            json.put("CHECK_SID", (SID == null ? "" : SID));
            json.put("pageNo", newsPageNo);
            json.put("pageSize", THEATREPAGESIZE);
            // regionCode is the first entry of the string array named "areaid_" plus areaCode, for
            // example "areaid_025". If that lookup throws, the exception is logged and no request
            // is started.
            json.put("regionCode", (Util.getStringArray(activity, "areaid_" + areaCode))[0]);
            // execute takes the URL, the JSON body, the verify string and the SID, in that order.
            taskNews.execute("http://203.0.113.10:8080/client_new/v1/movie/articleInfoList", json.toString(), verifyString, SID);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }


    /**
     * Appends each array element to the adapter list as a MovieChannelNews. Missing fields become
     * 0 or "" through the opt getters. If an element is not an object, the loop stops there, but
     * rows already added stay and the adapter is still notified.
     */
    private void paresInformationData(JSONArray jsonArray) {

        try {

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MovieChannelNews data = new MovieChannelNews();
                data.id = jsonObject.optLong("id");
                data.title = jsonObject.optString("title");
                data.logoPath = jsonObject.optString("logoPath");
                data.contentPath = jsonObject.optString("contentPath");
                data.brief = jsonObject.optString("brief");
                data.startTime = jsonObject.optString("startTime");
                movieChannelNewsAdapter.list.add(data);
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        movieChannelNewsAdapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        // Both the change-city button and the title open ChangeCityActivity with request code 200.
        // The choice is handled in onActivityResult.
        switch (v.getId()) {
            case R.id.change_city://改变城市
            case R.id.tv_city_title:
                intent = new Intent(activity, ChangeCityActivity.class);
                startActivityForResult(intent, 200);
                break;

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the last item is visible the next page is requested. For example, firstVisibleItem
        // 3 plus 7 visible equals 10 total. The listener is removed first so that repeated scroll
        // callbacks don't send duplicate requests, and onSuccess re-arms it only after a full
        // page. The totalItemCount > 0 check stops an empty list from firing.
        if (movieChannelNewsAdapter.noMore) {
            listViewNews.setOnScrollListener(null);
        } else if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
            listViewNews.setOnScrollListener(null);
            newsPageNo++;
            getNewsData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Results that arrive after the activity has started finishing are ignored.
        if (!activity.isFinishing()) {
            activity.hideInfoProgressDialog();
            switch (id) {
                case GETNEWSTASK:
                    try {
                        JSONArray jsonArray = jsonObject.optJSONArray("datas");
                        // A missing or empty "datas" ends paging. empty is set only when no rows
                        // were loaded, so a trailing empty page doesn't hide earlier rows.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            movieChannelNewsAdapter.noMore = true;
                            if (movieChannelNewsAdapter.list.size() == 0) {
                                movieChannelNewsAdapter.empty = true;
                            }
                            movieChannelNewsAdapter.notifyDataSetChanged();

                        } else {
                            int length = jsonArray.length();
                            // For example, 10 items set noMore to false and re-arm scrolling. 7
                            // items set noMore to true, and the listener stays removed.
                            if (length == THEATREPAGESIZE) {
                                movieChannelNewsAdapter.noMore = false;
                                listViewNews.setOnScrollListener(this);
                            } else if (length < THEATREPAGESIZE) {
                                movieChannelNewsAdapter.noMore = true;
                            }
                            paresInformationData(jsonArray);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }
                    break;
            }
        }
    }

    @Override
    public void onException(int id) {
        if (!activity.isFinishing()) {
            activity.hideInfoProgressDialog();
            switch (id) {
                case GETNEWSTASK:
                    // The adapter shows its error row from networkError, and that row's retry
                    // calls onRetry.
                    movieChannelNewsAdapter.networkError = true;
                    movieChannelNewsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onRetry() {
        // Clears the error and asks again for the same newsPageNo, which is the page that failed.
        movieChannelNewsAdapter.networkError = false;
        movieChannelNewsAdapter.notifyDataSetInvalidated();
        getNewsData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            if (parent.equals(listViewNews)) {
                // Goes through the adapter's item lookup; a null item opens nothing.
                MovieChannelNews movieChannelNews = (MovieChannelNews) parent.getItemAtPosition(position);
                if (movieChannelNews != null) {
                    String url = movieChannelNews.contentPath;

                    intent = new Intent();
                    intent.putExtra("URL", url);
                    intent.putExtra("KEY", "资讯页面");
                    intent.setClass(activity, NewsDetailActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 200 and 202 change the city. The reload below runs for every result,
        // including a cancelled picker.
        switch (resultCode) {
            case 200:
            case 202:
                hasInitNews = false;
                // data and its extras must be non-null for these result codes.
                city = data.getExtras().getString("cityname");
                areaCode = data.getExtras().getString("citycode");
                if (city.endsWith("市"))
                    city = city.substring(0, city.length() - 1);
                ((TextView) activity.findViewById(R.id.tv_city_title)).setText("资讯-" + city);
                break;
        }
        // resultDate reads the city stored in settings, not the city just picked.
        resultDate();
        newsPageNo = 1;
        movieChannelNewsAdapter.empty = false;
        movieChannelNewsAdapter.networkError = false;
        movieChannelNewsAdapter.noMore = false;
        // Clears the rows and invalidates the list before page 1 is requested. Scrolling stays off
        // until a full first page arrives.
        movieChannelNewsAdapter.list.clear();
        movieChannelNewsAdapter.notifyDataSetInvalidated();
        listViewNews.setOnScrollListener(null);
        getNewsData();
    }
}
