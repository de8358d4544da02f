/*
 * Posts a body produced by a ParserModel to a URL on a background thread and parses the text reply
 * back into that same model. doInBackground builds a short-lived HTTP client, routed through a
 * proxy on CMWap networks, and returns the response body or null. onPostExecute then reports to
 * the XMLHttpTaskListener on the UI thread: onException for null, and onSuccess after parsing
 * otherwise.
 */
package com.chinamobile.storealliance.task;

import android.os.AsyncTask;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.xmlparser.ParserModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class XMLHttpTask extends AsyncTask<String, Void, String> {
	private static final String LOG_TAG = "XMLHttpTask";
	private int id;
	private XMLHttpTaskListener listener;
	private ParserModel model;

	public XMLHttpTask(int id, XMLHttpTaskListener listener,
			ParserModel parserModel) {
		this.id = id;
		this.listener = listener;
		this.model = parserModel;
	}

	@Override
	protected String doInBackground(String... args) {
		// At least the URL is required; only args[0] is read, since the body comes from the model.
		if (args.length == 0)
			throw new RuntimeException(
					"argument's length atleast 1,the 1st is the url,and the 2nd(optinal) is the post data");
		// Thirty seconds, in milliseconds, both for connecting and for each socket read.
		int timeOutValue = 30000;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeOutValue);
		HttpConnectionParams.setSoTimeout(httpParams, timeOutValue);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		// On a CMWap network every request goes through a fixed HTTP proxy on port 80.
		boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
		if (bUseCMWap) {
			LogUtil.d(LOG_TAG, "Use CMWap Proxy!!");
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams()
					.setParameter("http.route.default-proxy", proxy);
		}

		String url = args[0];
		String encrpytData = null;
		// Without a model the post goes out with no body and the URL is logged instead.
		if (model != null) {
			String data = model.packageData();
			encrpytData = data;
		} else {
			LogUtil.d(LOG_TAG, url);
		}
		HttpPost httpPost = new HttpPost(com.chinamobile.storealliance.utils.ServerSetting.rewrite(url));
		try {

			if (encrpytData != null) {
				StringEntity se = new StringEntity(encrpytData, "UTF-8");
				httpPost.setEntity(se);
			}

			httpPost.getParams().setParameter("http.socket.timeout", timeOutValue);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// Any status other than 200 is logged and falls through to return null, which
			// onPostExecute reports as onException.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream in = httpResponse.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				while (true) {
					int bytesize = in.read(buf);
					if (bytesize == -1)
						break;
					baos.write(buf, 0, bytesize);
				}
				in.close();
				// ByteArrayOutputStream.toString decodes the body with the platform default
				// charset.
				return baos.toString();
			} else {
				LogUtil.d(LOG_TAG,
						"response code:"
								+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "HttpTask exception:" + url, e);
		} finally {
			// Each task makes its own client, so its connection manager is shut down on every
			// path.
			httpClient.getConnectionManager().shutdown();
		}

		return null;

	}

	@Override
	protected void onPostExecute(String s) {
		// A cancelled task calls neither listener method.
		if (isCancelled())
			return;
		if (s == null) {
			listener.onException(id);
		} else {
			if (model != null)
				model.parserXML(s);
			listener.onSuccess(id, model);
		}
		// Drops the listener after its single callback so the finished task no longer holds it.
		listener = null;
	}
}
