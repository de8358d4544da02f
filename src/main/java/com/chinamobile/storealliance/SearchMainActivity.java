/*
 * Runs the search entry screen, with three categories selected by tabs: goods, shops and coupons.
 * One request fetches hot words for all three categories at once, and onSuccess stores them in
 * three lists. The displayed list is then chosen by the tab and wrapped into rows that fit the
 * screen width. Search history is kept per category in SearchDao and redrawn whenever the category
 * changes or the input is cleared. Typing swaps the idle panel, with history and hot words, for a
 * panel offering to search the typed text. Both a typed search and a tapped history entry record
 * the keyword and open the result screen with the category and keyword as extras.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SearchDao;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMainActivity extends BaseActivity implements ClearEditText.TextChangeInterface, HttpTaskListener {
	
	/**
	 * Request id that onSuccess matches to recognise the hot-word reply.
	 */
	private static final int SEARCH_HOT_WORD = 0;
	private final String LOG_TAG = "SearchMainActivity";
	private ClearEditText mInputView;
	private LinearLayout mClassifyLayout;
	/**
	 * Each category list is filled once from the hot-word reply and is never cleared, so a second
	 * reply would append duplicates.
	 */
	private List<String> mHotGoodWordsList;
	private List<String> mHotShopWordsList;
	private List<String> mHotCoupWordsList;
	
	/**
	 * Points at one of the three category lists rather than holding its own copy, so it shows
	 * whatever that list holds.
	 */
	private List<String> mHotWordsList;
	private RelativeLayout mGoodsLayout;
	private RelativeLayout mShopLayout;
	private RelativeLayout mCouponLayout;
	
	/**
	 * The underline currently visible; setClassifyTextColor hides it when another tab is chosen.
	 */
	private View mOldLineView;
	private TextView mGoodsLbl;
	private View mGoodsLine;
	private TextView mShopLbl;
	private View mShopLine;
	private TextView mCouponLbl;
	private View mCouponLine;
	
	private LinearLayout mNormalLayout;
	private LinearLayout mInputLayout;
	private LinearLayout mHistoryLayout;
	private LinearLayout mHistoryContentLayout;
	private LinearLayout mHotWordsLayout;
	
	private TextView mInputShowLbl;
	private SearchDao mSearchDao;
	/**
	 * Category code "1", "2" or "3", used as the history key and sent as the "type" extra.
	 */
	private String mSelectType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main_layout);
		initViews();
		initData();
	}
	
	private void initViews(){
		findViewById(R.id.search_main_cancel_lbl).setOnClickListener(this);
		findViewById(R.id.search_main_search_history_clear).setOnClickListener(this);
		findViewById(R.id.search_main_input_result).setOnClickListener(this);
		mInputView = (ClearEditText)findViewById(R.id.search_main_edit);
		mInputView.setChangeInterface(this);
		mClassifyLayout = (LinearLayout)findViewById(R.id.search_main_classify);
		mGoodsLayout = (RelativeLayout)findViewById(R.id.search_main_goods_layout);
		mGoodsLayout.setOnClickListener(this);
		mShopLayout = (RelativeLayout)findViewById(R.id.search_main_shop_layout);
		mShopLayout.setOnClickListener(this);
		mCouponLayout = (RelativeLayout)findViewById(R.id.search_main_coupon_layout);
		mCouponLayout.setOnClickListener(this);
		mGoodsLbl = (TextView)findViewById(R.id.search_main_goods_lbl);
		mGoodsLine = findViewById(R.id.search_main_goods_line);
		mShopLbl = (TextView)findViewById(R.id.search_main_shop_lbl);
		mShopLine = findViewById(R.id.search_main_shop_line);
		mCouponLbl = (TextView)findViewById(R.id.search_main_coupon_lbl);
		mCouponLine = findViewById(R.id.search_main_coupon_line);
		mHotWordsLayout = (LinearLayout)findViewById(R.id.search_main_hot_words_layout);
		mHistoryLayout = (LinearLayout)findViewById(R.id.search_main_search_history_layout);
		mHistoryContentLayout = (LinearLayout)findViewById(R.id.search_main_search_history_content);
		
		// 初始化.
		mGoodsLbl.setTextColor(getResources().getColor(R.color.foot_selected));
		// Matches the goods tab that starts highlighted, so the first tab switch hides the correct
		// underline.
		mOldLineView = mGoodsLine;
		mNormalLayout = (LinearLayout)findViewById(R.id.search_main_input_null);
		mInputLayout = (LinearLayout)findViewById(R.id.search_main_input_sth);
		mNormalLayout.setVisibility(View.VISIBLE);
		mInputLayout.setVisibility(View.GONE);
		mInputShowLbl = (TextView)findViewById(R.id.search_main_input_show_lbl);
		mSelectType = "1"; // 默认商品模块.
		mInputView.setHint(R.string.search_main_good_hint);
	}
	
	private void initData(){
		// The DAO and the three lists must exist before setUpHistoryView reads history and before
		// the hot-word reply appends to the lists.
		mSearchDao = new SearchDao(this);
		mHotGoodWordsList = new ArrayList<String>();
		mHotShopWordsList = new ArrayList<String>();
		mHotCoupWordsList = new ArrayList<String>();
		setUpHistoryView();
		doHotTask();
	}
	
	private void doHotTask(){
		HttpTask task = new HttpTask(SEARCH_HOT_WORD, this);
		JSONObject json = new JSONObject();
		try{
			json.put("VERSION", version);
			json.put("regionCode", "325000");
			// If building the payload or reading the session id throws, the trace is printed and
			// no request is made, so no hot words ever appear.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(SearchMainActivity.this, "store_alliance", "SID", "");
			task.execute("http://203.0.113.64:8080/client_new/v1/search/getHotWord", json.toString(), kw, sid);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void initHotList(int type){
		if (mHotWordsList == null) {
			mHotWordsList = new ArrayList<String>();
		}
		// Any type other than 1 or 2 selects the coupon list; before the reply arrives all lists
		// are empty, so the hot-word area stays hidden.
		if(type == 1){
			mHotWordsList = mHotGoodWordsList;
		}else if(type == 2){
			mHotWordsList = mHotShopWordsList;
		}else{
			mHotWordsList = mHotCoupWordsList;
		}
		setUpHotWordsView();
	}
	
	private void setUpHistoryView(){
		// History is read for the current mSelectType, so callers must set the type before calling
		// this.
		List<String> historyList = mSearchDao.getHistory(mSelectType);
		// Old rows are always removed first, so repeated calls do not stack duplicate entries.
		mHistoryContentLayout.removeAllViews();
		if(historyList.size() > 0){
			mHistoryLayout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			for(int i = 0; i < historyList.size(); i++){
				View view = inflater.inflate(R.layout.search_history_item_layout, null);
				// The tag carries the history text to onClick, which reads it back through getTag.
				view.findViewById(R.id.search_main_history_item).setTag(historyList.get(i));
				view.findViewById(R.id.search_main_history_item).setOnClickListener(this);
				TextView tv = (TextView)view.findViewById(R.id.search_main_history_item_lbl);
				tv.setText(historyList.get(i));
				// Each row fills the width and is a fixed 40dp high.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Util.dip2px(this, 40));
				view.setLayoutParams(lp);
				mHistoryContentLayout.addView(view);
			}
		}else{
			mHistoryLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Greedy line wrapping: words are placed left to right, and a word that would pass the limit
	 * starts a new row.
	 */
	private void setUpHotWordsView(){
		mHotWordsLayout.removeAllViews();
		if(mHotWordsList.size() > 0){
			List<LinearLayout> breakList = new ArrayList<LinearLayout>();
			// Usable width is the screen width minus 40 pixels, and each row's limit is a further
			// 10dp below that.
			int screenWidth = Util.getWidth(this) - 40;
			mHotWordsLayout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = LayoutInflater.from(this);
			float curWidth = 0;
			int row = 0;
			for(int i = 0; i < mHotWordsList.size(); i++){
				if(i == 0){
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 6;
					lp.bottomMargin = 3;
					ll.setLayoutParams(lp);
					// The first row gets a 6px top margin, while later rows get 3px.
					breakList.add(0, ll);
				}
				View view = inflater.inflate(R.layout.search_main_hot_words_item, null);
				TextView tv = (TextView)view.findViewById(R.id.search_main_hot_words_item_lbl);
				tv.setText(mHotWordsList.get(i));
				TextPaint paint = tv.getPaint();
				// Word width is the measured text plus the view's left and right padding plus 10dp
				// spacing.
				float len = paint.measureText(mHotWordsList.get(i)) + tv.getPaddingLeft() + tv.getPaddingRight()
					+ Util.dip2px(this, 10);
				curWidth += len;
				// Example: screen 720 gives 680, and at density 2 the limit is 660; widths 300 and
				// 300 fit with a total of 600, while a third word of 100 makes 700, so it opens a
				// new row and the running width restarts at 100.
				if(curWidth <= screenWidth - Util.dip2px(this, 10)){
					breakList.get(row).addView(view);
				}else{
					curWidth = len;
					row++;
					LinearLayout ll = new LinearLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 3;
					lp.bottomMargin = 3;
					ll.setLayoutParams(lp);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.addView(view);
					// Because row always equals the list size here, this adds the new row at the
					// end.
					breakList.add(row, ll);
				}
			}
			for(int j = 0; j < breakList.size(); j++){
				mHotWordsLayout.addView(breakList.get(j));
			}
		}else{
			mHotWordsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Grays all three labels and then highlights the chosen one, so exactly one label is
	 * highlighted after each call.
	 */
	private void setClassifyTextColor(TextView tv, View line){
		mGoodsLbl.setTextColor(getResources().getColor(R.color.gray));
		mShopLbl.setTextColor(getResources().getColor(R.color.gray));
		mCouponLbl.setTextColor(getResources().getColor(R.color.gray));
		tv.setTextColor(getResources().getColor(R.color.foot_selected));
		if(mOldLineView != line){
			mOldLineView.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
			mOldLineView = line;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_main_cancel_lbl:
				finish();
				break;
			case R.id.search_main_goods_layout:
				// The type is updated before setUpHistoryView, which reads it to load that
				// category's history.
				mSelectType = "1";
				initHotList(1);
				setUpHistoryView();
				mInputView.setHint(R.string.search_main_good_hint);
				setClassifyTextColor(mGoodsLbl, mGoodsLine);
				break;
			case R.id.search_main_shop_layout:
				mSelectType = "2";
				initHotList(2);
				setUpHistoryView();
				mInputView.setHint(R.string.search_main_shop_hint);
				setClassifyTextColor(mShopLbl, mShopLine);
				break;
			case R.id.search_main_coupon_layout:
				mSelectType = "3";
				initHotList(3);
				setUpHistoryView();
				mInputView.setHint(R.string.search_main_coupon_hint);
				setClassifyTextColor(mCouponLbl, mCouponLine);
				break;
			case R.id.search_main_search_history_clear:
				// delAllInfo takes no category, and the layout is only hidden; the stale rows are
				// replaced the next time setUpHistoryView runs.
				mSearchDao.delAllInfo();
				mHistoryLayout.setVisibility(View.GONE);
				break;
			case R.id.search_main_input_result:
				// The keyword is trimmed before it is stored in history and passed on, and it is
				// recorded under the current category.
				String keyword = mInputView.getText().toString().trim();
				mSearchDao.updateHistory(keyword, mSelectType);
				Intent intent = new Intent(this, SearchResultNewActivity.class);
				intent.putExtra("type", mSelectType);
				intent.putExtra("SEARCH", keyword);
				startActivity(intent);
				break;
			case R.id.search_main_history_item:
				// Re-recording a tapped entry through updateHistory uses the same path as a typed
				// search.
				String history = String.valueOf(v.getTag());
				mSearchDao.updateHistory(history, mSelectType);
				Intent historyIntent = new Intent(this, SearchResultNewActivity.class);
				historyIntent.putExtra("type", mSelectType);
				historyIntent.putExtra("SEARCH", history);
				startActivity(historyIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onTextChange(String s) {
		if(s.length() >0){
			// Swapping the panels only once avoids resetting visibility on every keystroke.
			if(!mInputLayout.isShown()){
				mNormalLayout.setVisibility(View.GONE);
				mInputLayout.setVisibility(View.VISIBLE);
			}
			String str = "查找全部\"" + s +"\"商品";
			mInputShowLbl.setText(str);
		}else{
			// Emptying the text returns to the history and hot-word panel.
			mNormalLayout.setVisibility(View.VISIBLE);
			mInputLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCloseBtn() {
		// When the input's close button fires, history is re-read, so searches recorded since the
		// screen opened appear.
		setUpHistoryView();
	}

	@Override
	public void onException(int id) {
		
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
			case SEARCH_HOT_WORD:
				try{
					// A missing FLAG defaults to "-1", so it takes the failure branch and shows
					// the server's msg.
					String flag = jsonObject.optString("FLAG", "-1");
					if ("00-00".equals(flag)) {
						JSONObject json = jsonObject.optJSONObject("data");
						// The arrays "SP", "SH" and "YHQ" fill the goods, shop and coupon lists in
						// that order; a missing data object or array throws, and lists filled
						// before the throw keep their entries.
						JSONArray goodWords = json.optJSONArray("SP");
						int i = 0;
						for(i = 0; i < goodWords.length(); i++){
							mHotGoodWordsList.add(String.valueOf(goodWords.get(i)));
						}
						JSONArray shopWords = json.optJSONArray("SH");
						for(i = 0; i < shopWords.length(); i++){
							mHotShopWordsList.add(String.valueOf(shopWords.get(i)));
						}
						JSONArray couponWords = json.optJSONArray("YHQ");
						for(i = 0; i < couponWords.length(); i++){
							mHotCoupWordsList.add(String.valueOf(couponWords.get(i)));
						}
						// After a successful reply the goods list is always displayed, whichever
						// tab is currently selected.
						initHotList(1);
					}else {
						String msg = jsonObject.optString("msg");
						showToast(msg);
					}
				}catch (Exception e) {
					onException(id);
					Log.e(LOG_TAG, "onsucess", e);
				}
				break;
		}
	}
}
