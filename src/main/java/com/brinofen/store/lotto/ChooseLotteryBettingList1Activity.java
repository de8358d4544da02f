/*
 * Shows and submits the betting slip for one lottery game: a list of bet entries kept as JSON in
 * SharedPreferences under a key built from the game type, the play mode and, for the four football
 * games, the issue number. onCreate reads the intent extras, loads the saved slip, merges any
 * passed-in entries and binds the list to the adapter; onShake appends a randomly generated entry
 * for most games. Every change goes through addJSONArray, resetData or updataAdapterData, which
 * recompute totalBet, totalBetSize and totalMoney (two per ticket), write them into jsonObject,
 * save it and refresh the totals shown. Submit encodes each entry into one number string, posts it
 * to the game's order endpoint, and on success opens the payment screen; a successful payment
 * deletes the saved slip and closes the activity.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.ChooseLotteryBettingListAdapter;
import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.AddOrderOperate;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.NativeUtils;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.SSCUtils;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLotteryBettingList1Activity extends BaseShakeActivity implements View.OnClickListener {
	private static final String TAG = "ChooseLotteryBettingList1Activity";
	/**
	 * Request code for the account editor; onActivityResult retries the submission when it returns
	 * RESULT_OK.
	 */
	private final int REQUEST_ACCOUNT_INFO_EDIT = 10000;
	private final int REQUEST_PAY = 1000;
	private static final String LOTTERY_INFO = "lottery_info";
	/**
	 * Game key from the intent; it is looked up in the Games id and name maps and sent as
	 * wd.gameId for most games.
	 */
	String type;
	/**
	 * Play mode from the intent, -1 when absent; values above 0 become part of the storage key, so
	 * each mode of a game keeps its own saved slip.
	 */
	int selecttype = -1;
	String issueNoVal;
	/**
	 * In-memory slip: a "list" array of entry objects plus totalBet, totalBetSize and totalMoney,
	 * written to SharedPreferences after each change.
	 */
	JSONObject jsonObject = null;
	String endTime;
	/**
	 * totalBet sums each entry's "bet"; totalBetSize sums bet times singleBet; totalMoney is twice
	 * totalBetSize. Example: entries (bet 1, singleBet 1) and (bet 3, singleBet 2) give 4, 7 and
	 * 14.
	 */
	int totalBet = 0, totalBetSize = 0, totalMoney = 0;
	ChooseLotteryBettingListAdapter adapter = null;
	/**
	 * Holds the same JSONObject instances as jsonObject's list, and the adapter is given this
	 * list, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<JSONObject> arrList = null;
	ListView listView = null;
	AddOrderOperate addOrderOperate;
	User user;
	/**
	 * Entry currently carrying the "select" flag; index is its row, or -1 when nothing is
	 * highlighted.
	 */
	JSONObject selectObj = null;
	int index = -1;// 为点中的index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before getBundleData, because its addJSONArray path ends in
		// resetPayInfo, which writes into the total TextViews.
		this.setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_betting_list1"));
		this.findViewById(Resource.getResourceByName(mIdClass, "back")).setOnClickListener(this);
		this.findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(this);
		this.findViewById(Resource.getResourceByName(mIdClass, "agreement")).setOnClickListener(this);
		this.findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(this);
		user = getLotto().getUser(getApplicationContext());
		// getBundleData must run before initView: it sets type and selecttype and loads
		// jsonObject, which the adapter and updataAdapterData depend on.
		getBundleData(getIntent().getExtras());
		initView();
		if (isFb()) {// 足彩不显示副标题
			this.findViewById(Resource.getResourceByName(mIdClass, "second_title")).setVisibility(View.GONE);
		}
	}

	public void onShake() {
		super.onShake();
		// Maps the game key to the resource id that the comparisons below use to tell the games
		// apart.
		int id = Games.getInitialize().getIds(this).get(type);
		// The four games that isFb also treats as football ignore shakes, without vibrating.
		if (id == Resource.getResourceByName(mIdClass, "LOT_SFC") ||

		id == Resource.getResourceByName(mIdClass, "LOT_JQC") ||

		id == Resource.getResourceByName(mIdClass, "LOT_LCBQ") ||

		id == Resource.getResourceByName(mIdClass, "LOT_RXJ")) {
			return;
		} else {
			NativeUtils.onVibrator(this);
			shake(id);
		}
	}

	/**
	 * Picks the generator for the game id and appends its result. For any other id the empty array
	 * is appended, which adds nothing but still saves and refreshes the totals; a null result from
	 * a failed generator is skipped by addJSONArray.
	 */
	private void shake(int id) {
		JSONArray array = new JSONArray();
		if (id == Resource.getResourceByName(mIdClass, "LOT_D3") || id == Resource.getResourceByName(mIdClass, "LOT_PL3")) {// 3D,PL3
			array = shakePL3();
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_PL5")) {// PL5
			array = shakePL5();
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_SSQ")) {// 双色球
			array = shakeSSQ();
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_DLT")) {// 大乐透
			array = shakeDLT();
		} else if (id == Resource.getResourceByName(mIdClass, "LOT_QLC")) {// 七乐彩
			array = shakeQLC();
		} else if (id == MResource.getIdByName(getApplication(), "id", "LOT_SSCJX")) {// 时时彩
			array = shakeSSCJX();
		}
		addJSONArray(array);
	}

	/**
	 * Converts each Integer with toString, keeping the order; an empty list gives an empty list.
	 */
	private List<String> changIntegerToString(List<Integer> l) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++) {
			list.add(l.get(i).toString());
		}
		return list;
	}

	// 判断是否是足彩
	public boolean isFb() {
		// Same four ids as onShake; the result decides whether storage keys carry the issue number
		// and whether the subtitle is hidden.
		int id = Games.getInitialize().getIds(this).get(type);
		if ((id == Resource.getResourceByName(mIdClass, "LOT_SFC") ||

		id == Resource.getResourceByName(mIdClass, "LOT_JQC") ||

		id == Resource.getResourceByName(mIdClass, "LOT_LCBQ") ||

		id == Resource.getResourceByName(mIdClass, "LOT_RXJ"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Modes 2 and 3 hand 2 or 3 random numbers to LotteryUtils, which builds the entries. Other
	 * modes get one entry whose three positions come from separate calls, so nothing here stops
	 * two positions from matching, e.g. "4,4,7".
	 */
	private JSONArray shakePL3() {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		StringBuffer sb = new StringBuffer();

		if (selecttype == 2) {
			List<String> num = changIntegerToString(LotteryUtils.getRandomNumList(2, 9));
			array = LotteryUtils.getZusanFushiJSON(num, true, type, "1");
		} else if (selecttype == 3) {
			List<String> num = changIntegerToString(LotteryUtils.getRandomNumList(3, 9));
			array = LotteryUtils.getZuliuFushiJSON(num, true, type, "1");
		} else {
			sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
			sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
			sb.append(LotteryUtils.getRandomNumList(1, 9).get(0));
			try {
				obj.put("ballNum1", sb.toString());
				obj.put("bet", 1);
				obj.put("money", 2);
				obj.put("isAutoChoose", true);
				// Stored as an int; submit reads it with optString, which turns it into "1" for
				// its string comparison.
				obj.put("selecttype", 1);
				obj.put("type", type);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
				array = null;
			}
		}
		return array;
	}

	/**
	 * Five positions, each from its own random call, joined by commas; no selecttype is stored
	 * because the PL5 branch of submit does not read one.
	 */
	private JSONArray shakePL5() {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		StringBuffer sb = new StringBuffer();
		sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
		sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
		sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
		sb.append(LotteryUtils.getRandomNumList(1, 9).get(0)).append(",");
		sb.append(LotteryUtils.getRandomNumList(1, 9).get(0));
		try {
			obj.put("ballNum1", sb.toString());
			obj.put("bet", 1);
			obj.put("money", 2);
			obj.put("isAutoChoose", true);
			obj.put("type", type);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Six numbers below or at 33 go to ballNum1 and one up to 16 to ballNum2; each part is sorted
	 * and numbers under 10 are zero-padded, e.g. [3, 17] becomes "03,17". Submit later joins the
	 * two parts with "|".
	 */
	private JSONArray shakeSSQ() {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		StringBuffer sb = new StringBuffer();
		try {
			List<Integer> ints = LotteryUtils.getRandomBallNumList(6, 33);
			Collections.sort(ints);// 升序
			for (int i = 0; i < ints.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				// The ternary mixes a String and an Integer; StringBuffer.append(Object) renders
				// both as text.
				sb.append(ints.get(i) < 10 ? "0" + String.valueOf(ints.get(i)) : ints.get(i));
			}
			obj.put("ballNum1", sb.toString());
			StringBuffer sb1 = new StringBuffer();
			ints = LotteryUtils.getRandomBallNumList(1, 16);
			Collections.sort(ints);// 升序
			for (int i = 0; i < ints.size(); i++) {
				if (i > 0) {
					sb1.append(",");
				}
				sb1.append(ints.get(i) < 10 ? "0" + String.valueOf(ints.get(i)) : ints.get(i));
			}
			obj.put("ballNum2", sb1.toString());
			obj.put("bet", 1);
			obj.put("money", 2);
			obj.put("isAutoChoose", true);
			obj.put("type", type);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Same layout as shakeSSQ with five numbers from 35 and two from 12; submit turns the commas
	 * into spaces and joins the parts with "-".
	 */
	private JSONArray shakeDLT() {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		StringBuffer sb = new StringBuffer();
		try {
			List<Integer> ints = LotteryUtils.getRandomBallNumList(5, 35);
			Collections.sort(ints);// 升序
			for (int i = 0; i < ints.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(ints.get(i) < 10 ? "0" + String.valueOf(ints.get(i)) : ints.get(i));
			}
			obj.put("ballNum1", sb.toString());
			StringBuffer sb1 = new StringBuffer();
			ints = LotteryUtils.getRandomBallNumList(2, 12);
			Collections.sort(ints);// 升序
			for (int i = 0; i < ints.size(); i++) {
				if (i > 0) {
					sb1.append(",");
				}
				sb1.append(ints.get(i) < 10 ? "0" + String.valueOf(ints.get(i)) : ints.get(i));
			}
			obj.put("ballNum2", sb1.toString());
			obj.put("bet", 1);
			obj.put("money", 2);
			obj.put("isAutoChoose", true);
			obj.put("type", type);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * Seven sorted, zero-padded numbers from 30 in ballNum1 only; submit appends "|1" to them.
	 */
	private JSONArray shakeQLC() {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		StringBuffer sb = new StringBuffer();
		List<Integer> ints = LotteryUtils.getRandomBallNumList(7, 30);
		Collections.sort(ints);// 升序
		for (int i = 0; i < ints.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(ints.get(i) < 10 ? "0" + String.valueOf(ints.get(i)) : ints.get(i));
		}

		try {
			obj.put("ballNum1", sb.toString());
			obj.put("bet", 1);
			obj.put("money", 2);
			obj.put("isAutoChoose", true);
			obj.put("type", type);
			array.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			array = null;
		}
		return array;
	}

	/**
	 * The -1 to 0 change stays in the field, so later shakes keep using mode 0; the storage key is
	 * unaffected because only modes above 0 are added to it.
	 */
	private JSONArray shakeSSCJX() {
		if (selecttype == -1) {// 摇一摇的起始值
			selecttype = 0;
		}
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		int myBet = 1;
		int myMoney = 2;
		// selecttype + 1 numbers are drawn, enough for every case below: mode 4 draws five and
		// reads three, mode 6 draws seven and reads five.
		List<Integer> randomNumList = LotteryUtils.getRandomNumList(selecttype + 1, 9);
		try {
			List<Integer> ints = randomNumList;
			switch (selecttype) {
			case 0:// 直接选号 一星
				json.put("ballNum1", ints.get(0));
				break;
			case 1:// 直接选号 二星组选
				json.put("ballNum1", String.valueOf(ints.get(0)) + "," + String.valueOf(ints.get(1)));
				break;
			case 2:// 直接选号 二星组选
				json.put("ballNum1", String.valueOf(ints.get(0)) + "," + String.valueOf(ints.get(1)));
				break;

			case 3:// 直接选号 二星和值
				// Sums two digits, e.g. 4 + 7 = 11; SSCUtils gives the bet count for "11" and
				// money is that count times two, unlike the fixed 2 of the other modes.
				int num = ints.get(0) + ints.get(1);
				myBet = SSCUtils.sscTwoStarHzStakeNume(num + "");
				myMoney = myBet * 2;
				json.put("ballNum1", num);
				break;

			case 4:// 直接选号 三星直选
				json.put("ballNum1", String.valueOf(ints.get(0)) + "," + String.valueOf(ints.get(1)) + "," + String.valueOf(ints.get(2)));
				break;
			case 5:// 直接选号 五星通选
				json.put("ballNum1", String.valueOf(ints.get(0)) + "," + String.valueOf(ints.get(1)) + "," + String.valueOf(ints.get(2)) + "," + String.valueOf(ints.get(3)) + "," + String.valueOf(ints.get(4)));
				break;
			case 6:// 直接选号 五星组选120
				json.put("ballNum1", String.valueOf(ints.get(0)) + "," + String.valueOf(ints.get(1)) + "," + String.valueOf(ints.get(2)) + "," + String.valueOf(ints.get(3)) + "," + String.valueOf(ints.get(4)));
				break;
			case 7:// 直接选号 任选二
				// Mode 7 replaces the drawn list with two numbers from a separate call, stored as
				// separate ballNum1 and ballNum2 fields.
				ints = LotteryUtils.getRandomNumList(2, 3);
				json.put("ballNum1", ints.get(0));
				json.put("ballNum2", ints.get(1));
				break;
			default:
				break;

			}
			json.put("bet", myBet);
			json.put("money", myMoney);
			json.put("isAutoChoose", true);
			// The literal "SSCJX" is stored rather than the type field.
			json.put("type", "SSCJX");
			json.put("selecttype", selecttype);
			array.put(json);// 添加
		} catch (JSONException e) {
			// On JSONException the entry is never added, so the returned array is empty and
			// nothing is appended.
			e.printStackTrace();
		}
		return array;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Resource.getResourceByName(mIdClass, "agreement")) {
			startOtherActivity(AgreementActivity.class, false);
		} else if (id == Resource.getResourceByName(mIdClass, "submit")) {
			// checkLogin is given the login request code; when login returns, onActivityResult
			// runs this same identity check again.
			if (checkLogin(true, REQUEST_CODE_LOGIN)) {// 检查登录
				// Submission needs both an ID card number and a real name; otherwise the account
				// editor is opened and its result leads back to submit.
				if (!StringUtils.isBlank(user.getIdcard()) && !StringUtils.isBlank(user.getRealname())) {
					submit();
				} else {
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				}
			}
		} else if (id == Resource.getResourceByName(mIdClass, "clear")) {
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			// resetData rebuilds the stored list and totals from arrList, so what is saved is
			// whatever the adapter's clear left in that list.
			try {
				jsonObject.remove("list");
				resetData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (id == Resource.getResourceByName(mIdClass, "back")) {
			finish();
		} 
	}

	public void initView() {
		// A new list is handed to the adapter, then updataAdapterData fills it in place, so the
		// adapter sees the saved entries.
		arrList = new ArrayList<JSONObject>();
		adapter = new ChooseLotteryBettingListAdapter(this, type, arrList);
		updataAdapterData();
		adapter.setCallBackListener(new ChooseLotteryBettingListAdapter.CallBackListener() {

			@Override
			public void callBack() {
				// When the adapter calls back, the highlight is dropped and the slip is rebuilt
				// from arrList; if that fails, the saved slip for the current key is deleted.
				try {
					index = -1;
					resetData();
				} catch (JSONException e) {
					e.printStackTrace();
					clearJSONObject(type);
				}
			}

		});
		listView = (ListView) this.findViewById(Resource.getResourceByName(mIdClass, "list"));
		listView.setAdapter(adapter);
	}

	public void itemClickEvent(int position) {
		// Removing the flag from the previous entry first keeps at most one entry flagged; the
		// flag lives on the shared entry object, so it is also part of jsonObject's list.
		if (selectObj != null) {// 处理上次的点中状态
			selectObj.remove("select");
		}

		selectObj = arrList.get(position);

		// Tapping the highlighted row again only sets index to -1; its flag was already removed
		// above, so the highlight turns off.
		if (index == position) {
			index = -1;
		} else {
			index = position;
			try {
				selectObj.put("select", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds arrList from jsonObject's list and recomputes the totals from every entry. An entry
	 * without "bet" counts as 0 here but as 1 in resetData.
	 */
	private void updataAdapterData() {
		try {
			if (jsonObject == null) {
				jsonObject = getJSONObject(type);
			}
			if (!jsonObject.has("list")) {
				jsonObject.put("list", new JSONArray());
			}
			if (arrList == null) {
				arrList = new ArrayList<JSONObject>();
			} else {
				arrList.clear();
			}
			totalBet = 0;
			totalBetSize = 0;
			JSONArray arr = jsonObject.optJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				Log.d("LIST", arr.optJSONObject(i).toString());
				totalBet = totalBet + arr.optJSONObject(i).optInt("bet");
				totalBetSize = totalBetSize + arr.optJSONObject(i).optInt("bet") * arr.optJSONObject(i).optInt("singleBet", 1);
				arrList.add(arr.optJSONObject(i));
			}
			totalMoney = totalBetSize * 2;
			// Saves only when the recomputed totals differ from the stored ones, e.g. a stored
			// totalBet of 3 against entries summing to 4; totalMoney is rewritten with them.
			if (totalBet != jsonObject.optInt("totalBet") || totalBetSize != jsonObject.optInt("totalBetSize")) {
				try {
					jsonObject.put("totalBet", totalBet);
					jsonObject.put("totalBetSize", totalBetSize);
					jsonObject.put("totalMoney", totalBetSize * 2);
					saveJSONObject(type, jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The adapter is still null during onCreate's getBundleData path, so the notification
			// is skipped there.
			if (adapter != null)
				adapter.notifyDataSetChanged();
			resetPayInfo();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Shows the totals stored in jsonObject, not the fields, and copies totalBet and totalMoney
	 * back into the fields, 0 when absent.
	 */
	private void resetPayInfo() {
		if (jsonObject == null) {
			jsonObject = getJSONObject(type);
		}
		totalBet = jsonObject.optInt("totalBet", 0);
		totalMoney = jsonObject.optInt("totalMoney", 0);
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "totalBet"))).setText(StringUtils.convertRedColor("总注数：" + totalBet, totalBet + ""));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "totalMoney"))).setText(StringUtils.convertRedColor("总金额：" + totalMoney + "元", totalMoney + "元"));
	}

	/**
	 * Treats arrList as the source of truth: the "list" array is rebuilt from it and the totals
	 * recomputed, with bet and singleBet both defaulting to 1; an empty arrList saves an empty
	 * list and zero totals.
	 */
	private void resetData() throws JSONException {
		if (jsonObject == null) {
			jsonObject = getJSONObject(type);
		}
		jsonObject.remove("list");
		JSONArray list = new JSONArray();
		totalBetSize = 0;
		if (arrList == null || arrList.size() == 0) {
			totalBet = 0;
			jsonObject.put("list", list);
		} else {
			totalBet = 0;
			for (JSONObject obj : arrList) {
				totalBet = totalBet + obj.optInt("bet", 1);
				totalBetSize = totalBetSize + obj.optInt("bet", 1) * obj.optInt("singleBet", 1);
				list.put(obj);
			}
			jsonObject.put("list", list);
		}
		totalMoney = totalBetSize * 2;
		jsonObject.put("totalBet", totalBet);
		jsonObject.put("totalBetSize", totalBetSize);
		jsonObject.put("totalMoney", totalMoney);

		saveJSONObject(type, jsonObject);
		resetPayInfo();
	}

	/**
	 * Appends entries to the stored list, adding to the stored totals rather than recomputing
	 * them. Example: stored totalBet 2 and totalBetSize 2 plus an entry with bet 3 and singleBet 2
	 * give 5, 8 and 16. updataAdapterData then recomputes from the whole list and saves again if
	 * they disagree.
	 */
	private void addJSONArray(JSONArray array) {
		try {
			if (jsonObject == null) {
				jsonObject = getJSONObject(type);
			}
			if (!jsonObject.has("list")) {
				jsonObject.put("list", new JSONArray());
			}
			if (array != null) {
				int size = array.length();
				totalBet = jsonObject.optInt("totalBet");
				totalBetSize = jsonObject.optInt("totalBetSize");
				for (int i = 0; i < size; i++) {
					totalBet = totalBet + array.optJSONObject(i).optInt("bet");
					totalBetSize = totalBetSize + array.optJSONObject(i).optInt("bet") * array.optJSONObject(i).optInt("singleBet", 1);
					jsonObject.optJSONArray("list").put(array.optJSONObject(i));
				}
				totalMoney = totalBetSize * 2;
				jsonObject.put("totalBet", totalBet);
				jsonObject.put("totalBetSize", totalBetSize);
				jsonObject.put("totalMoney", totalMoney);
				saveJSONObject(type, jsonObject);
			}
			// Runs even for a null array, so the list and totals are refreshed either way.
			updataAdapterData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getBundleData(Bundle bundle) {
		try {
			type = bundle.getString("type");
			// selecttype and currentIssue must be read before getJSONObject, because both can be
			// part of the storage key.
			selecttype = bundle.getInt("selecttype", -1);
			issueNoVal = bundle.getString("currentIssue");
			// endTime is only passed on to the payment screen after reformatting.
			endTime = StringUtils.formatDate(bundle.getString("endTime"), "yyyyMMddHHmmss", "yyy-MM-dd HH:mm");

			if (jsonObject == null) {
				jsonObject = getJSONObject(type);
			}
			if (!jsonObject.has("list")) {
				jsonObject.put("list", new JSONArray());
			}
			// hasData defaults to true, so unless the caller sets it to false the "array" extra is
			// parsed and merged into the saved slip.
			if (bundle.getBoolean("hasData", true)) {
				JSONArray array = new JSONArray(bundle.getString("array"));
				addJSONArray(array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject getJSONObject(String type) {
		JSONObject json = new JSONObject();
		try {
			SharedPreferences sp = getSharedPreferences(LOTTERY_INFO, MODE_PRIVATE);
			// Key is the game's name from the Games map plus the mode when above 0, e.g. name N
			// with mode 2 gives "N2"; football games then add the issue number. saveJSONObject and
			// clearJSONObject build the same key.
			String strType = Games.getInitialize().getNames().get(type) + (selecttype > 0 ? selecttype + "" : "");

			Log.i(TAG, "qtester getJSONObject strType:" + strType);
			String data;
			if (isFb()) {// 足彩按期号保存
				data = sp.getString(strType + issueNoVal, null);
			} else {
				data = sp.getString(strType, null);
			}
			// No saved data yields an empty slip; a parse error or any other exception deletes the
			// stored entry and also yields an empty slip.
			if (data == null) {
				json = new JSONObject();
			} else {
				json = new JSONObject(data);
			}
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

	private void saveJSONObject(String type, JSONObject json) {
		if (json != null) {
			SharedPreferences.Editor sp = getSharedPreferences(LOTTERY_INFO, MODE_PRIVATE).edit();
			String strType = Games.getInitialize().getNames().get(type) + (selecttype > 0 ? selecttype + "" : "");
			if (isFb()) {
				sp.putString(strType + issueNoVal, json.toString());
			} else {
				sp.putString(strType, json.toString());
			}
			// commit writes synchronously, so the slip is on disk before the next read of the same
			// key.
			sp.commit();
		}
	}

	private void clearJSONObject(String type) {
		SharedPreferences.Editor sp = getSharedPreferences(LOTTERY_INFO, MODE_PRIVATE).edit();
		String strType = Games.getInitialize().getNames().get(type) + (selecttype > 0 ? selecttype + "" : "");
		if (isFb()) {
			sp.remove(strType + issueNoVal);
		} else {
			sp.remove(strType);
		}
		sp.commit();
	}

	private void submit() {
		if (issueNoVal == null) {
			DialogUtil.showToastMsg(this, "未获取到彩期信息，无法提交");
		} else {
			// Checks run in order: issue number, then a nonzero stored totalBet, then a user with
			// a channel id; each failure leaves before the waiting dialog opens.
			if (jsonObject == null || totalBet == 0) {
				DialogUtil.showToastMsg(this, "当前没有可以提交的彩票");
				return;
			} else if (user == null || user.getChannelid() == null) {
				checkLogin(true);
				return;
			}
			showWaitingDialog();
			JSONArray array = jsonObject.optJSONArray("list");
			StringBuilder ns = new StringBuilder();
			int which = Games.getInitialize().getIds(getApplicationContext()).get(type);
			if (array != null) {
				int size = array.length();
				JSONObject obj;
				for (int i = 0; i < size; i++) {
					obj = (JSONObject) array.opt(i);
					String ballStr = null;
					if (which == MResource.getIdByName(getApplication(), "id", "LOT_DLT")) {
						// DLT example: "01,05,12,20,33" and "02,09" become "01 05 12 20 33-02 09".
						ballStr = obj.optString("ballNum1").replace(",", " ") + "-" + obj.optString("ballNum2").replace(",", " ");
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_SSQ")) {
						ballStr = obj.optString("ballNum1").trim() + "|" + obj.optString("ballNum2").trim();
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_PL3")) { // PL3
						ballStr = obj.optString("ballNum1").trim();
						// For PL3 and D3, mode 1 with more than one bet gets the suffix "|10",
						// mode 1 with one bet "|1", and other modes their own mode value.
						if (obj.optString("selecttype").equals("1")) {
							if (obj.optInt("bet", 1) > 1) {
								ballStr += "|" + 10;
							} else {
								ballStr += "|" + obj.optString("selecttype");
							}
						} else {
							ballStr += "|" + obj.optString("selecttype");
						}
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_D3")) { // D3
						ballStr = obj.optString("ballNum1").trim();
						if (obj.optString("selecttype").equals("1")) {
							if (obj.optInt("bet", 1) > 1) {
								ballStr += "|" + 10;
							} else {
								ballStr += "|" + obj.optString("selecttype");
							}
						} else {
							ballStr += "|" + obj.optString("selecttype");
						}
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_PL5")) {
						ballStr = obj.optString("ballNum1").trim();
						// PL5 gets "|2" when bet is above 1 and "|1" otherwise.
						if (obj.optInt("bet", 1) > 1) {
							ballStr += "|" + 2;
						} else {
							ballStr += "|" + 1;
						}
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_QLC")) {
						ballStr = obj.optString("ballNum1").trim() + "|" + 1;
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_JQC")) {
						ballStr = obj.optString("ballNum1").trim();
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_SFC")) {
						ballStr = obj.optString("ballNum1").trim();
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_RXJ")) {
						ballStr = obj.optString("ballNum1").trim();
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_LCBQ")) {
						ballStr = obj.optString("ballNum1").trim();
					} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_SSCJX")) {
						// Each SSCJX mode gets its own "_," prefix count and suffix code; a mode-0
						// entry with ballNum1 7 becomes "_,_,_,_,7|9910".
						if (obj.optString("selecttype").equals("0")) {
							ballStr = "_,_,_,_," + obj.optString("ballNum1").replace(",", " ").trim() + "|9910";
						} else if (obj.optString("selecttype").equals("1")) {
							ballStr = "_,_,_," + obj.optString("ballNum1").trim() + "|9920";
						} else if (obj.optString("selecttype").equals("2")) {
							ballStr = "_,_,_," + obj.optString("ballNum1").trim() + "|9921";
						} else if (obj.optString("selecttype").equals("3")) {
							ballStr = obj.optString("ballNum1").trim() + "|9922";
						} else if (obj.optString("selecttype").equals("4")) {
							ballStr = "_,_," + obj.optString("ballNum1").trim() + "|9930";
						} else if (obj.optString("selecttype").equals("5")) {
							ballStr = obj.optString("ballNum1").trim() + "|9950";
						} else if (obj.optString("selecttype").equals("6")) {
							ballStr = obj.optString("ballNum1").trim() + "|9951";
						} else if (obj.optString("selecttype").equals("7")) {// 任选二
							String ball1 = obj.optString("ballNum1");
							String ball2 = obj.optString("ballNum2");
							// Mode 7 remaps the digits 0, 2 and 3 to 2, 5 and 4 and keeps 1; other
							// values pass through unchanged.
							if (ball1.equals("0")) {
								ball1 = "2";
							} else if (ball1.equals("1")) {
								ball1 = "1";
							} else if (ball1.equals("2")) {
								ball1 = "5";
							} else if (ball1.equals("3")) {
								ball1 = "4";
							}
							if (ball2.equals("0")) {
								ball2 = "2";
							} else if (ball2.equals("1")) {
								ball2 = "1";
							} else if (ball2.equals("2")) {
								ball2 = "5";
							} else if (ball2.equals("3")) {
								ball2 = "4";
							}
							ballStr = ball1 + "," + ball2 + "|9900";
						}
					}

					// Entries are joined by "&" and each gets "/singleBet/bet/money×singleBet/1 or
					// 2", e.g. an SSQ shake entry "03,11,15,20,28,33|07" becomes
					// "03,11,15,20,28,33|07/1/1/2/1".
					if (i > 0) {
						ns.append("&");
					}
					ns.append(ballStr);
					ns.append("/").append(obj.optInt("singleBet", 1));// 单倍注数
					ns.append("/").append(obj.optInt("bet", 1));// 投注倍数
					// money defaults to 1 here when absent, and is multiplied by singleBet, not by
					// bet.
					ns.append("/").append(obj.optInt("money", 1) * obj.optInt("singleBet", 1));// 单票金额
					if (obj.optBoolean("isAutoChoose", false)) {// 是否是机选1机选2手选
						ns.append("/1");
					} else {
						ns.append("/2");
					}
				}
			} else {
				closeWaitingDialog();
				DialogUtil.showToastMsg(this, "当前没有可以提交的彩票");
				return;
			}

			// Each game gets its own endpoint except SFC and RXJ, which share API_SPF and are also
			// sent with gameId "SPF" below.
			if (which == MResource.getIdByName(getApplication(), "id", "LOT_SSQ")) {
				addOrderOperate = new AddOrderOperate(Api.API_SSQ);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_DLT")) {
				addOrderOperate = new AddOrderOperate(Api.API_DLT);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_D3")) {
				addOrderOperate = new AddOrderOperate(Api.API_3D);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_PL3")) {
				addOrderOperate = new AddOrderOperate(Api.API_PL3);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_PL5")) {
				addOrderOperate = new AddOrderOperate(Api.API_PL5);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_QLC")) {
				addOrderOperate = new AddOrderOperate(Api.API_QLC);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_SFC") || which == MResource.getIdByName(getApplication(), "id", "LOT_RXJ")) {
				addOrderOperate = new AddOrderOperate(Api.API_SPF);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_JQC")) {
				addOrderOperate = new AddOrderOperate(Api.API_JQC);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_LCBQ")) {
				addOrderOperate = new AddOrderOperate(Api.API_QB6);
			} else if (which == MResource.getIdByName(getApplication(), "id", "LOT_SSCJX")) {
				addOrderOperate = new AddOrderOperate(Api.API_SSCJX);
			}

			Map<String, String> params = new HashMap<String, String>();
			// The totals come from the fields, which the latest resetPayInfo or recompute left in
			// step with jsonObject.
			params.put("wd.totalNum", "" + totalBet);// 总注数
			params.put("wd.totalFee", "" + totalMoney);// 总金额
			params.put("wd.issueNo", issueNoVal);
			params.put("wd.channelId", user.getChannelid());

			if (which == Resource.getResourceByName(mIdClass, "LOT_RXJ") || which == Resource.getResourceByName(mIdClass, "LOT_SFC")) {
				params.put("wd.gameId", "SPF");
			} else {
				params.put("wd.gameId", type);
			}

			params.put("PartnerCode", "241");
			// User credentials are sent as one value produced by DigestUtil from the mobile number
			// and password.
			params.put("param", DigestUtil.getUserParamVal(user.getMobile(), user.getPassword()));
			params.put("wd.number_strings", ns.toString());
			Log.e("NUMSTRING", "qtester NUMSTRING is:" + ns.toString());
			addOrderOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
				@Override
				public void callBack() {
					closeWaitingDialog();
					// A status of -1030 reloads the list and totals from jsonObject before the
					// response message is checked.
					if (addOrderOperate != null && addOrderOperate.getS() == -1030) {
						updataAdapterData();
					}
					// Only when checkResponseAndShowMsg accepts the response does the payment
					// screen open, with the slip, totals, issue, end time and the new order id.
					if (addOrderOperate != null && addOrderOperate.checkResponseAndShowMsg(getApplicationContext())) {
						Bundle bundle = new Bundle();
						bundle.putString("data", jsonObject.toString());
						bundle.putString("type", type);
						bundle.putInt("totalBet", totalBet);
						bundle.putInt("totalMoney", totalMoney);
						bundle.putString("issueNoVal", issueNoVal);
						bundle.putString("endTime", endTime);
						bundle.putString("orderId", addOrderOperate.getOrderId());
						startOtherActivity(ChooseLotteryBettingPayActivity.class, bundle, REQUEST_PAY);
					}
				}
			});
		}
	}

	// RequestCode为1则是登录回来
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and account-edit results both reload the user, since the cached one may be
		// outdated, and repeat the identity check before submitting.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			user = getLotto().getUser(getApplicationContext());
			if (checkLogin(true, REQUEST_CODE_LOGIN)) {
				if (!StringUtils.isBlank(user.getIdcard()) && !StringUtils.isBlank(user.getRealname())) {
					submit();
				} else {
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				}
			}
		} else if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			// A paid order deletes the saved slip for the current key so the next visit starts
			// empty.
			clearJSONObject(type);
			finish();
		} else if (requestCode == REQUEST_ACCOUNT_INFO_EDIT && resultCode == RESULT_OK) {
			user = getLotto().getUser(getApplicationContext());
			if (checkLogin(true, REQUEST_CODE_LOGIN)) {
				if (!StringUtils.isBlank(user.getIdcard()) && !StringUtils.isBlank(user.getRealname())) {
					submit();
				} else {
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				}
			}
		}
	}

}
