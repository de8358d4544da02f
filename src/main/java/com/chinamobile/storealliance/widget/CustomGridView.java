package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 个人中心的格子区：子项写在布局里，点击某一项时回调它的位置
 */
public class CustomGridView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(CustomGridView parent, View view, int position, long id);
	}

	private OnItemClickListener listener;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CustomGridView.this.listener != null) {
						CustomGridView.this.listener.onItemClick(CustomGridView.this, v, position, v.getId());
					}
				}
			});
		}
	}
}
