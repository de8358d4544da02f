/*
 * An AsyncTask that fetches one image in doInBackground. It builds a fresh HttpClient with
 * 30-second connect and read timeouts, routes it through the WAP proxy when StoreAllianceApp
 * reports a CMWap network, sends a GET for the url after ServerSetting.rewrite, and decodes the
 * body with BitmapFactory. Every failure path ends in null, and the client is shut down at the end
 * of each call.
 */
package com.chinamobile.storealliance.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads an image into memory (no file cache) and returns it as a drawable, or null on failure.
 * Execute with params [url]; callers override onPostExecute to use the drawable.
 */
public class DrawableDownloadTask extends AsyncTask<String, Void, Drawable> {

	private static final String LOG_TAG = "DrawableDownloadTask";

	public DrawableDownloadTask() {
	}

	@Override
	protected Drawable doInBackground(String... params) {
		// Only params[0] is used. Calling execute() with no url throws
		// ArrayIndexOutOfBoundsException here.
		return getBitmapFromUrl(params[0]);
	}

	/**
	 * Left empty, so the task does nothing with the result unless a subclass overrides it.
	 */
	@Override
	protected void onPostExecute(Drawable drawable) {
	}

	private Drawable getBitmapFromUrl(String imgUrl) {
		Drawable drawable = null;
		InputStream inputStream = null;

		int timeout = 30 * 1000;
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);
		HttpClient httpClient = new DefaultHttpClient(param);

		// use cmwap proxy
		if (StoreAllianceApp.isNetworkCMWap()) {
			LogUtil.d(LOG_TAG, "Use CMWap Proxy!!");
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		try {
			HttpGet httpGet = new HttpGet(com.chinamobile.storealliance.utils.ServerSetting.rewrite(imgUrl));
			HttpResponse httpResponse = httpClient.execute(httpGet);

			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 returns null. The finally block still shuts the client
			// down.
			if (statusCode != HttpStatus.SC_OK) {
				LogUtil.w(LOG_TAG, "Error " + statusCode + " while retrieving bitmap from " + imgUrl);
				return null;
			}

			final HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			// DecodeStream returns null when it cannot read the bytes as an image, and drawable
			// then stays null.
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "Exception", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e(LOG_TAG, "InputStream close exception", e);
				}
			}
			// Each call owns its client, so shutting its connection manager down frees that call's
			// connections. This runs on success and on every failure.
			httpClient.getConnectionManager().shutdown();
		}
		return drawable;
	}
}
