package com.chinamobile.storealliance.model;

/**
 * A team-buy partner, the row type of TeamBuyPartnerListAdapter, which binds no fields.
 */
public class Partner {
}
