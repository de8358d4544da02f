/*
 * Shows the list of recent winners in a table. onCreate binds the back view and the table, then
 * requests the winners for channel code 241 through GetWinListOperate. On a successful response
 * the callback adds one row per winner: the game name, a masked user name and the amount in red,
 * each padded with sizes converted by dip2px. formatAuthor hides the middle third of all-digit
 * names of four or more characters.
 */
package com.brinofen.store.lotto;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetWinListOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 中奖详情
 */
public class WinListActivity extends BaseActivity {

	private TableLayout mWinTable = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,"cp_win_list"));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,"back")));
		initView();
		getWinList();
	}
	
	private void initView(){
		mWinTable = (TableLayout)findViewById(Resource.getResourceByName(mIdClass,"win_table"));
	}

	private void getWinList() {
		final GetWinListOperate operate = new GetWinListOperate();
		Map<String, String> paramObject = new HashMap<String, String>();
		paramObject.put("channelCode", "241");
		operate.asyncRequest(paramObject, new BaseOperate.AsyncRequestCallBack() {
			
			@Override
			public void callBack() {
				// A failed check adds no rows, and a null or empty list leaves the table
				// unchanged.
				if(operate != null && operate.checkResponseAndShowMsg(WinListActivity.this)){
					ArrayList<JSONObject> winners = operate.getArrayList();
					if(null != winners && 0 != winners.size()){
						int len = winners.size();
						for (int i = 0; i < len; i++) {
							JSONObject object = winners.get(i);
							// Each winner becomes one row with three padded cells that share the
							// cp_win_list appearance.
							TableRow row = new TableRow(WinListActivity.this);
							TextView gameView = new TextView(WinListActivity.this);
							gameView.setTextAppearance(WinListActivity.this,Resource.getResourceByName(mStringClass, "cp_win_list"));
							gameView.setText(object.optString("GAMENAME"));
							gameView.setPadding(dip2px(15), dip2px(5), dip2px(15), dip2px(5));
							row.addView(gameView);
							TextView userView = new TextView(WinListActivity.this);
							userView.setTextAppearance(WinListActivity.this,Resource.getResourceByName(mStringClass, "cp_win_list"));
							userView.setText(formatAuthor(object.optString("USERNAME")));
							userView.setPadding(dip2px(15), dip2px(5), dip2px(15), dip2px(5));
							row.addView(userView);
							TextView amountView = new TextView(WinListActivity.this);
							amountView.setTextAppearance(WinListActivity.this,Resource.getResourceByName(mStringClass, "cp_win_list"));
							amountView.setText(object.optString("WINNINGAMOUNT"));
							amountView.setTextColor(Color.RED);
							amountView.setPadding(dip2px(15), dip2px(5), dip2px(15), dip2px(5));
							row.addView(amountView);
							mWinTable.addView(row);
						}
					}
				}
			}
		});

	}
	
	/**
	 * Converts dp to pixels with rounding: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px after
	 * truncation.
	 */
	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Digits at positions from len/3 to len/3*2 are replaced by asterisks: for 13812345678 (len
	 * 11), positions 3 to 6 are masked, giving 138****5678, and 1234 becomes 1**4.
	 */
	private String formatAuthor(String author){
		if(isNumeric(author)) {
			StringBuffer sb = new StringBuffer();
			int len = author.length();
			if(len >= 4) {
				for(int i=0;i<len;i++) {
					if(i > len/3-1 && i<len/3*2+1) {
						sb.append("*");
					}else {
						sb.append(author.charAt(i));
					}
				}
				return sb.toString();
			}
		}
		// Names that contain a non-digit, or that are shorter than four characters, are returned
		// unchanged.
		return author;
	}
	
	private boolean isNumeric(String str){ 
		   // The * quantifier also matches an empty string, so an empty name counts as numeric but
		   // passes through unchanged because it is too short.
		   return Pattern.compile("[0-9]*").matcher(str).matches();    
	}
}
