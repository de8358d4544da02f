/*
 * Lists MovieExchange vouchers with a name, a price and a buy button. Tapping buy either asks the
 * user to log in, shows dialog 21 when AccountInfo has no terminal id, or opens
 * ExchangeCreateOrderNewActivity with the voucher wrapped in a MovieExchangeOrder. The adapter
 * holds the caller's list by reference, and addData changes that same list in place. The context
 * must be a BaseActivity, because the click handler casts it to call isLogon, showDialog and
 * doLogin.
 */
package com.chinamobile.storealliance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ExchangeCreateOrderNewActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchange;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EvoucherAdapter extends BaseAdapter {  
	 private Context context;
	  /**
	   * The same list object passed to the constructor, so changes made by the caller or by
	   * addData are seen by both.
	   */
	  private List<MovieExchange> list;
	  /**
	   * Shared by all click listeners and overwritten on each buy tap.
	   */
	  private Intent intent;
	  private LayoutInflater mInflater; 
	  
	 public EvoucherAdapter(Context context, List<MovieExchange> list ){ 
		 
		 this.context= context;
		 this.list = list;
		 mInflater = LayoutInflater.from(context);
		 
	  }
	
	@Override  
	public int getCount() {  
	  return list.size();  
	}  
	
	@Override  
	public Object getItem(int position) {  
		return position;  
	}  
	
	@Override  
	public long getItemId(int position) {  
		return position;  
	} 
	
	/**
	 * Replaces the list contents only when both lists are non-null; if either is null, nothing
	 * changes. It does not notify the view, so callers must call notifyDataSetChanged to redraw.
	 */
	public void addData(ArrayList<MovieExchange> movies){
		if(list!=null&&movies!=null){
			list.clear();
			list.addAll(movies);
		}
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		 	 ViewHolder holder = null;  
	        if (convertView == null)  
	        {  
	        	convertView = mInflater.inflate(R.layout.listview_evoucher, null);  
	        	// The holder's getters find each view once and cache it. Copying them into the
	        	// fields here keeps them ready for recycled rows that come back through getTag.
	        	holder = new ViewHolder(convertView);  
	            holder.tvEvoucherName = holder.getEvoucherName();  
	            holder.tvEvoucherPrice=holder.getEvoucherPrice();
	            holder.btnEvoucherBuy=holder.getEvoucherBuy();
	            convertView.setTag(holder);  
	        }  
	        else  
	        {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  
	        MovieExchange movieExchange=list.get(position);
				 
			 holder.tvEvoucherName.setText(movieExchange.name);
		        // priceSale is divided by 100 before formatting. For example, 2500 becomes 25.0,
		        // which Util.getNumber formats, and the text gets a "¥" prefix.
		        String price=Util.getNumber(Double.valueOf(movieExchange.priceSale)/100);
			        holder.tvEvoucherPrice.setText("¥"+price); 
			 // A new listener is set on every bind, so a recycled button always buys the item now
			 // in its row, not the one it first showed.
			 holder.btnEvoucherBuy.setOnClickListener(new Click(position,movieExchange));  
			 
	        return convertView;  
		}

	class Click implements View.OnClickListener {
		private int position;
		private MovieExchange movieExchange;
		
		public Click(int position,MovieExchange movieExchange) {
			super();
			this.position = position;
			this.movieExchange=movieExchange;
		}

		@Override
		public void onClick(View v) {
			// Only the buy button's id is handled; clicks from any other view are ignored.
			switch (v.getId()) {
			case R.id.btnEvoucherBuy: 
				if (((BaseActivity) context).isLogon()) {
					if (AccountInfo.terminalId == null
							|| AccountInfo.terminalId.length() == 0) {
						((BaseActivity) context).showDialog(21);
					} else {
						intent = new Intent(context,
								ExchangeCreateOrderNewActivity.class);
						// CLEAR_TOP removes activities above an existing order screen instead of
						// stacking another one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MovieExchangeOrder movieExchangeOrder=new MovieExchangeOrder();
						movieExchangeOrder.movieExchange = movieExchange;
						intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
						context.startActivity(intent);
					}
				} else{
					((BaseActivity) context).doLogin();
				}
				break;
			default:
				break;
			}
		}
	}

	public class ViewHolder{  
	    public ViewHolder(View convertView) {
			super();
			this.convertView = convertView;
		}
		
		private View convertView;
        private TextView tvEvoucherName;  
        private TextView tvEvoucherPrice;  
        private Button btnEvoucherBuy;
        
		/**
		 * Lazily finds the view on first call and then returns the cached reference. The other two
		 * getters work the same way.
		 */
		public TextView getEvoucherName() {
			if(tvEvoucherName==null){
				tvEvoucherName=(TextView) convertView.findViewById(R.id.tvEvoucherName);
			}
			return tvEvoucherName;
		}

		public TextView getEvoucherPrice() {
			if(tvEvoucherPrice==null){
				tvEvoucherPrice=(TextView) convertView.findViewById(R.id.tvEvoucherPrice);
			}
			return tvEvoucherPrice;
		}

		public Button getEvoucherBuy() {
			if(btnEvoucherBuy==null){
				btnEvoucherBuy=(Button) convertView.findViewById(R.id.btnEvoucherBuy);
			}
			return btnEvoucherBuy;
		}
	  
	}

}
