/*
 * Picks one random JSON item from the DATA array of a server response and reports it through a
 * RandomListener. The constructor does the work right away. A missing or empty DATA array fails
 * synchronously on the calling thread; otherwise a new thread runs the selection for the given
 * mode, so the callbacks may arrive off the UI thread. Group-buy mode keeps only items flagged Y
 * or y whose price the user's score can cover, while voucher mode picks from the whole array.
 */
package com.chinamobile.storealliance.task;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomTask {

	private final String TAG = getClass().getName().toString();
	
	public static final int TUAN_TASK_ID = 10001;
	public static final int VOUCHER_TASK_ID = 10002;
	
	private RandomListener 	listener;	
	
	/** 输出列表 */
	private ArrayList<JSONObject> tuanList = null;	

	public RandomTask(final int mode, JSONObject json,RandomListener listener){
		
		this.listener = listener;

		try {
			final JSONArray array = json.getJSONArray("DATA");
			
			if(array.length() == 0){
				this.listener.onPareFail();
			}else{
				new Thread(){
										
					public void run() { 
					
						// For an unknown mode neither callback fires.
						switch (mode) {
						case TUAN_TASK_ID:
							pareTuanList(array);
							break;
						case VOUCHER_TASK_ID:
							pareVoucherList(array);
							break;
						default:
							break;
						}
						
					}
				}.start();	
			}
			
		} catch (JSONException e) {
			
			LogUtil.i(TAG, "error: ", e);
			this.listener.onPareFail();
		}
		
	}
		
	/**
	 * 拼接团购列表
	 */
	private void pareTuanList(JSONArray array){
		
		try {
			
			tuanList = new ArrayList<JSONObject>();
			
			for(int i = 0; i<array.length(); i++){
				
				JSONObject obj = array.getJSONObject(i);
				String price = null;
				String score_able = null;
				
				if(obj.has("NOW_PRICE")){
					price = obj.getString("NOW_PRICE");
				}
				
				if(obj.has("SCORE_ABLE_FLAG")){
					score_able = obj.getString("SCORE_ABLE_FLAG"); 
				}
				
				// Scanning stops at the first item without the flag, so items after it are never
				// considered.
				if(score_able == null){
					break;
				}
				
				if(score_able.equals("Y") || score_able.equals("y")){//如果可积分 则判定是否小于用户积分数
					
					if(scoreAble(price)){//如果符合累加
						tuanList.add(obj);
					}
				}
			}
			
			if(tuanList.size() == 0){//一个都没有
				listener.onPareFail();
				return;
			}
			
			// Math.random() lies in [0,1), so the index lies in 0..size-1. For example, with size
			// 3, 0.7 gives 2.1, which truncates to index 2.
			int index = (int)(Math.random() * tuanList.size()); 
			listener.onPareSuccess(tuanList.get(index));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断积分是否能兑换该价格的团购
	 */
	private boolean scoreAble(String _price){
		
		boolean result=false;
		float price = -1;
		
		try {
			price = Float.parseFloat(_price);
		} catch (Exception e) {
		}
		
		// An unparsable price stays -1 and yields false. A price of exactly -1 is treated the same
		// way.
		if(-1 != price){
			
			// Points needed are price / 0.015, truncated. For example, price 3.0 needs 200, and
			// the strict comparison below accepts 201 points but not 200.
			int score = (int) ((price) / 0.015);
			
			if(AccountInfo.mScore == -9999){//如果接受不到用户积分数 直接无货
				return false;
			}
			
			if(AccountInfo.mScore > score){//当用户积分数大于兑换团购数量
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 拼接优惠券列表
	 */
	private void pareVoucherList(JSONArray array){
		
		try {
			
			// Uses the same index formula over the whole array, with no filtering.
			int index = (int)(Math.random() * array.length());
			listener.onPareSuccess(array.getJSONObject(index));		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public interface RandomListener{
		
		public void onPareSuccess(JSONObject json);
		
		public void onPareFail();
	}
}
