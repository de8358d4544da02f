/*
 * Sends a JSON object to a server as text: the JSON is base64-encoded, wrapped as the single field
 * of a URL-encoded form, and sent by HTTP POST, and the response body comes back as a string.
 * SendAndRcvHTTP builds the client with timeouts and routes it through the device proxy when one
 * is reported. It then hands the response stream to ReadLineFromHttpStream, which reads the stream
 * line by line and closes it. The caller gets null for a non-200 status, a missing entity, or an
 * I/O or protocol error; these cases are only logged.
 */
package cmcc.ueprob.agent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Util_Http {

	/**
	 * 读HTTP返回信息
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String ReadLineFromHttpStream(InputStream inputStream) {
		// Stays null on a read or close failure. A successful read of an empty stream yields "".
		String strReadStream = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream), 8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine strips each terminator and the loop appends "\n", so "a\r\nb" becomes
			// "a\nb\n". Line endings are normalized and a trailing newline is always added.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			strReadStream = sb.toString();
		} catch (IOException e) {
			Utilities
					.Log_Exception(
							"ReadLineFromHttpStream: Caught IOException in convertStreamToString()",
							e);
		} finally {
			// Closing in finally releases the stream even when reading failed. A failure to close
			// discards text already read and returns null.
			try {
				inputStream.close();
			} catch (IOException e) {
				Utilities
						.Log_Exception(
								"ReadLineFromHttpStream: Caught IOException in convertStreamToString()",
								e);
				strReadStream = null;
			}
		}
		return strReadStream;

	}

	
	/**
	 * Returns the response text only for status 200 with a body. Every other outcome returns null
	 * after logging.
	 */
	public static String SendAndRcvHTTP(Context context, JSONObject jsonObject,
			String strDestServerAPI) {
		Utilities.Log_Info("SendAndRcvHTTP: send JSON start to host api: "
				+ strDestServerAPI);
		Utilities.Log_Info("SendAndRcvHTTP: " + jsonObject.toString());

		Base64Encoder b64Encoder = new Base64Encoder(jsonObject.toString());
		String strJSON4b64 = b64Encoder.processString();
		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(strDestServerAPI));

		// 创建超时需要的参数
		HttpParams params = new BasicHttpParams();
		// 设置链接超时和 Socket 超时

		HttpConnectionParams.setConnectionTimeout(params, 10000);
		// Values are in milliseconds: 10000 allows 10 s to connect and 20000 allows 20 s of
		// silence while reading.
		HttpConnectionParams.setSoTimeout(params, 20000);

		DefaultHttpClient httpclient = new DefaultHttpClient(params);
		Utilities.Log_Info("SendAndRcvHTTP: send JSON DefaultHttpClient ready. ");

		String strRcvData = null;
		try {
			String proxyHost = Utilities.GetNetworkProxyAddr(context);
			int proxyPort = Utilities.GetNetworkProxyPort(context);

			Utilities.Log_Info("SendAndRcvHTTP: proxy: " + proxyHost
					+ " proxy port: " + proxyPort);
			// The proxy is applied only when an address is reported. The port is used exactly as
			// returned.
			if (proxyHost != null) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				Utilities.Log_Info("SendAndRcvHTTP: add proxy IP:" + proxyHost
						+ "Proxy port: " + proxyPort);
			}

			// 设定POST的数据
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// The payload is a single form field keyed by the tkn_content token, holding the
			// base64 text. Form encoding percent-escapes base64's '+', '/' and '='.
			nameValuePairs.add(new BasicNameValuePair(JSONUtilities.tkn_content
					.getToken(), strJSON4b64));

			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
					nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(urlEntity);

			HttpResponse response = null;
			StatusLine status = null;
			int statuscode = 0;

			response = httpclient.execute(httpPost);

			status = response.getStatusLine();
			statuscode = status.getStatusCode();
			// Only exactly 200 counts as success. Other 2xx codes such as 204 fall into the error
			// branch and return null.
			if (HttpStatus.SC_OK == statuscode) {
				Utilities.Log_Info("SendAndRcvHTTP: Sent message to "
						+ strDestServerAPI + " ==> receive " + "200OK");

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream rcvInputStream = entity.getContent();
					strRcvData = Util_Http.ReadLineFromHttpStream(rcvInputStream);
					Utilities
					.Log_Info("SendAndRcvHTTP: rcv stream: " + strRcvData);
				}
			} else {
				Utilities.Log_Error("Failed to send message. the code is: "
						+ statuscode);

			}
		} catch (ClientProtocolException e) {
			Utilities.Log_Exception("SendAndRcvHTTP: ClientProtocolException"
					+ ", Failed to send message.", e);
		} catch (IOException e) {
			Utilities.Log_Exception("SendAndRcvHTTP: IOException"
					+ ", Failed to send message.", e);
		}
		

		// Only ClientProtocolException and IOException are caught. Other runtime exceptions from
		// the proxy lookups or the client reach the caller.
		return strRcvData;
	}

}
