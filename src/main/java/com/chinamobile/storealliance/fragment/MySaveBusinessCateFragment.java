/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.chinamobile.storealliance.fragment;

public class MySaveBusinessCateFragment {

}
