package com.belratix.mandroid.tools;

/**
 * Reversible character reordering: encode and decode are exact inverses for any length, including
 * empty and odd lengths.
 */
public class Enc {
	
	/**
	 * 编码
	 * 把[abc...xy]编码为[axbyc...]
	 */
	public static String encode(String s){
		int len = s.length();
		StringBuilder sb = new StringBuilder();
		// Pairs taken from both ends; for length 7, nums is 3 and the middle character at index 3
		// is left over.
		int nums = (int)Math.floor(len / 2.0);
		boolean isNotAll = nums*2 == len ? false : true;
		for(int i=0; i<nums; i++){
			sb.append(s.charAt(i));
			sb.append(s.charAt(len-i-1));
		}
		if(isNotAll){//如果不是全部遍历，说明还有一个字符没放进去
			// Odd length only: the middle character goes last, so decode reads it from the final
			// position.
			sb.append(s.charAt(nums));
		}
		return sb.toString();
	}
	/**
	 * 解码
	 * 把[axbyc...]解码为[abc...xy]
	 */
	public static String decode(String s){
		int len = s.length();
		StringBuilder sb = new StringBuilder(len);
		// Length is set first so setCharAt can fill both ends in any order.
		sb.setLength(len);
		int nums = (int)Math.floor(len / 2.0);
		boolean isNotAll = nums*2 == len ? false : true;
		int spos = 0;
		int epos = 1;
		for(int i=0; i<nums; i++){
			sb.setCharAt(i, s.charAt(spos));
			sb.setCharAt(len-i-1, s.charAt(epos));
			spos += 2;
			epos += 2;
		}
		if(isNotAll){//如果不是全部遍历，说明还有一个字符没放进去
			// The trailing character of an odd-length input is the original middle one.
			sb.setCharAt(nums, s.charAt(len-1));
		}
		return sb.toString();
	}
	
	
	
	public static void main(String[] args) {
		String s = "http://203.0.113.10:8081/mng/index/dashboard";
		String enc = encode(s);
		System.out.println(enc);
		String dec = decode(enc);
		System.out.println(dec);
	}

}
