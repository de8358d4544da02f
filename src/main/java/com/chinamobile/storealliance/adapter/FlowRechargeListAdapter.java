/*
 * Shows one list row per FlowRechargeEl, styled by its typeId, with up to three package tiles that
 * each show an amount, a duration and a price. getViewHolder makes an empty holder, bindView fills
 * it with the row's views and hides all three tiles, and setViewContent colours the row, fills the
 * tiles and wires their clicks. Tapping a tile passes its FlowRecharge to FlowCreateOrderActivity
 * through toActivity1.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.FlowCreateOrderActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.model.FlowRechargeEl;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.List;

public class FlowRechargeListAdapter extends AsyncListAdapter<FlowRechargeEl, FlowRechargeListAdapter.FlowRechargeViewHolder> {

    /**
     * Tag passed to LogUtil.w when updateTime cannot parse a duration.
     */
    private static final String LOG_TAG = "FlowRechargeListAdapter";

    /**
     * Holds only the package list of the row most recently bound by setViewContent; it is one
     * field for the whole adapter, not one per row.
     */
    private List<FlowRecharge> flowRecharges;

    /**
     * Caches a row's views, all filled by bindView; the numbered fields line up with tiles 1 to 3,
     * so index 0 of the package list feeds flowNum1, time1, price1 and flowPackageLl1.
     */
    public class FlowRechargeViewHolder
    {
        private TextView typeName;
        private TextView effectiveTimeMsg;
        private TextView flowNum1;
        private TextView flowNum2;
        private TextView flowNum3;
        private TextView time1;
        private TextView time2;
        private TextView time3;
        private TextView price1;
        private TextView price2;
        private TextView price3;
        private View flowPackageLl1;
        private View flowPackageLl2;
        private View flowPackageLl3;
        private View item_bottom_lay_1,item_bottom_lay_2,item_bottom_lay_3;

    }

    public FlowRechargeListAdapter(Context context, ListView listView, int resourceId,
            RetryCallback callback) {
        super(context, listView, resourceId, callback);

        // Assigns the context field inherited from AsyncListAdapter; toActivity1 starts the order
        // screen from it.
        this.context = context;
    }
    @Override
    public FlowRechargeViewHolder getViewHolder() {

        return new FlowRechargeViewHolder();
    }

    @Override
    public void bindView(FlowRechargeViewHolder viewHolder, View view) {
        viewHolder.typeName = (TextView) view.findViewById(R.id.type_name);
        viewHolder.effectiveTimeMsg = (TextView) view.findViewById(R.id.effective_time_msg);
        viewHolder.flowNum1 = (TextView) view.findViewById(R.id.flow_num_tv1);
        viewHolder.flowNum2 = (TextView) view.findViewById(R.id.flow_num_tv2);
        viewHolder.flowNum3 = (TextView) view.findViewById(R.id.flow_num_tv3);
        viewHolder.time1 = (TextView) view.findViewById(R.id.flow_time_tv1);
        viewHolder.time2 = (TextView) view.findViewById(R.id.flow_time_tv2);
        viewHolder.time3 = (TextView) view.findViewById(R.id.flow_time_tv3);
        viewHolder.price1 = (TextView) view.findViewById(R.id.flow_price_tv1);
        viewHolder.price2 = (TextView) view.findViewById(R.id.flow_price_tv2);
        viewHolder.price3 = (TextView) view.findViewById(R.id.flow_price_tv3);
        viewHolder.flowPackageLl1 = view.findViewById(R.id.flow_package_ll1);
        // Tiles start invisible rather than gone, so they keep their space in the row until
        // setViewContent shows them.
        viewHolder.flowPackageLl1.setVisibility(View.INVISIBLE);
        viewHolder.flowPackageLl2 = view.findViewById(R.id.flow_package_ll2);
        viewHolder.flowPackageLl2.setVisibility(View.INVISIBLE);
        viewHolder.flowPackageLl3 = view.findViewById(R.id.flow_package_ll3);
        viewHolder.flowPackageLl3.setVisibility(View.INVISIBLE);
        viewHolder.item_bottom_lay_1 = view.findViewById(R.id.item_bottom_lay_1);
        viewHolder.item_bottom_lay_2 = view.findViewById(R.id.item_bottom_lay_2);
        viewHolder.item_bottom_lay_3 = view.findViewById(R.id.item_bottom_lay_3);

    }

    /**
     * Puts the chosen package under the FLOWRECHARGE extra, which requires FlowRecharge to be
     * Serializable or Parcelable for putExtra to accept it. No FLAG_ACTIVITY_NEW_TASK is set, so
     * the stored context is expected to be an Activity.
     */
    private void toActivity1 (FlowRecharge flowRecharge){
        Intent intent = new Intent(context,FlowCreateOrderActivity.class);
        intent.putExtra("FLOWRECHARGE", flowRecharge);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);

    }


    @Override
    public void setViewContent(final FlowRechargeViewHolder viewHolder, FlowRechargeEl keyword) {
        // A null element leaves the row exactly as its previous bind left it.
        if(keyword != null){
            final FlowRecharge flowRecharge1;
            final FlowRecharge flowRecharge2;
            final FlowRecharge flowRecharge3;

            flowRecharges = keyword.flowRecharges;
            // typeId "1", "2" and "3" pick purple, red and green drawables for the tile borders
            // and bottom strips; any other value, null included, falls back to purple because the
            // constant sits on the left of equals.
            if("1".equals(keyword.typeId)){
                viewHolder.item_bottom_lay_1.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.item_bottom_lay_2.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.item_bottom_lay_3.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.flowPackageLl1.setBackgroundResource(R.drawable.btn_flow_border_purple);
                viewHolder.flowPackageLl2.setBackgroundResource(R.drawable.btn_flow_border_purple);
                viewHolder.flowPackageLl3.setBackgroundResource(R.drawable.btn_flow_border_purple);
            }else if("2".equals(keyword.typeId)){
                viewHolder.item_bottom_lay_1.setBackgroundResource(R.drawable.flow_item_bottom_red);
                viewHolder.item_bottom_lay_2.setBackgroundResource(R.drawable.flow_item_bottom_red);
                viewHolder.item_bottom_lay_3.setBackgroundResource(R.drawable.flow_item_bottom_red);
                viewHolder.flowPackageLl1.setBackgroundResource(R.drawable.btn_flow_border_red);
                viewHolder.flowPackageLl2.setBackgroundResource(R.drawable.btn_flow_border_red);
                viewHolder.flowPackageLl3.setBackgroundResource(R.drawable.btn_flow_border_red);
            }else if("3".equals(keyword.typeId)){
                viewHolder.item_bottom_lay_1.setBackgroundResource(R.drawable.flow_item_bottom_green);
                viewHolder.item_bottom_lay_2.setBackgroundResource(R.drawable.flow_item_bottom_green);
                viewHolder.item_bottom_lay_3.setBackgroundResource(R.drawable.flow_item_bottom_green);
                viewHolder.flowPackageLl1.setBackgroundResource(R.drawable.btn_flow_border_green);
                viewHolder.flowPackageLl2.setBackgroundResource(R.drawable.btn_flow_border_green);
                viewHolder.flowPackageLl3.setBackgroundResource(R.drawable.btn_flow_border_green);
            }else{
                viewHolder.item_bottom_lay_1.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.item_bottom_lay_2.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.item_bottom_lay_3.setBackgroundResource(R.drawable.flow_item_bottom_purple);
                viewHolder.flowPackageLl1.setBackgroundResource(R.drawable.btn_flow_border_purple);
                viewHolder.flowPackageLl2.setBackgroundResource(R.drawable.btn_flow_border_purple);
                viewHolder.flowPackageLl3.setBackgroundResource(R.drawable.btn_flow_border_purple);
            }

            // Tiles are hidden first and shown only for the packages this row has; extra packages
            // past three are ignored.
            viewHolder.flowPackageLl1.setVisibility(View.INVISIBLE);
            viewHolder.flowPackageLl2.setVisibility(View.INVISIBLE);
            viewHolder.flowPackageLl3.setVisibility(View.INVISIBLE);
            // With a null list all three tiles stay invisible; with two packages, for example,
            // tiles 1 and 2 show and tile 3 stays hidden.
            if(flowRecharges != null){
                int len = flowRecharges.size();
                if(len >= 1){
                    viewHolder.flowPackageLl1.setVisibility(View.VISIBLE);
                    // The final locals let each click listener capture its own package, and
                    // setting a listener on every bind replaces the one left from the recycled
                    // row's last use.
                    flowRecharge1 = keyword.flowRecharges.get(0);
                    // Amounts get an MB suffix and prices get the fullwidth currency sign U+FFE5
                    // in front.
                    viewHolder.flowNum1.setText(flowRecharge1.flowNum + "MB");
                    viewHolder.time1.setText(updateTime(flowRecharge1.time));
                    viewHolder.price1.setText("\uffe5" + flowRecharge1.price);
                    LogUtil.e("flowRecharge11",flowRecharge1.flowNum);
                    viewHolder.flowPackageLl1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toActivity1(flowRecharge1);
                            LogUtil.e("flowRecharge1",flowRecharge1.flowNum);
                        }

                    });
                }
                if(len >= 2){
                    viewHolder.flowPackageLl2.setVisibility(View.VISIBLE);
                    flowRecharge2 = keyword.flowRecharges.get(1);
                    viewHolder.flowNum2.setText(flowRecharge2.flowNum + "MB");
                    viewHolder.time2.setText(updateTime(flowRecharge2.time));
                    viewHolder.price2.setText("\uffe5" + flowRecharge2.price);
                    viewHolder.flowPackageLl2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            toActivity1(flowRecharge2);
                            LogUtil.e("flowRecharge2",flowRecharge2.flowNum);
                        }

                    });
                }
                if(len >= 3){
                    viewHolder.flowPackageLl3.setVisibility(View.VISIBLE);
                    flowRecharge3 = keyword.flowRecharges.get(2);
                    viewHolder.flowNum3.setText(flowRecharge3.flowNum + "MB");
                    viewHolder.time3.setText(updateTime(flowRecharge3.time));
                    viewHolder.price3.setText("\uffe5" + flowRecharge3.price);
                    viewHolder.flowPackageLl3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           toActivity1(flowRecharge3);
                            LogUtil.e("flowRecharge3",flowRecharge3.flowNum);
                        }

                    });
                }
            }
            viewHolder.typeName.setText(keyword.typeName);
            // The message is prefixed with a space; a null value shows as " null" because string
            // concatenation turns null into that text.
            viewHolder.effectiveTimeMsg.setText(" " + keyword.effectiveTimeMsg);

        }

    }

    /**
     * Converts a numeric string by integer division by 30 and adds the 个月 suffix, e.g. "90" gives
     * "3个月" and "45" gives "1个月"; a value that does not parse, including null or an empty string,
     * is logged and returned unchanged.
     */
    private String updateTime(String time){
        try{
            int timeInt = Integer.valueOf(time);
            // Values under 30 truncate to zero, e.g. "20" becomes "0个月".
            timeInt = timeInt/30;
            time = String.valueOf(timeInt);
            time = time+"个月";
        }catch(NumberFormatException e){
            LogUtil.w(LOG_TAG, "updateTime()", e);
        }
        return time;
    }
}
