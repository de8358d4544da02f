/*
 * Callbacks that receive an HttpTask's parsed JSON result or its failure, keyed by the request id.
 */
package com.chinamobile.storealliance.task;

import org.json.JSONObject;

public interface HttpTaskListener {

	public abstract void onException(int id);

	public abstract void onSuccess(int id, JSONObject JSONObject);
}
