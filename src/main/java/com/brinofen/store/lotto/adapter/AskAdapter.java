/*
 * Shows each question map as one row whose TextView holds the map's "title" value. The constructor
 * finds the app's generated R$layout and R$id classes by reflection. getView passes those classes
 * and a resource name to Resource.getResourceByName, and it reuses the ViewHolder stored on
 * recycled rows.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

import java.util.List;
import java.util.Map;

/*
 * 
 * 提问列表adpater
 */
public class AskAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Both generated classes are found at runtime from the package name; if the lookup throws, the
	 * stack trace is printed and they stay null.
	 */
	Class mLayoutClass = null;
	Class mIdClass = null;

	public AskAdapter(Context context, List<Map<String, Object>> objects) {
		// Resource 0 is passed because getView inflates its own row layout rather than using
		// ArrayAdapter's default view.
		super(context, 0, objects);
		
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					Resource.getResourceByName(mLayoutClass,
							"cp_ask_item"), null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(Resource.getResourceByName(mIdClass,
							"title"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = getItem(position);
		// Prefixing "" turns a missing key into the text "null" instead of throwing.
		holder.title.setText("" + map.get("title"));
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}
