/*
 * A scrolling page built from CellAgents. Each agent gets onCreate with this activity, and any
 * views it hands to addView are stacked in mContent and recorded as Cells with their owner.
 * onResume, autoLoginBack and onActivityResult are then forwarded to the owner of every cell.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.chinamobile.storealliance.layout.CellAgent;
import com.chinamobile.storealliance.layout.UserCenterBody;
import com.chinamobile.storealliance.layout.UserCenterHeader;
import com.chinamobile.storealliance.layout.UserCenterTitle;
import com.chinamobile.storealliance.model.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * 由若干块（CellAgent）拼成的个人中心：标题、头部、主体依次排列，生命周期转给各块
 */
public class AgentActivity extends BaseActivity {
	private LinearLayout mContent;
	private List<Cell> cells = new ArrayList<Cell>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(mContent);
		setContentView(scrollView);
		// Views stack in the order addView is called, so this array order sets their vertical
		// order when each agent adds its views during onCreate.
		CellAgent[] agents = { new UserCenterTitle(this), new UserCenterHeader(this), new UserCenterBody(this) };
		for (CellAgent agent : agents) {
			agent.onCreate(savedInstanceState, this);
		}
	}

	public void addView(CellAgent agent, String name, android.view.View view) {
		Cell cell = new Cell();
		cell.name = name;
		cell.owner = agent;
		cell.view = view;
		cells.add(cell);
		mContent.addView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding goes per cell, so an agent with two views is called twice and one with none
		// is never called.
		for (Cell cell : cells) {
			cell.owner.onResume();
		}
	}

	@Override
	public void autoLoginBack() {
		for (Cell cell : cells) {
			cell.owner.autoLoginBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Cell cell : cells) {
			cell.owner.onActivityResult(requestCode, resultCode, data);
		}
	}
}
