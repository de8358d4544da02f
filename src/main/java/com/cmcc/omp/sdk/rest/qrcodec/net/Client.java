/*
 * Sends the API requests to API.PORT through Http and turns the XML replies into Status objects or
 * extracted values. Each public call posts once, optionally through the carrier proxy, and retries
 * once directly when the proxied attempt returns an empty string. Replies are converted with
 * XML.toJSONObject and read along cmcc/body paths. JSON errors are printed, and the method returns
 * whatever it had collected.
 */
package com.cmcc.omp.sdk.rest.qrcodec.net;

import android.app.Activity;

import com.cmcc.omp.sdk.rest.qrcodec.common.Base64;
import com.cmcc.omp.sdk.rest.qrcodec.common.InternetData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class Client{
	/**
	 * A reply of five characters or fewer, including the empty string Http returns on failure,
	 * gives a Status with empty strings and zero codes. If the cmcc, body or status element is
	 * missing, a JSONException is thrown and caught below, and those defaults are returned.
	 */
	private static Status parseStatus(String xml)
	{
		Status info = new Status();
		info.StatusText = "";
		info.TransactionID = "";
		info.PicData = "";
		info.AssistNumber = "";
		if(xml.length()> 5)
		{	
			try{												
				JSONObject json = XML.toJSONObject(xml);
				
				if( json == null)
					return info;
				
				JSONObject jsonStatus = json.getJSONObject("cmcc").getJSONObject("body").getJSONObject("status");
				if( jsonStatus == null)
					return info;
				info = new Status();
				try{
					info.StatusCode = Integer.parseInt(jsonStatus.getString("code"));
					info.StatusText = jsonStatus.getString("text");	
				}catch(Exception e){
					e.printStackTrace();
				}
				// PicData and AssistNumber are read from cmcc/ResData only when the status code is
				// 10000. If reading them fails, they are left unset.
				if(info.StatusCode == 10000)
				{
					jsonStatus = json.getJSONObject("cmcc").getJSONObject("ResData");
					
					if( jsonStatus == null)
						return info;
					
					try{
						info.PicData = jsonStatus.getString("PicData");
						info.AssistNumber = jsonStatus.getString("AssistNumber");					
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}

		}
		return info;
	}
	public InternetData Internet(int type, String url, String mobile, boolean isCmwap, Activity context)
	{
		InternetData data = new InternetData();
		
		String xml = API.getInternetXML(type, url, mobile, context);
		String response = Http.doPost(API.PORT, xml, isCmwap);
		// A proxied attempt that yields nothing is repeated without the proxy, but a direct
		// attempt is never retried.
		if(isCmwap && response.length() == 0)
			response = Http.doPost(API.PORT, xml, false);		
		Status status = parseStatus(response);
		data.status = status;
		if(status != null && status.code == 0)			
		{
			try{							
				JSONObject json = XML.toJSONObject(response);
				if( json != null)
				{
					JSONObject jsonInternet = json.getJSONObject("cmcc").getJSONObject("body").getJSONObject("internet");
					// The internet element's content is Base64-decoded into data.url. If the
					// element is missing, the JSONException is caught and url is not set.
					data.url = new String(Base64.decode(jsonInternet.getString("content"), 0));	
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return data;
	}

	public Status sendBarcodeLog(List record, boolean isCmwap, Activity context)
	{
		String xml = API.getBarcodeLog(record, context);
		String response = Http.doPost(API.PORT, xml, isCmwap);
		if(isCmwap && response.length() == 0)
			response = Http.doPost(API.PORT, xml, false);		
		return parseStatus(response);
	}
	public Status sendAction(boolean isCmwap, Activity context)
	{
    	Status status = null;		
		String xml = API.getActionXML(context);
		String response = Http.doPost(API.PORT, xml, isCmwap);
		if(isCmwap && response.length() == 0)
			response = Http.doPost(API.PORT, xml, false);
		// Unlike the other calls, an empty reply after both attempts yields null rather than a
		// default Status.
		if(!"".equals(response)){
			status = parseStatus(response); 
		}			
		return status;
	}
	
	public String getKey(boolean isCmwap, Activity context)
	{		
		String xml = API.getKeyXML(context);
		String response = Http.doPost(API.PORT, xml, isCmwap);
		if(isCmwap && response.length() == 0)
			response = Http.doPost(API.PORT, xml, false);		
		Status status = parseStatus(response);
		if(status != null && status.code == 0)			
		{
			try{							
				JSONObject json = XML.toJSONObject(response);
				if( json != null)
				{
					JSONObject jsonInternet = json.getJSONObject("cmcc").getJSONObject("body").getJSONObject("encrypt");
					// Returns the key value of cmcc/body/encrypt. Any parse failure falls through
					// to null.
					return jsonInternet.getString("key");
				}
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		return null;
	}	
}
