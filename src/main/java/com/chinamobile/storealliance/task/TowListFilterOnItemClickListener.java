/*
 * Callback that receives two FilterBean values, a first and a second, from one click.
 */
package com.chinamobile.storealliance.task;

import com.chinamobile.storealliance.model.FilterBean;

public interface TowListFilterOnItemClickListener {

	public void onItemClick(FilterBean firstBean, FilterBean secondBean);
}
