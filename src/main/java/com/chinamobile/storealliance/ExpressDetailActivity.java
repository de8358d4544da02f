/*
 * Shows the tracking history for one shipment. It opens with a header built from the intent's
 * ExpressOrder and optional MallOrder, then fetches the trace for orderId into an
 * ExpressDetailAdapter-backed list. onCreate must read the intent extras, create fb and find
 * showMore before initData runs, because initData and setGoodsView use all of them. When an order
 * has several goods, the header shows only the first one, and the express_in_out toggle adds or
 * removes the rest through setGoodsView(1) and hideMore, using mMoreList and mSeeMore. onSuccess
 * fills adapter.list, sorts it and flags its first and last entries for the adapter.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.ExpressDetailAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.ExpressOrder;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.utils.ZeroToNineComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 物流信息明细界面
 */
public class ExpressDetailActivity extends BaseActivity implements HttpTaskListener,
		RetryCallback {

	private static final String LOG_TAG = "ExpressDetailActivity";

	private static final int TASK_GET_EXPRESS = 0;

	/**
	 * Shipment passed in under the intent key "EXPRESS"; initData reads its title, name, code and
	 * img without a null check.
	 */
	private ExpressOrder order;

	// 布局部分
	private LinearLayout emptyInfo;
	private ListView list;
	private ExpressDetailAdapter adapter;
	private ScaleAnimation startAnimationLeft;
	private ScaleAnimation endAnimationLeft;
	private FinalBitmap fb;

	private ZeroToNineComparator comparator;
	private ScrollView llExpress;
	private TextView showMore;
	private View headerView;
	private View goodLineView;  //订单商品明细解读部分下面
	private LinearLayout goodList;
	/**
	 * Views for the second and later goods, added by setGoodsView(1); hideMore later removes
	 * exactly these from goodList.
	 */
	private List<View> mMoreList;

	
	/**
	 * Optional order from the "ORDER" extra; when it is null, the product and count rows in the
	 * header are hidden.
	 */
	private MallOrder mallOrder;
	private String orderId;
	/**
	 * True while all goods are expanded; it decides whether a tap on express_in_out expands or
	 * collapses.
	 */
	private boolean mSeeMore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_detail);
		String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
		fb = FinalBitmap.create(this);// 初始化FinalBitmap模块

		fb.configDiskCachePath(cacheDir);
		
		list = (ListView) findViewById(R.id.express_list);

		headerView = getLayoutInflater().inflate(R.layout.express_list_top, null);
		// The header is added before setAdapter so it scrolls as the first row of the list.
		list.addHeaderView(headerView);
		goodList = (LinearLayout) headerView.findViewById(R.id.good_order_list);

		adapter = new ExpressDetailAdapter(this, list, R.layout.express_detail_item, 
				getString(R.string.empty_search_scenery), this);
		adapter.setEmptyString(R.string.empty_search_scenery);
		
		goodLineView = headerView.findViewById(R.id.express_line);
		showMore  = (TextView) headerView.findViewById(R.id.express_in_out);
		llExpress = (ScrollView) headerView.findViewById(R.id.ll_express);
		list.setAdapter(adapter);

		order = (ExpressOrder) getIntent().getSerializableExtra("EXPRESS");
		orderId = getIntent().getStringExtra("orderId");
		mallOrder = (MallOrder) getIntent().getSerializableExtra("ORDER");
		 initData();
		setHeadTitle("物流详情");
		findViewById(R.id.btn_return).setOnClickListener(this);
		headerView.findViewById(R.id.refresh_btn).setOnClickListener(this);
		doSearch();
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			 break;
		// The toggle switches between collapsed and expanded. With three goods, the first tap
		// appends goods 2 and 3 and shows "收起"; the next tap removes them and shows "显示其余2件商品".
		case R.id.express_in_out:
			if (mSeeMore) {
				hideMore();
				mSeeMore = false;
			}else {
				mSeeMore = true;
				setGoodsView(1);
			}
		
			break;

		case R.id.refresh_btn:
			// retry search
			doSearch();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	

	/**
	 * 初始化物流信息Header部分
	 */
	private void initData() {
		((TextView) headerView.findViewById(R.id.good_title)).setText(order.title);
		((TextView) headerView.findViewById(R.id.express_name)).setText(order.name);
		((TextView) headerView.findViewById(R.id.express_code)).setText(order.code);
		
		emptyInfo = (LinearLayout) headerView.findViewById(R.id.express_empty);
		ImageView icon = (ImageView) headerView.findViewById(R.id.iv_head);
		icon.setImageResource(R.drawable.img_load_failed);
		fb.display(icon, order.img);
		mSeeMore = false;
		
		if (null != mallOrder) {
			if (mallOrder.list != null && mallOrder.list.size() >0) {
				if (mallOrder.list.size() == 1) {
					MallOrder.Good good1 = mallOrder.list.get(0);
					((TextView) headerView.findViewById(R.id.good_title)).setText(mallOrder.shopName);
					((TextView) headerView.findViewById(R.id.express_num)).setText(String.valueOf(mallOrder.count));
					showMore.setText("");
					icon.setImageResource(R.drawable.shop_pic_default);
					if (mallOrder.orderImg != null && mallOrder.orderImg.length() > 1) {
						mallOrder.goodorder.good.icon = mallOrder.orderImg;
						fb.display(icon, mallOrder.orderImg);
					}else {
						icon.setImageResource(R.drawable.img_load_failed);
						fb.display(icon, order.img);
					}
				}else {
					headerView.findViewById(R.id.good_order).setVisibility(View.GONE);
					setGoodsView(0);
				}
			}
		}else {
			((TextView) headerView.findViewById(R.id.express_pro)).setVisibility(View.GONE);
			((TextView) headerView.findViewById(R.id.express_num)).setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Removes every view that setGoodsView(1) added and rebuilds the "show the other N goods"
	 * label from how many were removed; with two extra goods the label reads "显示其余2件商品".
	 */
	private void hideMore(){
		for (int i = 0; i < mMoreList.size(); i++) {
			goodList.removeView(mMoreList.get(i));
		}
		int num = mMoreList.size();
		mMoreList.clear();
		 showMore.setText("显示其余" + num +"件商品");
		 
		
	}
	
	/**
	 * Flag 0 rebuilds goodList with at most the first good and, if more remain, sets the count
	 * label and click listener on showMore. Any other flag appends goods from index 1 onward and
	 * records them in mMoreList. Each row is tagged with its Good and routes clicks to this
	 * activity's onClick.
	 */
	private void setGoodsView(int flag){
		LayoutInflater inflater = LayoutInflater.from(this);
		 View view;
		 MallOrder.Good temp;
		if (flag == 0) {
			goodList.removeAllViews();
			// Caps the collapsed view at one good: with a size of 4, len is 1 and the label below
			// reports 3 more.
			int len = mallOrder.list.size() > 1? 1: mallOrder.list.size();
			for (int i = 0; i < len; i++) {
				temp = mallOrder.list.get(i);
				view = inflater.inflate(R.layout.od_express_goods_item, null);
				 ImageView img = (ImageView) view.findViewById(R.id.od_goods_item_img);
    			 TextView name = (TextView) view.findViewById(R.id.od_goods_item_name);
    			 TextView num = (TextView) view.findViewById(R.id.od_goods_item_num);
    			 View lineV = view.findViewById(R.id.good_line);
    			 fb.display(img, temp.imgUrl);
    			 name.setText(temp.goodName);
    			 num.setText("商品数量 : " + temp.number);
    			 view.setTag(temp);
    			 view.setOnClickListener(this);
    			 // The divider under the last visible row is hidden so the collapsed list does not
    			 // end with a line.
    			 if (i == len -1) {
    					lineV.setVisibility(View.GONE);
				}
    			 goodList.addView(view);
			}	
			if (len < mallOrder.list.size()) {
				int num = mallOrder.list.size() - len;
				 showMore.setText("显示其余" + num +"件商品");
				 showMore.setOnClickListener(this);
			}
			 
		} else {
			showMore.setText("");
			mMoreList = new ArrayList<View>();
			for (int i = 1; i < mallOrder.list.size(); i++) {
				temp = mallOrder.list.get(i);
				view = inflater.inflate(R.layout.od_express_goods_item, null);
				 ImageView img = (ImageView) view.findViewById(R.id.od_goods_item_img);
    			 TextView name = (TextView) view.findViewById(R.id.od_goods_item_name);
    			 TextView num = (TextView) view.findViewById(R.id.od_goods_item_num);
    			 fb.display(img, temp.imgUrl);
    			 name.setText(temp.goodName);
    			 num.setText("商品数量 : " + temp.number);
    			 view.setTag(temp);
    			 view.setOnClickListener(this);
    			 goodList.addView(view);
    			 mMoreList.add(view);
			}
			 showMore.setText("收起");
		}
		
	}

	/**
	 * 获取物流信息
	 */
	private void doSearch() {
		// The request body carries only actOrderId. The verify string and SID are passed to the
		// task as separate arguments, and the progress dialog stays up until onSuccess or
		// onException hides it.
		HttpTask task = new HttpTask(TASK_GET_EXPRESS, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil
				.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("actOrderId", orderId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		task.execute("http://203.0.113.1:8080/client_new/v1/order/getOrderExpressDetail", json.toString(), kw, sid);
		showInfoProgressDialog();
	}

	@Override
	public void onRetry() {
		// retry search
		adapter.networkError = false;
		adapter.notifyDataSetChanged();
		doSearch();
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		if (TASK_GET_EXPRESS == id) {
			try {
			// Only a flag equal to "00-00" with a DATA array counts as success; any other reply,
			// or a parse exception, sets networkError.
			if ("00-00".equals(jsonObject.opt("flag"))) {
				if (jsonObject.has("DATA")) {
				JSONArray array = jsonObject.getJSONArray("DATA");
				int size = array.length();
				// An empty trace only shows the empty-info block and returns early, so the sort
				// and notifyDataSetChanged below are skipped.
				if (size == 0) {
					emptyInfo.setVisibility(View.VISIBLE);
					return;
				} else {
					adapter.noMore = true;
					// The old entries are cleared so that a refresh replaces the trace instead of
					// appending a second copy.
					adapter.list.clear();
					for (int i = 0; i < size; i++) {
					    emptyInfo.setVisibility(View.GONE);
						JSONObject json = array.getJSONObject(i);
						ExpressOrder.Express express = new ExpressOrder.Express();						
						express.info = json.getString("context");
						express.time = json.getString("time");
						
						adapter.list.add(express);
					}
				}
				} else {
					adapter.networkError = true;
				}
			} else {
				adapter.networkError = true;
			}
			} catch(Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
				adapter.networkError = true;
			}
			
			//排序
			comparator = new ZeroToNineComparator();
			// Sorting runs even after an error, on whatever entries were parsed before it. After
			// sorting, index 0 is marked newest and the last index bottom; with a single entry,
			// both flags land on the same item.
			Collections.sort(adapter.list, comparator);
			if (!adapter.list.isEmpty()) {
				adapter.list.get(0).isNewest = true;
				adapter.list.get(adapter.list.size() - 1).isBottom = true;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		adapter.networkError = true;
		adapter.notifyDataSetChanged();
	}
}
