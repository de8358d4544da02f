/*
 * Binds lottery list rows from maps into the cp_lottery_item layout, resolving every layout, view
 * and drawable id by name against the app's generated R classes, which the constructor loads.
 * getView reuses rows through a ViewHolder stored as the view's tag. It then picks an icon by
 * comparing the item's integer "type" with ids named LOT_*. For three of those types it cuts
 * trailing tokens out of the whitespace-separated "nums" string and shows them in blue within the
 * full number string.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.List;
import java.util.Map;

public class LotteryAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * These hold the package's R$layout, R$id and R$drawable classes; each stays null if its
	 * lookup throws, since the exception is only printed.
	 */
	Class mLayoutClass = null;
	Class mIdClass = null;
	Class mDrawableClass = null;

	public LotteryAdapter(Context context, List<Map<String, Object>> objects) {
		super(context, 0, objects);
		try {
			// R$layout is the binary name of the nested layout class inside the package's R class.
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
			mDrawableClass = Class.forName(context.getPackageName() + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means a fresh row: it is inflated once, its child views are cached in
		// a holder, and the holder is attached with setTag so recycled rows skip the lookups.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_item"), null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "name"));
			holder.tips = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "tips"));
			holder.nums = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "nums"));
			holder.image = (ImageView) convertView.findViewById(Resource.getResourceByName(mIdClass, "image"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> object = getItem(position);
		// The "type" value must be an Integer, because the cast unboxes it to an int.
		int type = (Integer) object.get("type");
		String blueball = "";
		String nums = StringUtils.getMapValue(object, "nums", "");
		int res = 0;
		// Type codes are compared with the int ids that Resource.getResourceByName returns for
		// names in R$id, not with fixed constants.
		if (type == Resource.getResourceByName(mIdClass, "LOT_SSQ")) {
			if (!StringUtils.isBlank(nums)) {
				// With nums "01 02 03 04 05 06 07", splitting on runs of whitespace gives seven
				// tokens, and index 6 yields "07" as the highlighted part.
				blueball = nums.split("\\s+")[6];
			}
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_shuangseqiu");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_DLT")) {
			if (!StringUtils.isBlank(nums)) {
				// Two trailing tokens are joined with a space, so "01 02 03 04 05 06 07" gives "06
				// 07".
				blueball = nums.split("\\s+")[5] + " " + nums.split("\\s+")[6];
			}
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_chaojidaletou");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_D3")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_fucai3d");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_QLC")) {
			if (!StringUtils.isBlank(nums)) {
				// Index 7 is the eighth token of the split number string.
				blueball = nums.split("\\s+")[7];
			}
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_qilecai");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_PL3")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_pailie3");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_PL5")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_pailie5");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_JQC")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_jinqiucai");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_RXJ")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_9");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_SFC")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_shengfu");
		} else if (type == Resource.getResourceByName(mIdClass, "LOT_LCBQ")) {
			res = Resource.getResourceByName(mDrawableClass, "cp_lottery_6");
		}
		
		// Concatenating with "" turns a missing name into the text "null" instead of passing null
		// to setText.
		holder.name.setText(object.get("name") + "");
		holder.tips.setText("第" + object.get("stage") + "期");
		// res stays 0 when no type branch matched, and a resource id of 0 clears the background.
		holder.image.setBackgroundResource(res);
		// blueball is non-empty only for the three splitting types with non-blank nums. Every
		// other row gets the plain number string.
		if (blueball.length() > 0)
			holder.nums.setText(StringUtils.convertTextColor(StringUtils.getMapValue(object, "nums", ""), blueball, Color.BLUE));
		else
			holder.nums.setText(StringUtils.getMapValue(object, "nums", ""));
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows are rebound without calling findViewById
	 * again.
	 */
	class ViewHolder {
		TextView name;
		TextView tips;
		TextView nums;
		ImageView image;
	}
}
