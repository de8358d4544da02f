/*
 * Lists the stored push messages of the one category chosen by the MODE extra. loadMessage reads
 * every row through DBAdapter, parses each into a PushMessage and keeps those whose numeric type
 * isMode assigns to the current mode, filling adapter.list and dlist in step. Opening an item
 * marks it read in the database and in memory, then shows PushDetailActivity. Back returns to
 * MainActivity when the screen came from the notification bar; the database is opened in onCreate
 * and closed in onDestroy.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.PushAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.push.model.PushDModel;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

/**
 * 某一类推送消息的列表（系统、活动、通知、物流）
 */
public class SysPushActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RetryCallback {

	private static final String LOG_TAG = "SysPushActivity";

	/**
	 * Values of the MODE extra; an unknown value gets the system title but matches no message
	 * type, so the list stays empty.
	 */
	private static final int NOTICE_MESSAGE = 10010110;
	private static final int ACTIVE_MESSAGE = 10010111;
	private static final int LOGISTICS_MESSAGE = 10010011;
	private static final int SYSTEM_MESSAGE = 10010010;

	private DBAdapter dbAdapter;
	private ListView listView;
	private PushAdapter adapter;
	// 与adapter.list一一对应，用于标记已读
	private ArrayList<PushDModel> dlist = new ArrayList<PushDModel>();
	private int mode;
	// 从通知栏进入
	private boolean isHome;
	// 通知栏只有一条新消息
	private boolean isSingle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_push_list);
		mode = getIntent().getIntExtra("MODE", SYSTEM_MESSAGE);
		isHome = getIntent().getBooleanExtra("HOME", false);
		isSingle = getIntent().getBooleanExtra("ISSINGLE", false);
		switch (mode) {
		case ACTIVE_MESSAGE:
			setHeadTitle("活动消息");
			break;
		case NOTICE_MESSAGE:
			setHeadTitle("通知消息");
			break;
		case LOGISTICS_MESSAGE:
			setHeadTitle("物流消息");
			break;
		default:
			setHeadTitle("系统消息");
			break;
		}
		findViewById(R.id.btn_return).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.push_list);
		adapter = new PushAdapter(this, listView, R.layout.sys_push_item, this);
		adapter.setEmptyString(R.string.push_empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		loadMessage();
		// When the notification announced a single new message, the first listed item opens at
		// once; loadMessage must have run before this.
		if (isSingle && adapter.list.size() > 0) {
			showDetail(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on return so a read state set in showDetail is shown.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Types 0 and 5 to 8 belong to system, 1 to 3 to notice, 4 to logistics and -1 to activity
	 * messages; any other type is listed nowhere.
	 */
	private boolean isMode(int type) {
		switch (type) {
		case 0:
		case 5:
		case 6:
		case 7:
		case 8:
			return mode == SYSTEM_MESSAGE;
		case 1:
		case 2:
		case 3:
			return mode == NOTICE_MESSAGE;
		case 4:
			return mode == LOGISTICS_MESSAGE;
		case -1:
			return mode == ACTIVE_MESSAGE;
		default:
			return false;
		}
	}

	private void loadMessage() {
		// Both lists are cleared together and only appended together, so index i in each always
		// refers to the same message.
		adapter.list.clear();
		dlist.clear();
		Cursor cursor = null;
		try {
			cursor = dbAdapter.queryAllMessage();
			if (cursor != null && cursor.moveToFirst()) {
				int id_idx = cursor.getColumnIndex("MESSAGE_ID");
				int cont_idx = cursor.getColumnIndex("M_CONTENT");
				int time_idx = cursor.getColumnIndex("M_TIME");
				int state_idx = cursor.getColumnIndex("M_STATUS");
				do {
					PushDModel model = new PushDModel();
					model.msgId = cursor.getString(id_idx);
					model.message = cursor.getString(cont_idx);
					model.createTime = cursor.getString(time_idx);
					model.statue = cursor.getString(state_idx);
					// A row that fails to parse or has a non-numeric type is logged and skipped,
					// so one bad message does not stop the rest from loading.
					try {
						PushMessage pmodel = Util.paresJSON(model);
						if (isMode(Integer.parseInt(pmodel.getType()))) {
							adapter.list.add(pmodel);
							dlist.add(model);
						}
					} catch (Exception e) {
						LogUtil.w(LOG_TAG, e.toString());
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		} finally {
			// The cursor is closed whatever happens while reading.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Every load is complete, with no paging, so the adapter is told there is no more to
		// fetch.
		adapter.empty = true;
		adapter.noMore = true;
		adapter.notifyDataSetChanged();
	}

	private void showDetail(int position) {
		PushMessage msg = adapter.list.get(position);
		// Only unread messages are written to the database; the in-memory status is set to 1 as
		// well so the list shows it read without reloading.
		if (!"1".equals(msg.getStatus())) {
			dbAdapter.updateMessage(dlist.get(position));
			msg.setStatus("1");
		}
		Intent intent = new Intent(this, PushDetailActivity.class);
		intent.putExtra("PUSH", msg);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the list size are ignored.
		if (position < adapter.list.size()) {
			showDetail(position);
		}
	}

	@Override
	public void onRetry() {
		loadMessage();
	}

	private void goBack() {
		// From the notification bar there may be no main screen beneath, so MainActivity is
		// started with CLEAR_TOP, which reuses it and drops any screens above it when it is
		// already in the task.
		if (isHome) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			goBack();
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}
}
