/*
 * Supplies team grid cells from a Team list given through setTeamList, and holds no list until
 * then. Each cell is inflated once and wrapped in a TeamsItemsHolder, which finds the cell's views
 * and is reused through the tag. getView only passes the Team at that position to setHolderView.
 * Every holder shares the activity and the reflectively loaded R$id and R$drawable classes.
 */
package com.brinofen.store.lotto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinofen.store.lotto.ChooseLotterySJBActivity;
import com.brinofen.store.lotto.entity.Team;
import com.brinofen.store.lotto.util.Resource;

import java.util.List;

public class TeamAdapter extends BaseAdapter {
	
	Class mLayoutClass = null;
	Class mIdClass = null;
	Class mDrawClass = null;
	private ChooseLotterySJBActivity mActivity;
	private LayoutInflater layoutInflater;
	private List<Team> teamList;
	
	public TeamAdapter(ChooseLotterySJBActivity mActivity){
		this.mActivity = mActivity;
		layoutInflater = LayoutInflater.from(mActivity);
		try {
			mLayoutClass = Class.forName(mActivity.getPackageName() + ".R$layout"); 
			mIdClass = Class.forName(mActivity.getPackageName() + ".R$id"); 
			mDrawClass = Class.forName(mActivity.getPackageName() + ".R$drawable"); 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		// A null or empty list counts as zero items, so the grid asks for no cells before a list
		// is set.
		return ( teamList != null && teamList.size() > 0 ) ? teamList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ( teamList != null && teamList.size() > 0 ) ? teamList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is the team's teamId parsed as a long, or -1 when there is no list.
		return ( teamList != null && teamList.size() > 0 ) ? Long.valueOf(teamList.get(position).getTeamId()): -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		TeamsItemsHolder holder = null;
		if( convertView == null ){
			convertView = layoutInflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_grid_item_team"), null);
			holder = new TeamsItemsHolder(mActivity, convertView, mIdClass, mDrawClass);
			convertView.setTag(holder);
		}else{
			holder = (TeamsItemsHolder) convertView.getTag();
		}
		holder.setHolderView(teamList.get(position));
		
		return convertView;
	}

	public List<Team> getTeamList(){
		return teamList;
	}
	
	/**
	 * Keeps the caller's list itself, so getCount and getView read its current contents each time
	 * they run.
	 */
	public void setTeamList(List<Team> teamList){
		this.teamList = teamList;
	}
}
