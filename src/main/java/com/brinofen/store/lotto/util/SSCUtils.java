/*
 * Stake-count formulas for the ssc play types, taking how many numbers were picked at each
 * position.
 */
package com.brinofen.store.lotto.util;

/**
 * 时时彩各玩法的注数公式
 */
public class SSCUtils {

	/** 一星直选：选几个号就是几注 */
	public static int sscOneStarStakeNum(int count) {
		return count;
	}

	/** 二星组选：任取两个不同号码的组合数 */
	public static int sscTwoStarZuXStakeNum(int count) {
		// Five picks give 5*4/2 = 10 bets.
		return count * (count - 1) / 2;
	}

	/** 二星和值：十位与个位相加等于该和值的号码个数 */
	public static int sscTwoStarHzStakeNume(String sum) {
		int s = Integer.parseInt(sum.trim());
		// Sum 9 gives 10 pairs and sum 12 gives 7, (3,9) through (9,3); sums outside 0 to 18 give
		// 0, and a non-numeric string throws NumberFormatException.
		return s < 0 || s > 18 ? 0 : s <= 9 ? s + 1 : 19 - s;
	}

	/** 大小单双、二星直选：两位所选个数之积 */
	public static int sscdxdsStakeNum(int first, int second) {
		return first * second;
	}

	/** 三星直选：三位所选个数之积 */
	public static int sscThreeStarHzStakeNume(int first, int second, int third) {
		return first * second * third;
	}

	/** 五星直选、通选：五位所选个数之积 */
	public static int sscFiveStarZxStakeNum(int first, int second, int third, int fourth, int fifth) {
		return first * second * third * fourth * fifth;
	}
}
