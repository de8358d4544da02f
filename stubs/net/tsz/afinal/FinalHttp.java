// Stand-in for the afinal library's FinalHttp: downloads a URL (through the app's server setting)
// to a file on a background thread and reports the result on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.storealliance.utils.ServerSetting;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * This stub returns nothing, so a started download cannot be stopped, and it never calls
	 * onStart or onLoading. Afinal's download returns an HttpHandler that can stop it, and it
	 * reports the start and the progress to the callback.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread("FinalHttp-download") {
			@Override
			public void run() {
				int code = 0;
				HttpURLConnection conn = null;
				File file = new File(target);
				File part = new File(target + ".part");
				try {
					conn = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + code + " for " + url);
					}
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					if (!part.renameTo(file)) {
						throw new java.io.IOException("cannot write " + target);
					}
					post(callBack, file, null, 0);
				} catch (final Exception e) {
					part.delete();
					post(callBack, null, e, code);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void post(final AjaxCallBack<File> callBack, final File file, final Throwable t, final int code) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (t == null) {
					callBack.onSuccess(file);
				} else {
					callBack.onFailure(t, code, t.getMessage());
				}
			}
		});
	}
}
