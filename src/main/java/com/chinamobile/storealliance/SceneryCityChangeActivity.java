/*
 * Lets the user pick a city from a sectioned list, a tag index, or an auto-complete box.
 * initTagList builds ALcity as one flat list in which each tag header is followed by its cities:
 * recent picks from SharedPreferences, then hot cities, then cities grouped by the letter after
 * the dash in each cityArray entry. ALtag marks which ALcity rows are headers, so clicks on them
 * are ignored and the tag index can scroll to them. A pick from the list is saved to history and
 * opens SceneryListActivity, while a pick from auto-complete is returned as a result.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.SceneryAutoCityAdapter;
import com.chinamobile.storealliance.adapter.SceneryCityListAdapter;
import com.chinamobile.storealliance.adapter.SceneryTagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SceneryCityChangeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView city_list;
	private ListView tag_list;
	private AutoCompleteTextView auto_city;

	private String[] tagArray;// 数组 标签
	private String[] cityArray;// 数组 全国城市名称

	private SceneryCityListAdapter mAdapter;
	private SceneryTagAdapter tagAdapter;
	// 标签名
	private ArrayList<String> ALtag;
	// 城市名(包括标签名)
	private ArrayList<String> ALcity;
	private ArrayList<String> tagList;// 右侧标签列表
	private SceneryAutoCityAdapter autoAdapter;

	private static final String HOT_CITY = "HOT_CITY";

	// 历史记录中最多取前4个
	private static final int MOST_CITY_NUM = 4;
	// shareperferences keyword
	private String SAVE_KEY = "MOST_SELECT_CITY";
	/**
	 * Read once at start, newest first; it isn't updated when a city is saved, because the screen
	 * finishes right after.
	 */
	private List<String> mostWords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_city_select);

		setHeadTitle(R.string.change_city);
		auto_city = (AutoCompleteTextView) findViewById(R.id.tv_city);
		city_list = (ListView) findViewById(R.id.cityList);
		tag_list = (ListView) findViewById(R.id.tagList);

		this.findViewById(R.id.btn_return).setOnClickListener(this);

		SharedPreferences sp = getSharedPreferences(HOT_CITY, MODE_PRIVATE);
		String words = sp.getString(SAVE_KEY, null);
		if (words != null && words.trim().length() > 0) {
			// The stored string is split on single spaces, one name per token.
			mostWords = Arrays.asList(words.split(" "));
		} else {
			mostWords = new ArrayList<String>();
		}

		tagArray = getResources().getStringArray(R.array.cityTag);
		cityArray = getResources().getStringArray(R.array.scenery_city_data);

		autoAdapter = new SceneryAutoCityAdapter(this);
		auto_city.setAdapter(autoAdapter);
		auto_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				autoAdapter.getFilter().filter(s);
				autoAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		auto_city.setOnItemClickListener(this);

		initTagList();

		// Must follow initTagList, which fills ALtag, ALcity and tagList.
		mAdapter = new SceneryCityListAdapter(this, ALtag, ALcity);
		city_list.setAdapter(mAdapter);
		city_list.setOnItemClickListener(this);

		tagAdapter = new SceneryTagAdapter(this, tagList);
		tag_list.setAdapter(tagAdapter);
		tag_list.setOnItemClickListener(this);

	}

	// 初始化标签的数据
	private void initTagList() {
		ALtag = new ArrayList<String>();
		ALcity = new ArrayList<String>();
		tagList = new ArrayList<String>();

		List<String> list = new ArrayList<String>();
		// Tag index 0 is the recent section and 1 the hot section; both are left out of tagList,
		// so the right-hand index holds only the remaining tags.
		for (int i = 0; i < tagArray.length; i++) {

			if (i != 0 && i != 1) {
				tagList.add(tagArray[i]);// 右边的标签列表
			}
			// 最近选择放前面,先准备前面的数据
			if (mostWords.size() > 0 && i == 0) {
				ALtag.add(tagArray[0]);// 左侧标签第一个
				ALcity.add(tagArray[0]);// 列表中的第一个标签
				this.addListWords(mostWords);
				continue;
			}

			if (i == 0) {
				continue;// 最近是空的时候
			}

			// Every tag from index 1 on goes into ALtag, but a letter header goes into ALcity only
			// when at least one city matched.
			ALtag.add(tagArray[i]);// 左侧标签
			if (i == 1) {// 热门
				ALcity.add(tagArray[i]);
				returnListByHot("hot");
			} else {// 其他非热门的标签列表

				list = returnListByLetter(tagArray[i]);
				if (list.size() > 0) {
					ALcity.add(tagArray[i]);// 找到数据才能加上标签
					addListWords(list);
				}
			}

		}
	}

	/**
	 * 将集合里面的字符加到listview里面
	 * 
	 * @param list
	 */
	private void addListWords(List<String> list) {
		for (int j = 0; j < list.size(); j++) {
			ALcity.add(list.get(j));
		}
	}

	// 根据字母index返回城市集合
	private ArrayList<String> returnListByLetter(String string) {
		// Compares the single character right after the first dash, ignoring case. Example: for an
		// entry "Name-a" the dash is at 4, substring(5,6) is "a", which matches tag "A", so "Name"
		// is added.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < cityArray.length; i++) {
			// 判断数据对应的字母
			int index = cityArray[i].indexOf("-");
			if (string.equalsIgnoreCase(cityArray[i].substring(index + 1,
					index + 2))) {
				list.add(cityArray[i].substring(0, cityArray[i].indexOf("-")));
			}

		}
		return list;
	}

	// 根据HOt找出对应数据
	private void returnListByHot(String string) {
		// Stops at the first entry without "hot", so all hot entries must come first in cityArray;
		// each one adds the text before its dash.
		for (int i = 0; i < cityArray.length; i++) {
			if (!cityArray[i].contains(string)) {
				break;
			}
			ALcity.add(cityArray[i].substring(0, cityArray[i].indexOf("-")));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		default:
			super.onClick(v);
		}

	}

	private void addHistoryCity(String city) {

		// Puts the chosen city first, then up to 4 earlier entries, skipping the chosen one.
		// Example: history "A B C D E" with choice C gives "C A B D", because only the first 4 old
		// entries are scanned, so E is dropped.
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(city);
		int length = mostWords.size();
		if (length > MOST_CITY_NUM) {
			length = MOST_CITY_NUM;
		}
		// 把之前记录的最多4个加到后面
		for (int i = 0; i < length; i++) {
			String old = mostWords.get(i);
			if (!city.equals(old)) {
				sbBuffer.append(' ');
				sbBuffer.append(old);
			}
		}
		String words = sbBuffer.toString();
		SharedPreferences.Editor editor = getSharedPreferences(HOT_CITY, MODE_PRIVATE).edit();
		editor.putString(SAVE_KEY, words);
		editor.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
		case R.id.tagList:// 标签点击
			// tagList and ALcity are separate lists, so the tag's text is used to find its header
			// row in ALcity.
			if (ALtag.contains(tagList.get(pos))) {
				int position = ALcity.indexOf(tagList.get(pos));// 找到标签对应的位置
				city_list.setSelection(position);
			}
			break;
		case R.id.cityList:// 城市点击
			// Header rows aren't cities, so clicks on them do nothing.
			if (ALtag.contains(ALcity.get(pos))) {
				break;
			}
			addHistoryCity(ALcity.get(pos));
			Intent intent = new Intent(this, SceneryListActivity.class);
			intent.putExtra("TAG", SceneryMainActivity.MODE_SEARCH_CITY);
			intent.putExtra("CITY_NAME", ALcity.get(pos));
			startActivity(intent);
			// Finishing here keeps this screen off the back stack once the list opens.
			finish();
			break;
		case -1:// 自动匹配
			// The auto-complete dropdown list carries no id, which is why its clicks land in case
			// -1; the chosen name goes back to the caller under result code 0.
			Intent auto_intent = new Intent();
			auto_intent.putExtra("CITY_NAME", autoAdapter.getItem(pos));
			setResult(0, auto_intent);
			finish();
			break;
		default:
			break;
		}

	}

}
