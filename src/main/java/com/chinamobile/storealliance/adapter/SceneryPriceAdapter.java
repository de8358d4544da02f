/*
 * Fills a scenery's ticket price rows with a policy name, the original price struck through, the
 * offer price and a booking button. Booking is wired only when the adapter was built with a
 * SceneryPriceActivity as its context. In that case the button calls the activity's bookNow with
 * the row's Price.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.SceneryPriceActivity;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.utils.Util;

public class SceneryPriceAdapter extends AsyncListAdapter<Scenery.Price, SceneryPriceAdapter.PriceHolder> {

    private Context context;

    public SceneryPriceAdapter(Context context, ListView listView, int resource, RetryCallback cb) {
        super(context, listView, resource, cb);
        this.context = context;
    }

    @Override
    public PriceHolder getViewHolder() {
        return new PriceHolder();
    }

    @Override
    public void bindView(PriceHolder holder, View view) {
        holder.name = (TextView) view.findViewById(R.id.scenery_price_name);
        holder.priceMarket = (TextView) view.findViewById(R.id.scenery_price_market);
        holder.priceTc = (TextView) view.findViewById(R.id.scenery_price_tc);
        holder.book = (Button) view.findViewById(R.id.scenery_book);
    }

    @Override
    public void setViewContent(PriceHolder holder, final Scenery.Price record) {
        holder.name.setText(record.policyName);
        holder.priceMarket.setText("(原价: ￥" + Util.getNumber(record.price) + ")");
        // STRIKE_THRU_TEXT_FLAG draws the original price crossed out.
        holder.priceMarket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.priceTc.setText("￥" + Util.getNumber(record.tcPrice));
        // With any other context no listener is attached here. record is final, so the listener
        // keeps the Price of the row it was made for, and each bind replaces the button's previous
        // listener.
        if (context instanceof SceneryPriceActivity) {
            holder.book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SceneryPriceActivity) context).bookNow(record);
                }
            });
        }

    }

    public class PriceHolder {
        TextView name;
        TextView priceMarket;
        TextView priceTc;
        Button book;
    }
}
