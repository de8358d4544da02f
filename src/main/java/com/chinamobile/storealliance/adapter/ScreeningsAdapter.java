/*
 * Renders each MovieSchedule as one grid cell showing start time, hall, type and sale price, and
 * decides whether the price button can still be pressed. getView reuses cells through a ViewHolder
 * kept in the view's tag and fills in the text. It then compares the current minute with either
 * the schedule's close time or its start time. That comparison switches the cell between a black,
 * enabled style and a gray, disabled style. A press goes through BtnPriceClick to the hosting
 * MovieTheaterActivity with the row's position, so the adapter must be built with that activity as
 * its context.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.MovieTheaterActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.MovieSchedule;
import com.chinamobile.storealliance.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScreeningsAdapter extends BaseAdapter {
    private static final String LOG_TAG = "ScreeningsAdapter";
    /**
     * Created once from the constructor's context and reused for every inflated cell.
     */
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Kept by reference, not copied; getCount reads its size directly, so the list must not be
     * null.
     */
    private List<MovieSchedule> list;

    public ScreeningsAdapter(Context context, List<MovieSchedule> list)
    {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh view has its child views looked up once and cached in its tag, while a recycled
        // view reuses that holder, so findViewById is not repeated on every bind.
        ViewHolder holder = null;
        if((convertView == null)) {
            convertView = mInflater.inflate(R.layout.gridview_screenings_js, null);
            holder = new ViewHolder();
            holder.tvScrStartTime = (TextView)convertView.findViewById(R.id.tvScrStartTime);
            holder.tvScrMovieType = (TextView)convertView.findViewById(R.id.tvScrMovieType);
            holder.tvScrMovieHall = (TextView)convertView.findViewById(R.id.tvScrMovieHall);
            holder.btnGeneralPrice = (Button)convertView.findViewById(R.id.btnGeneralPrice);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure here, such as a date that does not match the pattern, is only logged, and
        // the cell keeps whatever colors and enabled state were last set on it.
        try {
            String listDate = list.get(position).listDate;
            String closeTime = list.get(position).closeTime;
            String listTime = list.get(position).listTime;

            holder.tvScrStartTime.setText(listTime);
            holder.tvScrMovieHall.setText(list.get(position).hallName);
            holder.tvScrMovieType.setText(list.get(position).type);
            holder.btnGeneralPrice.setText(list.get(position).priceSale);
            // A new listener is set on every bind, so a recycled button reports the current
            // position and not the one it was first created for.
            holder.btnGeneralPrice.setOnClickListener(new BtnPriceClick(position));

            String closeDateTime = listDate + " " + closeTime;
            String startDateTime = listDate + " " + listTime;
            Date date = new Date();
            // Now is formatted and parsed back through this pattern so seconds and milliseconds
            // are dropped, leaving every compared time on a whole minute.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String nowDateTime = formatter.format(date);

            Calendar nowCalendar= Calendar.getInstance();
            Calendar closeCalendar = Calendar.getInstance();
            Calendar startCalendar= Calendar.getInstance();
            nowCalendar.setTime(formatter.parse(nowDateTime));
            startCalendar.setTime(formatter.parse(startDateTime));
            // When a close time exists it alone decides availability; the start time only matters
            // when closeTime is null or empty.
            if(null != closeTime &&!"".equals(closeTime)) {
                closeCalendar.setTime(formatter.parse(closeDateTime));
                // Selling stays open only while now is strictly before listDate plus closeTime; at
                // exactly the close minute the cell turns gray.
                if (nowCalendar.compareTo(closeCalendar) < 0) {
                    // Each branch sets every color, the background and the enabled state because
                    // cells are recycled and would otherwise keep the other branch's look.
                    holder.tvScrStartTime.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvScrMovieType.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvScrMovieHall.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btnGeneralPrice.setTextColor(context.getResources().getColor(R.color.white));
                    holder.btnGeneralPrice.setBackgroundResource(R.drawable.btn_movie_general_price);
                    holder.btnGeneralPrice.setEnabled(true);
                } else {
                    holder.tvScrStartTime.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvScrMovieType.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvScrMovieHall.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.btnGeneralPrice.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btnGeneralPrice.setBackgroundResource(R.drawable.btn_movie_noplay_price);
                    holder.btnGeneralPrice.setEnabled(false);
                }
            }else{
                // Whole minutes until the start; both times are minute-aligned, so the division is
                // exact. Example: start 20:05 and now 19:52 gives 13, which enables the button;
                // now 19:55 gives 10, which is not above 10, so the cell is grayed.
                long time = (startCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis())/(1000*60);
                if (time > 10){
                    holder.tvScrStartTime.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvScrMovieType.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvScrMovieHall.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btnGeneralPrice.setTextColor(context.getResources().getColor(R.color.white));
                    holder.btnGeneralPrice.setBackgroundResource(R.drawable.btn_movie_general_price);
                    holder.btnGeneralPrice.setEnabled(true);
                } else {
                    holder.tvScrStartTime.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvScrMovieType.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvScrMovieHall.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.btnGeneralPrice.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btnGeneralPrice.setBackgroundResource(R.drawable.btn_movie_noplay_price);
                    holder.btnGeneralPrice.setEnabled(false);
                }
            }

        }catch (Exception ex){
            LogUtil.w(LOG_TAG,ex.toString());
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tvScrStartTime;
        private TextView tvScrEndTime;
        private TextView tvScrMovieType;
        private TextView tvScrMovieHall;
        private Button btnGeneralPrice;
        private Button btnVipPrice;
    }

    /**
     * Remembers the row it was built for and hands that position back on click.
     */
    class BtnPriceClick implements View.OnClickListener{
        private int position;
        public BtnPriceClick(int position){
            this.position = position;
        }

        /**
         * Casts the adapter's context, so a click throws ClassCastException unless that context is
         * a MovieTheaterActivity.
         */
        @Override
        public void onClick(View v) {
            ((MovieTheaterActivity)context).setActivityResult(position);
        }
    }
}
