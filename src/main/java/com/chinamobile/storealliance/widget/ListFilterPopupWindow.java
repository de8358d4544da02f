package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.FilterBean;
import com.chinamobile.storealliance.task.ClickInterface;
import com.chinamobile.storealliance.task.ListFilterOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏的一个标题，点击后在其下方弹出一个单列表的筛选框，选中项显示为标题
 */
public class ListFilterPopupWindow extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected TextView mTitle;
	protected PopupWindow mPopupWindow;
	protected LinearLayout mContent;
	protected ListView mFirstList;
	protected FilterAdapter mFirstAdapter;
	private String mDefaultText;
	private ListFilterOnItemClickListener mListener;
	private ClickInterface mClickInterface;

	public ListFilterPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine(true);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mTitle.setPadding(pad, pad, pad, pad);
		addView(mTitle);
		setOnClickListener(this);

		mContent = new LinearLayout(context);
		mContent.setBackgroundColor(getResources().getColor(R.color.page_bg));
		mFirstAdapter = new FilterAdapter();
		mFirstList = addList(mFirstAdapter);
		mPopupWindow = new PopupWindow(mContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		setSelectTitle();
	}

	protected ListView addList(FilterAdapter adapter) {
		ListView list = new ListView(getContext());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		mContent.addView(list, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return list;
	}

	public void setData(List<FilterBean> data) {
		mFirstAdapter.setList(data);
		if (!mFirstAdapter.list.isEmpty()) {
			setSelectItem(0);
		}
	}

	public void setDataWithNoSelected(List<FilterBean> data) {
		mFirstAdapter.setList(data);
		mFirstAdapter.selected = -1;
		mTitle.setText(mDefaultText);
	}

	public void setDefaultText(String text) {
		mDefaultText = text;
		mTitle.setText(text);
	}

	public void setSelectItem(int position) {
		mFirstAdapter.selected = position;
		mFirstAdapter.notifyDataSetChanged();
		mTitle.setText(mFirstAdapter.list.get(position).getName());
	}

	/** 按 id 选中 */
	public void setSelectItem(String id) {
		for (int i = 0; i < mFirstAdapter.list.size(); i++) {
			if (id != null && id.equals(mFirstAdapter.list.get(i).getId())) {
				setSelectItem(i);
				return;
			}
		}
	}

	public void setAnimationStyle(int animationStyle) {
		mPopupWindow.setAnimationStyle(animationStyle);
	}

	public void setonItemClickListener(ListFilterOnItemClickListener listener) {
		mListener = listener;
	}

	public void setClickInterface(ClickInterface clickInterface) {
		mClickInterface = clickInterface;
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/** 其他筛选框关闭后恢复标题 */
	public void setSelectTitle() {
		mTitle.setTextColor(getResources().getColor(R.color.filter_title_select));
	}

	/** 其他筛选框打开时标题变灰 */
	public void setUnSelectTitle() {
		mTitle.setTextColor(getResources().getColor(R.color.filter_title_unselect));
	}

	@Override
	public void onClick(View v) {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return;
		}
		if (mClickInterface != null) {
			mClickInterface.clickInterface();
		}
		mPopupWindow.showAsDropDown(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelectItem(position);
		mPopupWindow.dismiss();
		if (mListener != null) {
			mListener.onItemClick(mFirstAdapter.list.get(position));
		}
	}

	/** 筛选项列表，选中项高亮 */
	protected class FilterAdapter extends BaseAdapter {
		List<FilterBean> list = new ArrayList<FilterBean>();
		int selected = -1;

		void setList(List<FilterBean> data) {
			list = data == null ? new ArrayList<FilterBean>() : data;
			selected = -1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			TextView tv = (TextView) convertView;
			tv.setText(list.get(position).getName());
			boolean isSelected = position == selected;
			tv.setTextColor(getResources().getColor(isSelected ? R.color.filter_sec_text_selected : R.color.filter_sec_text));
			tv.setBackgroundColor(getResources().getColor(isSelected ? R.color.filter_sec_bg_selected : R.color.filter_sec_bg));
			return convertView;
		}
	}
}
