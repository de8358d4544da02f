/*
 * Declares an activity with no members of its own, relying entirely on BaseActivity.
 */
package com.chinamobile.storealliance;

public class SSOLoginActivity extends BaseActivity{}
