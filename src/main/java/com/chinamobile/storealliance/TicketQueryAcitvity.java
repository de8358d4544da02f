/*
 * Searches bus schedules from a start city to an end province on a chosen date, shows them in a
 * list, and lets the user narrow the search by start station, end station and date through three
 * drop-down popups. onCreate reads the filters from the Intent, runs doSearch at once, and loads
 * both station lists either from SharedPreferences or through two HttpTask requests. All three
 * request kinds report back through onSuccess and are told apart by their action id.
 * paresStaJsonArray turns station JSON into the startStation and endStation arrays, and once both
 * hold real entries initPopupWindow builds the popups and wires the filter buttons. Picking a
 * popup item updates the site, code or date fields and calls doSearch again, and a failed request
 * puts the adapter into its network-error state until onRetry searches again.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.FilterItemAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TicketQueryAdapter;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.model.Ticket;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 票务查询 */
public class TicketQueryAcitvity extends BaseActivity implements AdapterView.OnItemClickListener, HttpTaskListener, RetryCallback {
    
    private static final String LOG_TAG = "TicketQueryAcitvity";
    /**
     * Action ids passed to each HttpTask and handed back to onSuccess, which branches on them; the
     * three must stay distinct.
     */
    private static final int TASK_GET_LIST = 0;
    private static final int TASK_GET_START_STATION = 1;// 获得起点站
    private static final int TASK_GET_END_STATION = 2;// 获得终点站
    // 车票数据的列表
    private ListView ticketList; 
    // 车票的适配器
    private TicketQueryAdapter adapter;
    /**
     * Each popup is created only in initPopupWindow, so these stay null until both station lists
     * have loaded.
     */
    private PopupWindow startFilter;
    private PopupWindow endFilter;
    private PopupWindow timeFilter; 
    private ListView startList;
    private ListView endList;
    private ListView timeList;
    private List<FilterItem> startItem;
    private List<FilterItem> endItem;
    private List<FilterItem> timeItem;
    /**
     * start and end are display names used only as titles and passed on to the detail screen; the
     * request fields are startCity, endProvince and the site or code values.
     */
    private String start;
    private String end;
    private String date;
    private String startSite;
    private String endSite;
    private String startCity;
    private String endProvince;
    private String sellend_date;
    /**
     * Each array holds the all-stations label first, then one "name-code" entry per station; both
     * are filled by paresStaJsonArray.
     */
    private String[] startStation;
    private String[] endStation;
    /**
     * Null until the user picks a station from a popup, so the first search in onCreate sends site
     * names or the all-stations label instead.
     */
    private String startCode;
    private String endCode;
    private FilterItemAdapter startAdapter;
    private FilterItemAdapter endAdapter;
    private FilterItemAdapter timeAdapter;
    private TextView mStarted;
    private TextView mEnd;
    private TextView mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storealliance_ticket_list);
        this.start = this.getIntent().getStringExtra("FILTER_START");
        this.end = this.getIntent().getStringExtra("FILTER_END");
        this.startCity = this.getIntent().getStringExtra("FILTER_START_CITY");
        this.startSite = this.getIntent().getStringExtra("FILTER_START_SITE");
        this.endProvince = this.getIntent().getStringExtra("FILTER_END_PROVINCE");
        this.endSite = this.getIntent().getStringExtra("FILTER_END_SITE");
        this.date = this.getIntent().getStringExtra("FILTER_DATE");
        this.sellend_date = this.getIntent().getStringExtra("FILTER_SELLEND_DATE");
        // The adapter gets this activity as its RetryCallback, so its retry action comes back to
        // onRetry.
        ticketList = (ListView) findViewById(R.id.ticket_list);
        adapter = new TicketQueryAdapter(this, ticketList, R.layout.storealliance_ticket_list_item, this);
        adapter.setEmptyString(R.string.empty_search);
        ticketList.setAdapter(adapter);
        ticketList.setOnItemClickListener(this);
        // The back button uses this activity as its listener and is handled in onClick, not in
        // BaseActivity.
        findViewById(R.id.btn_return).setOnClickListener(this);
        // The search starts before the station lists are loaded, so it can only use the filters
        // that came in the Intent.
        this.doSearch();
        ((TextView) this.findViewById(R.id.ticket_start)).setText(start == null? "出发地": start);
        ((TextView) this.findViewById(R.id.ticket_end)).setText(end == null? "目的地": end);
        // Loading the stations must run after the fields above are read from the Intent, because
        // the cache names and requests are built from startCity and endProvince.
        this.initStartEndStation();

    }

    /**
     * 初始化筛选列表
     */
    private void initPopupWindow() {
        // The filter buttons get click listeners only here, so they do nothing until both station
        // lists have loaded.
        mStarted = (TextView) findViewById(R.id.btn_start);
        mEnd = (TextView) findViewById(R.id.btn_end);
        mTime = (TextView) findViewById(R.id.btn_time);
        mStarted.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        mTime.setOnClickListener(this);
        LayoutInflater flater = this.getLayoutInflater();
        View pop = flater.inflate(R.layout.pop_filter, null);
        // The shared pop_filter layout has two lists; hiding list1 leaves list2 as the only column
        // in each popup.
        pop.findViewById(R.id.list1).setVisibility(View.GONE);
        // The popup root uses this activity as its listener, so a tap on the empty area outside
        // the list goes to the pop_filter case in onClick, which closes every open popup.
        pop.findViewById(R.id.pop_filter).setOnClickListener(this);
        startList = (ListView) pop.findViewById(R.id.list2);

        startItem = new ArrayList<FilterItem>();
        // Passing -1 as location makes fillItem mark as selected the entry whose text equals the
        // current startSite.
        fillItem(startItem, this.startSite, -1, this.startStation, new int[]{
                    R.color.filter_sec_bg, R.color.filter_sec_text, R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected
                });
        startAdapter = new FilterItemAdapter(startItem, this);
        startList.setAdapter(startAdapter);
        startList.setOnItemClickListener(this);
        // -1 is MATCH_PARENT for both width and height, and true makes the popup focusable so it
        // takes touches and the back key.
        startFilter = new PopupWindow(pop, -1, -1, true);
        // With a background drawable set, the outside-touchable setting lets a tap outside the
        // popup dismiss it.
        startFilter.setBackgroundDrawable(new BitmapDrawable());
        startFilter.setOutsideTouchable(true);

        pop = flater.inflate(R.layout.pop_filter, null);
        pop.findViewById(R.id.list1).setVisibility(View.GONE);
        pop.findViewById(R.id.pop_filter).setOnClickListener(this);
        endList = (ListView) pop.findViewById(R.id.list2);
        endItem = new ArrayList<FilterItem>();
        fillItem(endItem, this.endSite, -1, this.endStation, new int[]{
                    R.color.filter_sec_bg, R.color.filter_sec_text, R.color.filter_sec_bg_selected, R.color.filter_sec_text_selected
                });
       endAdapter = new FilterItemAdapter(endItem, this);
       endList.setAdapter(endAdapter);
       endList.setOnItemClickListener(this);
       endFilter = new PopupWindow(pop, -1, -1, true);
       endFilter.setBackgroundDrawable(new BitmapDrawable());
       endFilter.setOutsideTouchable(true);

        pop = flater.inflate(R.layout.pop_filter, null);
        pop.findViewById(R.id.pop_filter).setOnClickListener(this);
        pop.findViewById(R.id.list1).setVisibility(View.GONE);
        timeList = (ListView) pop.findViewById(R.id.list2);
        // WRAP_CONTENT makes the date list only as tall as its entries instead of filling the
        // popup.
        timeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        timeItem = new ArrayList<FilterItem>();
        // The date entries come from fillDate; because they start with "20", fillItem keeps each
        // one whole as its filter value.
        fillItem(timeItem, date, -1, fillDate(), new int[]{
                    R.color.filter_main_bg, R.color.filter_sec_text, R.color.filter_main_bg, R.color.filter_sec_text_selected
                });
        timeAdapter = new FilterItemAdapter(timeItem, this);
        timeList.setAdapter(timeAdapter);
        timeList.setOnItemClickListener(this);
        timeFilter = new PopupWindow(pop, -1, -1, true);
        timeFilter.setBackgroundDrawable(new BitmapDrawable());
        timeFilter.setOutsideTouchable(true);
       // Each dismiss listener undoes what onClick did when it showed the popup: it hides the
       // small indicator under the button and sets the title colour back to filter_title_selected.
       startFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                TicketQueryAcitvity.this.findViewById(R.id.down_space).setVisibility(View.INVISIBLE);
                ((TextView)TicketQueryAcitvity.this.findViewById(R.id.btn_start)).setTextColor(TicketQueryAcitvity.this.getResources().getColor(R.color.filter_title_selected));
            }
        });
      endFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
          public void onDismiss() {
              TicketQueryAcitvity.this.findViewById(R.id.down_cate).setVisibility(View.INVISIBLE);
              ((TextView)TicketQueryAcitvity.this.findViewById(R.id.btn_end)).setTextColor(TicketQueryAcitvity.this.getResources().getColor(R.color.filter_title_selected));
              
          }
      });
       timeFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                TicketQueryAcitvity.this.findViewById(R.id.down_sort).setVisibility(View.INVISIBLE);
                ((TextView)TicketQueryAcitvity.this.findViewById(R.id.btn_time)).setTextColor(TicketQueryAcitvity.this.getResources().getColor(R.color.filter_title_selected));
            }
        });

    }

    /**
     * Rebuilds item from array; location picks the selected entry by index, or -1 picks it by
     * matching text against now. The filter value is the text before the first hyphen, so
     * "Central-0101" gives "Central". Text that starts with "20", or has no hyphen, is kept whole;
     * the all-stations label has no hyphen and so stays as it is.
     */
    private void fillItem(List<FilterItem> item, String now, int location, String[] array, int[] colors) {
        item.clear();
        for (int i = 0; i < array.length; i++) {
            boolean isSelected = i == location;
            if (location == -1) {
                isSelected = array[i].equals(now);
            }
            FilterItem filter = new FilterItem(false, isSelected, 0, array[i], colors, true);
            // The "20" test keeps date entries whole while station entries of the form name-code
            // are cut down to the name.
            if (array[i].contains("-")&&!array[i].startsWith("20")) {
                filter.filter = array[i].substring(0, array[i].indexOf("-"));
            } else {
                filter.filter = array[i];
            }
            item.add(filter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_return:
            this.finish();
            break;
        case R.id.range_selecter:
        // Both ids close every popup at once; this case assumes the popups exist, which holds for
        // pop_filter because that view belongs to a popup.
        case R.id.pop_filter:
            if (startFilter.isShowing())
                startFilter.dismiss();
            if (endFilter.isShowing()) 
                endFilter.dismiss();
            if (timeFilter.isShowing()) 
                timeFilter.dismiss();
            break;
        // Each filter button toggles its popup: a second tap dismisses it, and the dismiss
        // listener then restores the colour and indicator.
        case R.id.btn_start:
            if (startFilter != null) {
                if (startFilter.isShowing()) {
                    startFilter.dismiss();
                } else {
                    // The popup drops down under the shop_filter bar, so all three share one
                    // anchor and cover the list below it.
                    startFilter.showAsDropDown(findViewById(R.id.shop_filter));
                    this.findViewById(R.id.down_space).setVisibility(View.VISIBLE);
                    ((TextView) v).setTextColor(this.getResources().getColor(R.color.filter_title_unselect));
                }
            }
            break;
        case R.id.btn_end:
            if (endFilter != null) {
                if (endFilter.isShowing()) {
                    endFilter.dismiss();
                } else {
                    endFilter.showAsDropDown(findViewById(R.id.shop_filter));
                    this.findViewById(R.id.down_cate).setVisibility(View.VISIBLE);
                    ((TextView) v).setTextColor(this.getResources().getColor(R.color.filter_title_unselect));
                }
            }
            break;
        case R.id.btn_time:
            if (timeFilter != null) { 
                if (timeFilter.isShowing()) {
                    timeFilter.dismiss();
                } else {
                    timeFilter.showAsDropDown(findViewById(R.id.shop_filter));
                    this.findViewById(R.id.down_sort).setVisibility(View.VISIBLE);
                    ((TextView) v).setTextColor(this.getResources().getColor(R.color.filter_title_unselect));
                }   
            }
            break;
        default:
            // Clicks not handled here are passed on to BaseActivity.
            super.onClick(v);
            break;
        }
    }

    /**
     * Clears the flag on every item and then sets it on the one at position, so exactly one entry
     * is marked; the position must be a valid index.
     */
    private void selectOne(List<FilterItem> list, int position) {
        for (FilterItem f : list) {
            f.isSelected = false;
        }
        list.get(position).isSelected = true;
    }

    private void doSearch() {
     // 在开始站点和到达站点指定城市相同时给友好提示
        String allStation = "所有车站";
       // Blocks the search when the start city and end province match or one is a prefix of the
       // other, and either station is unset or the all-stations label. For example, with startCity
       // "AB", endProvince "A" and startSite unset, only a toast is shown and no request is sent.
       if ((startCity!=null && endProvince!=null) && (
		    startCity.equals(endProvince)||startCity.startsWith(endProvince)||endProvince.startsWith(startCity))
		    && (startSite==null || endSite==null || allStation.equals(startSite) || allStation.equals(endSite))) {
           Toast.makeText(this, "同城请选择具体车站！", Toast.LENGTH_LONG).show();
       } else {
           HttpTask task = new HttpTask(TASK_GET_LIST, this);
           JSONObject object = new JSONObject();
           try {
               object.put("action", "schedule");
               // Without an end province the request uses subAction "list"; with one it uses
               // "list1" and also sends the province.
               if (endProvince == null) {
                   object.put("subAction", "list");
               } else {
                   object.put("subAction", "list1");
                   object.put("province", endProvince);
               }
               object.put("area", startCity);
               // A code picked in a popup wins over the site name, and the site name wins over the
               // all-stations label, which is sent when nothing is chosen.
               object.put("ridesite_code", startCode == null ? (startSite == null ? allStation : startSite) : startCode);
               object.put("reachsite_code", endCode == null ? (endSite == null ? allStation : endSite) : endCode);
               object.put("ridedate", date);
           } catch (Exception e) {
               LogUtil.w(LOG_TAG, e.toString());
           }
           // The progress dialog opened here is closed in onSuccess or onException for the list
           // task.
           this.showInfoProgressDialog();
           String verify = Util.getVerifyString();
           // The session id is read from the "store_alliance" preferences and defaults to an empty
           // string; all three requests send it with the verify string.
           String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
           task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage", object.toString(), verify, sid);
       }
    }

    @Override
    public void onSuccess(int action, JSONObject json) {
        if (action == TASK_GET_LIST) {
            // The list is cleared before parsing, so every search replaces the earlier results
            // instead of adding to them.
            adapter.list.clear();
            try {
                // noMore is set on every response, so the adapter never asks for another page.
                adapter.noMore = true;
                if ("success".equals(json.get("code"))) {
                    JSONArray array = json.getJSONArray("objlist");
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        adapter.list.add(getFromJson(array.getJSONObject(i)));
                    }
                    if (size == 0) {
                        adapter.empty = true;
                    }
                } else {
                    // On a non-success code the server's desc text is shown if there is one,
                    // otherwise a generic network message.
                    Toast.makeText(this, json.has("desc") ? json.getString("desc") : "网络链接失败，请稍后再试。", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, e.toString());
                this.hideInfoProgressDialog();
            }
            adapter.notifyDataSetChanged();
            this.hideInfoProgressDialog();
       } else if (action == TASK_GET_START_STATION)   {
            try {
                String code = json.getString("code");
                if (code.equals("success")) {
                    JSONArray array = json.getJSONArray("objlist");
                    // The preference file name must match the one read in initStartEndStation so
                    // the cached list is found next time; save_date stores Util.dateFormat(1) next
                    // to it.
                    SharedPreferences prefer = this.getSharedPreferences(startCity+"_出发", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefer.edit();
                    edit.putString("station_list", array.toString());
                    edit.putString("save_date", Util.dateFormat(1));
                    edit.commit();
                    // Command 0 fills startStation; parsing may then build the popups if
                    // endStation is already loaded.
                    this.paresStaJsonArray(array, 0);
                } else {
                    Toast.makeText(this, "站点读取失败", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
        } else if (action == TASK_GET_END_STATION)   {
            try {
                String code = json.getString("code");
                if (code.equals("success")) {
                    JSONArray array = json.getJSONArray("objlist");
                    // The end-station cache is named by start city and end province together,
                    // since the stations reached differ for each pair.
                    SharedPreferences prefer = this.getSharedPreferences(startCity+"_"+endProvince+"_"+"到达站点", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefer.edit();
                    edit.putString("station_list", array.toString());
                    edit.putString("save_date", Util.dateFormat(1));
                    edit.commit();
                    this.paresStaJsonArray(array, 1);
                } else {
                    Toast.makeText(this, "站点读取失败", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
        }
    }

    @Override
    public void onException(int action) {
        // Any failed request, including a station fetch, puts the list into its network-error
        // state and closes the dialog.
        adapter.networkError = true;
        adapter.notifyDataSetChanged();
        this.hideInfoProgressDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves the ticket list and all three popup lists, so the parent view
        // decides which branch runs.
        if (parent.equals(ticketList)) {
            try {
                Intent intent = new Intent(this, TicketDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("start", start);
                intent.putExtra("end", end);
                // putExtra with a Ticket compiles only because Ticket is Serializable or
                // Parcelable; the detail screen gets the parsed ticket at that row.
                intent.putExtra("ticket", adapter.list.get(position));
                this.startActivity(intent);
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
        } else if (parent.equals(startList)) {
            String f = startItem.get(position).filter;
            // Picking the entry that is already active only closes the popup, so no repeat request
            // is sent.
            if (f.equals(this.startSite)) {
            	startFilter.dismiss();
            } else {
                this.startSite = f;
                // The filter id is kept as startCode, which doSearch sends in place of the site
                // name from now on.
                this.startCode = startItem.get(position).getFilterId();
                selectOne(startAdapter.items, position);
                startAdapter.notifyDataSetChanged();
                startFilter.dismiss();
                ((TextView)this.findViewById(R.id.btn_start)).setText(f);
                doSearch();
            }
        } else if (parent.equals(endList)) {
            String f = endItem.get(position).filter;
            if (f.equals(endSite)) {
            	endFilter.dismiss();
            } else {
                this.endSite = f;
                this.endCode = endItem.get(position).getFilterId();
                selectOne(endAdapter.items, position);
                endAdapter.notifyDataSetChanged();
                ((TextView)this.findViewById(R.id.btn_end)).setText(f);
                doSearch();
                endFilter.dismiss();
            }
        } else if (parent.equals(timeList)) {
            String f = timeItem.get(position).filter;
            if (f.equals(date)) {
            	timeFilter.dismiss();
            } else {
                this.date = f;
                selectOne(timeAdapter.items, position);
                timeAdapter.notifyDataSetChanged();
                ((TextView)this.findViewById(R.id.btn_time)).setText(f.substring(f.indexOf('-')+1));
                this.doSearch();
                timeFilter.dismiss();
            }
        }
    }

    /**
     * Maps one schedule object to a Ticket. Fields are filled in order, so if a key is missing the
     * exception is logged and the ticket comes back with only the fields set before it. Price and
     * attribute entries are matched by their name field, and names that are not listed are
     * ignored.
     */
    private Ticket getFromJson(JSONObject json) {
        Ticket ticket = new Ticket();
        try {
            ticket.schedule = json.getString("runsNo");
            ticket.id = json.getString("runsId");
            // The start city and end province come from this screen's filters, not from the
            // response.
            ticket.startCity = this.start;
            ticket.endProvince = this.endProvince;
            ticket.endProvinceCode = this.endProvince;
            ticket.startSite = json.getString("ridesite");
            ticket.startSiteCode = json.getString("ridesite_code");
            ticket.time = json.getString("runsTime");
            ticket.remainTicket = json.getInt("leftSeat");
            ticket.maxNum = json.getInt("limit");
            JSONArray prices = json.getJSONArray("objlist_price");
            int size = prices.length();
            for (int i = 0; i < size; i++) {
                JSONObject price = prices.getJSONObject(i);
                // The regular-fare entry fills the adult id and price, and the half-price entry
                // fills the child id and price.
                if ("普通票".equals(price.getString("name"))) {
                    ticket.adultId = price.getString("id");
                    ticket.price = price.getDouble("value");
                } else if ("半价票".equals(price.getString("name"))) {
                    ticket.childId = price.getString("id");
                    ticket.priceChild = price.getDouble("value");
                }
            }
            JSONArray attributes = json.getJSONArray("objlist_attributes");
            size = attributes.length();
            for (int i = 0; i < size; i++) {
                JSONObject attribute = attributes.getJSONObject(i);
                if ("车型".equals(attribute.getString("name"))) {
                    ticket.type = attribute.getString("value");
                } else if ("到达车站".equals(attribute.getString("name"))) {
                    ticket.endSite = attribute.getString("value");
                    ticket.endSiteCode = ticket.endSite;
                } else if ("发车日期".equals(attribute.getString("name"))) {
                    ticket.date = attribute.getString("value");
                } else if ("行驶里程".equals(attribute.getString("name"))) {
                    ticket.distance = attribute.getString("value");
                }
            }
            return ticket;
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return ticket;
    }

    @Override
    public void changeActivity() {
        // CLEAR_TOP removes the screens above an existing MainActivity before
        // BaseActivity.setFragmentShow(4) is called.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.setFragmentShow(4);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result that still carries data updates the date and site names and
        // searches again; startCode and endCode are not touched.
        if (data != null && resultCode == RESULT_CANCELED) {
            this.date = data.getExtras().getString("FILTER_DATE");
            this.startSite = data.getExtras().getString("FILTER_START_SITE");
            this.endSite = data.getExtras().getString("FILTER_END_SITE");
            this.doSearch();
        }
    }

    /**
     * 返回票务日期
     * 
     * @return (String[]) items：表示日期的字符串集合
     */
    private String[] fillDate() {
        // Adds the value of Util.dateFormat for offsets 0 upward, at most 11 entries, and stops
        // right after the entry equal to sellend_date. If sellend_date is null or never matched,
        // all 11 are returned; if offset 0 matches, only one is returned.
        ArrayList<String> list = new ArrayList<String>();
        String day;
        for (int i = 0; i < 11; i++) {
            day = Util.dateFormat(i);
            list.add(day);
            if (day.equals(sellend_date))
                break;
        }
        String[] date = new String[list.size()];
        for (int i = 0; i < date.length; i++) {
            date[i] = list.get(i);
        }
        return date;
    }
    
    /**
     * 初始化起点和终点站
     * 如果sharePrefence中不包含，从网络中获取
     */
    private void initStartEndStation() {
        // An empty cached string means nothing has been saved yet, so the list is requested from
        // the server and parsed in onSuccess; otherwise the cached JSON is parsed here without a
        // request.
        SharedPreferences prefer = this.getSharedPreferences(startCity+"_"+"出发", MODE_PRIVATE);
        String json_list = prefer.getString("station_list", "");
        if (json_list.equals("")) {
            getSiteList(0);
        } else {
            try {
                JSONArray array = new JSONArray(json_list);
                this.paresStaJsonArray(array, 0);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
        }
        // The end-station cache is checked after the start one, so when both are cached the popups
        // are built by this second parse.
        prefer = this.getSharedPreferences(startCity+"_"+endProvince+"_"+"到达站点", MODE_PRIVATE);
        json_list = prefer.getString("station_list", "");
        if (json_list.equals("")) {
            getSiteList(1);
        } else {
            try {
                JSONArray array = new JSONArray(json_list);
                this.paresStaJsonArray(array, 1);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * 从网络中获得站点信息
     * @param cmmand 命令代号，0表示获得起点，1表示获得终点
     */
    private void getSiteList(int cmmand) {
        // Both requests go to the same linkage URL and differ only in action, parameters and the
        // action id that onSuccess will see; any other command value sends nothing.
        if (cmmand == 0) {
            HttpTask task = new HttpTask(TASK_GET_START_STATION, this);
            JSONObject object = new JSONObject();
            try {
                object.put("action", "ridesite");
                object.put("subAction", "list");
                object.put("area", startCity);
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
            String verify = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage", object.toString(), verify, sid);
        } else if (cmmand == 1) {
            HttpTask task = new HttpTask(TASK_GET_END_STATION, this);
            JSONObject object = new JSONObject();
            try {
                object.put("action", "reachsite");
                object.put("subAction", "list");
                object.put("area", startCity);
                object.put("province", endProvince);
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, e.toString());
            }
            String verify = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            task.execute("http://203.0.113.10:8080/client_new/v1/ticket/linkage", object.toString(), verify, sid);
        }

   }

    /**
     * 解析从网络中获得的站点信息
     * @param array JSON格式的数组，存储的是站点信息
     * @param cmmand 命令代号，0表示获得起点，1表示获得终点的信息
     */
    private void paresStaJsonArray(JSONArray array, int cmmand) {
        // An empty array leaves the existing station array as it was but still runs the popup
        // check below.
        int len = array.length();
        if (len != 0) {
            List<String> station_list = new ArrayList<String>();
            String station = "所有车站";
            station_list.add(station);
            // station is reset so that a command other than 0 or 1 adds nothing; a malformed entry
            // is skipped without a message.
            station = null;
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    if (cmmand == 0) {
                        // Each entry is stored as "name-code"; fillItem later shows the name as
                        // the filter text.
                        station = json.getString("ridesite")+"-"+json.getString("ridesite_code");
                    } else if (cmmand == 1) {
                        station = json.getString("site")+"-"+json.getString("site_code");
                    }
                    if (station != null) {
                        station_list.add(station);
                    }
                } catch (JSONException e) {
                }
            }
            if (cmmand == 0) {
            	startStation = new String[station_list.size()];
                station_list.toArray(startStation);
            } else if (cmmand == 1) {
            	endStation = new String[station_list.size()];
                station_list.toArray(endStation);
            }
        }
        // Length above 1 means at least one real station besides the all-stations label. The
        // popups are built only once both lists meet this, so whichever list loads second triggers
        // initPopupWindow.
        if (startStation!=null && startStation.length >1 && endStation !=null && endStation.length >1) {
            this.initPopupWindow();
        }
    }

    @Override
    public void onRetry() {
        // The error flag is cleared before the new search so the adapter stops showing the error
        // view.
        adapter.networkError = false;
        doSearch();
        adapter.notifyDataSetChanged();
    }

}
