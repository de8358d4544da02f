/*
 * Fills the rows of a code list that extends AsyncListAdapter. bindView stores the icon, type,
 * title, remark, time and background views in a holder. setViewContent picks the icon, type label
 * and background from the model's type string. It builds a time line whose label and value depend
 * on the numeric state.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.CodeModel;

public class CodeListAdapter extends AsyncListAdapter<CodeModel, CodeListAdapter.ViewHolder> {
    
    private Context context;

	public CodeListAdapter(Context context, ListView mlistView, int item_res,
			RetryCallback retryCallback) {
		super(context, mlistView, item_res, retryCallback);
		this.context = context;
	}
	
	@Override
	public ViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void bindView(ViewHolder convertView, View convertView2) {
		convertView.icon = (ImageView)convertView2.findViewById(R.id.icon);
		convertView.type = (TextView)convertView2.findViewById(R.id.type);
		convertView.title = (TextView)convertView2.findViewById(R.id.title);
		convertView.remark = (TextView)convertView2.findViewById(R.id.remark);
		convertView.time = (TextView)convertView2.findViewById(R.id.time);
		convertView.list_bg = (LinearLayout)convertView2.findViewById(R.id.list_bg);
	}

	@Override
	public void setViewContent(ViewHolder convertView, CodeModel t) {
		// "1" selects the group-buy look and "2" the voucher look. Any other value, including
		// null, falls through to the coupon look.
		if("1".equals(t.type)){
            convertView.icon.setImageResource(R.drawable.code_tuan);
            convertView.type.setText(R.string.tuan);
            convertView.list_bg.setBackgroundResource(R.drawable.giftcard_tuan);
        }else if("2".equals(t.type)){
            convertView.icon.setImageResource(R.drawable.code_voucher);
            convertView.type.setText(R.string.voucher);
            convertView.list_bg.setBackgroundResource(R.drawable.giftcard_voucher);
        } else{
        	convertView.icon.setImageResource(R.drawable.code_coupon);
            convertView.type.setText(R.string.coupon);
            convertView.list_bg.setBackgroundResource(R.drawable.giftcard_coupon);
        }
        
        convertView.title.setText(t.title);
        convertView.remark.setText(t.remark);
        StringBuilder sb = new StringBuilder();
        // State 0 shows the validity label with endTime, and state 1 shows the usage-time label
        // with verifyTime. Any other state shows the expiry label, again with endTime. For
        // example, state 1 gives "使用时间：" followed by verifyTime.
        if(t.state == 0){
            sb.append("有效期：");
            sb.append(t.endTime);
        }else if(1 == t.state){
            sb.append("使用时间：");
            sb.append(t.verifyTime);
        }else{
            sb.append("过期时间：");
            sb.append(t.endTime);
        }
        convertView.time.setText(sb.toString());
		
	}
	
	/**
	 * Holds the six views bindView looked up, so setViewContent can use them without searching the
	 * layout.
	 */
	class ViewHolder{
        ImageView icon;
        TextView type;
        TextView title;
        TextView remark;
        TextView time;
        LinearLayout list_bg;
    }

}
