/*
 * Backs a list of F8Seq entries for ChooseLotteryF8Activity, binding each row through an
 * F8SeqItemsHolder. The entries arrive later through setSeqList, and until then getCount reports
 * 0. The constructor reflects the app's R$layout and R$id classes once. getView inflates the row
 * by name and hands the id class to the holder, which finds its own views.
 */
package com.brinofen.store.lotto.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinofen.store.lotto.ChooseLotteryF8Activity;
import com.brinofen.store.lotto.entity.F8Seq;
import com.brinofen.store.lotto.util.Resource;

import java.util.List;

public class F8SeqAdapter extends BaseAdapter{

	private ChooseLotteryF8Activity mActivity;
	private LayoutInflater layoutInflater;
	private List<F8Seq> seqList;
	Class mLayoutClass = null;
	Class mIdClass = null;
	
	public F8SeqAdapter(ChooseLotteryF8Activity activity){
		mActivity = activity;
		layoutInflater = LayoutInflater.from(activity);
		try {
			mLayoutClass = Class.forName(mActivity.getPackageName() + ".R$layout");
			mIdClass = Class.forName(mActivity.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so no row is requested before entries are set.
		return (seqList != null && seqList.size() > 0) 
				? seqList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (seqList != null && seqList.size() > 0) 
				? seqList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		F8SeqItemsHolder holder;
		if(convertView == null){
			convertView = layoutInflater.inflate(Resource.getResourceByName(mLayoutClass,
					"cp_list_item_f8seq"), null);
			holder = new F8SeqItemsHolder(mActivity,convertView,mIdClass);
			convertView.setTag(holder);
		}else{		// 复用已有的视图
			holder = (F8SeqItemsHolder) convertView.getTag();
		}
		// Every bind, fresh or recycled, refills the holder from the entry at this position.
		holder.setHolderView(seqList.get(position));
		return convertView;
	}
	
	public List<F8Seq> getSeqList() {
		return seqList;
	}

	/**
	 * This setter does not notify observers, so a shown list refreshes only when
	 * notifyDataSetChanged is called afterwards.
	 */
	public void setSeqList(List<F8Seq> seqList) {
		this.seqList = seqList;
	}
	
}
