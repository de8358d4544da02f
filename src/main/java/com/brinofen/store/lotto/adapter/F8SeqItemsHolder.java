package com.brinofen.store.lotto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinofen.store.lotto.entity.F8Seq;
import com.brinofen.store.lotto.util.Resource;

/**
 * 手机号和序号列表项
 *
 */
public class F8SeqItemsHolder {

	private Context context;
	private F8Seq f8Seq;
	private TextView 
		textViewMblNo,  		// 手机号
		textViewSeq;				// 序号
	
	public F8SeqItemsHolder(Context context,View convertView, Class mIdClass){
		this.context = context;
		// Each field is bound to the view of its own id name.
		textViewMblNo = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass,
				"textViewMblNo"));
		textViewSeq = (TextView) convertView.findViewById(Resource.getResourceByName(mIdClass,
				"textViewSeq"));
	}
	
	/**
	 * 设置手机号和序号
	 * @param f8Seq
	 */
	public void setHolderView(F8Seq f8Seq){
		this.f8Seq = f8Seq;
		textViewMblNo.setText(f8Seq.getMobileNo());
		textViewSeq.setText(f8Seq.getSeq());
	}
	
	
}
