/*
 * Backs a two-level expandable list in which each group is one sale session and each child is one
 * item of goods in it. Group headers pick their label, icon and countdown from the group's type,
 * panicTime and endTime. When a session is live or counting down, the header also reports the
 * group position and a refresh type to the hosting activity. A child row shows the goods, their
 * prices and a status button. Clicking that button sets or cancels an AlarmManager alarm, recorded
 * through the alarm DAO, or opens a detail screen. The click handlers and refreshStatus change the
 * models in mList in place and then call notifyDataSetChanged.
 */
package com.chinamobile.storealliance.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.AmPmBuyingActivity;
import com.chinamobile.storealliance.B2CDetailActivity;
import com.chinamobile.storealliance.ElectronicCardVoucherDeatilActivity;
import com.chinamobile.storealliance.GroupPurchaseDetailsActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AmPmBuyingExpandModel;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.reciver.AlarmReceiver;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AmPmAlarmDialog;
import com.chinamobile.storealliance.widget.InnerCountDownView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 
 * 描述：早拼晚抢适配器类
 */
public class AmPmExpandAdapter extends BaseExpandableListAdapter{
	private final String LOG_TAG = "AmPmExpandAdapter";
	/**
	 * Group models, kept by reference and not copied; each group's getList() holds its child
	 * goods, and both levels must be non-null for the count and lookup methods.
	 */
	private List<AmPmBuyingExpandModel> mList;
	private Context mCtx;
	private LayoutInflater inflater;
	/**
	 * Image loader whose disk cache the constructor points at the "ad" cache directory.
	 */
	private FinalBitmap mFb;
	/**
	 * Stores each alarm against a goods id and a sale time; used to decide whether the shared
	 * system alarm for that time can be cancelled.
	 */
	private AmPmBuyingAlarmDao mAmPmDao;
	/**
	 * Cached view references for a child row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView price;
		TextView marketPrice;
		TextView btn;
		ImageView closeImg;
		View divider;
	}
	
	public AmPmExpandAdapter(Context ctx,List<AmPmBuyingExpandModel> list){
		mCtx = ctx;
		mList = list;
		inflater = LayoutInflater.from(mCtx);
		String cacheDir = CacheInFileUtils.getCachePath(mCtx, "ad");
		mFb = FinalBitmap.create(mCtx);
		mFb.configDiskCachePath(cacheDir);
		mAmPmDao = new AmPmBuyingAlarmDao(mCtx);
	}
	
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setList(List<AmPmBuyingExpandModel> list){
		mList = list;
	}
	
	public List<AmPmBuyingExpandModel> getList(){
		return mList;
	}
	
	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getList().get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so child ids repeat across groups and do
	 * not survive a list change.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Cached view references for a group header, kept in the header's tag.
	 */
	class HeaderViewHolder {
        TextView text;
        ImageView img;
        View divider;
        View bottomDivider;
        InnerCountDownView countDownView;
        ImageView countImg;
    }
	/**
	 * The checks run in a fixed order. An empty panicTime comes first, then the markers "am", "pm"
	 * and "-1", and only then endTime "12" or "23". So a numeric panicTime such as "5400" reaches
	 * the endTime checks and is passed to setUpTimes.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.ampm_buying_list_expand_layout_item_parent,
					parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.arrow);
			holder.divider = convertView.findViewById(R.id.parent_item);
			holder.bottomDivider = convertView.findViewById(R.id.parent_bottom_divider);
			holder.countDownView = (InnerCountDownView) convertView.findViewById(R.id.countview);
			holder.countImg = (ImageView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Recycled headers may carry state from another group, so the colour and arrow are set
		// again on every bind.
		holder.countDownView.setTimeBgColor(mCtx.getResources().getColor(R.color.filter_main_text));
		AmPmBuyingExpandModel model = mList.get(groupPosition);
		if (isExpanded) {
			holder.img.setBackgroundResource(R.drawable.ampm_arrow_up);
		} else {
			holder.img.setBackgroundResource(R.drawable.ampm_arrow_down);
		}
		if("am".equalsIgnoreCase(model.getType())){
			// Reset to the normal colour first, because the live branch below turns the text black
			// and a recycled view would keep that.
			holder.text.setTextColor(mCtx.getResources().getColor(R.color.menu_item_normal));
			String panicTime = model.getPanicTime();
			// No panic time yet, so the morning session shows a static clock icon and no
			// countdown.
			if(Util.isEmpty(panicTime)){ // am time
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_am_time);
				holder.countDownView.setVisibility(View.GONE);
				holder.text.setText(R.string.ampm_buying_list_item_parent_am_to);
			} else if("am".equalsIgnoreCase(panicTime)){ // now am
				holder.countDownView.setVisibility(View.VISIBLE);
				holder.countImg.setVisibility(View.GONE);
				holder.text.setTextColor(mCtx.getResources().getColor(R.color.main_black));
				holder.text.setText(R.string.ampm_buying_list_item_parent_aming);
				holder.countDownView.setUpTimes(Long.parseLong(model.getCountTime()));
				((AmPmBuyingActivity)mCtx).setRefreshPosition(groupPosition);
				((AmPmBuyingActivity)mCtx).setRefreshType("buying");
			} else if("pm".equalsIgnoreCase(model.getPanicTime())){ // am done
				// A "pm" marker in the morning group means the morning sale is over; the arrow is
				// forced down whatever the expansion state.
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_am_time);
				holder.img.setBackgroundResource(R.drawable.ampm_arrow_down);
				holder.text.setText(R.string.ampm_buying_list_item_parent_am_done);
			} else if("-1".equals(model.getPanicTime())){ // am done 
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_am_time);
				holder.img.setBackgroundResource(R.drawable.ampm_arrow_down);
				holder.text.setText(R.string.ampm_buying_list_item_parent_am_done);
			} else if("12".equals(model.getEndTime())){
				holder.countDownView.setVisibility(View.VISIBLE);
				holder.countImg.setVisibility(View.GONE);
				holder.countDownView.setUpTimes(Long.parseLong(model.getPanicTime()));
				holder.text.setText(R.string.ampm_buying_list_item_parent_am_to);
				((AmPmBuyingActivity)mCtx).setRefreshPosition(groupPosition);
				((AmPmBuyingActivity)mCtx).setRefreshType("tobuy");
			} else if("23".equals(model.getEndTime())){
				// An endTime of "23" in the morning group is shown as finished, the same as the
				// "pm" and "-1" cases.
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_am_time);
				holder.img.setBackgroundResource(R.drawable.ampm_arrow_down);
				holder.text.setText(R.string.ampm_buying_list_item_parent_am_done);
			}
		} else {
			// Evening group: the same cascade, with its own meaning for the "am" and "pm" markers.
			holder.text.setTextColor(mCtx.getResources().getColor(R.color.menu_item_normal));
			String panicTime = model.getPanicTime();
			if(Util.isEmpty(panicTime)){ // pm time
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_pm_time);
				holder.text.setText(R.string.ampm_buying_list_item_parent_pm_to);
			} else if("pm".equalsIgnoreCase(panicTime)){ // now pm
				holder.countDownView.setVisibility(View.VISIBLE);
				holder.countImg.setVisibility(View.GONE);
				holder.countDownView.setUpTimes(Long.parseLong(model.getCountTime()));
				holder.text.setText(R.string.ampm_buying_list_item_parent_pming);
				holder.text.setTextColor(mCtx.getResources().getColor(R.color.main_black));
				((AmPmBuyingActivity)mCtx).setRefreshPosition(groupPosition);
				((AmPmBuyingActivity)mCtx).setRefreshType("buying");
			} else if("am".equalsIgnoreCase(panicTime)){ // pm not started yet
				// An "am" marker in the evening group means the morning sale is still running, so
				// the evening one waits with a static icon.
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_pm_time);
				holder.text.setText(R.string.ampm_buying_list_item_parent_pm_to);
			} else if("-1".equals(model.getPanicTime())){ // pm done
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_pm_time);
				holder.img.setBackgroundResource(R.drawable.ampm_arrow_down);
				holder.text.setText(R.string.ampm_buying_list_item_parent_pm_done);
			} else if("23".equals(model.getEndTime())){
				// Evening countdown. panicTime is parsed as a long and the activity refreshes this
				// group as "tobuy".
				holder.countDownView.setVisibility(View.VISIBLE);
				holder.countImg.setVisibility(View.GONE);
				holder.countDownView.setUpTimes(Long.parseLong(model.getPanicTime()));
				holder.text.setText(R.string.ampm_buying_list_item_parent_pm_to);
				((AmPmBuyingActivity)mCtx).setRefreshPosition(groupPosition);
				((AmPmBuyingActivity)mCtx).setRefreshType("tobuy");
			} else {
				// Fallback: static icon, but the refresh position passed is groupPosition - 1, so
				// for group 0 the activity receives -1.
				holder.countDownView.setVisibility(View.GONE);
				holder.countImg.setVisibility(View.VISIBLE);
				holder.countImg.setImageResource(R.drawable.ampm_buying_list_pm_time);
				holder.text.setText(R.string.ampm_buying_list_item_parent_pm_to);
				((AmPmBuyingActivity)mCtx).setRefreshPosition(groupPosition - 1);
				((AmPmBuyingActivity)mCtx).setRefreshType("tobuy");
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder =  new ViewHolder();
			convertView = inflater.inflate(R.layout.ampm_buying_list_expand_layout_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_price);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_market_price);
			holder.btn = (TextView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_btn);
			holder.closeImg = (ImageView) convertView.findViewById(R.id.ampm_buying_list_expand_layout_item_close_img);
			holder.divider = convertView.findViewById(R.id.child_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both prices go through Double.parseDouble, so mallPrice and marketPrice must be numeric
		// strings or binding throws.
		AmPmBuyingGoodsModel model = mList.get(groupPosition).getList().get(childPosition);
		mFb.display(holder.img, model.getGoodsImg());
		holder.name.setText(model.getGoodsName());
		holder.price.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getMallPrice()))));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getMarketPrice()))));
		StrikethroughSpan span = new StrikethroughSpan();
		// The strikethrough spans the whole formatted market price, from 0 to the builder's
		// length.
		builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		holder.marketPrice.setText(builder);
		// Status "0" is an upcoming sale. The button shows whether an alarm is set: setAlarm "1"
		// means set, and any other value shows the set-alarm style.
		if("0".equals(model.getStatus())){ //to buy
			String alarmStatus = model.getSetAlarm();
			if("1".equals(alarmStatus)){
				holder.btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_set_done, 0, 0, 0);
				holder.btn.setText(R.string.ampm_buying_list_item_set_done);
				holder.btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_done));
				holder.btn.setBackgroundResource(R.drawable.ampm_alarm_set_done_bg_style);
			} else {
				holder.btn.setBackgroundResource(R.drawable.ampm_alarm_set_to_bg_style);
				holder.btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ampm_alarm_to_set, 0, 0, 0);
				holder.btn.setText(R.string.ampm_buying_list_item_to_set);
				holder.btn.setTextColor(mCtx.getResources().getColor(R.color.ampm_alarm_set_to));
			}
			holder.closeImg.setVisibility(View.GONE);
		} else if("1".equals(model.getStatus())){ // buy
			// Status "1" is on sale: a plain buy button with no icon.
			holder.btn.setText(R.string.ampm_buying_list_item_get_it);
			holder.btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.btn.setTextColor(mCtx.getResources().getColor(R.color.main_blue));
			holder.btn.setBackgroundResource(R.drawable.ampm_alarm_buy_bg_style);
			holder.closeImg.setVisibility(View.GONE);
		} else if("2".equals(model.getStatus())){ // over 
			// Status "2" is over. It is the only status that shows the close image.
			holder.btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.btn.setText(R.string.ampm_buying_list_item_over);
			holder.btn.setTextColor(mCtx.getResources().getColor(R.color.white));
			holder.btn.setBackgroundResource(R.drawable.ampm_alarm_close_bg_style);
			holder.closeImg.setVisibility(View.VISIBLE);
		}
		// The tag carries the model bound at this moment. The listener reads it back, but writes
		// alarm flags through the captured group and child positions.
		holder.btn.setTag(model);
		// A new listener replaces the old one on each bind, so a recycled row never acts on a
		// stale position.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmPmBuyingGoodsModel clickedModel = (AmPmBuyingGoodsModel) v.getTag();
				String goodsStatus = clickedModel.getStatus();
				if("0".equals(goodsStatus)){
					String alarmStatus = clickedModel.getSetAlarm();
					if("1".equals(alarmStatus)){  // delete alarm
						String timeDel;
						// The key used to delete must match the key used to insert further down: the
						// end time for "am" goods and the start time for the rest. Otherwise
						// delSingleInfo and getAllInfo look at a different time.
						if("am".equalsIgnoreCase(clickedModel.getType())){
							timeDel = clickedModel.getSaleEndTime();
						}else{
							timeDel = clickedModel.getSaleStartTime();
						}
						// Removes only this goods id's record for the time. The system alarm is
						// shared by all goods with the same time.
						mAmPmDao.delSingleInfo(clickedModel.getGoodId(), timeDel);
						List<AmPmBuyingGoodsModel> list = mAmPmDao.getAllInfo(timeDel); // alarms left for this time
						// Keep the in-memory flag in step with the DAO so the row redraws as
						// unset.
						mList.get(groupPosition).getList().get(childPosition).setSetAlarm("0");
						notifyDataSetChanged();
						AmPmAlarmDialog dialog = new AmPmAlarmDialog(mCtx);
						dialog.setMessage("抢购闹铃已关闭,请及时关注抢购时间");
						dialog.setImg(R.drawable.ad_close_icon);
						dialog.show();
						// Cancel the shared alarm only once no goods remain registered for that
						// time; otherwise the other goods would lose their reminder.
						if(list.size() <= 0){
							AlarmManager alarmManager = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
							Intent intentAlarm = new Intent(mCtx, AlarmReceiver.class);
							intentAlarm.putExtra("type", "buying");
							intentAlarm.putExtra("TIME", timeDel);
							// Same receiver class and the same timeDel.hashCode() request code as
							// when the alarm was set, so AlarmManager.cancel matches that
							// PendingIntent.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, String.valueOf(timeDel).hashCode(), intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
							alarmManager.cancel(pendingIntent);
						}
					} else if("0".equals(alarmStatus)){ //set alarm
						String startTime;
						long alarmLong;
						String timeT;
						String alarmMessage;
						if("am".equalsIgnoreCase(clickedModel.getType())){
							startTime = clickedModel.getSaleEndTime(); //am get the end time
							// Morning goods alarm 30 minutes before the sale ends: 30*60*1000 =
							// 1,800,000 ms, so an end at 12:00 fires at 11:30.
							alarmLong = Util.getTimeMillis(startTime) - 30*60*1000;
							// timeT only feeds the log line; the "hh" pattern writes the hour in
							// 12-hour form.
							timeT = DateFormat.format("yyyyMMddhhmmss", alarmLong).toString();
							alarmMessage = "抢购闹铃已开启,将会在早市结束前30分钟提醒您";
							LogUtil.e(LOG_TAG,timeT);
						} else { // get the start time
							startTime = clickedModel.getSaleStartTime();
							// Other goods alarm 10 minutes (600,000 ms) before the sale starts, so
							// a 20:00 start fires at 19:50.
							alarmLong = Util.getTimeMillis(startTime) - 10*60*1000;
							timeT = DateFormat.format("yyyyMMddhhmmss", alarmLong).toString();
							alarmMessage = "抢购闹铃已开启,将会在秒杀前10分钟提醒您";
							LogUtil.e(LOG_TAG,timeT);
						}
						AlarmManager alarmManager = (AlarmManager) mCtx.getSystemService(Context.ALARM_SERVICE);
						Intent intentAlarm = new Intent(mCtx, AlarmReceiver.class);
						intentAlarm.putExtra("type", "buying");
						intentAlarm.putExtra("TIME", startTime);
						// The request code is derived from the sale time, because extras do not
						// count when Android matches PendingIntents. Each sale time gets its own
						// slot. FLAG_CANCEL_CURRENT replaces only an alarm set for the same time.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(mCtx, String.valueOf(startTime).hashCode(), intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
						// RTC_WAKEUP takes the wall-clock time in alarmLong and wakes the device
						// when it fires.
						alarmManager.set(AlarmManager.RTC_WAKEUP, alarmLong, pendingIntent);
						// The stored key is the same startTime that builds the request code, which
						// the delete branch later recomputes.
						boolean resultFlag = mAmPmDao.insertInfo(clickedModel, startTime);
						// The flag becomes "1" and the list redraws only when the insert succeeds.
						// On failure the flag stays "0" without a redraw.
						if(resultFlag){
							mList.get(groupPosition).getList().get(childPosition).setSetAlarm("1");
							notifyDataSetChanged();
						} else {
							mList.get(groupPosition).getList().get(childPosition).setSetAlarm("0");
						}
						// The confirmation dialog is shown whether or not the insert succeeded.
						AmPmAlarmDialog dialog = new AmPmAlarmDialog(mCtx);
						dialog.setMessage(alarmMessage);
						dialog.setImg(R.drawable.address_normal);
						dialog.show();
					}
				} else if("1".equals(goodsStatus) || "2".equals(goodsStatus)){
					// goodsType picks the detail screen. "1" opens B2C detail with a Good, "3"
					// opens group purchase, "2" opens voucher detail, and any other value does
					// nothing.
					String type = clickedModel.getGoodsType();
					if("1".equals(type)){ //status 1 buy 2 over 
						Good good = new Good();
						good.source = "ampm";
						good.remark = "ampm";
						good.id = clickedModel.getGoodId();
						Intent intent = new Intent(mCtx,B2CDetailActivity.class);
						intent.putExtra("GOOD", good);
						// Only finished goods carry the "Over" extra, so the B2C screen can tell
						// them from live ones.
						if("2".equals(goodsStatus)){
							intent.putExtra("Over", "over");
						}
						intent.setClass(mCtx, B2CDetailActivity.class);
						mCtx.startActivity(intent);
					} else if("3".equals(type)){
						Intent intent = new Intent(mCtx, GroupPurchaseDetailsActivity.class);
						intent.putExtra("ID", clickedModel.getGoodId());
						mCtx.startActivity(intent);
					} else if("2".equals(type)){
						Intent intent = new Intent(mCtx, ElectronicCardVoucherDeatilActivity.class);
						intent.putExtra("ID", clickedModel.getGoodId());
						mCtx.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Turns one session live. endTime "12" marks group 0 as "am", and "23" marks group 1 as "pm".
	 * Every goods item in that group gets status "1", and the list redraws.
	 */
	public void refreshStatus(){
		try{
			// endTime is always read from group 0, even when group 1 is the one changed.
			String endTime = mList.get(0).getEndTime();
			if("12".equals(endTime)){
				AmPmBuyingExpandModel model = mList.get(0);
				model.setPanicTime("am");
				for(AmPmBuyingGoodsModel goodsModel:model.getList()){
					goodsModel.setStatus("1");
				}
			} else if("23".equals(endTime)){
				AmPmBuyingExpandModel model = mList.get(1);
				model.setPanicTime("pm");
				for(AmPmBuyingGoodsModel goodsModel:model.getList()){
					goodsModel.setStatus("1");
				}
			}
			notifyDataSetChanged();
		}catch(Exception e){
			LogUtil.e(LOG_TAG, "refreshStatus", e);
		}
	}

}
