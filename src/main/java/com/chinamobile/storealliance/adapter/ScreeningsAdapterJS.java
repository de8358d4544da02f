/*
 * Binds MovieSchedule entries to grid cells showing start time, hall in parentheses, type with
 * language, a sale price, a struck-through market price, one shared running time and a
 * seat-selection button. The today date and the duration are adapter-wide values set from outside
 * and applied to every cell, not per schedule. Pressing the button sends a guest to LoginActivity
 * and stops with a dialog when the account has no terminal id. Otherwise it opens
 * MovieTheaterSeatsActivity with the serialized schedule and the today date. clearData and addData
 * change the backing list in place; neither calls notifyDataSetChanged, so the caller has to.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.LoginActivity;
import com.chinamobile.storealliance.MovieTheaterActivity;
import com.chinamobile.storealliance.MovieTheaterActivity;
import com.chinamobile.storealliance.MovieTheaterSeatsActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieSchedule;
import com.chinamobile.storealliance.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ScreeningsAdapterJS extends BaseAdapter {
    private static final String LOG_TAG = "ScreeningsAdapter";
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The same list object the caller passed in; clearData and addData mutate it directly.
     */
    private ArrayList<MovieSchedule> list;
    /**
     * Passed to the seat screen under the "today" key; null until setmTodayDate is called.
     */
    private String mTodayDate ;
    /**
     * One running time for all rows, so every schedule in this adapter shows the same value.
     */
    private String mDuration;


    public ScreeningsAdapterJS(Context context, ArrayList<MovieSchedule> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public String getmTodayDate() {
        return mTodayDate;
    }

    public void setmTodayDate(String mTodayDate) {
        this.mTodayDate = mTodayDate;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public int getCount() {
        // A null list reports zero rows, so an adapter built before data arrives renders empty.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Both times are parsed as HH:mm on the same base day, so "19:30" to "21:15" gives 105
     * minutes. An end earlier than the start, such as a show past midnight, gives a negative
     * value. Null or empty input, or a parse failure, returns 0.
     */
    private long getDiffTime(String startTime, String endTime) {
        long diffTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        if (startTime != null && endTime != null
                && !"".equals(startTime) && !"".equals(endTime)) {
            Calendar startTimeCalendar = Calendar.getInstance();
            Calendar endTimeCalendar = Calendar.getInstance();
            try {
                startTimeCalendar.setTime(format.parse(startTime));
                endTimeCalendar.setTime(format.parse(endTime));
                // 算出时长，毫秒/60000 = 分钟。
                diffTime = (endTimeCalendar.getTimeInMillis() - startTimeCalendar.getTimeInMillis()) / 60000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return diffTime;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if ((convertView == null)) {
            convertView = mInflater.inflate(R.layout.gridview_screenings_js,
                    null);
            holder = new ViewHolder();
            holder.tvScrStartTime = (TextView) convertView.findViewById(R.id.tvScrStartTime);
            holder.tvScrMovieType = (TextView) convertView.findViewById(R.id.tvScrMovieType);
            holder.tvScrMovieHall = (TextView) convertView.findViewById(R.id.tvScrMovieHall);
            holder.btnChooseSeat = (Button) convertView.findViewById(R.id.btn_choose_seat);
            holder.movie_time = (TextView) convertView.findViewById(R.id.movie_time);
            holder.market_prive = (TextView) convertView.findViewById(R.id.price_market);
            holder.price = (TextView) convertView.findViewById(R.id.price_sale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's schedule; a new listener is set on
        // every bind, so a recycled cell never opens an older schedule.
        final MovieSchedule mSchedule = list.get(position);
        if (mSchedule != null) {
            String startTime = mSchedule.listTime;
            holder.tvScrStartTime.setText(startTime);
            holder.tvScrMovieHall.setText("(" + mSchedule.hallName + ")");
            holder.tvScrMovieType.setText(mSchedule.type + mSchedule.lang);
            // Prices are held in cents as numeric strings: "3550" becomes 35.5 before
            // Util.getNumber formats it. Only the market price parse is guarded, so a sale price
            // that is not a number throws here.
            String price = Util.getNumber(Double.valueOf(mSchedule.priceSale)/ 100);
            holder.price.setText("￥" + price);
            if (mSchedule.priceMarket != null && !"".equals(mSchedule.priceMarket)) {
                try {
                    SpannableStringBuilder marketPrice = new SpannableStringBuilder();
                    marketPrice.append("￥");
                    marketPrice.append(Util.getNumber(Double.parseDouble(mSchedule.priceMarket) / 100));
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    // The strike covers the whole text including the currency sign, marking the
                    // market price as the crossed-out original.
                    marketPrice.setSpan(strikethroughSpan, 0, marketPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.market_prive.setText(marketPrice);
                } catch (NumberFormatException e) {
                    // An unparsable market price blanks the field instead of failing the row.
                    holder.market_prive.setText("");
                }
            }

            String time = getDuration();
            // A missing duration blanks the label so a recycled cell does not keep another value.
            if (time == null || Util.isEmpty(time)) {
                holder.movie_time.setText("");
            } else {
                String movieTime = "片长" + time;
                holder.movie_time.setText(movieTime);
            }

            holder.btnChooseSeat.setText("选座购票");
            holder.btnChooseSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is started through the activity with request code 111 so that activity
                    // receives the result; the context must therefore be a MovieTheaterActivity.
                    if (!AccountInfo.isLogon) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        ((MovieTheaterActivity) context).startActivityForResult(intent, 111);
                    } else {
                        // A logged-in account without a terminal id shows dialog 21 and returns
                        // before any seat screen opens.
                        if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
                            ((BaseActivity) context).showDialog(21);
                            return;
                        }
                        Intent intent = new Intent(context, MovieTheaterSeatsActivity.class);
                        Bundle bundle = new Bundle();
                        // putSerializable requires MovieSchedule to be Serializable; the seat
                        // activity can read it back under "movieSchedule".
                        bundle.putSerializable("movieSchedule", mSchedule);
                        bundle.putString("today", mTodayDate);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return convertView;
    }

    public void clearData () {
        list.clear();
    }

    public void addData(ArrayList<MovieSchedule> list) {
       // The parameter shadows the field; its entries are appended after the existing ones.
       this.list.addAll(list);

    }
    public class ViewHolder {
        private TextView tvScrStartTime;
        private TextView tvScrEndTime;
        private TextView tvScrMovieType;
        private TextView tvScrMovieHall;
        private Button btnVipPrice;
        private Button btnChooseSeat;
        private TextView movie_time;
        private TextView market_prive;
        private TextView price;
    }

    class BtnPriceClick implements View.OnClickListener {
        private int position;

        public BtnPriceClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ((MovieTheaterActivity) context).setActivityResult(position);

        }
    }
}
