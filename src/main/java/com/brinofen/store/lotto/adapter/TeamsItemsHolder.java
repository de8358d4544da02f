/*
 * Caches one team grid cell's background layout, flag image and two text views, found by name
 * through the supplied R$id class, and fills them from a Team. Flag and background drawables are
 * resolved by name through the R$drawable class.
 */
package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.entity.Team;
import com.brinofen.store.lotto.util.Resource;

public class TeamsItemsHolder {
	
	private Class mDrawClass = null;
	private Context context;
	private Class mIdClass;
	private RelativeLayout relativeLayoutTeamBg;
	private ImageView imageViewFlag;
	private TextView textViewTeamName;
	private TextView textViewTeamRate;
	
	private Team team;
	
	public TeamsItemsHolder(Context context, View convertVeiw, Class mIdClass, Class mDrawClass){
		this.context = context;
		this.mIdClass = mIdClass;
		this.mDrawClass = mDrawClass;
		relativeLayoutTeamBg = (RelativeLayout) convertVeiw.findViewById(Resource.getResourceByName(mIdClass, "relativeLayoutTeamBg"));
		imageViewFlag = (ImageView) convertVeiw.findViewById(Resource.getResourceByName(mIdClass, "imageViewFlag"));
		textViewTeamName = (TextView) convertVeiw.findViewById(Resource.getResourceByName(mIdClass, "textViewTeamName"));
		textViewTeamRate = (TextView) convertVeiw.findViewById(Resource.getResourceByName(mIdClass, "textViewTeamRate"));
	}
	
	public void setHolderView(Team team){
		this.team = team;
		textViewTeamName.setText(team.getTeamName());
		textViewTeamRate.setText(team.getTeamRate());
		// getTeamPicRes holds a drawable name, not an id, and is resolved through the drawable
		// class.
		imageViewFlag.setImageDrawable(context.getResources().getDrawable(Resource.getResourceByName(mDrawClass, team.getTeamPicRes())));
		// Status "2" takes priority over the choose state, so a team with status "2" and choose
		// state "1" still gets the uncheck background. Otherwise choose state "1" or "0" picks the
		// chosen or normal background, and any other value leaves the background as it was.
		if("2".equals(team.getTeamStatus())){
			relativeLayoutTeamBg.setBackgroundDrawable(context.getResources().getDrawable(Resource.getResourceByName(mDrawClass, "cp_team_bg_uncheck")));
		}else if("1".equals(team.getTeamChooseState())){
			relativeLayoutTeamBg.setBackgroundDrawable(context.getResources().getDrawable(Resource.getResourceByName(mDrawClass, "cp_team_bg_choosed")));
		}else if("0".equals(team.getTeamChooseState())){
			relativeLayoutTeamBg.setBackgroundDrawable(context.getResources().getDrawable(Resource.getResourceByName(mDrawClass, "cp_team_bg_normal")));
		}
	}
}
