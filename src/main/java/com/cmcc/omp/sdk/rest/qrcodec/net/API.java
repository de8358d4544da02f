/*
 * Builds the XML request bodies posted to the client server. Each public method prepares a body
 * fragment and passes it, with an action number, to buildRequestXML, which wraps it in the shared
 * cmcc envelope. The two URL constants are the endpoints that requests are posted to.
 */
package com.cmcc.omp.sdk.rest.qrcodec.net;

import android.app.Activity;
import android.content.Context;

import com.cmcc.omp.sdk.rest.qrcodec.common.Base64;
import com.cmcc.omp.sdk.rest.qrcodec.common.Function;
import com.cmcc.omp.sdk.rest.qrcodec.common.GlobalData;
import com.cmcc.omp.sdk.rest.qrcodec.data.BarcodeLog;

import java.util.Iterator;
import java.util.List;

public class API {
    public final static String PORT = "http://203.0.113.10:80/clientServer";
	public final static String PORT_MAKE = "http://203.0.113.10:17000/barcci/CodeMakeAndSend";
	/**
	 * A new GlobalData is built from context on every call to fill the head and device attributes.
	 * The timestamp comes from Function.getCurrDate, and softver is fixed at 1.0.
	 */
	private static StringBuilder buildRequestXML(String body, int type, Context context){
		GlobalData globalData = new GlobalData(context);
		StringBuilder content = new StringBuilder();
		content.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			   .append("<cmcc version=\"1.1.0\">")
			   .append("<head action=\""+type+"\" timestamp=\""+Function.getCurrDate("")+"\" softname=\""+globalData.softname+"\" softver=\"1.0\" clientid=\""+globalData.clientid+"\" channelid=\""+globalData.channelid+"\" />")
			   .append("<body>")
			   .append("<device "+"ua=\""+globalData.ua+"\" "+"os=\""+globalData.os+"\" "+"screen=\""+globalData.screen+"\" "+"deviceid=\""+globalData.deviceid+"\" "+"imsi=\""+globalData.imsi+"\"/>")
			   .append(body)
			   .append("</body>")
			   .append("</cmcc>");
		return content;		
	}
	public static String getKeyXML(Activity context) {
		String data = "";
		return buildRequestXML(data, 113, context).toString();
	}
	public static String getBarcodeLog(List record, Activity context) {
		String data = "";
		// A null or empty list still produces a request, with a self-closing barcodelist whose
		// count is 0.
		if(record != null && record.size()>0)
		{
			data += "<barcodelist count=\""+record.size()+"\">";
			Iterator iter = record.iterator(); 
			while (iter.hasNext()) { 
				BarcodeLog item = (BarcodeLog)iter.next();
				// Each barcode's text is encoded with the platform default charset, then
				// Base64-encoded with flags 0 and placed in CDATA. For example, two logs give
				// count="2" and two barcode elements.
				data += "<barcode mobile=\""+item.mobile+"\" "+"time=\""+item.time+"\"><![CDATA["+new String(Base64.encode(item.barcode.getBytes(), 0))+"]]></barcode>";	
			}	
			data += "</barcodelist>";			
		}
		else
			data += "<barcodelist count=\"0\"/>";
		return buildRequestXML(data, 111, context).toString();
	}
	public static String getInternetXML(int type, String url, String mobile, Activity context) {
		// The URL is Base64-encoded the same way inside CDATA, while type and mobile go into
		// attributes.
		String data = "<internet type=\""+type+"\" mobile=\""+mobile+"\"><![CDATA["+new String(Base64.encode(url.getBytes(), 0))+"]]></internet>";
		return buildRequestXML(data, 108, context).toString();
	}
	public static String getActionXML(Activity context) {
		String data = "";
		return buildRequestXML(data, 100, context).toString();
	}
}
