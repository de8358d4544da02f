/*
 * Turns a list of Address records into rows of a ListView whose loading is handled by
 * AsyncListAdapter, and sends each row's set-default, edit and delete clicks back to the hosting
 * AddressListActivity. The base adapter calls getViewHolder and bindView to create and cache a
 * row's views, then setViewContent to fill them for a record. The adapter's context is expected to
 * be that activity, because highlighting reads its addressId.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.AddressListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.utils.Util;

public class AddressListAdapter extends
		AsyncListAdapter<Address, AddressListAdapter.AddressHolder> {

	public AddressListAdapter(Context context, ListView listView,
			int layoutResource, RetryCallback retryCallback) {
		super(context, listView, layoutResource, retryCallback);
	}

	@Override
	public AddressHolder getViewHolder() {
		return new AddressHolder();
	}

	@Override
	public void bindView(AddressHolder viewHolder, View convertView) {
		viewHolder.addressOrder = (TextView) convertView
				.findViewById(R.id.addressOrder);
		viewHolder.addressIsDefault = (TextView) convertView
				.findViewById(R.id.addressIsDefault);
		viewHolder.addressDefaultTxt = (TextView) convertView
				.findViewById(R.id.addressDefaultTxt);
		viewHolder.name = (TextView) convertView.findViewById(R.id.address_name);
		viewHolder.detail = (TextView) convertView
				.findViewById(R.id.address_detail);
		viewHolder.addressSetDefault = (LinearLayout) convertView
				.findViewById(R.id.addressSetDefault);
		viewHolder.addressDefaultImg = (ImageView) convertView
				.findViewById(R.id.addressDefaultImg);
		viewHolder.layout = (LinearLayout) convertView
				.findViewById(R.id.address_layout);
		viewHolder.edit = (LinearLayout) convertView
				.findViewById(R.id.addressEdit);
		viewHolder.addressDelete = (LinearLayout) convertView
				.findViewById(R.id.addressDelete);
	}

	@Override
	public void setViewContent(AddressHolder viewHolder, final Address record) {
		if (record != null) {

			// Labels count from one: a tempPosition of 0 gives 地址1 and 2 gives 地址3.
			String nowPosition = "地址" + String.valueOf(tempPosition + 1);
			viewHolder.addressOrder.setText(nowPosition);
			viewHolder.name.setText(record.name + "   " + record.phone);
			viewHolder.detail.setText(record.getAddressDetail());
			// A non-default row hides the default tag with GONE, so the tag takes no space, and
			// shows the unselected icon instead.
			if (record.isDefault) {
				viewHolder.addressIsDefault.setVisibility(View.VISIBLE);
				viewHolder.addressDefaultImg
						.setImageResource(R.drawable.address_select);
			} else {
				viewHolder.addressIsDefault.setVisibility(View.GONE);
				viewHolder.addressDefaultImg
						.setImageResource(R.drawable.address_not_select);
			}
			// Only the row whose id equals a non-empty addressId gets address_bg; every other row,
			// or every row when addressId is empty, gets image_bg. Both branches set a background
			// so a recycled row never keeps an old highlight.
			if (Util.isNotEmpty(((AddressListActivity) context).addressId)
					&& ((AddressListActivity) context).addressId
							.equals(record.id)) {
				viewHolder.layout.setBackgroundResource(R.drawable.address_bg);

			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.image_bg);
			}
		}
		viewHolder.addressSetDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking set-default on the address that is already default does nothing;
				// otherwise the activity saves the record with true.
				if (!record.isDefault) {
					if (context instanceof AddressListActivity) {
						((AddressListActivity) context).saveAddress(true,
								record);
					}
				}
			}
		});
		viewHolder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit and delete pass this row's record to the activity; with any other context
				// the click is ignored.
				if (context instanceof AddressListActivity) {
					((AddressListActivity) context).editAddress(record);
				}
			}
		});
		viewHolder.addressDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context instanceof AddressListActivity) {
					((AddressListActivity) context).deleteAddress(record);
				}
			}
		});
	}

	/**
	 * View holder
	 */
	class AddressHolder {

		TextView addressOrder;

		TextView addressIsDefault;

		TextView addressDefaultTxt;

		TextView name;

		TextView detail;

		LinearLayout addressSetDefault;

		ImageView addressDefaultImg;

		/**
		 * Row container whose background marks the address matching the activity's addressId.
		 */
		LinearLayout layout;

		LinearLayout edit;

		LinearLayout addressDelete;

	}

}
