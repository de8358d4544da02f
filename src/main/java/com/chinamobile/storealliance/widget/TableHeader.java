/*
 * A plain LinearLayout subclass with no behaviour of its own, usable from code or from layout XML.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TableHeader extends LinearLayout {

    public TableHeader(Context context) {
        super(context);
    }

    public TableHeader(Context context, AttributeSet atts) {
        super(context, atts);
    }
}
