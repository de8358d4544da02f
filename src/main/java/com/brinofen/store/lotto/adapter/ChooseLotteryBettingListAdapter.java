/*
 * Lists the bets picked for one lottery type, each a JSONObject, as a row with the chosen numbers
 * and either a delete button or a multiplier with minus and plus buttons. getView maps the type
 * string through Games to an id and compares it with ids named after each game to choose the label
 * and hide the second ball line. Row buttons change the shared JSONObject's "singleBet" or remove
 * it from the list, then call notifyDataSetChanged and, when the context is
 * ChooseLotteryBettingList1Activity, its initView or itemClickEvent. Deleting also calls the
 * optional CallBackListener.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.ChooseLotteryBettingList1Activity;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投注信息列表显示
 *
 */
public class ChooseLotteryBettingListAdapter extends ArrayAdapter<JSONObject>{

	/**
	 * Kept so click handlers can reach the host activity when it is
	 * ChooseLotteryBettingList1Activity.
	 */
	private Context context;
	/**
	 * Type key looked up in the Games id map on every bind; the result is unboxed to int, so the
	 * key must be present in that map.
	 */
	private String mType ="";
	/**
	 * Optional; null means a deletion notifies nobody.
	 */
	private CallBackListener listener = null;
	Class mLayoutClass = null;
	Class mIdClass = null;
	
	public ChooseLotteryBettingListAdapter(Context context, String lotteryType, ArrayList<JSONObject> sList){
		super(context, 0, sList);
		this.context = context;
		
		this.mType = lotteryType;
		
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * position and data are final so the listeners created below capture this row's values.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LotteryListItem item = null;
		// Inflation and the eight view lookups happen only for a fresh row; a recycled row reuses
		// the LotteryListItem in its tag.
		if (convertView == null) {
			item = new LotteryListItem();
			convertView = LayoutInflater.from(getContext()).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_betting_list_item"), null);
			item.linearLayoutContent = (LinearLayout) convertView.findViewById(Resource.getResourceByName(mIdClass, "linearLayoutContent"));
			item.txt_red_ball = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass,"txt_red_ball"));
			item.txt_blue_ball = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass,"txt_blue_ball"));
			
			item.btn_delete = (Button) convertView.findViewById(Resource.getResourceByName(mIdClass,"delete"));
			
			item.linearLayoutBet = (LinearLayout) convertView.findViewById(Resource.getResourceByName(mIdClass, "linearLayoutBet"));
			item.textViewMultiple = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "textViewMultiple"));
			item.buttonMinus = (Button) convertView.findViewById(Resource.getResourceByName(mIdClass,"buttonMinus"));
			item.buttonAdd = (Button) convertView.findViewById(Resource.getResourceByName(mIdClass,"buttonAdd"));
			
			convertView.setTag(item);
		} else {
			item = (LotteryListItem) convertView.getTag();
		}
		
		final JSONObject data = getItem(position);
		
		// This id is matched against the R.id values named after each game; a type that matches no
		// branch gets no ball text set here.
		int id = Games.getInitialize().getIds(getContext()).get(mType);
		
		/** 
		 * 不同的彩种显示不同的内容
		 * 
		 * 双色球 ，大乐透
		 */
		if(id == Resource.getResourceByName(mIdClass, "LOT_DLT") 
				|| id == Resource.getResourceByName(mIdClass, "LOT_SSQ")){
			// 设置红蓝球内容颜色
			item.txt_red_ball.setText("红球 : "+data.optString("ballNum1"));
			item.txt_red_ball.setTextColor(Color.RED);
			item.txt_blue_ball.setText("蓝球 : "+data.optString("ballNum2"));
			item.txt_blue_ball.setTextColor(Color.BLUE);
		}
		// 福彩3D 和 体彩P3
		else if(id == Resource.getResourceByName(mIdClass, "LOT_D3") 
				|| id == Resource.getResourceByName(mIdClass, "LOT_PL3")){
			// 设置_隐藏蓝球内容
			if(data.optInt("selecttype", 1) == 1){
				// selecttype defaults to 1 when absent; 1, 2 and 3 pick the 直选, 组三 and 组六 labels,
				// and any other value sets no label.
				item.txt_red_ball.setText("直选："+data.optString("ballNum1"));
			}
			if(data.optInt("selecttype", 1) == 2){
				item.txt_red_ball.setText("组三："+data.optString("ballNum1"));
			}
			if(data.optInt("selecttype", 1) == 3){
				item.txt_red_ball.setText("组六："+data.optString("ballNum1"));
			}
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 老足彩半全场
		else if(id == Resource.getResourceByName(mIdClass, "LOT_LCBQ")){
			// 设置显示内容
			item.txt_red_ball.setText("六场半全："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 体彩排5
		else if(id == Resource.getResourceByName(mIdClass, "LOT_PL5")){
			// 设置显示内容
			item.txt_red_ball.setText("排列5："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 七乐彩
		else if(id == Resource.getResourceByName(mIdClass, "LOT_QLC")){
			// 设置显示内容
			item.txt_red_ball.setText("七乐彩："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 老足彩进球彩
		else if(id == Resource.getResourceByName(mIdClass, "LOT_JQC")){
			// 设置显示内容
			item.txt_red_ball.setText("进球彩："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 老足彩胜负彩
		else if(id == Resource.getResourceByName(mIdClass, "LOT_SFC")){
			// 设置显示内容
			item.txt_red_ball.setText("胜负彩："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 老足彩任选九
		else if(id == Resource.getResourceByName(mIdClass, "LOT_RXJ")){
			item.txt_red_ball.setText("任选九："+data.optString("ballNum1"));
			item.txt_blue_ball.setVisibility(View.GONE);
		}
		// 时时彩
		else if(id == MResource.getIdByName(context, "id", "LOT_SSCJX")){
			// Here selecttype defaults to 0, and 0 through 7 each have a label; for example, 4
			// shows 三星直选 followed by ballNum1.
			if(data.optInt("selecttype", 0) == 0){
				// 一星直选
				item.txt_red_ball.setText("一星直选："+data.optString("ballNum1"));
			}else if(data.optInt("selecttype", 0) == 1){
				// 二星直选
				item.txt_red_ball.setText("二星直选："+data.optString("ballNum1"));
				
			}else if(data.optInt("selecttype", 0) == 2){
				// 二星组选
				item.txt_red_ball.setText("二星组选："+data.optString("ballNum1"));
			
			}else if(data.optInt("selecttype", 0) == 3){
				// 二星和值
				item.txt_red_ball.setText("二星和值："+data.optString("ballNum1"));
			
			}else if(data.optInt("selecttype", 0) == 4){
				// 三星直选
				item.txt_red_ball.setText("三星直选："+data.optString("ballNum1"));
			
			}else if(data.optInt("selecttype", 0) == 5){
				// 五星直选
				item.txt_red_ball.setText("五星直选："+data.optString("ballNum1"));
			
			}else if(data.optInt("selecttype", 0) == 6){
				// 五星通选
				item.txt_red_ball.setText("五星通选："+data.optString("ballNum1"));
			
			}else if(data.optInt("selecttype", 0) == 7){
				// 大小单双
				String ballNum1 = data.optString("ballNum1");
				// For 大小单双 both positions are stored as codes 0–3 mapped to 大, 小, 单, 双; for
				// example, "0" and "3" show 大小单双：大双. Other values are shown unchanged.
				String ballNum2 = data.optString("ballNum2");
				if(ballNum1.equals("0")){
					ballNum1 = "大";
				}else if(ballNum1.equals("1")){
					ballNum1 = "小";
				}else if(ballNum1.equals("2")){
					ballNum1 = "单";
				}else if(ballNum1.equals("3")){
					ballNum1 = "双";
				}
				if(ballNum2.equals("0")){
					ballNum2 = "大";
				}else if(ballNum2.equals("1")){
					ballNum2 = "小";
				}else if(ballNum2.equals("2")){
					ballNum2 = "单";
				}else if(ballNum2.equals("3")){
					ballNum2 = "双";
				}
				item.txt_red_ball.setText("大小单双："+ballNum1 + ballNum2);
			}
			item.txt_blue_ball.setVisibility(View.GONE);
		
		}
		
		
		// 设置条目 点击事件
		item.linearLayoutContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(context instanceof ChooseLotteryBettingList1Activity){
					((ChooseLotteryBettingList1Activity) context).itemClickEvent(position);
				}
			}
		});
		
		
		
		
		// 获取 倍数 singleBet
		int singleBet = data.optInt("singleBet");
		// optInt gives 0 when the key is missing or not numeric, so such a bet shows 1 and has 1
		// written back into its JSONObject.
		if(singleBet != 0){
			item.textViewMultiple.setText(String.valueOf(singleBet));
		}else{
			item.textViewMultiple.setText("1");
			try {
				data.put("singleBet", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		
		// 是否选中 
		if(data.optBoolean("select", false))
		{
			// 显示 删除 按钮
			item.btn_delete.setVisibility(View.VISIBLE);
			// A selected row hides the multiplier controls and offers only delete.
			item.linearLayoutBet.setVisibility(View.GONE);
			// 为删除按钮 设置点击事件
			item.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes this exact JSONObject from the list and redraws before the listener
					// is told, so the listener sees the shortened list.
					remove(data);
					notifyDataSetChanged();
					if (null != listener) {
						listener.callBack();
					}
				}
			});
		}else
		{
			// 隐藏 删除 按钮
			item.btn_delete.setVisibility(View.INVISIBLE);
			// An unselected row hides delete with INVISIBLE, which keeps its layout space, and
			// shows the multiplier controls.
			item.linearLayoutBet.setVisibility(View.VISIBLE);
			
			// 减少投注倍数 -1
			item.buttonMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取 选号 倍数
					int singleBet = data.optInt("singleBet");
					// The multiplier never goes below 1; for example, 1 stays 1 and 3 becomes 2.
					if(singleBet <= 1){
						singleBet = 1;
					}else{
						singleBet--;
					}
					try {
						// 重新设置 倍投
						data.put("singleBet", singleBet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The redraw reads the updated value from the row's JSONObject; the host's
					// initView runs afterwards.
					notifyDataSetChanged();
					// 倍数调整后刷新界面
					if(context instanceof ChooseLotteryBettingList1Activity){
						((ChooseLotteryBettingList1Activity) context).initView();
					}
				}
			});
			
			// 增加投注倍数 +1
			item.buttonAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取 选号 倍数
					int singleBet = data.optInt("singleBet");
					// The upper cap depends on the host. It is 50 when isFb() is true and 99
					// otherwise, so 50 stays 50 in the first case and becomes 51 in the second.
					// With any other context, the value is written back unchanged.
					if(context instanceof ChooseLotteryBettingList1Activity){
						if(((ChooseLotteryBettingList1Activity) context).isFb()){
							if(singleBet >= 50){
								singleBet = 50;
							}else{
								singleBet++;
							}
						}else{
							if(singleBet >= 99){
								singleBet = 99;
							}else{
								singleBet++;
							}
						}
					}
					try {
						// 重新设置 倍投
						data.put("singleBet", singleBet);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
					// 倍数调整后刷新界面
					if(context instanceof ChooseLotteryBettingList1Activity){
						((ChooseLotteryBettingList1Activity) context).initView();
					}
				}
			});
			
		}
		
		return convertView;
	}


	/**
	 * This and setListener assign the same field.
	 */
	public void setCallBackListener(CallBackListener callBackListener) {
		this.listener = callBackListener;
	}

	public CallBackListener getListener() {
		return listener;
	}

	public void setListener(CallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * Called with no arguments after a row has been deleted.
	 */
	public interface CallBackListener {
		public void callBack();
	}

	/**
	 * Per-row view cache stored in each row's tag.
	 */
	public class LotteryListItem {
		LinearLayout linearLayoutContent;
		TextView txt_red_ball,txt_blue_ball;
		Button btn_delete ;
		LinearLayout linearLayoutBet;
		TextView textViewMultiple;
		Button buttonMinus,buttonAdd;
	}

}
