/*
 * Shows a paged list of movie news articles for the user's selected city and opens a detail screen
 * when one is tapped. On creation it reads the city and area code from settings, builds the list
 * adapter and requests page 1 through an HttpTask. Results arrive in onSuccess or onException,
 * which fill the adapter's list and set its noMore, empty and networkError flags. Scrolling to the
 * list's end requests the next page. The scroll listener is detached during each request and
 * reattached only after a full page arrives. Returning from city selection resets paging and the
 * list and fetches again, and footer taps switch to sibling channel screens.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONObject;

public class MChannelInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, RetryCallback, HttpTaskListener, AbsListView.OnScrollListener, View.OnClickListener {
    private final static String LOG_TAG = "MChannelInfoActivity";

    /**
     * Rows requested per page. A response with exactly this many rows is taken as a sign that more
     * pages may follow.
     */
    private static final int THEATREPAGESIZE = 10;
    private TextView titleLbl;
    private String city, areaCode;
    private HttpTask taskNews;
    private Intent intent;
    private String tag;
    private ListView listViewNews;
    private MovieChannelNewsAdapter movieChannelNewsAdapter;

    private LinearLayout showMenu;

    /**
     * 1-based page index sent as pageNo. onScroll increments it, and it is reset to 1 when the
     * city selection flow returns.
     */
    private int newsPageNo = 1;

    private TextView footMovie, footCinema, footInfo, footMovieTicket;

    /**
     * Request id passed to HttpTask and matched in onSuccess and onException to route the
     * response.
     */
    private static final int GETNEWSTASK = 0x67;
    /**
     * Last footer destination chosen (1 movie, 2 cinema, 4 ticket), read by changeActivity. -1
     * means none has been chosen.
     */
    private int clickType = -1;

    private boolean hasInitNews = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filmdetail_list);

        showMenu = (LinearLayout) findViewById(R.id.showMenu);
        showMenu.setOnClickListener(this);
        titleLbl = (TextView) findViewById(R.id.tv_city_title);
        findViewById(R.id.change_city).setOnClickListener(this);

        // initData must run before getNewsData, because the request's regionCode is looked up from
        // areaCode.
        initData();
        resultDate();

        listViewNews = (ListView) findViewById(R.id.listView_news);
        movieChannelNewsAdapter = new MovieChannelNewsAdapter(this, listViewNews, R.layout.movie_channel_news_item, this);
        listViewNews.setAdapter(movieChannelNewsAdapter);
        movieChannelNewsAdapter.setEmptyString(R.string.empty_search);
        listViewNews.setOnItemClickListener(this);

        footMovie = (TextView) findViewById(R.id.footMovie);
        footCinema = (TextView) findViewById(R.id.footCinema);
        footInfo = (TextView) findViewById(R.id.footInfo);
        footMovieTicket = (TextView) findViewById(R.id.footMovieTicket);
        footMovie.setTextColor(getResources().getColor(R.color.gray));
        footCinema.setTextColor(getResources().getColor(R.color.gray));
        footInfo.setTextColor(getResources().getColor(R.color.foot_selected));
        footInfo.setCompoundDrawables(null, getFootDrawable(R.drawable.list_foot_news_select), null, null);
        footMovieTicket.setTextColor(getResources().getColor(R.color.gray));

        // First page request. The adapter already exists at this point, so the callbacks can
        // append to it.
        getNewsData();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables, unlike its
     * WithIntrinsicBounds variant, uses the drawable's existing bounds.
     */
    public Drawable getFootDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Reads city and area code from the setting preferences, falling back to defaults, and drops a
     * trailing 市. For example, a stored 南京市 gives the title 资讯-南京.
     */
    private void initData() {
        city = setting.getString("city", "南京");
        if (city.endsWith("市"))
            city = city.substring(0, city.length() - 1);
        areaCode = setting.getString("areacode", "025");
        ((TextView) findViewById(R.id.tv_city_title)).setText("资讯-" + city);
    }

    /**
     * Looks up the parent region code of the stored city through CityDbAdapter and keeps it in
     * tag. Any failure, including a null model, is only logged and leaves tag unchanged.
     */
    private void resultDate() {
        try {

            CityDbAdapter cityDbAdapter = new CityDbAdapter(MChannelInfoActivity.this);
            CityModel mCityModel = cityDbAdapter.getParentRegionCode(setting.getString("city", "南京"));
            tag = mCityModel.getRegionCode();

        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    /**
     * Requests page newsPageNo. A running task is cancelled first, because retries and city
     * changes also call this while a request may be outstanding. The progress dialog is shown only
     * for page 1, so loading later pages does not cover the list.
     */
    private void getNewsData() {

        if (taskNews != null) {
            taskNews.cancel(true);
        }

        if (newsPageNo == 1) {
            showInfoProgressDialog();
        }
        taskNews = new HttpTask(GETNEWSTASK, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            json.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
            String verifyString = Util.getVerifyString();
            String SID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            json.put("CHECK_KW", (verifyString == null ? "" : verifyString));
            json.put("CHECK_SID", (SID == null ? "" : SID));
            json.put("pageNo", newsPageNo);
            json.put("pageSize", THEATREPAGESIZE);
            // regionCode is the first entry of the string array named areaid_ plus the area code,
            // e.g. areaid_025 for the default. If anything in this block throws, the exception is
            // only logged and no request is executed.
            json.put("regionCode", (Util.getStringArray(this, "areaid_" + areaCode))[0]);
            taskNews.execute("http://203.0.113.10:8080/client_new/v1/movie/articleInfoList", json.toString(), verifyString, SID);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }


    /**
     * Appends each article to the adapter's list, with absent fields taking the opt* defaults. A
     * failure partway keeps the rows already added, and the adapter is notified either way.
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
        super.onClick(v);
        switch (v.getId()) {
            // Opens city selection with request code 200. The returned result is handled in
            // onActivityResult.
            case R.id.change_city://改变城市
            case R.id.tv_city_title:
                intent = new Intent(this, ChangeCityActivity.class);
                startActivityForResult(intent, 200);
                break;

            // Closes this screen and sends the same broadcast as the sliding-menu listeners.
            case R.id.showMenu:
                this.finish();
                MakeChildDoSomething();
                break;
            case R.id.footMovie:
                clickType = 1;
                intent = new Intent(this, MovieChannelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.footCinema:
                clickType = 2;
                intent = new Intent(this, MChannelCinemaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.footMovieTicket:
                // Without a logged-in user the ticket screen is not opened, and clickType 4 stays
                // set for changeActivity.
                clickType = 4;
                if (isLogon()) {
                    intent = new Intent(this, MChannelTicketActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    doLogin();
                }

        }
    }

    /**
     * Loads the next page once the last row is visible. For example, with 10 rows and 7 rows shown
     * from index 3, 3 + 7 == 10 triggers page 2. The listener is removed before fetching so
     * repeated scroll events cannot request the same page twice.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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

    /**
     * Skipped once the activity is finishing. For the news request, 10 rows reattach the scroll
     * listener for further paging, and fewer rows set noMore. An absent or empty datas array also
     * sets noMore, and when nothing has been loaded yet it sets the adapter's empty flag.
     */
    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        if (!isFinishing()) {
            hideInfoProgressDialog();
            switch (id) {
                case GETNEWSTASK:
                    try {
                        JSONArray jsonArray = jsonObject.optJSONArray("datas");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            movieChannelNewsAdapter.noMore = true;
                            if (movieChannelNewsAdapter.list.size() == 0) {
                                movieChannelNewsAdapter.empty = true;
                            }
                            movieChannelNewsAdapter.notifyDataSetChanged();

                        } else {
                            int length = jsonArray.length();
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

    /**
     * Sets the adapter's networkError flag, which onRetry clears. Skipped while the activity is
     * finishing.
     */
    @Override
    public void onException(int id) {
        if (!isFinishing()) {
            hideInfoProgressDialog();
            switch (id) {
                case GETNEWSTASK:
                    movieChannelNewsAdapter.networkError = true;
                    movieChannelNewsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Retries the same newsPageNo, which onScroll had already incremented before the failed
     * request.
     */
    @Override
    public void onRetry() {
        movieChannelNewsAdapter.networkError = false;
        movieChannelNewsAdapter.notifyDataSetInvalidated();
        getNewsData();
    }


    /**
     * Opens NewsDetailActivity with the article's contentPath under URL. The activity's own launch
     * intent is retargeted, so its existing extras travel along. A null item at the position is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            if (parent.equals(listViewNews)) {
                MovieChannelNews movieChannelNews = (MovieChannelNews) parent.getItemAtPosition(position);
                if (movieChannelNews != null) {
                    String url = movieChannelNews.contentPath;

                    intent = getIntent();
                    intent.putExtra("URL", url);
                    intent.putExtra("KEY", "资讯页面");
                    intent.setClass(this, NewsDetailActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    /**
     * resultCode 200 or 202 carries a new city name and code, trimmed of 市 as in initData. For any
     * result, tag is refreshed, the adapter flags and page number are reset, and the list is
     * cleared. Page 1 is then requested again, with the scroll listener removed until a full page
     * arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 200:
            case 202:
                hasInitNews = false;
                city = data.getExtras().getString("cityname");
                areaCode = data.getExtras().getString("citycode");
                if (city.endsWith("市"))
                    city = city.substring(0, city.length() - 1);
                ((TextView) findViewById(R.id.tv_city_title)).setText("资讯-" + city);
                break;
        }
        resultDate();
        newsPageNo = 1;
        movieChannelNewsAdapter.empty = false;
        movieChannelNewsAdapter.networkError = false;
        movieChannelNewsAdapter.noMore = false;
        movieChannelNewsAdapter.list.clear();
        movieChannelNewsAdapter.notifyDataSetInvalidated();
        listViewNews.setOnScrollListener(null);
        getNewsData();
    }

    /**
     * Reopens the footer destination recorded in clickType, clearing the activities above it and
     * closing this one.
     */
    @Override
    public void changeActivity() {
        super.changeActivity();
        if (clickType == 1) {
            intent = new Intent(this, MovieChannelActivity.class);
        } else if (clickType == 2) {
            intent = new Intent(this, MChannelCinemaActivity.class);
        } else if (clickType == 4) {
            intent = new Intent(this, MChannelTicketActivity.class);
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Both sliding-menu listeners send the broadcast of MakeChildDoSomething, one on open and one
     * on close.
     */
    SlidingMenu.OnOpenListener onOpenListener = new SlidingMenu.OnOpenListener() {

        @Override
        public void onOpen() {
            MakeChildDoSomething();
        }
    };
    SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {

        @Override
        public void onClosed() {
            MakeChildDoSomething();
        }
    };

    /**
     * Sends a broadcast with a fixed custom action and no extras, which any receiver registered
     * for that action gets.
     */
    private void MakeChildDoSomething() {
        Intent intent = new Intent();
        // intent为一个Intent实例
        intent.setAction("com.mycompany.myApp.DO_SOMETHING");
        sendBroadcast(intent);
    }
}
