/*
 * Fetches a page of replies from Api.API_1021 and turns each into a map with a partly masked
 * numeric author and a reformatted reply time, appended to dataList. Unlike the sibling list
 * requests, success here is s equal to 0.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetReplyListOperate extends BaseOperate {

	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	int nextPage = -1;

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API_1021, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 0) {
			setMsg("获取数据失败");
		} else {
			// With both keys missing, -1 < 0 holds and nextPage becomes 0; page 2 of 4 gives 3.
			if (response.optInt("page", -1) < response.optInt("page_count", 0)) {
				nextPage = response.optInt("page", -1) + 1;
			}
			JSONArray lbr = response.optJSONArray("lbr");
			if (null != lbr && 0 != lbr.length()) {
				int size = lbr.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj = lbr.optJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("author", formatAuthor(obj.optString("author")));
					map.put("content", obj.optString("content"));
					map.put("replytime",
							formatTime(obj.optString("replytime")));
					dataList.add(map);
				}
			}
		}
	}

	// Masks the middle third of a numeric author name
	private String formatAuthor(String author) {
		if (isNumeric(author)) {
			StringBuffer sb = new StringBuffer();
			int length = author.length();
			// Numeric names shorter than 4 characters, and all non-numeric names, are returned
			// unchanged.
			if (length >= 4) {
			
				for (int i = 0; i < length; i++) {
					// Stars cover indices length/3 through (length/3)*2, so "12345678901" (length
					// 11) becomes "123****8901" and "1234" becomes "1**4".
					if (i > (length / 3 - 1) && i < ((length / 3) * 2 + 1)) {
						sb.append("*");
					} else {
						sb.append(author.charAt(i));
					}
				}
					author = sb.toString();
			}
		}
		return author;
	}

	private boolean isNumeric(String str) {
		// Matches whole strings made only of ASCII digits, including the empty string.
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	private String formatTime(String replyTime) {
		SimpleDateFormat old = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat n = new SimpleDateFormat("yyyy-MM-dd HH:mm'发表'");
		String s = "";
		// Converts yyyyMMddHHmm input into the display pattern; if parsing fails the stack trace
		// is printed and an empty string is returned.
		try {
			s = n.format(old.parse(replyTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
}
