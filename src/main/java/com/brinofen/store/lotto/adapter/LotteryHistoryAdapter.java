/*
 * Binds draw-history rows from maps into the cp_lottery_item layout, showing each item's name, its
 * stage wrapped in the issue label, and its numbers. A name passed to setName replaces every row's
 * own "name". Number colouring is delegated to StringUtils.getLotteryBlueColorSpannable, keyed by
 * the item's gameId.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.List;
import java.util.Map;

public class LotteryHistoryAdapter extends ArrayAdapter<Map<String, Object>> {
	Class mLayoutClass = null;
	Class mIdClass = null;
	/**
	 * While null, each row shows its own "name" entry.
	 */
	private String name = null;

	public LotteryHistoryAdapter(Context context, List<Map<String, Object>> objects) {
		super(context, 0, objects);
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * setName does not refresh the list, so rows already on screen change only when they are next
	 * bound.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_item"), null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "name"));
			holder.tips = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "tips"));
			holder.nums = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "nums"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> object = getItem(position);

		if (name != null) {
			holder.name.setText(name);
		} else {
			holder.name.setText(object.get("name") + "");
		}
		holder.tips.setText("第" + object.get("stage") + "期");

		// Both gameId and nums are concatenated with "", so a missing key reaches the helper as
		// the string "null".
		holder.nums.setText(StringUtils.getLotteryBlueColorSpannable(getContext(), object.get("gameId") + "", object.get("nums") + ""));
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView tips;
		TextView nums;
	}
}
