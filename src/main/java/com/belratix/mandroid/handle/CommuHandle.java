/*
 * Performs HTTP GET requests through one shared, lazily built HttpClient and returns the response
 * body as text. getHttpClient sets HTTP/1.1, UTF-8 and the timeouts from the static fields, with a
 * thread-safe connection manager for http and https. setParms changes those timeouts. sendRequest
 * passes the URL through ServerSetting.rewrite, runs the request and returns the trimmed body only
 * for status 200.
 */
package com.belratix.mandroid.handle;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommuHandle extends TObject{
	private static final String CHARSET = "UTF-8";
	private static HttpClient my_http_client = null;
   
	/**
	 * Timeouts in milliseconds: 1000 to obtain a pooled connection, 15000 to connect, and 30000 of
	 * socket inactivity while reading.
	 */
	private static int get_conn_time = 1000;
	private static int http_conn_time = 15000;
	private static int http_req_time = 30000;

	/**
	 * Synchronized so concurrent first calls build only one client; later calls return the cached
	 * client unchanged.
	 */
	private synchronized static HttpClient getHttpClient() {
		if (my_http_client == null) {
			HttpParams params = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);

			ConnManagerParams.setTimeout(params, get_conn_time);

			HttpConnectionParams.setConnectionTimeout(params, http_conn_time);
			HttpConnectionParams.setSoTimeout(params, http_req_time);
			
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			my_http_client = new DefaultHttpClient(conMgr, params);
		}
		return my_http_client;
	}
	
	/**
	 * The values are read only when the client is first built, so this must run before the first
	 * sendRequest to take effect. It returns true whenever the assignments complete.
	 */
	public static boolean setParms(int conn_time, int connect_time, int request_time){
		boolean ret = false;
		try{
			get_conn_time = conn_time;
			http_conn_time = connect_time;
			http_req_time = request_time;
            ret = true;
		}catch(Throwable t){
			TLog.log(t.toString());
		}
		return ret;
	}

	/**
	 * Returns the trimmed body on status 200 and null for any other status or error. Every
	 * Throwable is caught and logged, so the declared timeout exceptions do not reach the caller.
	 */
	public static String sendRequest(String http_req) throws ConnectTimeoutException, SocketTimeoutException{
		HttpClient http_client = null;
		HttpGet http_request = null;
		HttpResponse http_response = null;
		BufferedReader buffered_reader = null;
		String line = null;
		String returnCont = null;
		StringBuilder body = null;
		int httpstatus = 0;
		String uriAPI = http_req;
		try {
			http_client = CommuHandle.getHttpClient();
			
			body = new StringBuilder();
			
			http_request = new HttpGet(com.chinamobile.storealliance.utils.ServerSetting.rewrite(uriAPI));
			
			if (http_client != null && http_request != null) {
				http_response = http_client.execute(http_request);
			}
			
			if (null != http_response) httpstatus = http_response.getStatusLine().getStatusCode();
			
			if (httpstatus == 200) {
				// Lines are joined without their line breaks, so a body "a\nb\n" is returned as
				// "ab".
				buffered_reader = new BufferedReader(new InputStreamReader(http_response.getEntity().getContent(), CHARSET), 16 * 1024);
				
				line = buffered_reader.readLine();
				while(line != null){
					body.append(line);
					line = buffered_reader.readLine();
				}
				// Each exit path aborts the request, ending its use of the connection.
				http_request.abort();
				returnCont = body.toString().trim();
				
				return returnCont;
			} else {
				TLog.log("sendRequest \ufffd\ufffd\ufffd\ufffdhttp\u05f4\u032c\ufffd\ufffd\ufffd\ufffd\ufffd:" + httpstatus);
			}
			http_request.abort();
        }catch (Throwable e) {
        	TLog.log("sendRequest \ufffd\ufffd\ufffd\ufffdhttp\ufffd\ucce3", e);
			if (http_request != null) {
				http_request.abort();
			}
		} finally {
		    // Runs on every path and logs the status (0 when no response arrived), the URL and
		    // whatever body was read.
		    TLog.log("httpstatus:" + httpstatus + ",url:" + uriAPI + ",content:" + (null==body?"":body.toString().trim()));
		}
		returnCont = null;
		return returnCont;
	}
}
