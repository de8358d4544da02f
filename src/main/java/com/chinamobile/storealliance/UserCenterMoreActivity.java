/*
 * Shows a titled list of shortcut entries chosen by the COMEFROM extra: MYACCOUNT, MYLIFE or
 * MYORDER each fill the shared list with MoreItemBean rows and bind a new MoreBaseAdapter to it.
 * The item click listener reads the tapped bean from that same list by position and opens its
 * target activity. For beans with an order type it adds extras, and for the hotel and flight types
 * it builds a web URL from an encrypted token/device string and a city code. Any other COMEFROM
 * value leaves the list empty with no adapter set.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.MoreBaseAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MoreItemBean;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class UserCenterMoreActivity extends BaseActivity {

    /**
     * These three values are the accepted contents of the COMEFROM extra; each selects one data
     * set in initView.
     */
    public static final String MYORDER = "MYORDER"; // 我的订单
    public static final String MYLIFE = "MYLIFE"; // 我的生活
    public static final String MYACCOUNT = "MYACCOUNT"; // 我的账户

    private String comeFrom;

    private ListView mListView;

    private List<MoreItemBean> list;

    private MoreBaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_more);

        initView();
    }

    /**
     * 初始化listView
     */
    private void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // A null intent leaves comeFrom null, which matches no branch below.
            comeFrom = intent.getStringExtra("COMEFROM");
        }

        // The return button is handled by this class's onClick, which finishes the screen.
        findViewById(R.id.btn_return).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.more_list);

        // Created before any setDataFor call, which clears and fills it; the click listener and
        // the adapter must share this one list so positions agree.
        list = new ArrayList<MoreItemBean>();

        // With no matching COMEFROM the list stays empty and no adapter is set.
        if (MYACCOUNT.equals(comeFrom)) {
            ((TextView) findViewById(R.id.head_title)).setText("我的账户");
            setDataForAccount();
        } else if (MYLIFE.equals(comeFrom)) {
            ((TextView) findViewById(R.id.head_title)).setText("我的生活");
            setDataForLife();
        } else if (MYORDER.equals(comeFrom)) {
            ((TextView) findViewById(R.id.head_title)).setText("我的订单");
            setDataForOrder();
        }

        // 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("rawtypes")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position indexes the same list the adapter was built from, so row and bean
                // match.
                MoreItemBean bean = list.get(position);
                Class activityClass = bean.getChangeActivity();
                MyOrderBean.OrderType type = bean.getOrderType();

                Intent intent = new Intent(UserCenterMoreActivity.this, activityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Only beans given an order type take the switch; in this class only the hotel and
                // flight rows set one.
                if (type != null) {
                    // URL形式的 跳的是我的机票和我的酒店
                    switch (type) {
                        case MALL:
                            // MALL and BOOK pass order_type 0 and 80 to their target.
                            intent.putExtra("order_type", 0);
                            startActivity(intent);
                            break;

                        case BOOK: {
                            intent.putExtra("order_type", 80);
                            startActivity(intent);
                            break;

                        }
                        case HOTEL: {
                            // Hotel URL: TOKEN, IMEI and IMSI are joined with commas (for example
                            // "t,i,s"; a null part becomes the text "null") and DES-encrypted. The
                            // result is passed with the stored areacodeMall, or "320500" when none
                            // is stored, to Fields.getMyHotelUrl.
                            String TOKEN = AccountInfo.TOKEN;
                            String IMEI = AccountInfo.IMEI;
                            String IMSI = AccountInfo.IMSI;
                            String myHotelUrl;

                            try {
                                DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
                                String param = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);

                                String cityCode = PreferenceUtil.getValue(UserCenterMoreActivity.this,
                                        "store_alliance", "areacodeMall", "320500");

                                myHotelUrl = Fields.getMyHotelUrl(param, cityCode);
                                intent.putExtra("URL", myHotelUrl);
                                intent.putExtra("TITLE", "我的酒店");
                                // These extras are read by the target web view screen, and their
                                // meaning is set there.
                                intent.putExtra("NetworkImage", "1");
                                intent.putExtra("SupportZoom", "1");
                                intent.putExtra("show_bottom", true);
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }

                        // Same steps as the hotel case, but the URL comes from
                        // Fields.getMyAirportUrl and the title is 我的机票.
                        case AIRPORT: {
                            String TOKEN = AccountInfo.TOKEN;
                            String IMEI = AccountInfo.IMEI;
                            String IMSI = AccountInfo.IMSI;
                            String myAirportUrl;

                            try {
                                DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
                                String param = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);

                                String cityCode = PreferenceUtil.getValue(UserCenterMoreActivity.this,
                                        "store_alliance", "areacodeMall", "320500");

                                myAirportUrl = Fields.getMyAirportUrl(param, cityCode);
                                intent.putExtra("URL", myAirportUrl);
                                intent.putExtra("TITLE", "我的机票");
                                intent.putExtra("NetworkImage", "1");
                                intent.putExtra("SupportZoom", "1");
                                intent.putExtra("show_bottom", true);
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }

                        // Order types without special handling open their target with no extras.
                        default: {
                            startActivity(intent);
                        }
                    }
                } else {
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * 根据传过来的数据，初始化“我的账户”中的显示数据
     */
    private void setDataForAccount() {
        // Clearing first means a second call replaces the rows instead of adding duplicates.
        list.clear();

        MoreItemBean bean1 = new MoreItemBean(R.drawable.userflow, "我的流量",
                FlowRechargeMainActivity.class); // 我的流量
        MoreItemBean bean2 = new MoreItemBean(R.drawable.userscore, "话费购",
                UserCenterExchangeActivity.class); // 话费购
        MoreItemBean bean3 = new MoreItemBean(R.drawable.usergift, "我的礼金券",
                MyGiftActivity.class); // 我的礼金券
        MoreItemBean bean4 = new MoreItemBean(R.drawable.userticket, "我的票券",
                UserCodeTabActivity.class); // 我的票券
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        list.add(bean4);

        setAdapter();
    }

    /**
     * 根据传过来的数据，初始化“我的生活”中的显示数据
     */
    private void setDataForLife() {
        list.clear();

        MoreItemBean bean1 = new MoreItemBean(R.drawable.mine_collection, "我的收藏",
                CollectActivity2.class); // 我的收藏
        MoreItemBean bean2 = new MoreItemBean(R.drawable.mine_comment, "我的点评",
                UserCommentsActivity.class); // 我的点评
        MoreItemBean bean3 = new MoreItemBean(R.drawable.mine_qiandao, "我的签到",
                UserCheckinActivity.class); // 我的签到
        MoreItemBean bean4 = new MoreItemBean(R.drawable.mine_youhui, "我的优惠券",
                UserCouponActivity.class); // 我的优惠券

        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        list.add(bean4);

        setAdapter();
    }


    /**
     * 根据传过来的数据，初始化“我的订单”中的显示数据
     */
    private void setDataForOrder() {
        list.clear();

        MoreItemBean bean4 = new MoreItemBean(R.drawable.mine_film, "我的电影票",
                MyOrderMovieTicketActivity.class); // 我的电影票
        MoreItemBean bean5 = new MoreItemBean(R.drawable.mine_bus, "我的汽车票",
                MyOrderBusTicketActivity.class); // 我的汽车票
        MoreItemBean bean6 = new MoreItemBean(R.drawable.mine_lottery, "我的彩票",
                MyOrderLotteryActivity.class); // 我的彩票
        MoreItemBean bean8 = new MoreItemBean(R.drawable.mine_order, "我的订单",
                MyOrderActivity.class); // 我的订单
        MoreItemBean bean10 = new MoreItemBean(R.drawable.hotel, "我的酒店",
                ActionWebViewActivity.class); // 我的酒店
        // The HOTEL order type sends a tap on this row to the encrypted URL branch instead of a
        // plain start.
        bean10.setOrderType(MyOrderBean.OrderType.HOTEL);

        MoreItemBean bean11 = new MoreItemBean(R.drawable.airport, "我的机票",
                ActionWebViewActivity.class); // 我的机票
        bean11.setOrderType(MyOrderBean.OrderType.AIRPORT);

        list.add(bean4);
        list.add(bean5);
        list.add(bean6);
        // Inserting at index 0 puts 我的订单 first: after the three adds the list is [电影票, 汽车票, 彩票],
        // then [订单, 电影票, 汽车票, 彩票], then 酒店 and 机票 are appended.
        list.add(0, bean8);
        list.add(bean10);
        list.add(bean11);
        setAdapter();
    }

    private void setAdapter() {
        // Each call builds a new adapter around the same list object.
        adapter = new MoreBaseAdapter(this, list);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the return button is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.btn_return: // 返回
                this.finish();
                break;
        }
    }


}
