/*
 * Downloads an image over HTTP on a background thread, stores it in a file cache and hands the
 * resulting Drawable to a listener on the UI thread. The task is executed with two strings, the
 * image URL and a cache subpath. doInBackground stores them in fields, and getBitmapFromUrl then
 * builds a fresh client with 30-second timeouts, routing through a fixed proxy when the network
 * check asks for it. After a 200 response the image is read back from the cached file, or decoded
 * from the response stream if caching reports failure. Any exception deletes the cache file, if
 * one exists, and yields null.
 */
package com.chinamobile.storealliance.task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.chinamobile.storealliance.StoreAllianceApp;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.File;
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

public class DrawableDownloadCacheTask extends
		AsyncTask<String, Void, Drawable> {

	private static final String LOG_TAG = "DrawableDownloadCacheTask";
	protected String url;
	private String path;
	private DrawableDownloadCacheListener dl;
	private Context context;

	public DrawableDownloadCacheTask(Context mContext,DrawableDownloadCacheListener listener) {
		this.context = mContext;
		this.dl = listener;
	}

	@Override
	protected Drawable doInBackground(String... params) {
		// params[0] is the URL and params[1] the cache subpath, so fewer than two arguments
		// throws. path must be set here before getBitmapFromUrl runs, because that method reads
		// the field.
		url = params[0];
		path = params[1];
		return getBitmapFromUrl(url);
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		// Runs on the UI thread. The drawable is null after a non-200 status or any exception, so
		// the listener has to accept null.
		dl.returnDrawable(drawable);
	}

	public final Drawable getBitmapFromUrl(String imgUrl) {

		LogUtil.v("SamLee", "url = " + imgUrl);
		Drawable drawable = null;
		InputStream inputStream = null;

		// The same 30-second limit applies both to opening the connection and to waiting for data
		// on the socket.
		int timeout = 30 * 1000;
		HttpParams param = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(param, timeout);
		HttpConnectionParams.setSoTimeout(param, timeout);
		HttpClient httpClient = new DefaultHttpClient(param);

		// use cmwap proxy
		boolean bUseCMWap = StoreAllianceApp.isNetworkCMWap();
		if (bUseCMWap) {
			LogUtil.d(LOG_TAG, "Use CMWap Proxy!!");
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
		// The request goes to the rewritten URL, but the cache file name is cut from the original
		// imgUrl, so the name does not depend on the rewrite.
		HttpGet httpGet = new HttpGet(com.chinamobile.storealliance.utils.ServerSetting.rewrite(imgUrl));

		String realpath = CacheInFileUtils.getCachePath(context, path);

		String name = CacheInFileUtils.cutUrlForName(imgUrl);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);

			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Returning here caches nothing, and the finally block still shuts the client down.
			if (statusCode != HttpStatus.SC_OK) {
				LogUtil.w(LOG_TAG, "Error " + statusCode
						+ " while retrieving bitmap from " + imgUrl);
				return null;
			}

			final HttpEntity entity = httpResponse.getEntity();
			inputStream = entity.getContent();

			boolean result = CacheInFileUtils.cacheInFile(
					realpath, name, inputStream);

			if (result) {
				// Reads the image back from the file that cacheInFile just wrote.
				drawable = CacheInFileUtils.getDrawableFromCacheFile(
						realpath, name).get();

			} else {
				drawable = new BitmapDrawable(context
						.getResources(), inputStream);
			}
		} catch (Exception e) {
			try {
				// Removes a partly written file so a later cache lookup cannot find a truncated
				// image.
				File cacheFile = new File(realpath + "/" + name);
				if (cacheFile.exists()) {
					cacheFile.delete();
					LogUtil.e(LOG_TAG, "Error the network is failed delete the file");
				}
			} catch (Exception e2) {
				LogUtil.e(LOG_TAG, "delete file", e2);
			}
			LogUtil.e(LOG_TAG, "Exception", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e(LOG_TAG, "InputStream close exception", e);
				}
			}
			// Each call creates its own client, so its connection manager is shut down on every
			// exit path.
			httpClient.getConnectionManager().shutdown();
		}
		return drawable;
	}
}
