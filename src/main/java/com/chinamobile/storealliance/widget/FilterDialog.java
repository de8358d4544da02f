/*
 * A dialog with the CustomProgressDialog style whose content is the layout resource passed in, set
 * once at construction.
 */
package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.chinamobile.storealliance.R;

public class FilterDialog extends Dialog implements DialogInterface {

	public FilterDialog(Context context, int layoutId) {
		super(context, R.style.CustomProgressDialog);
		setContentView(layoutId);
	}
}
