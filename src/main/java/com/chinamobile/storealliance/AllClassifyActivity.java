/*
 * Builds a two-pane category picker: the left list holds the first-level names, and tapping one
 * rebuilds the right list from the matching string-array resource. Tapping a right-hand row opens
 * NearShopListActivity with both positions. firstValue carries the chosen first-level index from
 * the launching intent, through clickMainCate, into the outgoing intent. Right-hand positions are
 * therefore always read against the left row that was picked last. onCreate must create both
 * adapters before the first clickMainCate call, because that method changes both lists.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.FilterItemAdapter2;
import com.chinamobile.storealliance.model.FilterItem;
import com.chinamobile.storealliance.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部商户：左边一级分类，右边二级分类，选中后进入附近商户列表
 */
public class AllClassifyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String LOG_TAG = "AllClassifyActivity";

	private ListView cateMainList;
	private ListView cateSecList;
	private FilterItemAdapter2 cateMainAdapter;
	private FilterItemAdapter2 cateSecAdapter;
	private List<FilterItem> cateMainItem = new ArrayList<FilterItem>();
	private List<FilterItem> cateSecItem = new ArrayList<FilterItem>();
	/**
	 * Index of the highlighted first-level row. Row 0 has no second-level array of its own.
	 */
	private int firstValue = 0;

	/**
	 * fillItem hands this array unchanged to every FilterItem in the first-level list.
	 */
	private static final int[] MAIN_COLORS = { R.color.filter_title_selected,
			R.color.filter_title_selected, R.color.filter_title_selected,
			R.color.filter_title_selected };
	private static final int[] SEC_COLORS = { R.color.filter_sec_bg,
			R.color.filter_sec_text, R.color.filter_sec_bg_selected,
			R.color.filter_sec_text_selected };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_classify);
		setHeadTitle(R.string.all_classify_title);
		findViewById(R.id.btn_return).setOnClickListener(this);

		firstValue = getIntent().getIntExtra("firstValue", 0);
		String[] main = getResources().getStringArray(FilterItem.CATEMAIN);
		// An out-of-range extra falls back to 0. For example, 7 with a five-entry array becomes 0,
		// so the items.get call in clickMainCate cannot go out of bounds.
		if (firstValue < 0 || firstValue >= main.length) {
			firstValue = 0;
		}
		fillItem(cateMainItem, true, firstValue, main, MAIN_COLORS);
		cateMainList = (ListView) findViewById(R.id.list1);
		cateMainAdapter = new FilterItemAdapter2(cateMainItem, this);
		cateMainList.setAdapter(cateMainAdapter);
		cateMainList.setOnItemClickListener(this);

		cateSecList = (ListView) findViewById(R.id.list2);
		cateSecAdapter = new FilterItemAdapter2(cateSecItem, this);
		cateSecList.setAdapter(cateSecAdapter);
		cateSecList.setOnItemClickListener(this);
		// Runs last because it changes both adapters. It highlights the starting row and fills the
		// second list for it.
		clickMainCate(firstValue);
	}

	/**
	 * Replaces the list contents with one FilterItem per string. Only the row whose index equals
	 * location is marked selected, so passing -1 selects none.
	 */
	private void fillItem(List<FilterItem> item, boolean isMain,
			int location, String[] array, int[] colors) {
		item.clear();
		for (int i = 0; i < array.length; i++) {
			item.add(new FilterItem(isMain, i == location, 0, array[i], colors,
					true));
		}
	}

	private void clickMainCate(int position) {
		firstValue = position;
		// Every row is cleared before one is set, so exactly one first-level row stays
		// highlighted.
		for (FilterItem p : cateMainAdapter.items)
			p.isSelected = false;
		cateMainAdapter.items.get(position).isSelected = true;
		cateMainAdapter.notifyDataSetChanged();
		String[] strs;
		// Row 0 gets a single all-categories entry. Row n reads CATESEC[n-1], so CATESEC sits one
		// index behind the main array; for example, main row 3 loads CATESEC[2].
		if (position == 0) {
			strs = new String[] { "全部分类" };
		} else {
			strs = getResources().getStringArray(
					FilterItem.CATESEC[position - 1]);
		}
		fillItem(cateSecItem, false, -1, strs, SEC_COLORS);
		// The adapter gets its own copy of the list, so it only shows a refill of cateSecItem
		// after this reassignment.
		cateSecAdapter.items = new ArrayList<FilterItem>(cateSecItem);
		cateSecAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// One listener serves both lists, so the parent tells which list was tapped.
			if (parent.equals(cateMainList)) {
				clickMainCate(position);
			} else if (parent.equals(cateSecList)) {
				// 附近商户列表
				Intent intent = new Intent(this, NearShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("firstListPosition", firstValue);
				// This is the row in the second list now shown, which always belongs to
				// firstValue.
				intent.putExtra("secondListPosition", position);
				intent.putExtra("needSign", false);
				startActivity(intent);
			}
		} catch (Exception ex) {
			// Any failure while handling a tap is logged and swallowed instead of propagating.
			LogUtil.w(LOG_TAG, ex);
		}
	}
}
