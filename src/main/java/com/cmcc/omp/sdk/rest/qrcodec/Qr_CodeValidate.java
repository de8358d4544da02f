package com.cmcc.omp.sdk.rest.qrcodec;

import android.app.Activity;

import com.cmcc.omp.sdk.rest.qrcodec.common.Function;
import com.cmcc.omp.sdk.rest.qrcodec.common.InternetData;
import com.cmcc.omp.sdk.rest.qrcodec.common.LocalType;
import com.cmcc.omp.sdk.rest.qrcodec.net.Client;

public class Qr_CodeValidate {
	private Activity activity;
	public Qr_CodeValidate(Activity activity) {
		this.activity = activity;
	}

	// 检查是否是中国移动二维码
	public LocalType checkIsCMCode(String result) {
		try {
			LocalType localtype = LocalType.NONE;
			String publicDomain = getPublicDomain(result);
			// An empty header, from short or malformed input, leaves the type NONE.
			if (publicDomain.length() > 0) {
				String IsCM = publicDomain.substring(0, 1);
				String EncodeType = publicDomain.substring(1, 3);
				if (EncodeType.equals("01")) {
					localtype = LocalType.URL;
				} else if (EncodeType.equals("02")) {
					localtype = LocalType.CARD;
				} else if (EncodeType.equals("03")) {
					localtype = LocalType.SMS;
				} else if (EncodeType.equals("04")) {
					localtype = LocalType.MAIL;
				} else if (EncodeType.equals("05")) {
					localtype = LocalType.TXT;
				} else if (EncodeType.equals("06")) {
					localtype = LocalType.TEL;
				} else if (EncodeType.equals("07")) {
					localtype = LocalType.WEBSITE;
				} else if (EncodeType.equals("08")) {
					localtype = LocalType.VIDEO;
				}
				// Example: for input starting 005026 with at least 26 characters, the flag is 0
				// and the code 05, so TXT. Any flag other than 0 forces NONE.
				if (!IsCM.equals("0") || localtype == LocalType.NONE)
					localtype = LocalType.NONE;
			}
			return localtype;
		} catch (Exception e) {
			return LocalType.NONE;
		}
	}

	public String getCMResult(String result) {
		String pubDomain = getPublicDomain(result);
		// With no valid header the length is 0, so the whole input is returned.
		String cmdomain = result.substring(pubDomain.length());
		return cmdomain;
	}

	public String getPublicDomain(String result) {
		String pubDomain = "";
		try {
			// The digits 026 give a header of 26 characters. Non-numeric digits or input shorter
			// than the length throw, and the empty catch leaves the empty string.
			int len = Integer.parseInt(result.substring(3, 6));
			pubDomain = result.substring(0, len);
			if (pubDomain.length() < 26)
				pubDomain = "";
		} catch (Exception e) {

		}
		return pubDomain;

	}

	public String getURLResult(String result) {
		String pubDomain = getPublicDomain(result);
		String cmdomain = result.substring(pubDomain.length());
		
		if(cmdomain.contains("URL")){// 取最后一个"URL:"之后的内容
			cmdomain = cmdomain.substring(cmdomain.lastIndexOf("URL:")+4);
		}
		return cmdomain;
	}

	public String qr_CodeValidate(String uuid) {
		InternetData data = new InternetData();
		Client client = new Client();
		// Only a non-null status with code 0 yields a result. Any other reply makes the method
		// return null.
		data = client.Internet(0, uuid, "", Function.isCMWAP(activity), activity);
		String finalData = null;
		if (data.status != null && data.status.code == 0) {
			String url = data.url;

			String geturl = Function.getUrl(url);
			if (geturl == "")
				geturl = url;
			// 缺少协议头时补上 http://
			if (geturl != null && geturl.length()>=5 && !geturl.substring(0, 4).equalsIgnoreCase("http"))
				geturl = "http://" + geturl;
			finalData = geturl;
		}

		return finalData;
	}

}
