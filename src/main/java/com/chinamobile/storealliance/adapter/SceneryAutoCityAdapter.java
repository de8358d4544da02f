/*
 * Feeds an autocomplete box with city names from the scenery_city_data string array. Each entry
 * holds parts joined by "-", the first part being the name shown. MyFilter matches typed text
 * against the parts, and publishResults swaps the matching names into list, which getCount,
 * getItem and getView read. getFilter creates a single MyFilter on first use and returns it after
 * that.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.ArrayList;

public class SceneryAutoCityAdapter extends BaseAdapter implements Filterable {

	class MyFilter extends Filter {

		public MyFilter() {
			super();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = null;
			// A null constraint returns null results, which publishResults ignores, so the current
			// list stays. An empty constraint returns results with no values and a count of zero.
			if (constraint == null) {
				
			} else {
				 results = new FilterResults();
				ArrayList<String> strsTemp = new ArrayList<String>();
				if (constraint != null && constraint.length() > 0) {
					for (int i = 0; i < array.length; i++) {
						String[] nameParts = array[i].split("-");
						if (nameParts != null) {
							// Each part except the literal "hot" is checked for starting with the
							// typed text. For example, entry "A-abc" with typed "ab" matches
							// through "abc" and adds "A". The break stops one entry being added
							// twice.
							for (String str : nameParts) {
								if ("hot".equals(str)) {
									continue;
								}
								if (str.startsWith(constraint.toString())) {
									strsTemp.add(array[i].substring(0, array[i].indexOf("-"))); // "北京-beijing"---> beijing---->北京
									break;
								}
							}
						}
					}

					results.values = strsTemp;
					results.count = strsTemp.size();
				}
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results != null) {
				
				list = new ArrayList<String>();
				
				// The matched names replace the list, and zero matches invalidate the data set.
				// After an empty constraint, values is null, so list stays null until getCount
				// recreates it as empty.
				list = (ArrayList<String>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		}

	}

	private LayoutInflater mInflater;
	private ArrayList<String> list;
	public MyFilter myFilter;
	private String[] array;

	public SceneryAutoCityAdapter(Context context) {
		
		array = context.getResources().getStringArray(R.array.scenery_city_data);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// list is null before the first filter result, so it is created empty here to give a
			// count of 0.
			if (list == null) {
				list = new ArrayList<String>();
			}
			count = list.size();
		} catch (Exception e) {
			LogUtil.w("TAG", "e", e);
		}
		return count;
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.scenery_city_item_content, null);

		TextView tx = (TextView) view.findViewById(R.id.tv_content);
		tx.setText(list.get(position).toString());
		
		return view;
	}


	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		if(list.size() > 0){
			return false;
		}
			
		return true;
	}

	@Override
	public Filter getFilter() {

		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

}
