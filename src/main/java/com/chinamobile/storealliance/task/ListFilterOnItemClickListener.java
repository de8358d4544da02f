/*
 * Single-method callback that receives one FilterBean when an item is clicked.
 */
package com.chinamobile.storealliance.task;

import com.chinamobile.storealliance.model.FilterBean;

public interface ListFilterOnItemClickListener {

	public void onItemClick(FilterBean bean);

}
