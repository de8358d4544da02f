/*
 * Receives an XMLHttpTask's result by request id: failure, or success with its parsed model.
 */
package com.chinamobile.storealliance.task;

import com.chinamobile.storealliance.xmlparser.ParserModel;

public interface XMLHttpTaskListener {
	public void onException(int id);

	public void onSuccess(int id, ParserModel model);

}
