/*
 * A TextView that carries an extra code string, read from the first attribute of its styleable
 * when inflated from XML and replaceable later through setCodeStr.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.utils.Util;

public class ChangeCityFilterTextView extends TextView{
	//用于存放数据的因数
	private String codeStr;
	
	public ChangeCityFilterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ChangeCityFilterTextView);
		// Index 0 is the first attribute declared in the ChangeCityFilterTextView styleable;
		// recycle must follow so the TypedArray goes back to the pool.
		codeStr= typedArray.getString(0);
		typedArray.recycle();
	}

	public String getCodeStr() {
		// Whatever Util.isEmpty reports as empty is replaced by "" and stored, so later calls
		// return the empty string directly.
		if (Util.isEmpty(codeStr)) {
			codeStr="";
		}
		return codeStr;
	}

	public void setCodeStr(String codeStr) {
		this.codeStr = codeStr;
	}

	
}
