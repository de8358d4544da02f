/*
 * Shows the ticket rows of one order for a single game id and issue, and fetches that issue's
 * drawn numbers in the background. The constructor starts the request as soon as it has stored the
 * game id and issue. When the request succeeds, the callback writes "red" and "blue" into every
 * item and refreshes the list, so getView can show drawn numbers only after that. Each row maps
 * the "statu" code to a status label, derives a play-type label from the game id and "tzfs", and
 * shows a checkbox for most games. The checkbox toggles the item's "chkstatu" and reports to the
 * hosting LotteryOrderDetailActivity, which the context must be.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinofen.store.lotto.LotteryOrderDetailActivity;
import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.Team;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetStartlottoInfoOperate;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryOrderDetailAdapter extends ArrayAdapter<Map<String, Object>> {
	Class mLayoutClass = null;
	Class mIdClass = null;
	Class mDrawableClass = null;
	/**
	 * Kept in a field so the async callback can read the response fields of the same request.
	 */
	GetStartlottoInfoOperate operate = null;
	/**
	 * Holds the game id passed to the constructor, and drives requestData, setPlayType and the
	 * checkbox visibility rule.
	 */
	String type = null;
	String issueno = null;
	private Context context;
	public LotteryOrderDetailAdapter(Context context, String gameid,String issueno, List<Map<String, Object>> objects) {
		super(context, 0, objects);
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
			mDrawableClass = Class.forName(context.getPackageName() + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		 this.type = gameid;
		 this.issueno = issueno;
		 this.context = context;
		// Called last because it reads type and issueno. Its callback later mutates the item maps
		// of the list passed in.
		requestData();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_order_detail_item"), null);
			holder = new ViewHolder();
			holder.serialNum = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "serialNum"));
			holder.stage = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "stage"));
			holder.nums = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "nums"));
			holder.date = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "date"));
			holder.money = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "money"));
			holder.betNums = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "betNums"));
			holder.winMoney = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "winMoney"));
			holder.bet = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "bet"));
			holder.status = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass, "status"));
			// Only this id is resolved through MResource.getIdByName with the context rather than
			// through mIdClass.
			holder.play_type = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "play_type"));
			holder.imageButtonChoose = (ImageButton) convertView.findViewById(Resource.getResourceByName(mIdClass, "imageButtonChoose"));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> item = getItem(position);

		// The serial number is the 1-based position in the list.
		holder.serialNum.setText("" + (position + 1));
		holder.stage.setText(item.get("issueno") + "");
		String winMoney;
		if (StringUtils.isBlank(item.get("winMoney") + ""))
			winMoney = "";
		else
			winMoney = item.get("winMoney") + "";
		if (item.containsKey("red")) {
			// A non-blank "red" means the draw is known. In that case an empty win amount becomes
			// the no-win label, and the text is red plus a space plus blue, with the blue part
			// coloured, e.g. "01 02 03" and "04" gives "01 02 03 04" with "04" in blue.
			if (!StringUtils.isBlank((String) item.get("red"))) {
				if (StringUtils.isBlank(winMoney)){
					winMoney = "未中奖";
				}
				holder.nums.setText(StringUtils.convertTextColor(item.get("red") + " " + item.get("blue"), (String) item.get("blue"),
						Color.BLUE));
			} else {
				// A blank "red" after the request shows the not-yet-drawn label. Before the
				// callback runs there is no "red" key, so nums is not set here at all.
				holder.nums.setText("未到开奖时间");
			}
		}
		// Every item must carry "tzfs", because toString is called on it directly.
		setPlayType(holder.play_type, item.get("tzfs").toString());
		// createTime is parsed as a compact yyyyMMddHHmmss string and redisplayed with date and
		// time separators.
		holder.date.setText(StringUtils.formatDate(item.get("createTime") + "", "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
		holder.money.setText("￥" + item.get("amount"));
		// For SJBDG the ticket info holds team ids, which are replaced by team names.
		if ("SJBDG".equals(type)) {
			holder.betNums.setText(this.transTeamIds2TeamNames(item.get("ticketinfo") == null ? null : item.get("ticketinfo").toString()));
		} else {
			holder.betNums.setText(item.get("ticketinfo") + "");
		}
		holder.winMoney.setText(winMoney);
		holder.bet.setText(item.get("multiple") + "");
		// Codes "1" to "8" each map to one status label, all drawn in green. Any other code, or a
		// null one, leaves the status text and colour as the reused view had them.
		if (item.get("statu") != null && item.get("statu").toString().equals("1")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("未出票");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("2")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("出票中");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("3")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("出票成功");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("4")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("出票失败");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("5")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("出票撤销中");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("6")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("出票已撤销");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("7")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("已退款");
		} else if (item.get("statu") != null && item.get("statu").toString().equals("8")) {
			holder.status.setTextColor(Color.GREEN);
			holder.status.setText("彩票中奖");
		}
		// The checkbox is shown for every game except SPF, JQC, QB6, RXJ and SJBDG.
		if ((!type.equals("SPF")) && (!type.equals("JQC")) && (!type.equals("QB6")) && (!type.equals("RXJ")) && (!type.equals("SJBDG"))) {
			holder.imageButtonChoose.setVisibility(View.VISIBLE);
			if (item.get("chkstatu") != null && "true".equals(item.get("chkstatu").toString())) {
				holder.imageButtonChoose.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_checkbox_checked"));
			} else {
				holder.imageButtonChoose.setImageResource(Resource.getResourceByName(mDrawableClass, "cp_checkbox_unchecked"));
			}
			// The listener captures this row's item map and flips its "chkstatu" between the
			// strings "true" and "false". Unchecking clears the activity's choose-all state, while
			// checking asks the activity to re-evaluate it. notifyDataSetChanged then redraws the
			// icon.
			holder.imageButtonChoose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (item.get("chkstatu") != null && "true".equals(item.get("chkstatu").toString())) {
						item.put("chkstatu", "false");
						((LotteryOrderDetailActivity)context).setChooseAllState(false);
					} else {
						item.put("chkstatu", "true");
						((LotteryOrderDetailActivity)context).checkChooseAllState();
					}
					 notifyDataSetChanged();
				}
			});
		} else {
			holder.imageButtonChoose.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Expects comma-separated entries of the form id(extra). Each id before "(" is matched against
	 * Lotto's team list and replaced by the team name, keeping the bracketed part. With teams 12
	 * "A" and 7 "B", "12(3.5),7(2.0)" becomes "A(3.5),B(2.0)".
	 */
	private String transTeamIds2TeamNames(String teamIds) {
		StringBuffer retStr = new StringBuffer("");
		if (teamIds != null && !"".equals(teamIds)) {
			List<Team> teamList = Lotto.getInitialize().getTeamList();
			String[] teamId = teamIds.split(",");
			// A null or empty team list, or empty input, yields an empty string.
			if (teamList != null && teamList.size() > 0 && teamId != null && teamId.length > 0) {
				int initListSize = teamList.size();
				for (int j = 0; j < teamId.length; j++) {
					for (int i = 0; i < initListSize; i++) {
						Team team = teamList.get(i);
						String teamIdStr = teamId[j].substring(0, teamId[j].indexOf("("));
						if (team != null && team.getTeamId().equals(teamIdStr)) {
							// A comma is appended after a matched entry unless it is the last
							// entry of the input. Entries whose id matches no team add nothing.
							if (j < teamId.length - 1)
								retStr.append(team.getTeamName()).append(teamId[j].substring(teamId[j].indexOf("("))).append(",");
							else
								retStr.append(team.getTeamName()).append(teamId[j].substring(teamId[j].indexOf("(")));
						}
					}
				}
			}
		}
		return retStr.toString();
	}

	/**
	 * Chooses the label from the game id first; only SSCJX, DLT, D3, PL3 and SPF also consult
	 * tzfs. Any unmatched combination sets empty text, which clears a recycled label.
	 */
	private void setPlayType(TextView play_type, String tzfs) {
		String textString = "";
		if ("SSCJX".equals(type)) {
			if ("9900".equals(tzfs)) {
				textString = "大小单双";
			} else if ("9910".equals(tzfs)) {
				textString = "一星直选";
			} else if ("9920".equals(tzfs)) {
				textString = "二星直选";
			} else if ("9921".equals(tzfs)) {
				textString = "二星组选";
			} else if ("9922".equals(tzfs)) {
				textString = "二星和值";
			} else if ("9930".equals(tzfs)) {
				textString = "三星直选";
			} else if ("9950".equals(tzfs)) {
				textString = "五星直选";
			} else if ("9951".equals(tzfs)) {
				textString = "五星通选";
			}
		} else if ("SSQ".equals(type)) {
			textString = "双色球直选";
		} else if ("DLT".equals(type)) {
			if ("2".equals(tzfs)) {
				textString = "超级大乐透直选";
			} else if ("3".equals(tzfs)) {
				textString = "超级大乐透追加";
			}
		} else if ("D3".equals(type)) {
			if ("1".equals(tzfs)) {
				textString = "福彩3D直选";
			} else if ("2".equals(tzfs)) {
				textString = "福彩3D组三";
			} else if ("3".equals(tzfs)) {
				textString = "福彩3D组六";
			}
		} else if ("JQC".equals(type)) {
			textString = "进球彩直选";
		} else if ("PL3".equals(type)) {
			if ("1".equals(tzfs)) {
				textString = "排列三直选";
			} else if ("2".equals(tzfs)) {
				textString = "排列三组三";
			} else if ("3".equals(tzfs)) {
				textString = "排列三组六";
			}
		} else if ("PL5".equals(type)) {
			textString = "排列五直选";
		} else if ("QLC".equals(type)) {
			textString = "七乐彩直选";
		} else if ("QB6".equals(type)) {
			textString = "六场半全直选";
		} else if ("SJBDG".equals(type)) {
			textString = "世界杯夺冠直选";
		} else if ("SPF".equals(type)) {
			if ("1".equals(tzfs)) {
				textString = "胜负彩胜平负9";
			} else if ("2".equals(tzfs)) {
				textString = "胜负彩胜平负14";
			}
		} else if ("F8".equals(type)) {
			textString = "缝8天天奖";
		}
		play_type.setText(textString);
	}

	/**
	 * SPF, JQC and QB6 use API1014_1 and every other game uses API1014_0. Both requests send the
	 * same gameId and issueno parameters.
	 */
	private void requestData() {
		if ((type.equals("SPF")) || (type.equals("JQC")) || (type.equals("QB6"))) {// 这几种玩法请求另一个接口
			operate = new GetStartlottoInfoOperate(Api.API1014_1, type);
		} else {
			operate = new GetStartlottoInfoOperate(Api.API1014_0, type);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", type);
		params.put("issueno", issueno);
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				// Items are updated only when checkResponseAndShowMsg returns true. Every item
				// gets the same red and blue values, because they belong to the issue, and a blank
				// or literal "null" result is stored as "".
				if (operate != null && operate.checkResponseAndShowMsg(getContext())) {
					for (int i = 0; i < getCount(); i++) {
						getItem(i).put("red", StringUtils.isBlank(operate.getRedcontent()) || operate.getRedcontent().equals("null") ? "" : operate.getRedcontent());
						getItem(i).put("blue", StringUtils.isBlank(operate.getBluecontent()) || operate.getBluecontent().equals("null") ? "" : operate.getBluecontent());
					}
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Caches the row's child views, including the checkbox, for reuse across recycled rows.
	 */
	class ViewHolder {
		TextView serialNum;
		TextView stage;
		TextView nums;
		TextView date;
		TextView money;
		TextView betNums;
		TextView winMoney;
		TextView bet;
		TextView status;
		TextView play_type;
		ImageButton imageButtonChoose;
	}
}
