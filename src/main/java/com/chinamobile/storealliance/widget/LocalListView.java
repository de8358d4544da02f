/*
 * Extends ListView to report its getScrollY value to a single OnLocalScrollListener, both during
 * touch and while motion goes on after the finger lifts. Each touch event reports the current
 * value. On ACTION_UP a Handler polls every 5 ms, rescheduling itself while the value keeps
 * changing and reporting on every poll, including the last one once the value settles.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class LocalListView extends ListView {
    /**
     * Bound to the Looper of the thread that creates the view, normally the UI thread, so polls
     * and callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int scrollY = LocalListView.this.getScrollY();

            // keep polling while the scroll position is still changing
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                // obtainMessage() carries what = 0, which is what removeMessages(0) in
                // onTouchEvent cancels.
                LocalListView.this.handler.sendMessageDelayed(LocalListView.this.handler.obtainMessage(), 5);
            }

            if (onScrollListener != null) {
                onScrollListener.onLocalScroll(scrollY);
            }
        }
    };

    private OnLocalScrollListener onScrollListener;

    private int lastScrollY;

    public LocalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalListView(Context context) {
        super(context);
    }

    public void setLocalOnScrollListener(OnLocalScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Also records the value in lastScrollY, so the first poll after ACTION_UP compares
            // against the position at lift.
            onScrollListener.onLocalScroll(lastScrollY = this.getScrollY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Cancels any poll still pending from an earlier lift, so only one polling chain runs.
            handler.removeMessages(0);
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
        return super.onTouchEvent(ev);
    }


    /**
     * Callback interface for scrolling
     *
     */
    public interface OnLocalScrollListener {
        void onLocalScroll(int scrollY);
    }
}
