/*
 * Shows the latest draw for each lottery game as a row of name, issue and numbers, and opens a
 * game's history when its row is tapped. requestData makes one synchronous request per game id on
 * a background thread and posts each first result to handler. The handler fills the matching row
 * through showData, and a final message closes the progress dialog. Each row's data map is stored
 * as its tag, and onClick acts only on rows whose tag has been set. The RXJ row has no request of
 * its own and is filled from the SPF result.
 */
package com.brinofen.store.lotto.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.operate.GetLotteryNumberOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LotteryFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Three text views per game row, for name, issue and draw numbers; each is written only by
	 * showData's branch for that game.
	 */
	private TextView ssq_name, ssq_tips, ssq_nums;
	private TextView dlt_name, dlt_tips, dlt_nums;
	private TextView d3_name, d3_tips, d3_nums;
	private TextView pl3_name, pl3_tips, pl3_nums;
	private TextView pl5_name, pl5_tips, pl5_nums;
	private TextView qlc_name, qlc_tips, qlc_nums;
	private TextView jqc_name, jqc_tips, jqc_nums;
	private TextView spf_name, spf_tips, spf_nums;
	private TextView rxj_name, rxj_tips, rxj_nums;
	private TextView qb6_name, qb6_tips, qb6_nums;
	/**
	 * Clickable row containers; showData stores each game's result map in its tag, and onClick
	 * reads it back.
	 */
	private LinearLayout ssq_ll, dlt_ll, qlc_ll, d3_ll, pl3_ll, pl5_ll, jqc_ll, spf_ll, rxj_ll, qb6_ll;
	
	/**
	 * Generated R classes found by reflection from the package name, so resource IDs can be looked
	 * up by string.
	 */
	private Class mLayoutClass = null;
	private Class mIdClass = null;
	
	/**
	 * Shown from requestData and dismissed when handler receives what 10.
	 */
	private ProgressDialog waitingPopup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mLayoutClass = Class.forName(getActivity().getPackageName() + ".R$layout");
			mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		View view = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery"), container, false);
		
		// Views must be bound before requestData, because results posted to handler write into
		// these fields.
		initView(view);
		requestData();
		
		return view;
	}
	
	private void initView(View view) {
		ssq_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "ssq_name"));
		ssq_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "ssq_tips"));
		ssq_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "ssq_nums"));
		
		dlt_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "dlt_name"));
		dlt_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "dlt_tips"));
		dlt_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "dlt_nums"));
		
		d3_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "d3_name"));
		d3_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "d3_tips"));
		d3_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "d3_nums"));
		
		pl3_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl3_name"));
		pl3_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl3_tips"));
		pl3_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl3_nums"));
		
		pl5_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl5_name"));
		pl5_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl5_tips"));
		pl5_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "pl5_nums"));
		
		qlc_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qlc_name"));
		qlc_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qlc_tips"));
		qlc_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qlc_nums"));
		
		jqc_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "jqc_name"));
		jqc_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "jqc_tips"));
		jqc_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "jqc_nums"));
		
		spf_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "spf_name"));
		spf_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "spf_tips"));
		spf_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "spf_nums"));
		
		rxj_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "rxj_name"));
		rxj_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "rxj_tips"));
		rxj_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "rxj_nums"));
		
		qb6_name = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qb6_name"));
		qb6_tips = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qb6_tips"));
		qb6_nums = (TextView) view.findViewById(Resource.getResourceByName(mIdClass, "qb6_nums"));
		
		ssq_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "ssq_ll"));
		dlt_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "dlt_ll"));
		qlc_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "qlc_ll"));
		d3_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "d3_ll"));
		pl3_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "pl3_ll"));
		pl5_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "pl5_ll"));
		jqc_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "jqc_ll"));
		spf_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "spf_ll"));
		rxj_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "rxj_ll"));
		qb6_ll = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "qb6_ll"));
		
		// All ten rows share this fragment as click listener; onClick does not check which row was
		// tapped, only its tag.
		ssq_ll.setOnClickListener(this);
		dlt_ll.setOnClickListener(this);
		qlc_ll.setOnClickListener(this);
		d3_ll.setOnClickListener(this);
		pl3_ll.setOnClickListener(this);
		pl5_ll.setOnClickListener(this);
		jqc_ll.setOnClickListener(this);
		spf_ll.setOnClickListener(this);
		rxj_ll.setOnClickListener(this);
		qb6_ll.setOnClickListener(this);
	}
	
	/**
	 * Created when the field is initialised, so it is bound to the looper of the thread that
	 * constructs the fragment; the background thread in requestData posts to it. what 0 carries
	 * one game's result map in obj, and what 10 means every game id has been tried.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) { 
			if(msg.what == 0) {
				// A NullPointerException while showing, for example from a map with no gameId or a
				// fragment with no activity, is swallowed, and that message updates nothing
				// further.
				try {
					showData(msg);
				} catch(NullPointerException e) {
				}
			} else if(msg.what == 10) {
				closeWaitingDialog();
			}
		};
	};

	private void showData(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String,Object>)msg.obj;
		// gameId selects the row to fill; an id that matches no branch is ignored.
		String type = (String)map.get("gameId");
		if(type.equals("SSQ")) {
			// The map is kept as the tag so a later click can read gameId and name for the history
			// screen.
			ssq_ll.setTag(msg.obj);
			ssq_name.setText(map.get("name") + "");
			ssq_tips.setText("第" + map.get("stage") + "期");
			ssq_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("DLT")) {
			dlt_ll.setTag(msg.obj);
			dlt_name.setText(map.get("name") + "");
			dlt_tips.setText("第" + map.get("stage") + "期");
			dlt_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("QLC")) {
			qlc_ll.setTag(msg.obj);
			qlc_name.setText(map.get("name") + "");
			qlc_tips.setText("第" + map.get("stage") + "期");
			qlc_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("D3")) {
			d3_ll.setTag(msg.obj);
			d3_name.setText(map.get("name") + "");
			d3_tips.setText("第" + map.get("stage") + "期");
			d3_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("PL3")) {
			pl3_ll.setTag(msg.obj);
			pl3_name.setText(map.get("name") + "");
			pl3_tips.setText("第" + map.get("stage") + "期");
			pl3_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("PL5")) {
			pl5_ll.setTag(msg.obj);
			pl5_name.setText(map.get("name") + "");
			pl5_tips.setText("第" + map.get("stage") + "期");
			pl5_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("JQC")) {
			jqc_ll.setTag(msg.obj);
			jqc_name.setText(map.get("name") + "");
			jqc_tips.setText("第" + map.get("stage") + "期");
			jqc_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		} else if(type.equals("SPF")) {
			Map<String, Object> maptemp;
			spf_ll.setTag(msg.obj);
			spf_name.setText(map.get("name") + "");
			spf_tips.setText("第" + map.get("stage") + "期");
			spf_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
			
			// 任选九与胜负彩共用同一期数据
			maptemp = new HashMap<String, Object>();
			// The copy keeps every SPF entry and replaces only name, so the RXJ tag carries its
			// own name while sharing SPF's stage and numbers.
			maptemp.putAll(map);
			maptemp.put("name", "任选九");
			rxj_ll.setTag(maptemp);
			rxj_name.setText(maptemp.get("name") + "");
			rxj_tips.setText("第" + maptemp.get("stage") + "期");
			rxj_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), maptemp.get("gameId") + "", maptemp.get("nums") + ""));
		} else if(type.equals("QB6")) {
			qb6_ll.setTag(msg.obj);
			qb6_name.setText(map.get("name") + "");
			qb6_tips.setText("第" + map.get("stage") + "期");
			qb6_nums.setText(StringUtils.getLotteryBlueColorSpannable(getActivity().getApplicationContext(), map.get("gameId") + "", map.get("nums") + ""));
		}
	}
	
	private void requestData() {
		showWaitingDialog();
		new Thread(){
			@Override
			public void run() {
				// getActivity is checked once when the thread starts; the set of game ids comes
				// from Games for this activity.
				if(getActivity() != null) {
					GetLotteryNumberOperate operate = null;
					Set<String> gameIds = Games.getInitialize().getIds(getActivity()).keySet();
					Map<String, String> requestParams = new HashMap<String, String>();
					for(String gameId : gameIds) {
						// RXJ is skipped because showData fills its row from the SPF result.
						if(gameId.equals("RXJ")){
							continue;
						} else if(gameId.equals("SPF")) {
							// SPF, JQC and QB6 use API1010_1, and all other ids except RXJ use
							// API1010_0; a new operate is built for each game.
							operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_1, gameId);
						} else if(gameId.equals("JQC")) {
							operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_1, gameId);
						} else if(gameId.equals("QB6")) {
							operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_1, gameId);
						} else {
							operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_0, gameId);
						}
						// One params map is reused across games; both keys are overwritten each
						// pass, size is 1, and only the first entry of the result list is posted.
						requestParams.put("gameId", gameId);
						requestParams.put("size", "1");
						// 同步请求
						operate.request(requestParams);
						if(operate.checkResponse()) {
							if(operate.getDataMapList().size() > 0) {
								handler.sendMessage(Message.obtain(handler, 0, operate.getDataMapList().get(0)));
							}
						} else {
							// A failed response leaves that game's row empty and the remaining
							// games are still requested.
							continue;
						}
					}
					// Sent after the loop ends, including when some games failed, so the dialog
					// closes once every id has been tried.
					handler.sendEmptyMessage(10);
				}
			};
		}.start();
	}
	protected void showWaitingDialog() {
		// Any earlier dialog is dismissed first so only one is held; an exception here is logged,
		// not thrown.
		try {
			if (waitingPopup != null) {
				waitingPopup.dismiss();
				waitingPopup = null;
			}		
			waitingPopup = DialogUtil.showProgressDialog(getActivity(),"","正在获取信息...");
		} catch (Exception e) {
			Log.d("LOTTO", "", e);
		}
	}
	protected void closeWaitingDialog() {
		// The field is not cleared here; showWaitingDialog dismisses it again before replacing it.
		if (waitingPopup != null) {
			waitingPopup.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String,Object>)view.getTag();
		// The tag stays null until showData has filled the row, so taps on rows with no result do
		// nothing.
		if(map != null) {
			Fragment history = new LotteryHistoryFragment(map.get("gameId") + "", map.get("name") + "");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// The history fragment is added over the body container and pushed on the back stack,
			// so Back removes it and shows this list again.
			ft.add(Resource.getResourceByName(mIdClass, "body"), history).addToBackStack(null).commit();
		}
	}
	
}
