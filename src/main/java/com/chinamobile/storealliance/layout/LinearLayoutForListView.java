/*
 * A LinearLayout that fills itself with one row per ListAdapter item, without the scrolling or
 * view reuse of a ListView. setAdapter binds at once and registers an observer that clears and
 * rebinds on every data change. Click and touch listeners set on the layout go to each row rather
 * than to the layout itself.
 */
package com.chinamobile.storealliance.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.chinamobile.storealliance.R;

public class LinearLayoutForListView extends LinearLayout {

    private ListAdapter adapter;
    /**
     * Kept for the rows and applied only while binding, so a listener set after setAdapter reaches
     * rows only after the next data change.
     */
    private android.view.View.OnClickListener onClickListener = null;
    private android.view.View.OnTouchListener onTouchListener = null;

    private LayoutInflater mLayoutInflater;

    public LinearLayoutForListView(Context context) {
        super(context);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LinearLayoutForListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Appends without clearing, so calling it again directly duplicates rows; only the observer
     * removes old views first. Each item is followed by a 1 px list_divider, so 3 items give 6
     * children, and each row's id equals its item position.
     */
    public void bindLinearLayout() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // No view is passed for reuse, so the adapter builds each row anew.
            View view = adapter.getView(i, null, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setOnTouchListener(onTouchListener);
            view.setOnClickListener(onClickListener);
            view.setId(i);
            addView(view);
            View divider = mLayoutInflater.inflate(R.layout.list_divider, null);

            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));

            addView(divider);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter listadapter) {
        adapter = listadapter;
        adapter.registerDataSetObserver(new DataSetObserver() {

            public void onChanged() {
                removeAllViews();
                bindLinearLayout();
                super.onChanged();
            }
        });
        bindLinearLayout();
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
