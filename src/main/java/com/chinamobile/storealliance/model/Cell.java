/*
 * Links a named view to the CellAgent that owns it, using plain public fields.
 */
package com.chinamobile.storealliance.model;

import android.view.View;

import com.chinamobile.storealliance.layout.CellAgent;

public class Cell {

	public String name;//对应view的名字

	public CellAgent owner;//本view的agent

	public View view;//本view
}
