/*
 * Forwards each AsyncTask phase to a TaskListener, so callers can supply background work and UI
 * callbacks without subclassing. setTaskListener must be called before execute, because every
 * phase dereferences the listener. The background result is always null, and onPostExecute is
 * skipped once the task is cancelled.
 */
package com.chinamobile.storealliance.task;

import android.os.AsyncTask;

public class GenericTask extends AsyncTask<Object, Object, Object> {

	private TaskListener taskListener;

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	protected Object doInBackground(Object... params) {
		taskListener.doInBackground(params);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			taskListener.onPostExecute();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskListener.onPreExecute();
	}

	public interface TaskListener {
		
		void doInBackground(Object... params);

		void onPostExecute();

		void onPreExecute();
	}

}
