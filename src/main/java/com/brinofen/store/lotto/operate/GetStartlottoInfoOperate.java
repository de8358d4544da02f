/*
 * Holds the latest draw result for one lottery: the endpoint and lottery code fixed in the
 * constructor choose where the request goes and which part of the reply is read. For SPF, JQC and
 * QB6 the result comes from "lfba" with three prize levels; any other code reads "la" with up to
 * eight levels, red and blue numbers and a formatted prize time. Prize fields keep -1 when the
 * reply lacks their key, so an absent level differs from a zero one.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class GetStartlottoInfoOperate extends BaseOperate {

	private String gameid;
	private String issueno;
	private int poolmoney;
	private int salemoney;
	/**
	 * -1 marks a level the reply did not supply; these fields are never reset, so a reused
	 * instance keeps values from an earlier reply.
	 */
	private int onesum = -1;
	private int onemoney = -1;
	private int twosum = -1;
	private int twomoney = -1;
	private int threesum = -1;
	private int threemoney = -1;
	private int foursum = -1;
	private int fourmoney = -1;
	private int fivesum = -1;
	private int fivemoney = -1;
	private int sixsum = -1;
	private int sixmoney = -1;
	private int sevensum = -1;
	private int sevenmoney = -1;
	private int eightsum = -1;
	private int eightmoney = -1;
	private String redcontent;
	private String bluecontent;
	private String prizetime;
	/**
	 * Endpoint handed to the base request; the lottery code picks the parsing branch.
	 */
	String api = "";
	String lottery = "";

	public GetStartlottoInfoOperate(String api, String lottery) {
		this.api = api;
		this.lottery = lottery;
	}

	public String getGameid() {
		return gameid;
	}

	public String getIssueno() {
		return issueno;
	}

	public int getPoolmoney() {
		return poolmoney;
	}

	public int getSalemoney() {
		return salemoney;
	}

	public int getOnesum() {
		return onesum;
	}

	public int getOnemoney() {
		return onemoney;
	}

	public int getTwosum() {
		return twosum;
	}

	public int getTwomoney() {
		return twomoney;
	}

	public int getThreesum() {
		return threesum;
	}

	public int getThreemoney() {
		return threemoney;
	}

	public int getFoursum() {
		return foursum;
	}

	public int getFourmoney() {
		return fourmoney;
	}

	public int getFivesum() {
		return fivesum;
	}

	public int getFivemoney() {
		return fivemoney;
	}

	public int getSixsum() {
		return sixsum;
	}

	public int getSixmoney() {
		return sixmoney;
	}

	public int getSevensum() {
		return sevensum;
	}

	public int getSevenmoney() {
		return sevenmoney;
	}

	public int getEightsum() {
		return eightsum;
	}

	public int getEightmoney() {
		return eightmoney;
	}

	public String getRedcontent() {
		return redcontent;
	}

	public String getBluecontent() {
		return bluecontent;
	}

	public String getPrizetime() {
		return prizetime;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, api, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		// Any s other than 1 sets the failure message and leaves every field as it was.
		if (response.optInt("s") != 1) {
			setMsg("获取开奖信息失败");
		} else {
			JSONObject la = null;
			// The same three-code test appears again below to choose field names; both tests must
			// stay in agreement.
			if (lottery.equals("SPF") || lottery.equals("JQC")
					|| lottery.equals("QB6")) {
				la = response.optJSONObject("lfba");
			} else {
				la = response.optJSONObject("la");
			}
			if (la != null) {
				gameid = la.optString("gameid");
				if (lottery.equals("SPF") || lottery.equals("JQC")
						|| lottery.equals("QB6")) {

					// This branch puts the whole result string into redcontent and leaves
					// bluecontent and levels four to eight unchanged.
					redcontent = la.optString("issueResult");
					poolmoney = la.optInt("poolmoney");
					salemoney = la.optInt("salemoney");
					issueno = la.optString("issueno");
					if (la.has("levelOneCount")) {
						onesum = la.optInt("levelOneCount");
					}
					if (la.has("levelOneMoney")) {
						onemoney = la.optInt("levelOneMoney");
					}

					if (la.has("levelTowCount")) {
						twosum = la.optInt("levelTowCount");
					}
					if (la.has("levelTowMoney")) {
						twomoney = la.optInt("levelTowMoney");
					}
					if (la.has("levelNineCount")) {
						threesum = la.optInt("levelNineCount");
					}
					if (la.has("levelNineMoney")) {
						threemoney = la.optInt("levelNineMoney");
					}

					prizetime = "";
				} else {

					// For QLC both groups arrive in one string split at "+": "01 05+07" gives red
					// "01 05" and blue "07".
					if (gameid.equals("QLC")) {
						String encashContent = la.optString("encashredcontent");
						int index = encashContent.indexOf("+");
						redcontent = encashContent.substring(0, index);
						bluecontent = encashContent.substring(index + 1);
					} else {
						redcontent = la.optString("encashredcontent");
						bluecontent = la.optString("encashbluecontent");
					}
					issueno = la.optString("issueno");
					poolmoney = la.optInt("poolmoney");
					salemoney = la.optInt("salemoney");
					// The has() guards keep -1 for absent levels; the 0 default applies only when
					// the key exists but is not a number.
					if (la.has("onesum")) {
						onesum = la.optInt("onesum", 0);
					}
					if (la.has("onemoney")) {
						onemoney = la.optInt("onemoney", 0);
					}
					if (la.has("twosum")) {
						twosum = la.optInt("twosum", 0);
					}
					if (la.has("twomoney")) {
						twomoney = la.optInt("twomoney", 0);
					}
					if (la.has("threesum")) {
						threesum = la.optInt("threesum", 0);
					}
					if (la.has("threemoney")) {
						threemoney = la.optInt("threemoney", 0);
					}
					if (la.has("foursum")) {
						foursum = la.optInt("foursum", 0);
					}
					if (la.has("fourmoney")) {
						fourmoney = la.optInt("fourmoney", 0);
					}
					if (la.has("fivesum")) {
						fivesum = la.optInt("fivesum", 0);
					}
					if (la.has("fivemoney")) {
						fivemoney = la.optInt("fivemoney", 0);
					}
					if (la.has("sixsum")) {
						sixsum = la.optInt("sixsum", 0);
					}
					if (la.has("sixmoney")) {
						sixmoney = la.optInt("sixmoney", 0);
					}
					if (la.has("sevensum")) {
						sevensum = la.optInt("sevensum", 0);
					}
					if (la.has("sevenmoney")) {
						sevenmoney = la.optInt("sevenmoney", 0);
					}
					if (la.has("eightsum")) {
						eightsum = la.optInt("eightsum", 0);
					}
					if (la.has("eightmoney")) {
						eightmoney = la.optInt("eightmoney", 0);
					}

					// The raw yyyyMMddHHmm value is converted by StringUtils.formatDate to
					// yyyy-MM-dd HH:mm.
					prizetime = la.optString("prizetime");
					prizetime = StringUtils.formatDate(prizetime,
							"yyyyMMddHHmm", "yyyy-MM-dd HH:mm");
				}
			}
		}
	}

}
