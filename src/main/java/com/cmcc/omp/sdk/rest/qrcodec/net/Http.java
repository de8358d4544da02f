/*
 * Performs blocking HTTP GET and POST calls with Apache HttpClient and returns the response body,
 * or an empty value, without throwing. Every call builds a fresh client from getHttpClient and
 * first passes the URL through ServerSetting.rewrite. When isCmwap is true, the request goes
 * through a fixed proxy host, which is set both as the default route parameter and as the target
 * given to execute. Only a 200 status yields a body. Other statuses and caught exceptions leave
 * the initial value in place.
 */
package com.cmcc.omp.sdk.rest.qrcodec.net;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Http {
	public static String doGet(String url, Map params, boolean isCmwap){
		String content = "";
		String param = "";
		// Each entry adds "&key=value", and the first "&" then becomes "?". So a map of a=1 and
		// b=2 appends "?a=1&b=2" in the map's iteration order, and an empty map leaves url
		// unchanged.
		for (Iterator it=params.entrySet().iterator();it.hasNext();){
			Map.Entry pair = (Map.Entry)it.next();
			param += "&" + pair.getKey()+"="+pair.getValue();
		}
		if(!param.equals(""))
		{
			param = param.replaceFirst("&", "?");
			url += param;
		}
		HttpGet httpGet = new HttpGet(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		try{
			HttpResponse response;
			if(isCmwap)
			{
				HttpHost proxy = new HttpHost("10.0.0.172",80);
				httpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = getHttpClient().execute(proxy, httpGet);
			}
			else
				response = getHttpClient().execute(httpGet);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// No charset is passed here, so decoding follows the EntityUtils defaults, unlike
				// the UTF-8 used by the POST overloads.
				content = EntityUtils.toString(response.getEntity());
			}
		}catch(ClientProtocolException e){          
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		return content;
	}

	/**
	 * params is sent as a UTF-8 string entity and the reply is decoded as UTF-8. Client relies on
	 * the empty result on failure to trigger its direct retry.
	 */
	public static String doPost(String url, String params, boolean isCmwap){	
		String content = "";
		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		try{
			StringEntity reqEntity =  new StringEntity(params, "UTF-8");
			httpPost.setEntity(reqEntity);			
			HttpResponse response;
			if(isCmwap)
			{
				HttpHost proxy = new HttpHost("10.0.0.172",80);
				httpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = getHttpClient().execute(proxy, httpPost);
			}
			else
				response = getHttpClient().execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		}catch(ClientProtocolException e){          
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		return content;
	}
	
	/**
	 * Sends params as a UTF-8 form body. Unlike the other overloads, a caught exception's message
	 * becomes the result, so a non-empty return does not by itself mean the server answered.
	 */
	public static String doPost(String url, List<NameValuePair> params, boolean isCmwap){
		String content = "";
		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		try{
			UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(reqEntity);			
			HttpResponse response;
			if(isCmwap)
			{
				HttpHost proxy = new HttpHost("10.0.0.172",80);
				httpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = getHttpClient().execute(proxy, httpPost);
			}
			else
				response = getHttpClient().execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		}
		catch(ClientProtocolException e){
			content = e.getMessage().toString();
			e.printStackTrace();
		}catch (IOException e){
			content = e.getMessage().toString();
			e.printStackTrace();
		}catch (Exception e){
			content = e.getMessage().toString();
			e.printStackTrace();
		}

		return content;
	}
	/**
	 * Posts with no body and returns the raw reply bytes, or null on a non-200 status or an error.
	 */
	public static byte[] doPost(String url, boolean isCmwap){
		byte[] content = null;
		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		try{			
			HttpResponse response;
			if(isCmwap)
			{
				HttpHost proxy = new HttpHost("10.0.0.172",80);
				httpPost.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = getHttpClient().execute(proxy, httpPost);
			}
			else
				response = getHttpClient().execute(httpPost);
			
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				content = EntityUtils.toByteArray(response.getEntity());
			}
		}catch(ClientProtocolException e){          
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		return content;
	}
	/**
	 * Builds a new client on every call, with 20-second connect and read timeouts, an 8192-byte
	 * socket buffer, redirect following and a fixed browser-style user agent. Nothing is pooled or
	 * reused between requests.
	 */
	public static HttpClient getHttpClient(){
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 *1000);
        HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);

        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6 founder 1.0";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        return new DefaultHttpClient(httpParams);
		
	}
}
