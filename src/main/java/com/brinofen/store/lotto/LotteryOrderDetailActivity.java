/*
 * Shows the detail rows of one lottery order and lets the user re-bet the checked rows. onCreate
 * reads the order from the Intent, then fetches the rows through GetUlInfoOperate, either directly
 * or after login. For most games it also fetches the current issue, which unlocks the buy button.
 * Each row's "chkstatu" string drives the choose-all icon. On buy, goToBetting turns each checked
 * row into game-specific JSON bet entries and merges them into the "lottery_info"
 * SharedPreferences before opening ChooseLotteryBettingList1Activity. The async callbacks set
 * type, selecttype, tzfs, issueNoVal and endTime, which the storage key and the next screen's
 * Bundle read later.
 */
package com.brinofen.store.lotto;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brinofen.store.lotto.adapter.LotteryOrderDetailAdapter;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentFbIssueOperate;
import com.brinofen.store.lotto.operate.GetCurrentIssueOperate;
import com.brinofen.store.lotto.operate.GetUlInfoOperate;
import com.brinofen.store.lotto.util.ClientStoreUtil;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.SSCUtils;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩票订单详情页面
 * 
 */
public class LotteryOrderDetailActivity extends BaseActivity {
	private ImageButton imageButtonChooseAll;
	private Button buttonBuy;
	ListView list = null;
	LotteryOrderDetailAdapter adapter = null;
	User user = null;
	String orderId = null;
	String gameId = null;
	String issueno = null;
	String phone = null;
	String name = null;
	String uid = null;
	ProgressDialog dialog = null;
	/**
	 * Rows returned by the order-detail request; stays null until that request succeeds, so the
	 * click handlers check for null or empty before using it.
	 */
	private List<Map<String, Object>> orderDataList;
	
	private static final String TAG = "LotteryOrderDetailActivity";
	private static final String LOTTERY_INFO = "lottery_info";
	private String type;// 类型
	GetCurrentFbIssueOperate operate;
	HashMap<String, Object> item;
	/**
	 * Overwritten for every row loaded and again by dealSSCList, so the last value written decides
	 * the SharedPreferences key suffix and the value passed to the betting screen.
	 */
	private int selecttype;// 此类型主要用于排列三功能
	/**
	 * Taken from the "tzfs" field of the last loaded row; dealSSCList and goToBetting map the same
	 * codes to the same selecttype values.
	 */
	private String tzfs;
	private String endTime;
	GetUlInfoOperate getStartlottoInfoOperate;
	/**
	 * Initial state of every row's check flag and of the choose-all icon.
	 */
	private boolean buyflag;
	/**
	 * Issue number of the current draw; it becomes part of the storage key for the games isFb
	 * matches and is passed on as "currentIssue".
	 */
	private String issueNoVal;
	GetCurrentIssueOperate getCurrentIssueOperate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,
				"cp_lottery_order_detail"));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,
				"back")));
		buttonBuy = (Button) findViewById(Resource.getResourceByName(mIdClass,
				"buttonBuy"));
		// Stays unclickable until requestNomalIssue succeeds; when item is null or the game is one
		// of the hidden ones, nothing here makes it clickable.
		buttonBuy.setClickable(false);
		imageButtonChooseAll = (ImageButton) findViewById(Resource
				.getResourceByName(mIdClass, "imageButtonChooseAll"));
		
		//获取信息 
		orderId = getIntent().getStringExtra("ORDER_ID");
		
		gameId = getIntent().getStringExtra("GAME_ID");
		issueno = getIntent().getStringExtra("ISSUENO");
		phone = getIntent().getStringExtra("PHONE");
		name = getIntent().getStringExtra("NAME");
		uid = getIntent().getStringExtra("U_ID");
		
		// getExtras() is dereferenced directly, so the Intent must carry extras.
		item = (HashMap<String, Object>) getIntent().getExtras().getSerializable("item");
		buyflag = getIntent().getExtras().getBoolean("buyflag");
		
		
		
		if (buyflag) {
			setChooseAllState(true);
		} else {
			setChooseAllState(false);
		}
		if (uid != null && uid.equals("")) {
			Lotto.getInitialize().setUser(new User());
		} else {
			ClientStoreUtil.delUser(LotteryOrderDetailActivity.this);
		}
		list = (ListView) findViewById(Resource.getResourceByName(mIdClass, "list"));
		
		//有uid和手机号时直接请求订单详情
		if (!StringUtils.isBlank(uid) && !StringUtils.isBlank(phone)){
			requestStartlottoInfo(phone,name);
		} else{
			if (checkLogin(true, REQUEST_CODE_LOGIN)) {
				user = getLotto().getUser(getApplicationContext());
				requestStartlottoInfo(user.getMobile(),user.getPassword());
			}
		}
		
		// type is read only here; if item is null, type stays null and the buy flow has no game to
		// dispatch on.
		if(item != null){
			type = item.get("gameid") == null ? "" : item.get("gameid").toString();
			// For these game ids both buttons are hidden and the issue is never fetched, so the
			// detail is view-only.
			if(type.equals("SPF") || type.equals("JQC") || type.equals("QB6") || type.equals("RXJ") || type.equals("SJBDG")){
				buttonBuy.setVisibility(View.GONE);
				imageButtonChooseAll.setVisibility(View.GONE);
			}else{
				buttonBuy.setVisibility(View.VISIBLE);
				imageButtonChooseAll.setVisibility(View.VISIBLE);
				requestNomalIssue();
			}
		}
		//全选按钮
		imageButtonChooseAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles in one direction only: if any row is unchecked, every row becomes
				// checked; only when every row is already checked does every row become unchecked.
				if (orderDataList != null && orderDataList.size() > 0) {
					boolean allChoosedFlag = true;
					int dataListSize = orderDataList.size();
					for(int i=0;i<dataListSize;i++){
						if("false".equals(orderDataList.get(i).get("chkstatu").toString())){
							allChoosedFlag=false;
							break;
						}
					}
					if(!allChoosedFlag){
						for(int j=0;j<dataListSize;j++){
							orderDataList.get(j).put(
									"chkstatu",
									"true");
						}
						setChooseAllState(true);
					}else{
						for(int j=0;j<dataListSize;j++){
							orderDataList.get(j).put(
									"chkstatu",
									"false");
						}
						setChooseAllState(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		//立即投注
		buttonBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SSCJX refreshes the current issue first, and goToBetting runs only if that
				// refresh succeeds; other games use the issue already fetched in onCreate.
				if("SSCJX".equals(type)){
					requestIssue("SSCJX");
				}else{
					goToBetting();
				}
			}
		});
	}

	
	/**
	 * Each deal method parses the row's "ticketinfo" into bet JSON. dealSSCList also updates
	 * selecttype, and this happens before addJSONArray computes the storage key. Types not listed
	 * here pass a null array, which stores nothing.
	 */
	private void dealArrayList(Map<String, Object> currentMap) {
		JSONArray list = null;
		if ("SSQ".equals(type)) {
			list = dealSSQList(currentMap);
		} else if ("QLC".equals(type)) {
			list = dealQLCList(currentMap);
		} else if ("D3".equals(type)) {
			list = dealD3List(currentMap);
		} else if ("DLT".equals(type)) {
			list = dealDLTList(currentMap);
		} else if ("PL3".equals(type)) {
			list = dealPL3List(currentMap);
		} else if ("PL5".equals(type)) {
			list = dealPL5List(currentMap);
		} else if ("SSCJX".equals(type)) {
			list = dealSSCList(currentMap);
		}
		addJSONArray(list);
	}


	/**
	 * Every checked row is appended to storage before navigating. When no row is checked, nothing
	 * is stored and no screen opens, as before the rows have loaded.
	 */
	private void goToBetting() {
		boolean gotoOrderListFlag = false;
		int dataListSize = orderDataList == null ? 0 : orderDataList.size();
			for(int i=0;i<dataListSize;i++){
				Map<String, Object> currentMap = orderDataList.get(i);
				if("true".equals(currentMap.get("chkstatu").toString())){
					gotoOrderListFlag=true;
					dealArrayList(currentMap);
				}
			}
			if(gotoOrderListFlag){
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("currentIssue", issueNoVal);
				bundle.putString("endTime",endTime);
				bundle.putBoolean("hasData", false);
				// The tzfs-to-selecttype mapping here must stay in step with dealSSCList; an
				// unmatched code sends -1.
				int textString = -1;
				if("D3".equals(type) || "PL3".equals(type)){
					bundle.putInt("selecttype", selecttype);
				}else if ("SSCJX".equals(type)) {
					if("9900".equals(tzfs)){
						textString = 7;
					}else if("9910".equals(tzfs)){
						textString = 0;
					}else if("9920".equals(tzfs)){
						textString = 1;
					}else if("9921".equals(tzfs)){
						textString = 2;
					}else if("9922".equals(tzfs)){
						textString = 3;
					}else if("9930".equals(tzfs)){
						textString = 4;
					}else if("9950".equals(tzfs)){
						textString = 5;
					}else if("9951".equals(tzfs)){
						textString = 6;
					}
					bundle.putInt("selecttype", textString);
				}else{
					bundle.putInt("selecttype", -1);
				}
				startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle,
						false);
			}
	}
	/**
	 * 请求当前期号
	 */
	private void requestIssue(String type) {
		// Shows the waiting dialog for this request only; the callback closes it before checking
		// the result.
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId",type);
		getCurrentIssueOperate.asyncRequest(params,
				new BaseOperate.AsyncRequestCallBack() {
					@Override
					public void callBack() {
						closeWaitingDialog();
						// On failure the toast is shown and nothing is stored, because goToBetting
						// is never reached.
						if (getCurrentIssueOperate != null
								&& getCurrentIssueOperate.checkResponse()
								&& !getCurrentIssueOperate.getDataMap().isEmpty()) {
							issueNoVal = getCurrentIssueOperate
									.getDataMap().get("issueNo");
							endTime = getCurrentIssueOperate.getDataMap()
							.get("endTime");
							goToBetting();
						} else {
							DialogUtil.showToastMsg(
									LotteryOrderDetailActivity.this,
									"当前彩期投注已截止,请稍后...");
						}
					}
				});
	}
	// SSCJX
	private JSONArray dealSSCList(Map<String, Object> currentMap) {
		System.out.println("tzfs==============" + tzfs);
		JSONArray list = new JSONArray();

		// Removes every "_," pair from the ticket text; the 9900 branch below ignores this and
		// reparses the raw "ticketinfo".
		String ticketinfo = currentMap.get("ticketinfo").toString()
				.replaceAll("_,", "");
		if ("9900".equals(tzfs)) {
			String ballNum1 = "";
			String ballNum2 = "";
			selecttype = 7;
			// Strips parentheses and replaces some digits before splitting. The replacements run
			// in order, so a "2" becomes "0" before any "5" is turned into a new "2".
			String[] str = currentMap.get("ticketinfo").toString()
					.replaceAll("\\(", "").replaceAll("\\)", "")
					.replaceAll("2", "0").replaceAll("5", "2")
					.replaceAll("4", "3").split(",");
			// Anything other than exactly two comma groups leaves both ball strings empty, but the
			// entry is still added with one bet.
			if (str != null && str.length == 2) {
				ballNum1 = str[0];
				ballNum2 = str[1];
			}
			JSONObject json = new JSONObject();
			try {
				json.put("ballNum1", ballNum1);
				json.put("ballNum2", ballNum2);
				json.put("bet", 1);
				json.put("money", 2);
				json.put("isAutoChoose", false);
				json.put("type", "SSCJX");
				json.put("selecttype", selecttype);
				list.put(json);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if ("9910".equals(tzfs)) {
				selecttype = 0;
			} else if ("9920".equals(tzfs)) {
				selecttype = 1;
			} else if ("9921".equals(tzfs)) {
				selecttype = 2;
			} else if ("9922".equals(tzfs)) {
				selecttype = 3;
				// Only this code computes a bet count from the ticket; its money is that count
				// times 2, and the method returns here instead of building the generic one-bet
				// entry below.
				int myBet = SSCUtils.sscTwoStarHzStakeNume(ticketinfo);
				JSONObject json = new JSONObject();
				try {
					json.put("ballNum1", ticketinfo);
					json.put("bet", myBet);
					json.put("money", myBet * 2);
					json.put("isAutoChoose", false);
					json.put("type", "SSCJX");
					json.put("selecttype", selecttype);
					list.put(json);
					return list;
				} catch (JSONException e) {
					e.printStackTrace();
					return list;
				}
			} else if ("9930".equals(tzfs)) {
				selecttype = 4;
			} else if ("9950".equals(tzfs)) {
				selecttype = 5;
			} else if ("9951".equals(tzfs)) {
				selecttype = 6;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("ballNum1", ticketinfo);
				json.put("bet", 1);
				json.put("money", 2);
				json.put("isAutoChoose", false);
				json.put("type", "SSCJX");
				json.put("selecttype", selecttype);
				list.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The SSQ ticket is "reds|blues", with commas inside each part. For example,
	 * "01,02,03,04,05,06|07" gives 6 reds and 1 blue, and the bet count comes from LotteryUtils
	 * for those sizes.
	 */
	private JSONArray dealSSQList(Map<String, Object> currentMap) {
		JSONArray list = new JSONArray();
		ArrayList<String> redNums = new ArrayList<String>();
		ArrayList<String> blueNums = new ArrayList<String>();
		String[] str = currentMap.get("ticketinfo").toString().split("\\|");
		// When the text does not split into exactly two parts, both lists stay empty and the bet
		// count is computed for zero balls.
		if (str != null && str.length == 2) {
			String[] redStr = str[0].split(",");
			String[] blueStr = str[1].split(",");
			if (redStr != null && redStr.length > 0) {
				for (int i = 0; i < redStr.length; i++) {
					redNums.add(redStr[i]);
				}
			}
			if (blueStr != null && blueStr.length > 0) {
				for (int i = 0; i < blueStr.length; i++) {
					blueNums.add(blueStr[i]);
				}
			}
		}
		int totalBet = LotteryUtils.getTotalBetSizeOfSSQ(redNums.size(),
				blueNums.size());
		// Each bet is priced at 2, as in every builder here; "singleBet" carries the row's
		// "multiple" (default "1") but does not change "money".
		int totalMoney = totalBet * 2;
		JSONObject json = new JSONObject();
		try {
			json.put("bet", totalBet);
			json.put(
					"singleBet",
					(currentMap.get("multiple") == null ? "1" : currentMap.get(
							"multiple").toString()));
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", "SSQ");
			json.put("ballNum1", StringUtils.join(redNums, ","));
			json.put("ballNum2", StringUtils.join(blueNums, ","));
			list.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private JSONArray dealQLCList(Map<String, Object> currentMap) {
		JSONArray list = new JSONArray();
		ArrayList<String> redNums = new ArrayList<String>();
		// The QLC ticket is space-separated; the numbers are rejoined with commas for ballNum1.
		String[] redStr = currentMap.get("ticketinfo").toString().split(" ");
		if (redStr != null && redStr.length > 0) {
			for (int i = 0; i < redStr.length; i++) {
				redNums.add(redStr[i]);
			}
		}
		int totalBet = LotteryUtils.getTotalBetSizeOfQLC(redNums.size());
		int totalMoney = totalBet * 2;
		JSONObject json = new JSONObject();
		try {

			json.put("ballNum1", StringUtils.join(redNums, ","));
			json.put(
					"singleBet",
					(currentMap.get("multiple") == null ? "1" : currentMap.get(
							"multiple").toString()));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", "QLC");
			list.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null when selecttype is not 1, 2 or 3, or when a selecttype-1 ticket does not have
	 * exactly three groups, so addJSONArray stores nothing for that row. Unlike the other
	 * builders, "multiple" must be present here, because toString is called without a default.
	 */
	private JSONArray dealD3List(Map<String, Object> currentMap) {
		JSONArray list = null;
		List<String> ticketInfoList1 = new ArrayList<String>();
		List<String> ticketInfoList2 = new ArrayList<String>();
		List<String> ticketInfoList3 = new ArrayList<String>();
		String[] str = currentMap.get("ticketinfo").toString().split(",");
		// Per the selecttype value read from the row: 1 builds three positional digit lists, while
		// 2 and 3 pass the comma-separated numbers as one list to different LotteryUtils builders.
		if (selecttype == 1) {
			if (str.length == 3) {
				String[] digits1 = str[0].split(" ");
				for (int i = 0; i < digits1.length; i++) {
					ticketInfoList1.add(digits1[i]);
				}
				String[] digits2 = str[1].split(" ");
				for (int i = 0; i < digits2.length; i++) {
					ticketInfoList2.add(digits2[i]);
				}
				String[] digits3 = str[2].split(" ");
				for (int i = 0; i < digits3.length; i++) {
					ticketInfoList3.add(digits3[i]);
				}
				list = LotteryUtils.getPL3JSON(ticketInfoList1,
						ticketInfoList2, ticketInfoList3, false,
						"D3", currentMap.get("multiple")
								.toString());
			}
		} else if (selecttype == 2) {
			for (int i = 0; i < str.length; i++) {
				ticketInfoList1.add(str[i]);
			}
			list = LotteryUtils.getZusanFushiJSON(ticketInfoList1, false,
					"D3", currentMap.get("multiple")
							.toString());
		} else if (selecttype == 3) {
			for (int i = 0; i < str.length; i++) {
				ticketInfoList1.add(str[i]);
			}
			list = LotteryUtils.getZuliuFushiJSON(ticketInfoList1, false,
					"D3", currentMap.get("multiple")
							.toString());
		}
		return list;
	}

	private JSONArray dealDLTList(Map<String, Object> currentMap) {
		JSONArray list = new JSONArray();
		ArrayList<String> redNums = new ArrayList<String>();
		ArrayList<String> blueNums = new ArrayList<String>();
		// The DLT ticket is "front-back", with spaces inside each part; ticketinfo must contain
		// exactly one "-", otherwise both lists stay empty.
		String[] str = currentMap.get("ticketinfo").toString().split("-");
		if (str != null && str.length == 2) {
			String[] redStr = str[0].split(" ");
			String[] blueStr = str[1].split(" ");
			if (redStr != null && redStr.length > 0) {
				for (int i = 0; i < redStr.length; i++) {
					redNums.add(redStr[i]);
				}
			}
			if (blueStr != null && blueStr.length > 0) {
				for (int i = 0; i < blueStr.length; i++) {
					blueNums.add(blueStr[i]);
				}
			}
		}
		int totalBet = LotteryUtils.getTotalBetSizeOfDLT(redNums.size(),
				blueNums.size());
		int totalMoney = totalBet * 2;
		JSONObject json = new JSONObject();
		try {
			json.put("ballNum1", StringUtils.join(redNums, ","));
			json.put("ballNum2", StringUtils.join(blueNums, ","));
			json.put(
					"singleBet",
					(currentMap.get("multiple") == null ? "1" : currentMap.get(
							"multiple").toString()));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", "DLT");
			list.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same parsing as dealD3List, but with the PL3 tag. Here the array starts empty, so an
	 * unmatched selecttype yields an empty array. That empty array is still saved and leaves
	 * totalBet unchanged, while a three-group mismatch returns null.
	 */
	private JSONArray dealPL3List(Map<String, Object> currentMap) {
		JSONArray list = new JSONArray();
		List<String> ticketInfoList1 = new ArrayList<String>();
		List<String> ticketInfoList2 = new ArrayList<String>();
		List<String> ticketInfoList3 = new ArrayList<String>();
		String[] str = currentMap.get("ticketinfo").toString().split(",");
		if (selecttype == 1) {
			if (str.length == 3) {
				String[] digits1 = str[0].split(" ");
				for (int i = 0; i < digits1.length; i++) {
					ticketInfoList1.add(digits1[i]);
				}
				String[] digits2 = str[1].split(" ");
				for (int i = 0; i < digits2.length; i++) {
					ticketInfoList2.add(digits2[i]);
				}
				String[] digits3 = str[2].split(" ");
				for (int i = 0; i < digits3.length; i++) {
					ticketInfoList3.add(digits3[i]);
				}
				list = LotteryUtils.getPL3JSON(ticketInfoList1,
						ticketInfoList2, ticketInfoList3, false,
						"PL3", currentMap.get("multiple")
								.toString());
				
			} else {
				list = null;
			}
		} else if (selecttype == 2) {
			for (int i = 0; i < str.length; i++) {
				ticketInfoList1.add(str[i]);
			}
			list = LotteryUtils.getZusanFushiJSON(ticketInfoList1, false,
					"PL3", currentMap.get("multiple")
							.toString());
		} else if (selecttype == 3) {
			for (int i = 0; i < str.length; i++) {
				ticketInfoList1.add(str[i]);
			}
			list = LotteryUtils.getZuliuFushiJSON(ticketInfoList1, false,
					"PL3", currentMap.get("multiple")
							.toString());
		}
		return list;
	}

	private JSONArray dealPL5List(Map<String, Object> currentMap) {
		JSONArray list = new JSONArray();
		List<String> ticketInfoList1 = new ArrayList<String>();
		List<String> ticketInfoList2 = new ArrayList<String>();
		List<String> ticketInfoList3 = new ArrayList<String>();
		List<String> ticketInfoList4 = new ArrayList<String>();
		List<String> ticketInfoList5 = new ArrayList<String>();
		
		// Expects at least five comma groups of space-separated digits; fewer groups make the
		// indexing below throw ArrayIndexOutOfBoundsException.
		String[] str = currentMap.get("ticketinfo").toString().split(",");
		String[] digits1 = str[0].split(" ");
		for (int i = 0; i < digits1.length; i++) {
			ticketInfoList1.add(digits1[i]);
		}
		String[] digits2 = str[1].split(" ");
		for (int i = 0; i < digits2.length; i++) {
			ticketInfoList2.add(digits2[i]);
		}
		String[] digits3 = str[2].split(" ");
		for (int i = 0; i < digits3.length; i++) {
			ticketInfoList3.add(digits3[i]);
		}
		String[] digits4 = str[3].split(" ");
		for (int i = 0; i < digits4.length; i++) {
			ticketInfoList4.add(digits4[i]);
		}
		String[] digits5 = str[4].split(" ");
		for (int i = 0; i < digits5.length; i++) {
			ticketInfoList5.add(digits5[i]);
		}
		int totalBet = LotteryUtils.getTotalBetSizeOfPL5(ticketInfoList1.size(), ticketInfoList2.size(), ticketInfoList3.size(), ticketInfoList4.size(),
				ticketInfoList5.size());
		int totalMoney = totalBet * 2;

		JSONObject json = new JSONObject();
		try {
			// Digits inside a position are joined with no separator and positions with commas, so
			// "1 2,3,4,5,6" becomes "12,3,4,5,6".
			json.put(
					"ballNum1",
					StringUtils.join(ticketInfoList1, "") + ","
							+ StringUtils.join(ticketInfoList2, "") + ","
							+ StringUtils.join(ticketInfoList3, "") + ","
							+ StringUtils.join(ticketInfoList4, "") + ","
							+ StringUtils.join(ticketInfoList5, ""));
			json.put(
					"singleBet",
					(currentMap.get("multiple") == null ? "1" : currentMap.get(
							"multiple").toString()));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			// Only the PL5 entry carries endTime, and it is whatever the last issue request
			// stored.
			json.put("endTime",endTime);
			json.put("type", "PL5");
			list.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fetches the order rows for orderId; the second argument is passed on as given. The logged-in
	 * path passes the password here.
	 */
	private void requestStartlottoInfo(final String phone,final String name) {
		showProgressDialog();
		getStartlottoInfoOperate = new GetUlInfoOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", orderId);
		params.put("param",DigestUtil.getUserParamVal(phone, name));

		// Sent unchanged with every detail request.
		params.put("PartnerCode","241");
		getStartlottoInfoOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				closeProgressDialog();
				if (getStartlottoInfoOperate != null
						&& getStartlottoInfoOperate
								.checkResponseAndShowMsg(getApplicationContext())) {

					// The adapter starts empty and is filled row by row below, so each row is
					// given its check flag and selecttype before it is displayed.
					adapter = new LotteryOrderDetailAdapter(LotteryOrderDetailActivity.this,gameId,issueno,
							new ArrayList<Map<String, Object>>());
					list.setAdapter(adapter);
					orderDataList = getStartlottoInfoOperate.getDataList();
					boolean isStatusOn = false;
					for (Map<String, Object> map : orderDataList) {
						if(LotteryOrderDetailActivity.this.buyflag){
							map.put("chkstatu",
									"true");
						}else{
							map.put("chkstatu",
									"false");
						}
						
						// Only D3 and PL3 rows carry a play-mode selecttype; "-1" or a missing
						// value means none, and every other game resets it to -1.
						if ("D3".equals(type)||"PL3".equals(type)) {
							if(map.get("selecttype")==null
									|| "-1".equals(map.get("selecttype").toString())){
								selecttype = -1;
							}else{
								selecttype = Integer.valueOf(map.get("selecttype").toString());
							}
						}else{
							selecttype = -1;
						}
						// If any row has statu "2", an alert follows whose positive button closes
						// the screen; the rows are still shown behind it.
						if (map.get("statu") != null
								&& map.get("statu").toString().equals("2")) {
							isStatusOn = true;
						}
						// Every row must carry "tzfs", because it is dereferenced with no null
						// check.
						tzfs = map.get("tzfs").toString();

						adapter.add(map);
					}
					if (isStatusOn) {
						DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						};
						DialogUtil
								.showAlertMsg(
										LotteryOrderDetailActivity.this,
										"",
										getResources()
												.getString(
														MResource
																.getIdByName(
																LotteryOrderDetailActivity.this
																		.getApplication(),
																"string",
																"status_2")),
										positiveButton, true);
					

					}

					
				}
			}
		});
	}
	/**
	 * 请求当前期号
	 */
	private void requestNomalIssue() {
		// Runs without a dialog, and its result decides whether buying is possible at all.
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", type);
		getCurrentIssueOperate.asyncRequest(params,
				new BaseOperate.AsyncRequestCallBack() {
					@Override
					public void callBack() {
						if (getCurrentIssueOperate != null
								&& getCurrentIssueOperate.checkResponse()
								&& !getCurrentIssueOperate.getDataMap().isEmpty()) {
							// Only a successful response with data enables the buy button.
							buttonBuy.setClickable(true);
							issueNoVal = getCurrentIssueOperate
									.getDataMap().get("issueNo");
							endTime = getCurrentIssueOperate.getDataMap()
							.get("endTime");
						} else {
							// Clearing the issue keeps a stale value out of the storage key and
							// the betting Bundle.
							issueNoVal = null;
							DialogUtil.showToastMsg(
									LotteryOrderDetailActivity.this,
									"获取当前期信息失败");
							buttonBuy.setClickable(false);
						}
					}
				});
	}
	/**
	 * 设置全选按钮为全选状态或者不是全选状态
	 * @param setFlag
	 */
	public void setChooseAllState(boolean setFlag){
		if(setFlag){
			imageButtonChooseAll.setImageResource(Resource.getResourceByName(mDrawableClass,
					"cp_checkbox_checked"));
		}else{
			imageButtonChooseAll.setImageResource(Resource.getResourceByName(mDrawableClass,
					"cp_checkbox_unchecked"));
		}
	}
	/**
	 * 判断是否需要设置全选状态.
	 */
	public void checkChooseAllState(){
		// A row counts as chosen only if its flag is exactly "true"; an empty or not-yet-loaded
		// list always shows the unchecked icon.
		if(orderDataList != null && orderDataList.size() > 0){
			boolean allChoosedFlag = true;
			int optionListSize = orderDataList.size();
			for(int i=0;i<optionListSize;i++){
				if(!"true".equals(orderDataList.get(i).get("chkstatu").toString())){
					allChoosedFlag=false;
					break;
				}
			}
			if(allChoosedFlag){
				setChooseAllState(true);
			}else{
				setChooseAllState(false);
			}
		}else{
			setChooseAllState(false);
		}
	}

	private void showProgressDialog() {
		// Dismisses any earlier dialog so that only one dialog field is tracked.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = DialogUtil.showProgressDialog(this, "", "正在获取信息...");
	}

	private void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (resultCode == RESULT_OK) {
				user = getLotto().getUser(getApplicationContext());
				// Same path as the logged-in branch in onCreate, now that the login screen has
				// stored a user.
				requestStartlottoInfo(user.getMobile(),user.getPassword());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 存储投注信息
	 * 
	 * @param array
	 */
	private void addJSONArray(JSONArray array) {
		try {
			// Merges into whatever is stored for the current key instead of replacing it. For
			// example, a stored totalBet of 3 plus a new entry with bet 2 gives totalBet 5 and
			// totalMoney 10.
			JSONObject jsonObject = getJSONObject(type);
			// The "list" key is added only in memory; when array is null, nothing is saved.
			if (!jsonObject.has("list")) {
				jsonObject.put("list", new JSONArray());
			}
			if (null != array) {
				int size = array.length();
				int totalBet = jsonObject.optInt("totalBet");
				for (int i = 0; i < size; i++) {
					totalBet += array.optJSONObject(i).optInt("bet");
					jsonObject.optJSONArray("list").put(array.optJSONObject(i));
				}
				int totalMoney = totalBet * 2;
				jsonObject.put("totalBet", totalBet);
				jsonObject.put("totalMoney", totalMoney);
				saveJSONObject(type, jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取投注JSON
	private JSONObject getJSONObject(String type) {
		JSONObject json = new JSONObject();
		try {
			SharedPreferences sp = getSharedPreferences(LOTTERY_INFO,
					MODE_PRIVATE);
			// The key is the game's name from Games plus selecttype when it is positive.
			// selecttype 2 appends "2", while 0 or -1 append nothing, and games matched by isFb
			// also append the current issue.
			String strType = Games.getInitialize().getNames().get(type)
			+ (selecttype > 0 ? selecttype : "");
			String data;
			if (isFb()) {
				data = sp.getString(strType + issueNoVal,null);
			} else {
				data = sp.getString(strType,
						null);
			}
		
			if (data == null)
				json = new JSONObject();
			else
				json = new JSONObject(data);
		} catch (JSONException e) {
			clearJSONObject(type);
			e.printStackTrace();
			json = new JSONObject();

		} catch (Exception e) {
			clearJSONObject(type);
			e.printStackTrace();
			json = new JSONObject();

		}
		return json;
	}

	// 清空投注JSON
	private void clearJSONObject(String type) {
		SharedPreferences.Editor sp = getSharedPreferences(LOTTERY_INFO,
				MODE_PRIVATE).edit();
		// Builds the same key as getJSONObject and saveJSONObject; all three must match or saved
		// bets will not be found.
		String strType = Games.getInitialize().getNames().get(type)
				+ (selecttype > 0 ? selecttype : "");
		if (isFb()) {
			sp.remove(strType + issueNoVal);
		} else {
			sp.remove(strType);
		}
		// commit writes synchronously, so the entry is gone before the caller carries on.
		sp.commit();
	}

	// 存储投注JSON
	private void saveJSONObject(String type, JSONObject json) {
		if (null != json) {
			SharedPreferences.Editor sp = getSharedPreferences(LOTTERY_INFO,
					MODE_PRIVATE).edit();
			String strType = Games.getInitialize().getNames().get(type)
					+ (selecttype > 0 ? selecttype : "");
			Log.i(TAG, "tracer saveJSON strType:" + strType);
			Log.i(TAG, "tracer saveJSON jsonstr:" + json.toString());
			if (isFb()) {
				sp.putString(strType + issueNoVal, json.toString());
			} else {
				sp.putString(strType, json.toString());
			}

			// Written synchronously before goToBetting opens the next screen, which reads the same
			// preferences.
			sp.commit();
		}
	}
	// 是否为足彩玩法
	private boolean isFb() {
		// The Integer from the ids map is unboxed, so type must have an entry there.
		int id = Games.getInitialize().getIds(this).get(type);
		return id == Resource.getResourceByName(mIdClass,"LOT_SFC")
				|| id == Resource.getResourceByName(mIdClass,"LOT_JQC")
				|| id == Resource.getResourceByName(mIdClass,"LOT_LCBQ")
				|| id == Resource.getResourceByName(mIdClass,"LOT_RXJ");
	}
}
