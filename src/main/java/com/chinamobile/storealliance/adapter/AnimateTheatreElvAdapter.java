/*
 * Shows an expandable list with one group per city area and one child per theatre in that area's
 * theatreDatas list. Group rows show the region name and an up or down arrow that follows the
 * expansion state. Child rows show the cinema name, a price line and two icons. refresh() does not
 * redraw at once: it posts a message to a Handler built in the constructor, and that Handler's
 * handleMessage calls notifyDataSetChanged on the constructing thread's looper.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.CityAreaData;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.widget.AnimatedExpandableListView;

import java.util.List;

/**
 * Expandable list of theatres grouped by city area.
 */
public class AnimateTheatreElvAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<CityAreaData> list;
	private Handler handler;
	private Context context;

	public AnimateTheatreElvAdapter(Context context, List<CityAreaData> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// A Handler built with no arguments is bound to the looper of the thread that runs this
		// constructor. The adapter should therefore be built on the UI thread, so that the notify
		// triggered by refresh() from any thread lands there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
				super.handleMessage(msg);
			}

		};

	}

	/**
	 * The message is empty because handleMessage ignores its content. The redraw happens only when
	 * the looper delivers the message, not inside this call.
	 */
	public void refresh() {
		handler.sendMessage(new Message());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This assumes theatreDatas is non-null. getRealChildrenCount reports 0 for a null list,
		// so the list does not ask for children of such a group.
		return list.get(groupPosition).theatreDatas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside the group, so children at the same index in different
		// groups share an id.
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filmdetail_elvlist_childitem, null);
			holder = new ChildViewHolder();
			holder.tvFilmitemName = (TextView) convertView.findViewById(R.id.tvFilmitemName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvBuyExchangeTicket = (TextView) convertView.findViewById(R.id.tvBuyExchangeTicket);
			holder.llSelect = (LinearLayout) convertView.findViewById(R.id.llSelect);
			holder.ivCoupon = (ImageView) convertView.findViewById(R.id.ivCoupon);
			holder.ivSeat = (ImageView) convertView.findViewById(R.id.ivSeat);
			holder.ivCouponIcon = (ImageView) convertView.findViewById(R.id.quan_icon);
			holder.ivSeatIcon = (ImageView) convertView.findViewById(R.id.seat_icon);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// For a null entry no view is touched, so a recycled row keeps whatever the previous child
		// wrote into it.
		TheatreData theatreData = list.get(groupPosition).theatreDatas.get(childPosition);
		if (theatreData != null) {
			// The cinema name is prefixed with a full-width space.
			holder.tvFilmitemName.setText("　" + theatreData.cinemaName);
			String sPrice = theatreData.ticketPrice;
			// A null, empty, "0" or "0.0" price shows the fixed not-purchasable text. Any other
			// string is shown as given: "35" becomes "¥35起", and "0.00" becomes "¥0.00起".
			if (sPrice == null || "".equals(sPrice) || "0".equals(sPrice) || "0.0".equals(sPrice)) {
				holder.tvPrice.setText("暂不支持购票");
			} else {
				holder.tvPrice.setText("¥" + sPrice + "起");
			}

			if (theatreData.hasTicket) {
				// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
				// not the icon shows.
				holder.ivCouponIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ivCouponIcon.setVisibility(View.INVISIBLE);
			}
			// isSeat is a string flag, and only the exact value "1" shows the seat icon.
			if ("1".equals(theatreData.isSeat)) {
				holder.ivSeatIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ivSeatIcon.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A null theatreDatas counts as zero children.
		List<TheatreData> theatreDatas = list.get(groupPosition).theatreDatas;
		if (theatreDatas != null) {
			return list.get(groupPosition).theatreDatas.size();
		} else {
			return 0;
		}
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filmdetail_elvlist_groupitem, null);
			holder = new GroupViewHolder();
			holder.tvFilmitemTitle = (TextView) convertView.findViewById(R.id.tvFilmitemTitle);
			holder.ivPull = (ImageView) convertView.findViewById(R.id.ivPull);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.tvFilmitemTitle.setText(list.get(groupPosition).regionName);
		// The arrow is set on every call, because a recycled group view may carry the other state.
		if (isExpanded) {
			holder.ivPull.setImageResource(R.drawable.pull_up);
		} else {
			holder.ivPull.setImageResource(R.drawable.pull_down);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupViewHolder {
		private TextView tvFilmitemTitle;
		private ImageView ivPull;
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

}
