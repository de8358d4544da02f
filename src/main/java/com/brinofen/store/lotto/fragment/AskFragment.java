/*
 * Shows a paged list of lottery news items and opens the detail screen when one is tapped. The
 * first page is requested when the view is created. Later pages are requested when scrolling stops
 * at the bottom of the list. The scroll listener and the request callback share page, mLastCount
 * and isStartGetData, so only one request runs at a time and paging stops once page is no longer
 * positive.
 */
package com.brinofen.store.lotto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinofen.store.lotto.AskDetailActivity;
import com.brinofen.store.lotto.adapter.AskAdapter;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetLottoAskListOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	AskAdapter adapter;
	ListView listView;
	GetLottoAskListOperate operate;
	
	private Class mLayoutClass = null;
	private Class mIdClass = null;
	
	/**
	 * Page number sent with the next request; each successful callback replaces it with the
	 * operate's next-page value.
	 */
	int page = 1;
	int mLastCount = 0;
	boolean isStartGetData = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			mLayoutClass = Class.forName(getActivity().getPackageName() + ".R$layout");
			mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		View view = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_ask"), container, false);
		
		listView = (ListView)view.findViewById(Resource.getResourceByName(mIdClass, "listView"));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Loads more only when the position after the last visible row equals the item
				// count. For example, 20 items with first visible 12 and 8 visible gives
				// mLastCount 20, so the next page is requested.
				if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() == mLastCount && !isStartGetData && page > 0) {
					requestData();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastCount = firstVisibleItem + visibleItemCount;// 最后一个可见条目之后的位置
			}
		});
		
		view.findViewById(Resource.getResourceByName(mIdClass, "back")).setVisibility(View.GONE);
	
        // Starts empty and grows only through the request callback, so earlier pages stay as new
        // ones are appended.
        adapter = new AskAdapter(getActivity(), new ArrayList<Map<String, Object>>());
        listView.setAdapter(adapter);
		requestData();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = adapter.getItem(position);
		Intent intent = new Intent(getActivity(), AskDetailActivity.class);
		intent.putExtra("type", "彩票资讯正文");
		// Concatenating with an empty string turns a missing value into the text null instead of a
		// null extra.
		intent.putExtra("title", "" + map.get("title"));
		intent.putExtra("content", "" + map.get("content"));
		startActivity(intent);
	}
	
	private void requestData() {
	    // Set before sending and cleared first in the callback, whether or not the response
	    // passes, so a failed page can be retried on the next idle scroll.
	    isStartGetData = true;
	    operate = new GetLottoAskListOperate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
            
            @Override
            public void callBack() {
                isStartGetData = false;
                // Only a response that passes the check advances page and appends its items.
                if (operate.checkResponseAndShowMsg(getActivity())) {
                    page = operate.getNextPage();
                    List<Map<String, Object>> dataList = operate.getDataList();
                    for (Map<String, Object> map : dataList) {
                        adapter.add(map);
                    }
                }
            }
        });
		
	}
	
	
	
}
