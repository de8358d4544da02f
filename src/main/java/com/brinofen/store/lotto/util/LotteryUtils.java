/*
 * Draws random distinct numbers and counts how many bets a selection covers in each game, as
 * products or binomial coefficients. It also turns three-digit selections into JSON arrays of bet
 * objects. The JSON builders reuse the counting methods and set money to twice the bet count or
 * twice the singleBet value.
 */
package com.brinofen.store.lotto.util;

import com.brinofen.store.lotto.view.Ball;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryUtils {

	/**
	 * 获取规定范围数量的随机数（0-max）
	 * @param   size    随机数个数
	 * @param 	max	产生随机数的范围
	 * @return  
	 */
	public static List<Integer> getRandomNumList(int size, int max) {
		//如果max+1<size,不能产生对应的数量
		if (size < 0 || size - 1 > max) {
			// Thrown when size is negative or larger than max + 1, the number of distinct values
			// in 0..max; for example, size 4 with max 2 fails.
			throw new RuntimeException("size value must in [1-" + max + "]");
		}
		Random random = new Random();
		List<Integer> list = new ArrayList<Integer>();
		int num = 0;
		for (int i = 0; i < size; i++) {
			// Draws again until the value is new, so the results are distinct; as size nears the
			// number of possible values, the last picks can take many draws.
			do {
				num = random.nextInt(max + 1);
			} while (list.contains(num));
			list.add(num);
		}
		return list;
	}

	/**
	 * 获取对应数量的随机数（1-max）
	 * @param size
	 * @param max
	 * @return
	 */
	public static List<Integer> getRandomBallNumList(int size, int max) {
		if (size < 0 || size - 1 > max) {
			throw new RuntimeException("size value must in [1-" + max + "]");
		}
		Random random = new Random();
		List<Integer> list = new ArrayList<Integer>();
		int num = 0;
		for (int i = 0; i < size; i++) {
			do {
				// Values here lie in 1..max rather than 0..max.
				num = random.nextInt(max) + 1;
			} while (list.contains(num));
			list.add(num);
		}
		return list;
	}

	/**
	 * 获取已选的号码
	 * @return
	 */
	public static ArrayList<String> getCheckedBlueBallNumList(List<Ball> list) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (Ball ball : list) {
			// Collects the label text of each checked Ball, in list order.
			if (ball.isChecked())
				arrayList.add(ball.getText().toString());
		}
		return arrayList;
	}

	/**
	 * 双色球中获取号码总注数
	 * @return
	 */
	public static int getTotalBetSizeOfSSQ(int redCount, int blueCount) {
		//	*********************************双色球***********************************
		int betcount = 0;
		// Needs at least 6 red and 1 blue; otherwise the count stays 0.
		if (redCount >= 6 && blueCount >= 1) {
			int i = 1;
			//C6n
			for (int k = 0; k < 6; k++) {
				// Multiplies six falling factors and divides by 6! = 720, giving C(redCount, 6);
				// for 7 red and 2 blue this is 5040 / 720 = 7, times 2 = 14 bets.
				i *= (redCount - k);
			}
			betcount = (i / 720) * blueCount;
		}
		return betcount;
	}

	/**
	 * 大乐透中获取号码总注数
	 * @return
	 */

	public static int getTotalBetSizeOfDLT(int redCount, int blueCount) {
		//		**********************************大乐透************************************
		int reduntcount = 1;
		int backcount = 1;
		int redstart = 5;
		int bluestart = 2;
		int redduo = 1;
		int blueduo = 1;
		// Zero red selections count as a factor of 1, so the result then depends only on the back
		// numbers.
		if (redCount == 0) {
			reduntcount = 1;
		} else {
			// Computes C(redCount, 5) as a falling product divided by 5!; for example, 6 red gives
			// 720 / 120 = 6.
			for (int i = 1; i <= redstart; i++) {
				reduntcount = reduntcount * (redCount - (i - 1));
				redduo = redduo * i;
			}
			reduntcount = reduntcount / redduo;
		}
		// Computes C(blueCount, 2): 3 blue gives 6 / 2 = 3, so 6 red and 3 blue make 18 bets, and
		// fewer than 2 blue gives a zero factor and a total of 0.
		for (int j = 1; j <= bluestart; j++) {
			backcount = backcount * (blueCount - (j - 1));
			blueduo = blueduo * j;
		}
		backcount = backcount / blueduo;
		return backcount * reduntcount;
	}

	/**
	 * 3D中获取号码总注数
	 * @param num1
	 * @param num2
	 * @param num3
	 * @return
	 */
	public static int getTotalBetSizeOfD3(int num1, int num2, int num3) {
		// One pick is taken from each position, so the count is the product, and any empty
		// position gives 0.
		return num1 * num2 * num3;
	}

	/**
	 * 排列3中获取号码总注数
	 * @param num1
	 * @param num2
	 * @param num3
	 * @return
	 */
	public static int getTotalBetSizeOfPL3(int num1, int num2, int num3) {
		return num1 * num2 * num3;
	}

	/**
	 * 排列5中获取号码总注数
	 * @param num1
	 * @param num2
	 * @param num3
	 * @return
	 */
	public static int getTotalBetSizeOfPL5(int num1, int num2, int num3, int num4, int num5) {
		return num1 * num2 * num3 * num4 * num5;
	}

	/**
	 * 七乐彩号码总注数
	 * @param reds
	 * @return
	 */
	public static int getTotalBetSizeOfQLC(int reds) {
		int i = 1;
		long temp = 1;
		long dokduo = 1;
		int reduntcount = 0;
		// Uses long for the seven-term product and for 7! before dividing, giving C(reds, 7): 8
		// reds give 40320 / 5040 = 8, and 1 to 6 reds hit a zero factor and give 0.
		for (i = 1; i <= 7; i++) {
			temp *= reds - (i - 1);
			dokduo *= i;
		}
		temp = temp / (dokduo);
		reduntcount = (int) temp;
		return reduntcount;
	}

	/**
	 * 排列三选号生成JSON字符串
	 * @param firstNUmList
	 * @param secondNumList
	 * @param thirdNumList
	 * @param isAutoChoose
	 * @param type
	 * @param singleBet
	 * @return
	 */
	public static JSONArray getPL3JSON(List<String> firstNUmList, List<String> secondNumList, List<String> thirdNumList, boolean isAutoChoose, String type, String singleBet) {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			// Each position's digits are joined with no separator and positions are split by
			// commas; for example, [1,2], [3], [4] gives "12,3,4", which covers 2 bets.
			obj.put("ballNum1", StringUtils.join(firstNUmList, "") + "," + StringUtils.join(secondNumList, "") + "," + StringUtils.join(thirdNumList, ""));
			int bet = getTotalBetSizeOfPL3(firstNUmList.size(), secondNumList.size(), thirdNumList.size());
			obj.put("bet", bet);
			obj.put("singleBet", singleBet);
			// Money is 2 per bet here whatever singleBet is, and the type field is always the
			// literal PL3.
			obj.put("money", bet * 2);
			obj.put("isAutoChoose", isAutoChoose);
			obj.put("selecttype", 1);
			obj.put("type", "PL3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		array.put(obj);
		return array;
	}

	/**
	 * 排列三组六复式
	 * @param numList
	 * @param isAutoChoose
	 * @param type
	 * @param singleBet
	 * @return
	 */
	public static JSONArray getZuliuFushiJSON(List<String> numList, boolean isAutoChoose, String type, String singleBet) {
		JSONArray array = new JSONArray();
		JSONObject obj;
		// Sizes outside 1..10 return an empty array.
		if (numList.size() < 1 || numList.size() > 10) {
			return array;
		}
		// Skipping i == j and i == k or j == k leaves every index triple with i < j < k, so n
		// numbers give C(n, 3) single-bet entries; for example, 4 numbers give 4.
		for (int i = 0; i < numList.size(); i++) {
			for (int j = i; j < numList.size(); j++) {
				if (i == j)
					continue;
				for (int k = j; k < numList.size(); k++) {
					if (i == k || j == k)
						continue;
					obj = new JSONObject();
					try {
						obj.put("ballNum1", numList.get(i) + "," + numList.get(j) + "," + numList.get(k));
						obj.put("bet", 1);
						obj.put("singleBet", singleBet);
						// singleBet must parse as an integer; otherwise Integer.valueOf throws
						// NumberFormatException, which the JSONException handler does not catch.
						obj.put("money", Integer.valueOf(singleBet) * 2);
						obj.put("isAutoChoose", isAutoChoose);
						obj.put("selecttype", 3);
						obj.put("type", type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					array.put(obj);
				}
			}
		}
		return array;
	}

	/**
	 * 排列三组三复式
	 * @param numList
	 * @param isAutoChoose
	 * @param type
	 * @param singleBet
	 * @return
	 */
	public static JSONArray getZusanFushiJSON(List<String> numList, boolean isAutoChoose, String type, String singleBet) {
		JSONArray array = new JSONArray();
		JSONObject obj;
		if (numList.size() < 1 || numList.size() > 10) {
			return array;
		}

		String numOne = "";
		String NumTwo = "";
		String numThree = "";
		// Walks i over all but the last element, j over every element and k over the elements
		// after i, and emits an entry when the element at j is the same object as the one at i or
		// at k but not both; with two distinct elements a and b this gives "a,a,b" and "a,b,b".
		for (int i = 0; i < numList.size() - 1; i++) {
			for (int j = 0; j < numList.size(); j++) {
				for (int k = i + 1; k < numList.size(); k++) {
					if (numList.get(i) == numList.get(j) && numList.get(j) == numList.get(k)) {

					} else if (numList.get(i) == numList.get(j) || numList.get(j) == numList.get(k)) {
						numOne = numList.get(i) + ",";
						NumTwo = numList.get(j) + ",";
						numThree = numList.get(k).toString();
						obj = new JSONObject();
						try {
							obj.put("ballNum1", numOne + NumTwo + numThree);
							obj.put("bet", 1);
							obj.put("singleBet", singleBet);
							obj.put("money", Integer.valueOf(singleBet) * 2);
							obj.put("isAutoChoose", isAutoChoose);
							obj.put("selecttype", 2);
							obj.put("type", type);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						array.put(obj);
					}
				}
			}
		}
		return array;
	}
}
