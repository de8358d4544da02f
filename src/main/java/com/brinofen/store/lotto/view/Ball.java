/*
 * A Button that keeps its own checked flag and swaps its background drawable and text color when
 * that flag changes. A click toggles the flag before normal click handling runs. If a
 * CheckClickListener is set and its check() returns false, the ball leaves the state change to the
 * listener. Drawables and colors must be supplied through setButtonDrawable before the first state
 * change, because setChecked only reads the stored values.
 */
package com.brinofen.store.lotto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brinofen.store.lotto.util.MResource;

public class Ball extends Button {

    /**
     * Starts false, and setChecked applies visuals only on a real change, so a fresh ball keeps
     * the look its style and layout gave it until it is first checked.
     */
    private boolean      mChecked;
    private int          checkedRes;
    private int          uncheckRes;
    private int          checkedTextColor;
    private int          uncheckedTextColor;
    /**
     * Fixed sizes exposed only through getters; nothing in this class applies them.
     */
    private int          widthDp      = 35;
    private int          heidhtDp     = 35;
    private CheckClickListener mListener;
    private int ballId;

    public Ball(Context context) {
        this(context, null);
    }

    public Ball(Context context, AttributeSet attrs) {
        this(context, attrs, MResource.getIdByName(context, "style", "Ball"));
    }

    public Ball(Context context, AttributeSet attrs, int defStyle) {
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
        // Toggling first means any OnClickListener run by super.performClick already sees the new
        // checked state.
        toggle();
        return super.performClick();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void toggle() {
        // With no listener the ball toggles itself; a listener returning false leaves the state to
        // its own code, for example a call to setChecked.
        if (mListener == null || mListener.check()) {
            setChecked(!mChecked);
        }
    }

    public void setChecked(boolean checked) {
        // Same-value calls do nothing, so repeated setChecked(true) does not reapply the
        // resources. With the two-argument setButtonDrawable the color fields stay 0 and are
        // applied as 0.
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

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeidhtDp() {
        return heidhtDp;
    }
    public void setCheckClickListener(CheckClickListener listener) {
        mListener = listener;
    }
    
    public int getBallId() {
        return ballId;
    }
    
    public void setBallId(int id) {
        this.ballId = id;
    }

    public interface CheckClickListener {
        /**
         * @return 返回true时由Ball自身切换选中状态
         */
        boolean check();
    }
}
