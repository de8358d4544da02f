package com.chinamobile.storealliance.model;

/**
 * 选座页的一项选择，MovieSelectData 持有其列表。
 */
public class MovieSelect {
}
