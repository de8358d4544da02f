/*
 * Shows a list of past draw results for one lottery game, and opens a detail screen when a row is
 * tapped. The game code and the display name come in through the constructor. onCreateView finds
 * layout and id resources by name through the host package's generated R classes, builds the list
 * with a header row that cannot be clicked, and starts an asynchronous request. When the response
 * passes its check, the callback wraps the returned map list in an adapter, which also supplies
 * the row data that onItemClick sends on.
 */
package com.brinofen.store.lotto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.LotteryHistoryDetailSSQActivity;
import com.brinofen.store.lotto.adapter.LotteryHistoryAdapter;
import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetLotteryNumberOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.HashMap;
import java.util.Map;

public class LotteryHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView listView;
    LotteryHistoryAdapter adapter;
    Handler handler;
    /**
     * Found at runtime from the host package so that resources can be looked up by name; both stay
     * null if Class.forName fails.
     */
    private Class mLayoutClass = null;
    private Class mIdClass = null;
    /**
     * Kept as a field so the asynchronous callback reads its result from the same instance that
     * sent the request.
     */
    GetLotteryNumberOperate operate = null;
    String lottery;
    String name;
    
    public LotteryHistoryFragment(String lottery, String name) {
    	this.lottery = lottery;
    	this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The class name is built from the runtime package name; for a package "a.b", this looks
        // up "a.b.R$layout".
        try {
            mLayoutClass = Class.forName(getActivity().getPackageName()
                    + ".R$layout");
            mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        View contentView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_lottery_history"),
                container, false);
        listView = (ListView) contentView.findViewById(Resource.getResourceByName(mIdClass, "listView"));
        // Inflated with a null root and added with isSelectable false, so the header takes list
        // position 0 but cannot be clicked.
        listView.addHeaderView(
                inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_transparent_item"), null), null,
                false);
        listView.setOnItemClickListener(this);
        ((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "name"))).setText(name);
        // Runs after listView is assigned, because the response callback sets the adapter on it.
        requestData();
        return contentView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // the list has a header view, so item positions are shifted by one
        @SuppressWarnings("unchecked")
        Map<String, Object> map = adapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), LotteryHistoryDetailSSQActivity.class);
        intent.putExtra("type", lottery);
        intent.putExtra("name", name);
        // The string concatenation turns a missing "stage" value into the text "null" instead of
        // throwing.
        intent.putExtra("issueno", "" + map.get("stage"));
        startActivity(intent);
    }

    /**
     * 请求数据
     */

    private void requestData() {
    	// Only these three game codes use Api.API1010_1; every other code uses Api.API1010_0.
    	// lottery must be non-null here.
    	if (lottery.equals("SPF") || lottery.equals("JQC") || lottery.equals("QB6"))
    	    operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_1,lottery);
    	else
    	    operate = new GetLotteryNumberOperate(getActivity(), Api.API1010_0,lottery);
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", lottery);
        // Asks for 15 entries; values go in as strings because the params map holds only strings.
        params.put("size", "15");
        operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

            @Override
            public void callBack() {
                // On a failed check the method returns before any adapter is made, so the list
                // keeps whatever adapter it already had (none on first load).
                if (operate == null || !operate.checkResponseAndShowMsg(getActivity())) {
                    return;
                }

                // Each successful response builds a new adapter that replaces the one before it.
                adapter = new LotteryHistoryAdapter(getActivity(),
                        operate.getDataMapList());
                adapter.setName(name);
                listView.setAdapter(adapter);

            }

        });
    }

}
