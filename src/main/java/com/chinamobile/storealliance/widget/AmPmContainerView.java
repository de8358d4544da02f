/*
 * Builds a vertical, collapsible list of morning and afternoon flash-sale groups, where each
 * AmPmBuyingExpandModel becomes a header row followed by a container holding one row per good.
 * getView builds the layout lazily on its first call, reSetView rebuilds it from a new list, and
 * refreshStatus and reSetBtnView restyle rows that already exist, finding them by group index
 * through mParentViewList and mViewMap. A single shared IndexCountDownView is placed into the
 * header of whichever group is counting down, and mRunFlag stops setUpCountDownView from starting
 * it more than once. A goods button either opens B2CDetailActivity, or schedules or cancels an
 * AlarmManager broadcast ten minutes before the sale starts and records that choice through
 * AmPmBuyingAlarmDao.
 */
package com.chinamobile.storealliance.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.B2CDetailActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AmPmBuyingExpandModel;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.reciver.AlarmReceiver;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 上下午 视图容器区
 */
public class AmPmContainerView {
    /**
     * Created in initView, so it stays null until getView has run once; setUpView relies on it
     * being set.
     */
    private LayoutInflater inflater = null;

    /**
     * The index of each group in this list matches its key in mViewMap and its position in
     * mParentViewList. Goods click handlers write setAlarm back into this list by (group, good)
     * position, so the rows on screen and this list must stay in step.
     */
    private List<AmPmBuyingExpandModel> mList;
    private LinearLayout mContainerView;
    /**
     * Maps a group index to the LinearLayout that holds that group's goods rows. setUpView fills
     * an entry before it builds the header for the same index, because setUpParentView looks the
     * entry up to toggle it.
     */
    private HashMap<Integer, View> mViewMap;

    private Context mCtx;

    /**
     * Image loader for goods pictures, with its disk cache under the "ad" cache path.
     */
    private FinalBitmap mFb;

    /**
     * The single countdown view for the whole list. A view can have only one parent, so it is
     * detached and re-added whenever the headers are rebuilt.
     */
    private IndexCountDownView mCurCountView;

    /**
     * Header views in group order. refreshStatus addresses index 0 for the morning group and index
     * 1 for the afternoon group.
     */
    private List<View> mParentViewList;
    /**
     * Becomes true the first time setUpCountDownView starts the countdown. Nothing shown here sets
     * it back to false, so later calls to setUpCountDownView do nothing.
     */
    private boolean mRunFlag;

    /**
     * Stores which goods have a reminder set, keyed by good id and sale start time. It is used to
     * decide whether the shared alarm for a start time can be cancelled.
     */
    private AmPmBuyingAlarmDao mAmPmDao;

    /**
     * Only the image cache and the DAO are prepared here. No views are built until the first
     * getView call.
     */
    public AmPmContainerView(List<AmPmBuyingExpandModel> list, Context ctx) {
        mList = list;
        mCtx = ctx;

        String cacheDir = CacheInFileUtils.getCachePath(mCtx, "ad");
        mFb = FinalBitmap.create(mCtx);
        mFb.configDiskCachePath(cacheDir);
        mAmPmDao = new AmPmBuyingAlarmDao(mCtx);
        mRunFlag = false;
        mContainerView = null;
    }

    /**
     * Returns the same container on every call after the first. Later content changes go through
     * reSetView.
     */
    public LinearLayout getView() {
        if (mContainerView == null) {
            initView();
        }

        return mContainerView;
    }

    /**
     * initCountView must run before setUpView, because setUpParentView may add mCurCountView to a
     * header's countdown slot.
     */
    private void initView() {
        inflater = LayoutInflater.from(mCtx);
        mViewMap = new HashMap<Integer, View>();
        mParentViewList = new ArrayList<View>();

        mContainerView = new LinearLayout(mCtx);
        mContainerView.setOrientation(LinearLayout.VERTICAL);
        initCountView();

        setUpView();
    }

    /**
     * getView must have run first, since this dereferences mCurCountView and the collections
     * created in initView. Clearing the countdown's current parent frees the view so that a
     * rebuilt header can add it again; adding a view that still has a parent throws
     * IllegalStateException.
     */
    public void reSetView(List<AmPmBuyingExpandModel> list) {
        mList = list;
        ViewGroup vp = (ViewGroup) mCurCountView.getParent();
        if (vp != null) {
            vp.removeAllViews();
        }

        setUpView();
    }

    /**
     * Every rebuild starts from empty collections and an empty container, so headers and goods
     * from an earlier list never remain.
     */
    private void setUpView() {
        mViewMap.clear();
        mParentViewList.clear();
        mContainerView.removeAllViews();

        LinearLayout childContainer;
        View childView;
        View parentView;
        AmPmBuyingExpandModel model;
        AmPmBuyingGoodsModel goodModel;
        // 根据list的长度判断是否是两个大Item
        int size = mList.size();
        List<AmPmBuyingGoodsModel> list = null;
        int childSize = 0;

        // Example: two groups with 3 and 2 goods give the container four children in this order:
        // header 0, goods container 0 (3 rows), header 1, goods container 1 (2 rows).
        for (int i = 0; i < size; i++) {
            model = mList.get(i);
            list = model.getList();
            childSize = list.size();

            childContainer = new LinearLayout(mCtx);
            childContainer.setOrientation(LinearLayout.VERTICAL);
            for (int j = 0; j < childSize; j++) {
                goodModel = list.get(j);
                // Inflated without a parent; setUpChildView assigns explicit layout params
                // afterwards.
                childView = inflater.inflate(R.layout.ampm_buying_list_expand_layout_item, null);
                // The group and good indexes are passed so the button handler can update the
                // matching model in mList.
                setUpChildView(goodModel, childView, i, j);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                childContainer.addView(childView);
            }

            // Stored before setUpParentView runs on the next lines, because that method reads this
            // entry and captures it for the expand/collapse toggle.
            mViewMap.put(i, childContainer);

            parentView = inflater.inflate(R.layout.ampm_buying_list_expand_layout_item_parent, null);
            setUpParentView(model, parentView, i);
            mContainerView.addView(parentView);
            mParentViewList.add(parentView);
            mContainerView.addView(childContainer);
        }
    }

    private void initCountView() {
        //倒数计时
        View innerCountView = inflater.inflate(R.layout.inner_count_view, null);
        // The countdown is taken out of its inflated layout and is kept hidden until
        // setUpCountDownView starts it.
        mCurCountView = (IndexCountDownView) innerCountView.findViewById(R.id.buying_count);

        mCurCountView.setTimeBgColor(mCtx.getResources().getColor(R.color.filter_main_text));
        mCurCountView.setOnOverListener(null);

        mCurCountView.setVisibility(View.GONE);
    }

    // 设置父容器
    private void setUpParentView(final AmPmBuyingExpandModel model, final View view, final int parentPosition) {
        // Each header is fixed at 38dp high, converted to pixels for the current screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mCtx, 38));
        view.setLayoutParams(lp);

        final TextView text = (TextView) view.findViewById(R.id.name);
        final ImageView img = (ImageView) view.findViewById(R.id.arrow);

        // The goods container of this group, captured for the click toggle. It is non-null only
        // because setUpView has already stored it.
        final View childTemp = mViewMap.get(parentPosition);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.buying_count_layout);
        final ImageView time = (ImageView) view.findViewById(R.id.time);
        // 点击展开/收起子容器
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShown also returns false while the container is detached or an ancestor is
                // hidden, so in that state a click makes it VISIBLE and sets the up arrow.
                if (childTemp.isShown()) {
                    childTemp.setVisibility(View.GONE);
                    img.setBackgroundResource(R.drawable.ampm_arrow_down);
                } else {
                    childTemp.setVisibility(View.VISIBLE);
                    img.setBackgroundResource(R.drawable.ampm_arrow_up);
                }
            }
        });

        // Default is expanded with the up arrow. The collapsed branches below switch to the down
        // arrow and, in some cases, hide the goods.
        img.setBackgroundResource(R.drawable.ampm_arrow_up);

        // Morning header state is chosen in this order: empty panicTime means not started; "am"
        // means running, with the countdown; "pm" or "-1" means finished; otherwise an endTime of
        // "12" means not started, with the countdown, and "23" means finished and collapsed. Any
        // other combination keeps the inflated defaults.
        if ("am".equalsIgnoreCase(model.getType())) {
            text.setTextColor(mCtx.getResources().getColor(R.color.menu_item_normal));
            String panicTime = model.getPanicTime();
            if (Util.isEmpty(panicTime)) {
                ll.removeAllViews();
                time.setImageResource(R.drawable.ampm_buying_list_am_time);
                text.setText(R.string.ampm_buying_list_item_parent_am_to);
            } else if ("am".equalsIgnoreCase(panicTime)) {
                // 上午时间正在进行中
                text.setTextColor(mCtx.getResources().getColor(R.color.main_black));
                text.setText(R.string.ampm_buying_list_item_parent_aming);

                // Any morning or afternoon header can host the shared countdown.
                // setUpCountDownView bases its values only on the first group in mList, not on
                // this header's model.
                ll.addView(mCurCountView);
                setUpCountDownView(mList);
            } else if ("pm".equalsIgnoreCase(model.getPanicTime())) {
                // 上午时间已经过了，下午时间没开始
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_am_time);

                img.setBackgroundResource(R.drawable.ampm_arrow_down);

                text.setText(R.string.ampm_buying_list_item_parent_am_done);
                ll.removeAllViews();
            } else if("-1".equals(model.getPanicTime())){
                ll.removeAllViews();
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_am_time);

                childTemp.setVisibility(View.GONE);
                img.setBackgroundResource(R.drawable.ampm_arrow_down);

                text.setText(R.string.ampm_buying_list_item_parent_am_done);
            } else if("12".equals(model.getEndTime())){
                ll.addView(mCurCountView);
                setUpCountDownView(mList);
                text.setText(R.string.ampm_buying_list_item_parent_am_to);
            } else if ("23".equals(model.getEndTime())){
                ll.removeAllViews();
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_am_time);

                childTemp.setVisibility(View.GONE);
                img.setBackgroundResource(R.drawable.ampm_arrow_down);

                text.setText(R.string.ampm_buying_list_item_parent_am_done);
            }
        } else {
            text.setTextColor(mCtx.getResources().getColor(R.color.menu_item_normal));

            String panicTime = model.getPanicTime();
            if (Util.isEmpty(panicTime)) {
                ll.removeAllViews();
                time.setImageResource(R.drawable.ampm_buying_list_pm_time);
                text.setText(R.string.ampm_buying_list_item_parent_pm_to);
            } else if ("pm".equalsIgnoreCase(panicTime)) {
                // 下午时间正在进行中
                ll.addView(mCurCountView);
                setUpCountDownView(mList);
                text.setText(R.string.ampm_buying_list_item_parent_pming);
                text.setTextColor(mCtx.getResources().getColor(R.color.main_black));
            } else if ("am".equalsIgnoreCase(model.getPanicTime())) {
                // 下午时间没开始
                ll.removeAllViews();
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_pm_time);

                text.setText(R.string.ampm_buying_list_item_parent_pm_to);
            } else if ("-1".equals(model.getPanicTime())) {
                ll.removeAllViews();
                childTemp.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_pm_time);

                img.setBackgroundResource(R.drawable.ampm_arrow_down);

                text.setText(R.string.ampm_buying_list_item_parent_pm_done);
            } else if("23".equals(model.getEndTime())){
                ll.addView(mCurCountView);
                setUpCountDownView(mList);
                text.setText(R.string.ampm_buying_list_item_parent_pm_to);
            } else {
                ll.removeAllViews();
                ll.setVisibility(View.GONE);
                time.setImageResource(R.drawable.ampm_buying_list_pm_time);
                text.setText(R.string.ampm_buying_list_item_parent_pm_to);
            }
        }
    }

    // 设置子容器
    private void setUpChildView(final AmPmBuyingGoodsModel model, final View view, final int paretnPosition, final int childPosition) {
        // Each goods row is fixed at 150dp high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(mCtx, 150));
        view.setLayoutParams(lp);

        // 商品图片
        ImageView img = (ImageView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_img);

        // 其他 商品名称、商品现价、商品原价
        TextView name = (TextView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_name);
        TextView price = (TextView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_price);
        TextView marketPrice = (TextView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_market_price);
        final TextView btn = (TextView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
        final ImageView closeImg = (ImageView) view.findViewById(R.id.ampm_buying_list_expand_layout_item_close_img);

        mFb.display(img, model.getGoodsImg());
        name.setText(model.getGoodsName());
        // The price strings are parsed with Double.parseDouble, so a null or non-numeric price
        // throws and aborts building the whole list.
        price.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getMallPrice()))));

        String marketPriceStr = Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getMarketPrice())));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(marketPriceStr);
        // The strikethrough covers the whole market price text.
        builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        marketPrice.setText(builder);

        // 立即抢购/提醒我/抢购已结束文字
        if ("0".equals(model.getStatus())) {
            // 提醒我
            String alarmStatus = model.getSetAlarm();
            // 已设定
            if ("1".equals(alarmStatus)) {
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_set_done, 0, 0, 0);
                btn.setText(R.string.ampm_buying_list_item_set_done);
                btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_done));
                btn.setBackgroundResource(R.drawable.ampm_alarm_set_done_bg_style);
            } else {
                btn.setBackgroundResource(R.drawable.ampm_alarm_set_to_bg_style);
                btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_to_set, 0, 0, 0);
                btn.setText(R.string.ampm_buying_list_item_to_set);
                btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_to));
            }
            closeImg.setVisibility(View.GONE);
        } else if ("1".equals(model.getStatus())) {
            // 立即抢购
            btn.setText(R.string.ampm_buying_list_item_get_it);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn.setTextColor(mCtx.getResources().getColor(R.color.main_blue));
            btn.setBackgroundResource(R.drawable.ampm_alarm_buy_bg_style);
            closeImg.setVisibility(View.GONE);
        } else if ("2".equals(model.getStatus())) {
            // 抢购已结束
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn.setText(R.string.ampm_buying_list_item_over);
            btn.setTextColor(mCtx.getResources().getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.ampm_alarm_close_bg_style);
            closeImg.setVisibility(View.VISIBLE);
        }

        // btn 事件：设置提醒我、删除提醒我的设置，进入具体详情页面
        btn.setTag(model);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AmPmBuyingGoodsModel tempModel = (AmPmBuyingGoodsModel) v.getTag();

                String tempStatus = tempModel.getStatus();
                if ("0".equals(tempStatus)) {
                    // 提醒我
                    // 删除设置
                    String alarmStatus = tempModel.getSetAlarm();
                    if ("1".equals(alarmStatus)) {
                        // The reminder record is deleted first, and the remaining records for the
                        // same start time are queried afterwards. The system alarm is cancelled
                        // only when no other good still needs it, because all goods with that
                        // start time share one PendingIntent.
                        mAmPmDao.delSingleInfo(tempModel.getGoodId(), tempModel.getSaleStartTime());
                        List<AmPmBuyingGoodsModel> list = mAmPmDao.getAllInfo(tempModel.getSaleStartTime());

                        (mList.get(paretnPosition).getList().get(childPosition)).setSetAlarm("0");

                        btn.setBackgroundResource(R.drawable.ampm_alarm_set_to_bg_style);
                        btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_to_set, 0, 0, 0);
                        btn.setText(R.string.ampm_buying_list_item_to_set);
                        btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_to));

                        AmPmAlarmDialog dialog = new AmPmAlarmDialog(mCtx);
                        dialog.setMessage("抢购闹铃已关闭,请及时关注抢购时间");
                        dialog.setImg(R.drawable.ad_close_icon);
                        dialog.show();

                        // The alarm is keyed by the sale time's request code, as when it was set.
                        if (list.size() > 0) {
                            // 不删除闹钟
                        } else {
                            AlarmManager alarmManager = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
                            Intent intentAlarm = new Intent(mCtx, AlarmReceiver.class);
                            intentAlarm.putExtra("type", "buying");
                            intentAlarm.putExtra("TIME", tempModel.getSaleStartTime());
                            // The intent is rebuilt with the same receiver and request code it was
                            // set with, so it matches the pending alarm; extras play no part in
                            // that matching.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, String.valueOf(tempModel.getSaleStartTime()).hashCode(), intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
                            alarmManager.cancel(pendingIntent);
                        }
                    } else if("0".equals(alarmStatus)){
                        // 设置提醒我
                        String startTime = tempModel.getSaleStartTime();
                        // Ten minutes is 600,000 ms, so a sale starting at 10:00 gets an alarm at
                        // 09:50. If that moment has already passed, AlarmManager delivers the
                        // broadcast right away.
                        long alarmLong = Util.getTimeMillis(startTime) - 1000 * 60 * 10;
                        AlarmManager alarmManager = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
                        Intent intentAlarm = new Intent(mCtx, AlarmReceiver.class);
                        intentAlarm.putExtra("type", "buying");
                        intentAlarm.putExtra("TIME", tempModel.getSaleStartTime());
                        // Each sale time has its own request code, so FLAG_CANCEL_CURRENT replaces
                        // only an alarm set for the same time.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, String.valueOf(startTime).hashCode(), intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmLong, pendingIntent);

                        // The button and the model's setAlarm flag follow the DAO result: "1" when
                        // the insert succeeded and "0" when it failed.
                        boolean resultFlag = mAmPmDao.insertInfo(tempModel, startTime);
                        if (resultFlag) {
                            (mList.get(paretnPosition).getList().get(childPosition)).setSetAlarm("1");
                            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_set_done, 0, 0, 0);
                            btn.setText(R.string.ampm_buying_list_item_set_done);
                            btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_done));
                            btn.setBackgroundResource(R.drawable.ampm_alarm_set_done_bg_style);
                        } else {
                            (mList.get(paretnPosition).getList().get(childPosition)).setSetAlarm("0");
                            btn.setBackgroundResource(R.drawable.ampm_alarm_set_to_bg_style);
                            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_to_set, 0, 0, 0);
                            btn.setText(R.string.ampm_buying_list_item_to_set);
                            btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_to));
                        }

                        AmPmAlarmDialog dialog = new AmPmAlarmDialog(mCtx);
                        dialog.setMessage("抢购闹铃已开启,将会在秒杀前10分钟提醒您");
                        dialog.setImg(R.drawable.address_normal);
                        dialog.show();
                    }
                } else if ("1".equals(tempStatus) || "2".equals(tempStatus)) {
                    // Goods that are on sale or finished open the detail page. Only finished goods
                    // add the "Over" extra with value "over".
                    Good good = new Good();
                    good.source="ampm";
                    good.remark="ampm";
                    good.id = tempModel.getGoodId();
                    Intent intent = new Intent(mCtx, B2CDetailActivity.class);
                    intent.putExtra("GOOD", good);
                    if ("2".equals(tempStatus)) {
                        intent.putExtra("Over", "over");
                    }
                    intent.setClass(mCtx, B2CDetailActivity.class);
                    mCtx.startActivity(intent);
                }
            }

        });

        // 进入详情页面
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This uses the model captured when the row was built, not the button's tag.
                // Not-started goods pass "nostart" so the detail page can tell them apart from
                // finished ones.
                String tempStatus = model.getStatus();
                Good good = new Good();
                good.source="ampm";
                good.remark="ampm";
                good.id = model.getGoodId();

                Intent intent = new Intent(mCtx, B2CDetailActivity.class);
                intent.putExtra("GOOD", good);
                if ("2".equals(tempStatus)) {
                    intent.putExtra("Over", "over");
                }
                if("0".equals(model.getStatus())){
                    intent.putExtra("Over", "nostart");
                }
                intent.setClass(mCtx, B2CDetailActivity.class);
                mCtx.startActivity(intent);
            }

        });
    }

    /**
     * Only the first group is examined. For "am" or "pm" the countdown starts from countTime, with
     * an empty value treated as "0". For any other non-empty panicTime except "-1", panicTime
     * itself is parsed as the countdown value. Either value must be a parsable long, or
     * Long.parseLong throws.
     */
    private void setUpCountDownView(List<AmPmBuyingExpandModel> list) {
        if (!mRunFlag && list.size() > 0) {
            String panicTime = list.get(0).getPanicTime();
            String countTemp = list.get(0).getCountTime();
            if(Util.isEmpty(countTemp)){
                countTemp = "0";
            }
            if (!Util.isEmpty(panicTime)) {
                if ("am".equalsIgnoreCase(panicTime)) {
                    // 上午结束文字颜色及样式
                    mCurCountView.setDividerBg(R.drawable.ampm_end_divider_bg);
                    mCurCountView.setTextBg(R.drawable.ampm_end_divider_bg);
                    mCurCountView.setTimeBgColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_done));

                    mCurCountView.setContentShow();
                    // Checking isRuning keeps a running countdown from being reset when another
                    // header calls this method during the same build.
                    if(!mCurCountView.isRuning()){
                        mCurCountView.setUpTimes(Long.parseLong(countTemp));
                        mRunFlag = true;
                        mCurCountView.startRun("inner.broadcast");

                        mCurCountView.setVisibility(View.VISIBLE);
                    }
                } else if("pm".equalsIgnoreCase(panicTime)){
                    // 下午结束文字颜色及样式
                    mCurCountView.setDividerBg(R.drawable.ampm_end_divider_bg);
                    mCurCountView.setTextBg(R.drawable.ampm_end_divider_bg);
                    mCurCountView.setTimeBgColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_done));

                    mCurCountView.setContentShow();
                    if(!mCurCountView.isRuning()){
                        mRunFlag = true;
                        mCurCountView.setUpTimes(Long.parseLong(countTemp));
                        mCurCountView.startRun("inner.broadcast");

                        mCurCountView.setVisibility(View.VISIBLE);
                    }
                } else if(!"-1".equals(panicTime)){
                    mCurCountView.setDividerBg(R.drawable.ampm_start_divider_bg);
                    mCurCountView.setTextBg(R.drawable.ampm_start_divider_bg);
                    mCurCountView.setTimeBgColor(mCtx.getResources().getColor(R.color.filter_main_text));

                    mCurCountView.setContentShow();
                    if(!mCurCountView.isRuning()){
                        mRunFlag = true;
                        mCurCountView.setUpTimes(Long.parseLong(panicTime));
                        mCurCountView.startRun("inner.broadcast");

                        mCurCountView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

	/**
	 * Passes the two values straight to the countdown view.
	 */
	public void setTextStr(int tv, int i) {
		mCurCountView.setTextStr(tv, i);

	}

	/**
	 * Stops the countdown but leaves mRunFlag set, so setUpCountDownView will not start it again
	 * after this.
	 */
	public void stop() {
		mCurCountView.stopRun();
	}

    /**
     * Decides from the first group alone: an empty countTime gives type 1 (in progress) and any
     * other value gives type 2 (ended). An endTime of "12" restyles group 0, and "23" restyles
     * group 1. Example: endTime "23" with an empty countTime shows the afternoon "in progress"
     * label and "buy now" buttons.
     */
    public void refreshStatus() {
        try{
            AmPmBuyingExpandModel model = mList.get(0);
            String endTime = model.getEndTime();
            int type = 1;
            if(Util.isEmpty(model.getCountTime())){
                type = 1;
            } else {
                type = 2;
            }
            if("12".equals(endTime)){
                View parentView = mParentViewList.get(0);
                LinearLayout childView = (LinearLayout) mViewMap.get(0);
                resetView(parentView, childView, type);
            } else if("23".equals(endTime)){
                View parentView = mParentViewList.get(1);
                LinearLayout childView = (LinearLayout) mViewMap.get(1);
                resetView(parentView, childView, type);
                ((TextView) parentView.findViewById(R.id.name)).setText(type == 1 ? R.string.ampm_buying_list_item_parent_pming : R.string.ampm_buying_list_item_parent_pm_done);
            }
        }catch(Exception e){
            // Errors are only logged, including an index error when there are fewer than two
            // groups, so the view can be left partly restyled.
            Log.e("AmPmContainerView", "refreshStatus", e);
        }
    }

    public List<AmPmBuyingExpandModel> getList(){
        return mList;
    }

    /**
     * Restyles every button in group i to the "remind me" look only. The setAlarm values in mList
     * and the existing click handlers are not changed. A group index missing from mViewMap makes
     * childView null.
     */
    public void reSetBtnView(int i) {
        LinearLayout childView = (LinearLayout) mViewMap.get(i);
        for (int j=0;j<childView.getChildCount();j++) {
            View item = childView.getChildAt(j);
            final TextView btn = (TextView) item.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
            btn.setBackgroundResource(R.drawable.ampm_alarm_set_to_bg_style);
            btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_to_set, 0, 0, 0);
            btn.setText(R.string.ampm_buying_list_item_to_set);
            btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_to));
        }
    }

    /**
     * type 1 is the "in progress / buy now" look and anything else is the "ended" look. The header
     * uses the morning strings; refreshStatus relabels group 1 with the afternoon strings.
     */
    private void resetView(View parentView, LinearLayout childView, int type) {
        TextView mAmLbl = (TextView) parentView.findViewById(R.id.name);
        int parentcolorId = 0;
        int parentStringId;
        int childStringId;
        int childColorId;
        int childbgId;

        // Colours are resolved to ARGB values here, while string and background values stay as
        // resource ids.
        if(type == 1) {
            parentcolorId = mCtx.getResources().getColor(R.color.main_black);
            parentStringId = R.string.ampm_buying_list_item_parent_aming;
            childStringId = R.string.ampm_buying_list_item_get_it;
            childColorId = mCtx.getResources().getColor(R.color.main_blue);
            childbgId = R.drawable.ampm_alarm_buy_bg_style;
        } else {
            parentcolorId = mCtx.getResources().getColor(R.color.menu_item_normal);
            parentStringId = R.string.ampm_buying_list_item_parent_am_done;
            childStringId = R.string.ampm_buying_list_item_over;
            childColorId = mCtx.getResources().getColor(R.color.white);
            childbgId = R.drawable.ampm_alarm_close_bg_style;
        }
        mAmLbl.setTextColor(parentcolorId);
        mAmLbl.setText(parentStringId);

        // Clearing the compound drawables removes the alarm icon that the "remind me" look adds.
        // The close image is shown only when type is exactly 2.
        for (int j=0;j<childView.getChildCount();j++) {
            View item = childView.getChildAt(j);
            final TextView btn = (TextView) item.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
            btn.setText(childStringId);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btn.setTextColor(childColorId);
            btn.setBackgroundResource(childbgId);
            ImageView closeImg = (ImageView) item.findViewById(R.id.ampm_buying_list_expand_layout_item_close_img);
            if(type == 2){
                closeImg.setVisibility(View.VISIBLE);
            } else {
                closeImg.setVisibility(View.GONE);
            }
        }
    }
}
