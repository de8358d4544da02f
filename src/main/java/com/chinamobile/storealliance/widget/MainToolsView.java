/*
 * Wraps a life-tools grid as a lazily built view. The constructor only stores the context, item
 * list and click listener. The first getToolsView call inflates the layout, finds the grid and
 * title label, and binds a LifeToolsAdapter over the list with the listener attached.
 */
package com.chinamobile.storealliance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.LifeToolsAdapter;
import com.chinamobile.storealliance.model.LifeToolsModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.List;

/***
 * 生活工具
 */
public class MainToolsView {

	private LayoutInflater mInflater;
	private View mToolsView;
	private Context mContext;
	private List<LifeToolsModel> mToolsList;
	private LifeToolsGridView mLifeToolsView;
	private LifeToolsAdapter mLifeToolsAdapter;
	private OnItemClickListener mToolsClick;
	private TextView mLifeToolsLbl;
	
	public MainToolsView(Context ctx, OnItemClickListener click,
			List<LifeToolsModel> list) {
		mContext = ctx;
		mToolsList = list;
		mToolsClick = click;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Inflation happens once, so repeated calls hand back the cached view rather than building a
	 * new one.
	 */
	public View getToolsView() {
		if (mToolsView == null) {
			initView();
		}
		return mToolsView;
	}

	private void initView() {
		// Inflating with no parent means the caller decides where the returned view is attached.
		mToolsView = mInflater.inflate(
				R.layout.activity_main_life_tools_gridview, null);
		mLifeToolsView = (LifeToolsGridView) mToolsView
				.findViewById(R.id.life_tools_gridview);
		mLifeToolsLbl = (TextView) mToolsView.findViewById(R.id.life_tools_title);
		initTools();
	}

	private void initTools() {
		mLifeToolsAdapter = new LifeToolsAdapter(mContext, mToolsList);
		mLifeToolsView.setAdapter(mLifeToolsAdapter);
		mLifeToolsView.setOnItemClickListener(mToolsClick);
	}
	
	/**
	 * Reads mLifeToolsLbl, which initView assigns, so getToolsView must have run first. An empty
	 * title hides the label with GONE so it takes no space, and any other title shows it with that
	 * text.
	 */
	public void setTitleVisable(String title){
		if(Util.isEmpty(title)){
			mLifeToolsLbl.setVisibility(View.GONE);
		}else{
			mLifeToolsLbl.setVisibility(View.VISIBLE);
			mLifeToolsLbl.setText(title);
		}
		
	}
}
