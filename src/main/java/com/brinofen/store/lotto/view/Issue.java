/*
 * A Button with a checked flag that swaps its background drawable and text color on each real
 * change. Every click toggles it before normal click handling, with no listener gate. Width and
 * height in dp, defaulting to 50 and 45, have only setters and getters, and nothing in this class
 * applies them to layout.
 */
package com.brinofen.store.lotto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brinofen.store.lotto.util.Resource;

public class Issue extends Button {

    private boolean      mChecked;
    private int          checkedRes;
    private int          uncheckRes;
    private int          checkedTextColor;
    private int          uncheckedTextColor;
    private int          widthDp      = 50;
    private int          heidhtDp     = 45;

    public Issue(Context context) {
        this(context, null);
    }

    public Issue(Context context, AttributeSet attrs) {
        // The default style is resolved by name through Resource.getStyleByName.
        this(context, attrs, Resource.getStyleByName(context, "Issue"));
    }

    public Issue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setButtonDrawable(int checkedRes, int uncheckRes) {
        this.checkedRes = checkedRes;
        this.uncheckRes = uncheckRes;
    }

    public void setButtonDrawable(int checkedRes, int uncheckRes, int checkedTextColor, int uncheckedTextColor) {
        this.checkedRes = checkedRes;
        this.uncheckRes = uncheckRes;
        this.checkedTextColor = checkedTextColor;
        this.uncheckedTextColor = uncheckedTextColor;
    }

    @Override
    public boolean performClick() {
        // Toggling first lets OnClickListener code see the new state.
        toggle();
        return super.performClick();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setChecked(boolean checked) {
        // Equal values are ignored, so resources are applied only on a change. The color fields
        // are 0 unless the four-argument setButtonDrawable was called.
        if (mChecked != checked) {
            mChecked = checked;

            if (mChecked) {
                setTextColor(checkedTextColor);
                setBackgroundResource(checkedRes);
            } else {
                setTextColor(uncheckedTextColor);
                setBackgroundResource(uncheckRes);
            }
        }
    }

    public void setWidthDp(int widthDp) {
        this.widthDp = widthDp;
    }

    public void setHeightDp(int heightDp) {
        this.heidhtDp = heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heidhtDp;
    }

}
