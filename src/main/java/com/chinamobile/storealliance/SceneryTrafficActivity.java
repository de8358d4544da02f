/*
 * Shows how to reach one scenic spot, using a route description fetched from a remote query
 * service, and can open a map at the coordinates that come back. onCreate reads the Scenery extra
 * and calls searchRT, which starts an XMLHttpTask. The task later calls onSuccess or onException
 * with the request id. Only onSuccess fills the address and route text, stores lon/lat and wires
 * the take_to button, so that button has no listener until a reply has been parsed.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.XMLHttpTask;
import com.chinamobile.storealliance.task.XMLHttpTaskListener;
import com.chinamobile.storealliance.xmlparser.ParserModel;
import com.chinamobile.storealliance.xmlparser.SceneryTrafficParser;

public class SceneryTrafficActivity extends BaseActivity implements
		View.OnClickListener, XMLHttpTaskListener {
	private static final String LOG_TAG = "SceneryTrafficActivity";
	/**
	 * Request id given to XMLHttpTask and compared in onSuccess, so only this screen's traffic
	 * query fills the views.
	 */
	private int TRAFFIC_SEARCH = 1;
	private Scenery scenery;
	/**
	 * Written only in onSuccess and read only by the take_to click, which is registered after both
	 * are set.
	 */
	private double lon;
	private double lat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_traffic);
		scenery = (Scenery) getIntent().getSerializableExtra("SCENERY");
		if (scenery != null) {
			setHeadTitle(scenery.name);
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		((TextView)findViewById(R.id.scenery_name)).setText(scenery.name);
		searchRT();
	}

	private void searchRT() {
		SceneryTrafficParser model = new SceneryTrafficParser();
		// The scenery id is the only query input set on the parser model before the task runs.
		model.sceneryId = scenery.id;
		XMLHttpTask task = new XMLHttpTask(TRAFFIC_SEARCH, this, model);
		task.execute(new String[] { "http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx" });
		showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int id, ParserModel xml) {
		// The reply can arrive after the user has left, so nothing is touched once the activity is
		// finishing.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			if (id == TRAFFIC_SEARCH && xml instanceof SceneryTrafficParser) {
				SceneryTrafficParser parser = (SceneryTrafficParser) xml;
				// An empty address leaves the layout's default text in place; the route text is
				// rendered as HTML.
				if (scenery.address.length() > 0) {
					((TextView) findViewById(R.id.scenery_address))
							.setText(scenery.address);
				}

				((TextView) findViewById(R.id.scenery_route)).setText(Html
						.fromHtml(parser.traffic));
				lon = parser.longitude;
				lat= parser.latitude;
				findViewById(R.id.take_to).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.take_to:
			// The same point is passed as both coordinate pairs to CallInstallMap.Locate.
			CallInstallMap.Locate(this, scenery.name, lon, lat, lon, lat);
			break;
		}

	}

	@Override
	public void onException(int id) {
		// On failure only the dialog closes; take_to keeps no listener and the route stays empty.
		hideInfoProgressDialog();
	}

}
