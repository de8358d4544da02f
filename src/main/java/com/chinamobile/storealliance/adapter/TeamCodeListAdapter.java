/*
 * Lists an order's verification codes, one row per VerifyCodeInfos in the public list that callers
 * fill. Each row shows its 1-based number, the code, an optional password and an optional code
 * image. For "founder" codes it asks the hosting activity to query the code and lets the user
 * request a resend. The context must be a TeamOrderDetailActivity when from is 1 and a
 * VoucherOrderDetailActivity otherwise, since both calls cast it.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.CheckInResult;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.TeamOrderDetailActivity;
import com.chinamobile.storealliance.VoucherOrderDetailActivity;
import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TeamCodeListAdapter extends BaseAdapter{
	public static final String LOG_TAG = "TeamCodeListAdapter";

	public List<VerifyCodeInfos> list;
	/**
	 * Counts every getView call over the adapter's life and is never reset here; it limits the
	 * founder queries to the first pass.
	 */
	public int index = 0;
	private Context context;
	private LayoutInflater mInflater;
	private int from;
	public TeamCodeListAdapter(Context context,int from) {
		this.context = context;
		this.from = from;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<VerifyCodeInfos>();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		index++;
		// Rows are inflated once and their holder is stored as the view tag, so a recycled
		// convertView reuses its looked-up children.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.teamcode_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.indexNumber = (TextView) convertView.findViewById(R.id.indexNumber);
			viewHolder.codeNumber = (TextView) convertView.findViewById(R.id.codeNumber);
			viewHolder.passwordNumber = (TextView) convertView.findViewById(R.id.passwordNumber);
			viewHolder.resendCodeButton = (Button) convertView.findViewById(R.id.resendCodeButton);
			viewHolder.codeLayout = (LinearLayout) convertView.findViewById(R.id.codeLayout);
			viewHolder.passwordLayout = (LinearLayout) convertView.findViewById(R.id.passwordLayout);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.show_code);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		try {
			final VerifyCodeInfos infos = list.get(position);
			if (infos != null) {
				viewHolder.indexNumber.setText(String.valueOf(position+1));
				if (Util.isNotEmpty(infos.codeNo)) {
					viewHolder.codeNumber.setText(infos.codeNo);
				}else {
					// An empty codeNo shows a mask of asterisks in place of the code.
					viewHolder.codeNumber.setText("***************");
				}
				
				if (null != infos && null != infos.bt && infos.bt.length > 0) {
					viewHolder.img.setVisibility(View.VISIBLE);
					// A non-empty byte array shows the icon; tapping it opens CheckInResult with
					// the bytes under "imv" and isSuccess set to 3.
					viewHolder.img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, CheckInResult.class);
							Bundle bundle = new Bundle();
							bundle.putByteArray("imv",  infos.bt);
							bundle.putInt("isSuccess",3);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});					
				} else {
					viewHolder.img.setVisibility(View.GONE);
				}

				if (Util.isNotEmpty(infos.codePass)) {
					viewHolder.passwordLayout.setVisibility(View.VISIBLE);
					viewHolder.passwordNumber.setText(infos.codePass);		
				} else {
					viewHolder.passwordLayout.setVisibility(View.GONE);
				}
				
				if ("founder".equals(infos.platformId)) {
						// With three codes, getView calls 1 to 3 each query their code; later
						// calls from scrolling or redraws push index past 3 and skip the query.
						if (index<=list.size()) {// 仅在首轮加载时查询
							if (from == 1) {
								((TeamOrderDetailActivity)context).queryCode(infos); 
							}else {
								((VoucherOrderDetailActivity)context).queryCode(infos); 
							}
						}
					viewHolder.resendCodeButton.setVisibility(View.VISIBLE);
					viewHolder.resendCodeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (from == 1) {
								((TeamOrderDetailActivity)context).resendCode(infos);
							}else {
								((VoucherOrderDetailActivity)context).resendCode(infos);
							}
							
						}
					});
				}else {
					viewHolder.resendCodeButton.setVisibility(View.GONE);
				}
				
			}
		} catch (Exception e) {
			// Any exception while filling the row, including a ClassCastException from an
			// unexpected context, is logged, and the partly filled row is still returned.
			LogUtil.e(LOG_TAG, "getView", e);
		}
		return convertView;
	}
	public class ViewHolder{
		private TextView indexNumber;
		private TextView codeNumber;
		private TextView passwordNumber;
		private Button resendCodeButton;
		private LinearLayout codeLayout;
		private LinearLayout passwordLayout;
		private ImageView img;
	}
}
