/*
 * Loads the long description and buying notes for the scenic spot in the launching intent and
 * shows both as HTML text. onCreate starts one request with a progress dialog, and onSuccess or
 * onException hides it and then fills the two views or shows a failure toast.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.task.XMLHttpTask;
import com.chinamobile.storealliance.task.XMLHttpTaskListener;
import com.chinamobile.storealliance.xmlparser.ParserModel;
import com.chinamobile.storealliance.xmlparser.SceneryDetailParser;

public class SceneryDetailMoreActivity extends BaseActivity implements XMLHttpTaskListener {

	private Scenery scenery;
	private static final int GET_SCENERY_DETAIL = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_detail_more);
		scenery = (Scenery) getIntent().getSerializableExtra("SCENERY");
		if (scenery != null) {
			setHeadTitle(scenery.name);
		}
		findViewById(R.id.btn_return).setOnClickListener(this);
		getSceneryInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	private void getSceneryInfo() {
		SceneryDetailParser parserModel = new SceneryDetailParser();
		parserModel.sceneryId = scenery.id;
		XMLHttpTask task = new XMLHttpTask(GET_SCENERY_DETAIL, this, parserModel);
		task.execute("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
		showInfoProgressDialog();
	}

	@Override
	public void onSuccess(int headerId, ParserModel xmlToModel) {
		// Results arriving after the screen starts closing are ignored.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (headerId == GET_SCENERY_DETAIL && xmlToModel instanceof SceneryDetailParser) {
			SceneryDetailParser model = (SceneryDetailParser) xmlToModel;
			// IMG tags are stripped from the intro before HTML rendering, while the buying notes
			// are rendered as received.
			StringBuffer sb = new StringBuffer(model.intro);
			String intro = delImgTag(sb);
			((TextView) findViewById(R.id.scenery_info)).setText(Html.fromHtml(intro));
			((TextView) findViewById(R.id.scenery_rule)).setText(Html.fromHtml(model.buyNotie));
		}
	}

	/**
	 * Removes every "<IMG" tag through the next '>' by recursion, one tag per call, editing the
	 * given buffer in place. The match is case-sensitive, so lowercase "<img" is left alone. A tag
	 * with no closing '>' is removed through the end of the text.
	 */
	private String delImgTag(StringBuffer s) {
		String string;
		int index = s.indexOf("<IMG");
		if (index == -1) {
			string = s.toString();
		} else {
			int end = s.indexOf(">", index);
			if (end == -1) {
				end = s.length() - 1;
			}
			// Each call removes at least the four characters of "<IMG", so the recursion always
			// ends.
			s.delete(index, end + 1);
			string = delImgTag(s);
		}
		return string;
	}

	@Override
	public void onException(int headerId) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// Failure is only reported by toast; the text views keep their layout content.
		if (headerId == GET_SCENERY_DETAIL) {
			Toast.makeText(this, "获取信息失败，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

}
