/*
 * Fills one row per shop comment with the user name, the three score fields, the comment text and
 * a formatted update time, plus a business-type label taken from the adapter-wide mTradeValue.
 * getViewHolder creates an empty holder, bindView fills it from a row view, and setViewContent
 * writes a ShopComment into that filled holder. mTradeValue is set through setmTradeValue and read
 * again each time a row is bound.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ShopComment;
import com.chinamobile.storealliance.utils.Util;

/**
 * 
 * 商家评论适配器
 * 
 */
public class ShopCommentListAdapter extends AsyncListAdapter<ShopComment, ShopCommentListAdapter.CommentViewHolder> {
    /**
     * 商家业务类型
     */
    private String mTradeValue;

    public class CommentViewHolder {
        TextView name;
        TextView time;
        TextView content;
        /** 口味，服务，环境 评分*/
        TextView kw,fw,hj;
        
        //商家业务类型
        TextView trade;
    }

    public ShopCommentListAdapter(Context context, ListView listview, int items,RetryCallback retryCallback) {
        super(context, listview, items,retryCallback);
    }

    @Override
    public void bindView(CommentViewHolder vh, View convertView) {
        vh.content = (TextView) convertView.findViewById(R.id.tv_content);
        vh.time = (TextView) convertView.findViewById(R.id.comm_time);
        vh.name = (TextView) convertView.findViewById(R.id.tv_name);
        vh.kw = (TextView) convertView.findViewById(R.id.kw);
        vh.fw = (TextView) convertView.findViewById(R.id.fw);
        vh.hj = (TextView) convertView.findViewById(R.id.hj);
        
        vh.trade = (TextView) convertView.findViewById(R.id.trade);
    }
    

    @Override
    public CommentViewHolder getViewHolder() {
        return new CommentViewHolder();
    }

    @Override
    public void setViewContent(CommentViewHolder vh, ShopComment record) {
        vh.name.setText(record.userName);
        
        
        vh.kw.setText(record.kw);
        vh.fw.setText(record.fw);
        vh.hj.setText(record.hj);
        
        vh.content.setText(record.cont);
        vh.time.setText(Util.formatTimeString(record.updateTime));
        
        // The label is written only when the value is exactly two characters long, with ":"
        // appended. For any other value, null included, the view keeps whatever text it already
        // had.
        if(this.mTradeValue != null){
            if(2 == this.mTradeValue.length()){
                vh.trade.setText(this.mTradeValue+":");
            }
        }
    }


    public String getmTradeValue() {
        return mTradeValue;
    }


    /**
     * Takes effect for rows bound after this call; rows already shown keep their label until they
     * are bound again.
     */
    public void setmTradeValue(String mTradeValue) {
        this.mTradeValue = mTradeValue;
    }


}
