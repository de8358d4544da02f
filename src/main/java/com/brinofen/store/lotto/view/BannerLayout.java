/*
 * A Gallery-based banner that can advance itself on a timer and wraps around at both ends.
 * setAutoFling(true) schedules a repeating task on a one-thread executor. That task only posts a
 * message, and the Handler built in the constructor, bound to the constructing thread's looper,
 * moves the selection on that thread. User flings become single left or right key steps with the
 * same wrap-around. stopFling cancels the task, and destory also shuts the executor down, so a
 * later setAutoFling(true) creates a new executor.
 */
package com.brinofen.store.lotto.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BannerLayout extends Gallery {

    private final int        COREPOOLSIZE        = 1;
    /**
     * Message code shared by the timer task and the Handler.
     */
    private final int        WHAT_DOWN_KEY_LEFT  = 10000;

    private ScheduledExecutorService mEs                 = null;
    private ScheduledFuture<?>       mSf;
    private Handler                  mHander;
    /**
     * Delay in milliseconds before the first automatic step and between steps. It is read only
     * when setAutoFling(true) schedules, so a changed value needs another setAutoFling(true).
     */
    private int                      mInterval           = 5000;

    public BannerLayout(Context context) {
        super(context);

        // On the last item it resets the selection to 0 before stepping, so the forward step never
        // runs past the end. It then applies a small scroll and a DPAD_RIGHT key so the gallery
        // moves forward.
        mHander = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_DOWN_KEY_LEFT:
                        if (BannerLayout.this.getSelectedItemPosition() == BannerLayout.this.getCount() - 1) {
                            BannerLayout.this.setSelection(0);
                        }
                        BannerLayout.this.onScroll(null, null, 2, 0);
                        BannerLayout.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        break;
                    default:
                        break;
                }
            };
        };
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same handling as in the one-argument constructor; both constructors have to stay in
        // step.
        mHander = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_DOWN_KEY_LEFT:
                        if (BannerLayout.this.getSelectedItemPosition() == BannerLayout.this.getCount() - 1) {
                            BannerLayout.this.setSelection(0);
                        }
                        BannerLayout.this.onScroll(null, null, 2, 0);
                        BannerLayout.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        break;
                    default:
                        break;
                }
            };
        };
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Direction comes only from the start and end x positions; velocity is ignored. A
        // rightward swipe (e2 right of e1) steps to the previous item, wrapping from the first to
        // the last, and a leftward one steps to the next, wrapping from the last to the first.
        // Returning true consumes the fling, so each swipe moves one item instead of the gallery's
        // own velocity-based fling.
        int kEvent = 0;
        if (e2.getX() > e1.getX()) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
            if (getSelectedItemPosition() == 0) {
                setSelection(getCount() - 1);
            }
            onKeyDown(kEvent, null);
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
            if (getSelectedItemPosition() == getCount() - 1) {
                setSelection(0);
            }
            onKeyDown(kEvent, null);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Delegates and then reports the scroll as handled; the timer Handler calls this with a
        // distance of 2 before its key step.
        super.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    /**
     * <p>
     * set auto scroll interval time, unit is millisecond, default is 5000ms;
     * </p>
     * 
     * @param interval
     */
    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * @return current interval time;
     */
    public int getInterval() {
        return mInterval;
    }

    /**
     * <p>
     * turn auto scroll function on or off ;
     * </p>
     * 
     * @param isAuto
     */
    public void setAutoFling(boolean isAuto) {
        if (isAuto) {
            // Created lazily and reused across calls until destory.
            if (mEs == null) {
                mEs = Executors.newScheduledThreadPool(COREPOOLSIZE);
            }
            // Cancelling an earlier task keeps only one timer from this method running;
            // cancel(true) interrupts it if it is mid-run. Example: with mInterval 5000 the first
            // step comes 5 s after this call, and each later one 5 s after the previous step ends.
            if (mSf != null && !mSf.isCancelled()) {
                mSf.cancel(true);
            }

            mSf = mEs.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Only posts a message, so the view is touched on the Handler's thread rather
                    // than the executor thread.
                    mHander.sendEmptyMessage(WHAT_DOWN_KEY_LEFT);
                }
            }, mInterval, mInterval, TimeUnit.MILLISECONDS);

        } else {
            stopFling();
        }
    }

    /**
     * <p>
     * stop auto scroll
     * </p>
     */
    public void stopFling() {
        if (mSf != null && !mSf.isCancelled()) {
            mSf.cancel(true);
        }
        // Clearing the field lets setAutoFling skip the cancel step next time.
        mSf = null;
    }

    public void destory() {
        stopFling();
        // The field is nulled after shutdown so setAutoFling(true) builds a fresh executor instead
        // of reusing one that is shut down.
        if (mEs != null) {
            mEs.shutdown();
        }
        mEs = null;
    }
}
