/*
 * Shows cinemas grouped by city area in an expandable list. Each CityAreaData is a group whose
 * theatreDatas list supplies the child TheatreData rows. Group and child rows are inflated once
 * and then reused through holders stored as view tags. The adapter keeps the caller's list itself,
 * so changes to that list appear after refresh, which posts a message to a Handler that calls
 * notifyDataSetChanged.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.CityAreaData;
import com.chinamobile.storealliance.model.TheatreData;

import java.util.List;

/**
 * 查询影院
 */
public class TheatreElvAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CityAreaData> list;

	private Handler handler;

	public TheatreElvAdapter(Context context, List<CityAreaData> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		// A Handler built without a Looper binds to the constructing thread's Looper, so the
		// adapter must be created on a thread that has one; refresh then delivers
		// notifyDataSetChanged on that thread even when called from elsewhere.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
				super.handleMessage(msg);
			}
		};
	}

	public void refresh() {
		handler.sendMessage(new Message());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this assumes the group's theatreDatas list is non-null.
		return list.get(groupPosition).theatreDatas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.filmdetail_elvlist_childitem, null);
			holder = new ChildViewHolder();
			holder.tvFilmitemName = (TextView) convertView
					.findViewById(R.id.tvFilmitemName);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			holder.tvBuyExchangeTicket = (TextView) convertView
					.findViewById(R.id.tvBuyExchangeTicket);
			holder.llSelect = (LinearLayout) convertView
					.findViewById(R.id.llSelect);
			holder.ivCoupon = (ImageView)convertView.findViewById(R.id.ivCoupon);
			holder.ivSeat = (ImageView)convertView.findViewById(R.id.ivSeat);
			holder.ivCouponIcon=(ImageView)convertView.findViewById(R.id.quan_icon);
			holder.ivSeatIcon=(ImageView)convertView.findViewById(R.id.seat_icon);

			convertView.setTag(holder);
		} else
			holder = (ChildViewHolder) convertView.getTag();
		
		
		// If the child entry is null, nothing below runs, and a reused view keeps the previous
		// cinema's text and icons.
		TheatreData theatreData=list.get(groupPosition).theatreDatas.get(childPosition);
		
		if(theatreData!=null){
			holder.tvFilmitemName.setText("　"+theatreData.cinemaName);
			String price=theatreData.ticketPrice;
			// Null, "", "0" and "0.0" count as having no price and show the unsupported-purchase
			// text; a price of "35" shows as "¥35起".
			if(price!=null&&!"".equals(price)&&!"0".equals(price)&&!"0.0".equals(price))
				holder.tvPrice.setText("¥"+price+"起");
			else
				holder.tvPrice.setText("暂不支持购票");
			
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
			// cinema has the icon.
			if(theatreData.hasTicket){
				holder.ivCouponIcon.setVisibility(View.VISIBLE);				
			}else{
				holder.ivCouponIcon.setVisibility(View.INVISIBLE);				
			}
			// The seat icon appears only when isSeat is exactly the string "1".
			if("1".equals(theatreData.isSeat)){
				holder.ivSeatIcon.setVisibility(View.VISIBLE);
			}else{
				holder.ivSeatIcon.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list reports zero children instead of throwing.
		List<TheatreData> listChild = list.get(groupPosition).theatreDatas;
		if (listChild != null) {
			return list.get(groupPosition).theatreDatas.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.filmdetail_elvlist_groupitem, null);
			holder = new GroupViewHolder();
			holder.tvFilmitemTitle = (TextView) convertView
					.findViewById(R.id.tvFilmitemTitle);
			holder.ivPull = (ImageView) convertView.findViewById(R.id.ivPull);
			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();
		holder.tvFilmitemTitle.setText(list.get(groupPosition).regionName);
		// The arrow is chosen on every bind from isExpanded, so a reused group view always matches
		// its current state.
		if (isExpanded)
			holder.ivPull.setImageResource(R.drawable.pull_up);
		else
			holder.ivPull.setImageResource(R.drawable.pull_down);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ChildViewHolder {
		private TextView tvFilmitemName;
		private TextView tvPrice;
		private TextView tvBuyExchangeTicket;
		private LinearLayout llSelect;
		private ImageView ivCoupon;
		private ImageView ivSeat;
		private ImageView ivCouponIcon;
		private ImageView ivSeatIcon;
	}

	public class GroupViewHolder {
		private TextView tvFilmitemTitle;
		private ImageView ivPull;
	}
}
