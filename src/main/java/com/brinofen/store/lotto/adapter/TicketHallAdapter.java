/*
 * Supplies a fixed list of lottery game rows to an Android list or grid. The constructor finds the
 * app's generated R$layout, R$id and R$drawable classes by reflection from the package name, then
 * fills ids with one resource id per game, in display order. getView inflates a row or reuses a
 * recycled one, caches its child views in a ViewHolder, and chooses each row's title, schedule
 * text, highlighted prize line and icon by comparing the row's id against ids looked up again by
 * name. The calendar captured at construction decides whether the "today" marker is shown.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.Calendar;

public class TicketHallAdapter extends BaseAdapter {
	Context context;
	/**
	 * These three classes are looked up reflectively and stay null if the lookup fails, because
	 * the exception below is only printed.
	 */
	Class mLayoutClass = null;
	Class mIdClass = null;
	Class mDrawableClass = null;
	int[] ids = null;
	/**
	 * Set once in the constructor and never refreshed, so every getView judges "today" by the day
	 * the adapter was built; an adapter built on a Tuesday still treats it as Tuesday after
	 * midnight.
	 */
	Calendar  mCalendar = null;
	
	public TicketHallAdapter(Context ctx) {
		context = ctx;
		mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		try {
			// The generated R classes must live under the application's package name for these
			// lookups to succeed.
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
			mDrawableClass = Class.forName(context.getPackageName() + ".R$drawable");
		} catch (ClassNotFoundException e) {
			// Construction carries on after a failed lookup, so ids is still built from whatever
			// mIdClass holds.
			e.printStackTrace();
		}
		// Array order is the display order: position 0 is LOT_SSCJX and position 2 is LOT_SSQ, and
		// its twelve entries make getCount return 12.
		ids = new int[] {
				Resource.getResourceByName(mIdClass, "LOT_SSCJX"), //时时彩
				Resource.getResourceByName(mIdClass, "LOT_F8"), //F8
				Resource.getResourceByName(mIdClass, "LOT_SSQ"), //双色球				
				Resource.getResourceByName(mIdClass, "LOT_DLT"), //大乐透
				
				Resource.getResourceByName(mIdClass, "LOT_D3"), //福彩3D
				Resource.getResourceByName(mIdClass, "LOT_QLC"), //七乐彩
				Resource.getResourceByName(mIdClass, "LOT_PL3"), //排列3
				Resource.getResourceByName(mIdClass, "LOT_PL5"), //排列5
				
				Resource.getResourceByName(mIdClass, "LOT_SFC"), //胜负彩 
				Resource.getResourceByName(mIdClass, "LOT_RXJ"), //任选九
				Resource.getResourceByName(mIdClass, "LOT_LCBQ"), //六场半全
				Resource.getResourceByName(mIdClass, "LOT_JQC"), //进球彩
		};
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// The item and its row id are both the view-id resource value itself, so each game keeps
		// the same id whatever its position.
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return ids[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item root's layout_* attributes are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(Resource.getResourceByName(mLayoutClass, "cp_ticket_hall_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "name"));
			holder.tips = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "tips"));
			holder.tips_a = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "tips_a"));
			holder.image = (ImageView) convertView.findViewById(Resource.getResourceByName(mIdClass, "image"));
			holder.today = (ImageView) convertView.findViewById(Resource.getResourceByName(mIdClass, "today"));
			// The holder is stored as the tag so a recycled row skips the five findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset before the branches because a recycled row may still show the marker from a
		// previous game, and only three branches turn it back on.
		holder.today.setVisibility(View.GONE);
		int id = ids[position];
		// Each branch resolves its id by name again on every call and compares it with the stored
		// value, so the first matching branch decides the row content.
		if (id == Resource.getResourceByName(mIdClass, "LOT_SSQ")) {
			// Calendar.DAY_OF_WEEK is compared with the platform constants; for example, an
			// adapter built on a Sunday shows the marker on this row but not on the LOT_DLT row.
			if (mCalendar != null && (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY 
					|| mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
				holder.today.setVisibility(View.VISIBLE);
			}
			holder.name.setText("双色球");
			holder.tips.setText("开奖频率：每周二、四、日");
			// Each prize line passes the full sentence together with the fragment to be emphasised
			// to StringUtils.convertRedColor, and the returned value is set as the text.
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金1000万", "1000万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_shuangseqiu"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_DLT")) {
			// Same pattern as above, with Monday, Wednesday and Saturday turning the marker on for
			// this game.
			if (mCalendar != null && (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY 
					|| mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
				holder.today.setVisibility(View.VISIBLE);
			}
			holder.name.setText("超级大乐透");
			holder.tips.setText("开奖频率：每周一、三、六");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金800万", "800万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_chaojidaletou"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_D3")) {
			holder.name.setText("福彩3D");
			holder.tips.setText("开奖频率：每天 20:30");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金1040元", "1040元"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_fucai3d"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_QLC")) {
			// Monday, Wednesday and Friday turn the marker on for this game.
			if (mCalendar != null && (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY 
					|| mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)) {
				holder.today.setVisibility(View.VISIBLE);
			}
			holder.name.setText("七乐彩");
			holder.tips.setText("开奖频率：每周一、三、五");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金500万", "500万"));
			((ImageView) convertView.findViewById(Resource.getResourceByName(mIdClass, "image"))).setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_qilecai"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_PL3")) {			
			holder.name.setText("排列三");
			holder.tips.setText("开奖频率：每天 20:30");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金1040元", "1040元"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_pailie3"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_PL5")) {
			holder.name.setText("排列五");
			holder.tips.setText("开奖频率：每天 20:30");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金10万", "10万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_pailie5"));
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_RXJ")) {
			holder.name.setText("任选九");
			holder.tips.setText("开奖频率：不固定");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金500万", "500万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_9"));
		}
		else if (id == Resource.getResourceByName(mIdClass, "LOT_SFC")) {
			holder.name.setText("胜负彩");
			holder.tips.setText("开奖频率：不固定");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金500万", "500万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_shengfu"));
		} 
		else if (id == Resource.getResourceByName(mIdClass, "LOT_LCBQ")) {
			holder.name.setText("六场半全");
			holder.tips.setText("开奖频率：不固定");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金500万", "500万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_6"));
		} 
		else if (id == Resource.getResourceByName(mIdClass, "LOT_JQC")) {
			holder.name.setText("进球彩");
			holder.tips.setText("开奖频率：不固定");
			holder.tips_a.setText(StringUtils.convertRedColor("单注最高奖金500万", "500万"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_jinqiucai"));
		} 
		else if (id == Resource.getResourceByName(mIdClass, "LOT_SJB")) {
			holder.name.setText("世界杯冠军竞猜");
			holder.tips.setText("开奖时间：2014-7-14");
			holder.tips_a.setText(StringUtils.convertRedColor("世界杯夺冠热门:巴西", "巴西"));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_sjb"));
		} 
		else if (id == Resource.getResourceByName(mIdClass, "LOT_F8")) {
			holder.name.setText("逢8天天奖");
			holder.tips.setText("开奖时间：实时");
			holder.tips_a.setText(StringUtils.convertRedColor("尾数为8即送彩票一注", ""));
			holder.image.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_lottery_f8"));
		} 
		else if (id == MResource.getIdByName(context, "id", "LOT_SSCJX")) { //时时彩
			holder.name.setText("时时彩");
			holder.tips.setText("开奖频率：09:00-23:10每十分钟一期");
			holder.tips_a.setText(StringUtils.convertRedColor("全天84期  返奖率高达59%", "全"));
			holder.image.setImageResource(MResource.getIdByName(context, "drawable", "lottery_ssc"));
		} 

		// If no branch matches, a recycled row keeps the texts and image it showed before; only
		// the "today" marker has been reset.
		return convertView;
	}
	
	/**
	 * Holds the five child views found once per inflated row and reused while that row is
	 * recycled.
	 */
	class ViewHolder {
		TextView name;
		TextView tips;
		TextView tips_a;
		ImageView image;	
		ImageView today;
	}
}
