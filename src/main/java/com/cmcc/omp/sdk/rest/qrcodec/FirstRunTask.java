/*
 * Sends one action report to the server on a background thread, taking the CMWAP path when
 * Function.isCMWAP says so. On the main thread it records that the first run is done in the
 * codec's preferences when any Status came back.
 */
package com.cmcc.omp.sdk.rest.qrcodec;

import android.os.AsyncTask;

import com.cmcc.omp.sdk.rest.qrcodec.common.Function;
import com.cmcc.omp.sdk.rest.qrcodec.net.Client;

/**
 * 首次运行：向服务器报告一次启动(action 100)，服务器有回应后记下首次运行已完成
 */
public class FirstRunTask extends AsyncTask<Void, Void, com.cmcc.omp.sdk.rest.qrcodec.net.Status> {
	private Qr_codec codec;

	public FirstRunTask(Qr_codec codec) {
		this.codec = codec;
	}

	@Override
	protected com.cmcc.omp.sdk.rest.qrcodec.net.Status doInBackground(Void... params) {
		return new Client().sendAction(Function.isCMWAP(codec.context), codec.context);
	}

	@Override
	protected void onPostExecute(com.cmcc.omp.sdk.rest.qrcodec.net.Status status) {
		// A null Status leaves the preference flag untouched.
		if (status != null) {
			codec.preference.setFirstRun(true);
		}
	}
}
