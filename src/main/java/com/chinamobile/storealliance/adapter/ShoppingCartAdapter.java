/*
 * Shows and edits a shopping cart held as one flat list of ShoppingCartModel rows, where the type
 * string marks each row as a shop header ("1"), a goods line ("2") or a shop total footer ("3"),
 * grouped by parent id. getView shows one of three sections of a single recycled layout for each
 * row, and onClick sends taps to selection, quantity, deletion, navigation and checkout. Selection
 * lives in each model's checked flag, plus mSelectedMap's count of checked lines per shop, and
 * footer totals are recomputed as selections and quantities change. Quantity changes, deletes and
 * reloads are sent through HttpTask, and onSuccess applies each result to the list before
 * refreshing it.
 */
package com.chinamobile.storealliance.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.B2CDetailActivity;
import com.chinamobile.storealliance.BusinessActivity;
import com.chinamobile.storealliance.GoodsShoppingCartOrderActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.ShoppingCartActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShoppingCartJsonUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance listens for clicks on every row view and receives the callbacks of all three
 * requests. The context must be a ShoppingCartActivity, because it is cast to that class for
 * navigation, dialogs and status screens.
 */
public class ShoppingCartAdapter extends BaseAdapter implements OnClickListener, HttpTaskListener {
	private final String LOG_TAG = "ShoppingCartAdapter";
	/**
	 * Request ids are given to HttpTask and come back in onSuccess and onException, which switch
	 * on them, so the three values must stay distinct.
	 */
	private final int MODIFY_ITEM = 1;
	private final int DEL_ITEM = 2;
	private final int GET_LIST_TASK_FLAG = 0;
	
	/**
	 * The same list object the caller passed in, changed in place here by remove, clear and the
	 * reload that refills it.
	 */
	private List<ShoppingCartModel> mList;
	private Context mContext;
	/**
	 * Maps a shop's parent id to how many of its goods lines are checked. calcTotalPrice uses it
	 * to cap each shop at 30, and selectAll(int, boolean) overwrites it.
	 */
	private Map<String, Integer> mSelectedMap;
	/**
	 * Each request kind keeps its own task, and starting a new one cancels the previous task of
	 * the same kind.
	 */
	private HttpTask mModifyTask;
	private HttpTask mDelTask;
	private HttpTask mGetListTask;
	private Dialog mDelDialog;
	private View mCurDelView;
	private FinalBitmap mFb;
	/**
	 * One progress dialog is shared by all three requests and dismissed in their callbacks.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Overwritten by numSelectDialog with the tapped row's max value, so the dialog's text watcher
	 * clamps against that row.
	 */
	private int mMaxValue = 99;
	private final int mMinValue = 1;
	
	/**
	 * Row index and quantity sent by the last modifyItem. onSuccess writes them into the model
	 * only when the server reports success, so the list never shows an unconfirmed quantity; -1
	 * means nothing is pending.
	 */
	private int mCurFocus = -1;
	private int mCurNum = -1;
	
	/**
	 * Row whose own delete button started the current delete. It stays -1 for batch deletes and is
	 * reset on cancel, so a later success removes no row by mistake.
	 */
	private int mCurDelPosition = -1;
	
	/**
	 * Caches the views of one inflated shopping_cart_item. Clickable views carry the holder as
	 * their tag, so onClick can read position, which getView updates each time the holder is
	 * reused.
	 */
	class ViewHolder {
		RelativeLayout topLayout;
		RelativeLayout centerLayout;
		RelativeLayout bottomLayout;
		
		int position;
		CheckBox topRadioBtn;
		TextView topNameLbl;
		CheckBox centerRadioBtn;
		ImageView centerImg;
		TextView centerNameLbl;
		TextView centerNumLbl;
		TextView centerPriceLbl;
		ImageView centerDelBtn;
		TextView bottomTotalLbl;
		Button bottomBuyBtn;
		RelativeLayout bottomTopLayout;
		RelativeLayout editLayout;
		ImageView addBtn;
		ImageView cutBtn;
		TextView numLbl;
		RelativeLayout normalLayout;
		TextView normalPriceLbl;
		TextView normalNumLbl;
		RelativeLayout detailLayout;
	}
	
	/**
	 * Images are cached on disk under the "shoppingcart_img" cache path. The progress dialog is
	 * created here, so mDialog is not null when the first request starts.
	 */
	public ShoppingCartAdapter(Context ctx, List<ShoppingCartModel> list) {
		mContext = ctx;
		mList = list;
		String cacheDir = CacheInFileUtils.getCachePath(mContext, "shoppingcart_img");
		mFb = FinalBitmap.create(mContext);
		mFb.configDiskCachePath(cacheDir);
		mDialog = new ProgressDialog(mContext);
		mSelectedMap = new HashMap<String, Integer>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ShoppingCartModel model = mList.get(position);
		String type = model.getType();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// Inflates only when no recycled view is given; otherwise the holder stored in the view's
		// tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shopping_cart_item, null);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_cart_item_top);
			holder.centerLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_cart_item_center);
			holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_cart_item_bottom);
			
			holder.topRadioBtn = (CheckBox) convertView.findViewById(R.id.scs_item_radiobtn);
			holder.topNameLbl = (TextView) convertView.findViewById(R.id.scs_item_shopname);
			
			holder.centerRadioBtn = (CheckBox) convertView.findViewById(R.id.scd_item_radiobtn);
			holder.centerImg = (ImageView) convertView.findViewById(R.id.scd_item_img);
			holder.centerNameLbl = (TextView) convertView.findViewById(R.id.scd_item_name);
			holder.centerNumLbl = (TextView) convertView.findViewById(R.id.scd_item_edit_num);
			holder.centerPriceLbl = (TextView) convertView.findViewById(R.id.scd_item_edit_price);
			holder.centerDelBtn = (ImageView) convertView.findViewById(R.id.scd_item_normal_del);
			holder.bottomTotalLbl = (TextView) convertView.findViewById(R.id.sct_item_total);
			holder.bottomBuyBtn = (Button) convertView.findViewById(R.id.sct_item_buy_btn);
			holder.bottomTopLayout = (RelativeLayout) convertView.findViewById(R.id.sct_item_top_layout);
			
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.scd_item_edit_layout);
			holder.addBtn = (ImageView) convertView.findViewById(R.id.add_num);
			holder.cutBtn = (ImageView) convertView.findViewById(R.id.cut_num);
			holder.numLbl = (TextView) convertView.findViewById(R.id.num);
			holder.normalLayout = (RelativeLayout) convertView.findViewById(R.id.scd_item_normal_num_layout);
			holder.normalPriceLbl = (TextView) convertView.findViewById(R.id.scd_item_normal_price);
			holder.normalNumLbl = (TextView) convertView.findViewById(R.id.scd_item_normal_num);
			holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.scd_item_detail_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Must be set on every call, since a recycled holder may still hold the position of the
		// row it showed before.
		holder.position = position;
		holder.topRadioBtn.setOnClickListener(this);
		holder.centerRadioBtn.setOnClickListener(this);
		holder.centerDelBtn.setOnClickListener(this);
		holder.bottomBuyBtn.setOnClickListener(this);
		
		// Goods line: shows the image, name, price and count, plus either the quantity stepper
		// (edit mode) or the delete button (normal mode).
		if ("2".equals(type)) {
			holder.centerRadioBtn.setTag(holder);
			holder.centerDelBtn.setTag(holder);
			holder.centerDelBtn.setTag(R.id.tag_first, convertView);
			holder.editLayout.setTag(holder);
			
			mFb.display(holder.centerImg, model.getCartModelImg());
			// The price string is parsed as a double before Util formats it, so a non-numeric
			// price throws NumberFormatException here.
			holder.centerPriceLbl.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getCartModelPrice()))));
			holder.centerNameLbl.setText(model.getCartModelName());
			holder.centerNumLbl.setText("X" + model.getCartModelNum());
			holder.normalPriceLbl.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getCartModelPrice()))));
			holder.normalNumLbl.setText("X" + model.getCartModelNum());
			holder.numLbl.setText(model.getCartModelNum());
			
			// Caps only the stepper's displayed count at the row's max value; the model keeps its
			// number. For example, with 120 in the model and a max of 99, the stepper shows 99
			// while the normal label still reads X120.
			if (Integer.parseInt(model.getCartModelNum()) > model.getMaxValue()) {
				holder.numLbl.setText(String.valueOf(model.getMaxValue()));
			} else {
				holder.numLbl.setText(model.getCartModelNum());
			}
			
			// Edit flag "1" shows the stepper and hides the delete button and normal labels; any
			// other value does the reverse.
			if ("1".equals(model.getEdit())) {
				holder.editLayout.setVisibility(View.VISIBLE);
				holder.centerDelBtn.setVisibility(View.GONE);
				holder.normalLayout.setVisibility(View.GONE);
				holder.centerNumLbl.setVisibility(View.VISIBLE);
				holder.centerPriceLbl.setVisibility(View.VISIBLE);
				
				holder.addBtn.setOnClickListener(this);
				holder.cutBtn.setOnClickListener(this);
				
				holder.addBtn.setTag(holder);
				holder.cutBtn.setTag(holder);
				holder.numLbl.setTag(holder);
				
				holder.numLbl.setOnClickListener(this);
			} else {
				holder.normalLayout.setVisibility(View.VISIBLE);
				holder.centerDelBtn.setVisibility(View.VISIBLE);
				holder.editLayout.setVisibility(View.GONE);
				holder.centerNumLbl.setVisibility(View.GONE);
				holder.centerPriceLbl.setVisibility(View.GONE);
			}
			
			
			if ("1".equals(model.getChecked())) {
				holder.centerRadioBtn.setChecked(true);
			} else {
				holder.centerRadioBtn.setChecked(false);
			}
			holder.topLayout.setVisibility(View.GONE);
			holder.centerLayout.setVisibility(View.VISIBLE);
			
			holder.centerImg.setOnClickListener(this);
			holder.detailLayout.setOnClickListener(this);
			
			holder.centerImg.setTag(holder);
			holder.detailLayout.setTag(holder);
			
			holder.bottomLayout.setVisibility(View.GONE);
		} else if ("1".equals(type)) {
			holder.topRadioBtn.setTag(holder);
			holder.topNameLbl.setText(model.getCartModelShopName());
			
			if ("1".equals(model.getChecked())) {
				holder.topRadioBtn.setChecked(true);
			} else {
				holder.topRadioBtn.setChecked(false);
			}
			holder.topLayout.setVisibility(View.VISIBLE);
			holder.centerLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			
			holder.topNameLbl.setOnClickListener(this);
			holder.topNameLbl.setTag(holder);
		} else if ("3".equals(type)) {
			String totalStr = "合计: " + Util.getCashStyle(Util.getNumber(Double.parseDouble(model.getTotalPrice()))) + " (不含运费)";
			SpannableStringBuilder builder = new SpannableStringBuilder(totalStr);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, totalStr.indexOf("("), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.bottomTotalLbl.setText(builder);
			holder.bottomBuyBtn.setTag(holder);
			
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.topLayout.setVisibility(View.GONE);
			holder.centerLayout.setVisibility(View.GONE);
			
			// INVISIBLE rather than GONE keeps the button's space in the layout while checkout is
			// hidden in edit mode.
			if ("1".equals(model.getEdit())) {
				holder.bottomBuyBtn.setVisibility(View.INVISIBLE);
			} else {
				holder.bottomBuyBtn.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this listener gets a ViewHolder as its tag in getView, which is why
		// this cast holds.
		ViewHolder holder = (ViewHolder) v.getTag();
		
		switch (v.getId()) {
		// Single delete: remembers the row so that, after the server confirms, getTopAndBottom can
		// remove it locally.
		case R.id.scd_item_normal_del:
			List<String> item = new ArrayList<String>();
			item.add(mList.get(holder.position).getCartModelGoodId());
			mCurDelPosition = holder.position;
			mCurDelView = null;
			delAllDialog(mContext.getString(R.string.del_confirm), item);
			break;
		case R.id.scd_item_radiobtn:
			// By the time onClick runs the CheckBox has already toggled, so isChecked is the
			// requested state. calcTotalPrice may reset the model to "0", and notifyDataSetChanged
			// then redraws the box from the model.
			CheckBox cb = (CheckBox) v;
			calcTotalPrice(holder.position, cb.isChecked());
			isAllChecked();
			break;
		case R.id.scs_item_shopname:
			jumpToStoreList(holder.position);
			break;
		// The header checkbox checks or unchecks every goods line of its shop in one pass.
		case R.id.scs_item_radiobtn:
			CheckBox cb1 = (CheckBox) v;
			selectAll(holder.position, cb1.isChecked());
			isAllChecked();
			break;
		case R.id.sct_item_buy_btn:
			goToPay(mList.get(holder.position).getParentId());
			break;
		case R.id.scd_item_img:
		case R.id.scd_item_detail_layout:
			jumpToB2cDetail(holder.position);
			break;
			
		case R.id.add_num:
			// A line with zero stock refuses any quantity change and shows a toast instead.
			if (mList.get(holder.position).getStocknum() == 0) {
				Util.showToast(mContext, mContext.getString(R.string.sale_off));
				break;
			}
			plusBtn(holder);
			break;
		case R.id.cut_num:
			if (mList.get(holder.position).getStocknum() == 0) {
				Util.showToast(mContext, mContext.getString(R.string.sale_off));
				break;
			}
			cutBtn(holder);
			break;
		case R.id.num:
			if (mList.get(holder.position).getStocknum() == 0) {
				Util.showToast(mContext, mContext.getString(R.string.sale_off));
				break;
			}
			numSelectDialog(holder.position);
			break;
		}
	}
	
	/**
	 * Lowers the quantity by one through the server. If the stored number is above the max, it
	 * sends the max instead, so 120 with max 99 sends 99. At 1 or below it only shows a toast. The
	 * model changes only after onSuccess confirms.
	 */
	private void cutBtn(ViewHolder holder) {
		ShoppingCartModel model = mList.get(holder.position);
		int num = Integer.parseInt(model.getCartModelNum());
		
		if (num > model.getMaxValue()) {
			num = model.getMaxValue();
			mCurFocus = holder.position;
			mCurNum = num;
			modifyItem(model.getCartModelGoodId(), String.valueOf(num));
		} else if (num <= 1) {
			Util.showToast(mContext, mContext.getString(R.string.below_zero));
		} else {
			num--;
			mCurFocus = holder.position;
			mCurNum = num;
			modifyItem(model.getCartModelGoodId(), String.valueOf(num));
		}
	}
	
	/**
	 * Raises the quantity by one through the server. A stored number above the max sends the max;
	 * exactly 99 only shows a toast. Otherwise, if the increment passes the max, nothing is sent:
	 * for example, 5 with max 5 becomes 6, which is over the max, so only the toast shows.
	 */
	private void plusBtn(ViewHolder holder) {
		ShoppingCartModel model = mList.get(holder.position);
		int num = Integer.parseInt(model.getCartModelNum());
		
		if (num > model.getMaxValue()) {
			num = model.getMaxValue();
			mCurFocus = holder.position;
			mCurNum = num;
			modifyItem(model.getCartModelGoodId(), String.valueOf(num));
		} else if (num == 99) {
			Util.showToast(mContext, mContext.getString(R.string.reach_store));
		} else {
			num++;
			
			if (num > model.getMaxValue()) {
				num = model.getMaxValue();
				Util.showToast(mContext, mContext.getString(R.string.reach_store));
			} else {
				mCurFocus = holder.position;
				mCurNum = num;
				modifyItem(model.getCartModelGoodId(), String.valueOf(num));
			}
		}
	}
	
	/**
	 * Checks out one shop's checked goods lines. Any line over its max or its stock shows its own
	 * toast and blocks checkout, but the loop continues so every offending line is reported.
	 */
	private void goToPay(String id) {
		boolean goOn = true;
		List<ShoppingCartModel> list = new ArrayList<ShoppingCartModel>();
		
		for (ShoppingCartModel model : mList) {
			if (id.equals(model.getParentId())) {
				if ("2".equals(model.getType())) {
					if ("1".equals(model.getChecked())) {
						int num = Integer.parseInt(model.getCartModelNum());
						if (num > model.getMaxValue()) {
							goOn = false;
							String strName;
							if(Util.isEmpty(model.getShortName())){
								strName="亲,单个商品最多只能买" + model.getMaxValue() + "个哦";
							} else {
								strName="亲,"+model.getShortName().toString().trim()+"最多只能买" + model.getMaxValue() + "个哦";
							}
							Util.showToast(mContext, strName);
							continue;
						}
						int store = model.getStocknum();
						
						if (num > store) {
							goOn = false;
							String strName;
							if(Util.isEmpty(model.getShortName())){
								strName="亲,有个商品超过了库存哦";
							} else {
								strName="亲,"+model.getShortName().toString().trim()+"超过了库存哦";
							}
							Util.showToast(mContext, strName);
							continue;
						}
						list.add(model);
					}
				}
			}
		}
		
		if (goOn) {
			// Payment options, captcha and post flags are copied from the first selected line
			// only, and the selected models go to the order screen inside the CartOrder extra. An
			// empty selection only shows a toast.
			CartOrder order = new CartOrder();
			if (list.size() > 0) {
				ShoppingCartModel model = list.get(0);
				order.setAllowBill(model.isAllowBill());
				order.setAllowCash(model.isAllowCash());
				order.setAllowTicket(model.isAllowTicket());
				order.setAllowCoin(model.isAllowCoin());
				order.setAllowRed(model.isAllowRed());
				order.setAllowScore(model.isAllowScore());
				order.setIsNeedCaptcha(model.getIsNeedCaptcha());
				order.setGoods(list);
				order.setPostFlag(model.getPostFlag());
				
				Intent intent = new Intent();
				intent.setClass(mContext, GoodsShoppingCartOrderActivity.class);
				intent.putExtra("order", order);
				((ShoppingCartActivity)mContext).startActivity(intent);
			} else {
				Util.showToast(mContext, "请选择需要付款的商品");
			}
		}
	}
	
	/**
	 * Opens the goods detail screen with a Good that carries only the id; the tap is ignored in
	 * edit mode.
	 */
	private void jumpToB2cDetail(int position) {
		ShoppingCartModel model = mList.get(position);
		if (!"1".equals(model.getEdit())) {
			Good good = new Good();
			good.id = model.getCartModelGoodId();
			Intent intent = new Intent();
			intent.setClass(mContext, B2CDetailActivity.class);
			intent.putExtra("GOOD", good);
			((ShoppingCartActivity)mContext).startActivity(intent);
		}
	}
	
	/**
	 * Opens the shop screen with its id and name; the tap is ignored in edit mode.
	 */
	private void jumpToStoreList(int position) {
		ShoppingCartModel model = mList.get(position);
		if (!"1".equals(model.getEdit())) {
			Intent intent = new Intent(mContext, BusinessActivity.class);
			intent.putExtra("storeId", model.getCartModelShopId());
			intent.putExtra("storeName", model.getCartModelShopName());
			((ShoppingCartActivity)mContext).startActivity(intent);
		}
	}
	
	/**
	 * Updates the shop footer total step by step instead of re-summing: checking adds price times
	 * number and unchecking subtracts it, floored at 0. For example, a total of 10.0 with a line
	 * of 2.5 times 3 becomes 17.5 when checked. Each shop needs a type "3" row; otherwise
	 * getTotalPositionById returns -1 and get(-1) throws.
	 */
	public void calcTotalPrice(int position, boolean calcFlag) {
		ShoppingCartModel model = mList.get(position);
		String shopId = model.getParentId();
		int totalPosition = getTotalPositionById(shopId);
		String price = model.getCartModelPrice();
		String num = model.getCartModelNum();
		String totalPrice = mList.get(totalPosition).getTotalPrice();
		Double tp = Double.parseDouble(totalPrice);
		
		if (calcFlag) {
			// An invalid line is refused only outside edit mode, but the zero-stock test below
			// applies in both modes.
			if("0".equals(model.getIsValid()) && !"1".equals(model.getEdit())) {
				mList.get(position).setChecked("0");
				Util.showToast(mContext, "亲,该商品已经下架了哦");
			} else if(mList.get(position).getStocknum() == 0){
				mList.get(position).setChecked("0");
				Util.showToast(mContext, mContext.getString(R.string.sale_off));
			} else {
				int totalNum = 0;
				if (mSelectedMap.containsKey(shopId)) {
					totalNum = mSelectedMap.get(shopId);
				}
				// No more than 30 lines per shop may be checked through this path. When that cap
				// refuses a line, the count put back below is unchanged.
				if (totalNum < 30) {
					mList.get(position).setChecked("1");
					tp = Double.parseDouble(totalPrice) + Double.parseDouble(price) * Double.parseDouble(num);
					totalNum++;
				} else {
					mList.get(position).setChecked("0");
					Util.showToast(mContext, "亲,单个商家最多只能一次支付30种商品哦");
				}
				mSelectedMap.put(shopId, totalNum);
			}
		} else {
			int totalNum = 0;
			if (mSelectedMap.containsKey(shopId)) {
				totalNum = mSelectedMap.get(shopId);
			}
			// Unchecking never lets the count go below 0, even if the map had no entry for this
			// shop.
			if (totalNum <= 0) {
				totalNum = 0;
			} else {
				totalNum--;
			}
			mSelectedMap.put(shopId, totalNum);
			mList.get(position).setChecked("0");
			tp = Double.parseDouble(totalPrice) - Double.parseDouble(price) * Double.parseDouble(num);
			if (tp < 0) {
				tp = 0.0d;
			}
		}
		mList.get(totalPosition).setTotalPrice(String.valueOf(tp));
		// After the change, the header is re-derived from its lines before the list redraws.
		setShopCheck(shopId);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Acts only in the activity's edit mode and tells it whether every goods line is checked. A
	 * list with no goods lines counts as all checked.
	 */
	public void isAllChecked() {
		if (((ShoppingCartActivity)mContext).ismIsEdit()) {
			boolean num = true;
			for (int i=0; i<mList.size(); i++) {
				ShoppingCartModel model = mList.get(i);
				if ("2".equals(model.getType())) {
					if (!"1".equals(model.getChecked())) {
						num = false;
						break;
					}
				}
			}
			if (num) {
				((ShoppingCartActivity)mContext).setChecked();
			} else {
				((ShoppingCartActivity)mContext).setUnCheck();
			}
		}
	}
	
	/**
	 * Returns the index of the first footer row for the shop, or -1 if there is none; callers
	 * index mList with the result directly.
	 */
	public int getTotalPositionById(String shopId) {
		int result = -1;
		for (int i=0; i<mList.size(); i++) {
			ShoppingCartModel model = mList.get(i);
			if ("3".equals(model.getType())) {
				if (shopId.equals(model.getParentId())) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same search as above, for the shop's header row.
	 */
	public int getTopPositionById(String shopId) {
		int result = -1;
		for (int i=0; i<mList.size(); i++) {
			ShoppingCartModel model = mList.get(i);
			if ("1".equals(model.getType())) {
				if (shopId.equals(model.getParentId())) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Rebuilds a shop's selection and total from scratch. The loop stops at the first row of
	 * another shop after a match, so each shop's rows must be contiguous. When checking, invalid
	 * lines (outside edit mode) and zero-stock lines (outside edit mode) are skipped. Once 30
	 * lines are checked, the remaining lines are left as they were.
	 */
	public void selectAll(int position, boolean checkFlag) {
		ShoppingCartModel model = mList.get(position);
		String shopId = model.getParentId();
		boolean compareFlag = false;
		int totalPosition = -1;
		Double price = 0.0d;
		int total = 0;
		boolean envalidFlag = false;
		
		for (int i=0; i<mList.size(); i++) {
			ShoppingCartModel item = mList.get(i);
			if (shopId.equals(item.getParentId())) {
				compareFlag = true;
				if ("2".equals(item.getType())) {
					if (checkFlag) {
						if("0".equals(item.getIsValid()) && !"1".equals(item.getEdit())){
							envalidFlag = true;
							mList.get(i).setChecked("0");
						}else{
							if (total < 30){
								if(mList.get(i).getStocknum() == 0 && !"1".equals(item.getEdit())){
									mList.get(i).setChecked("0");
									envalidFlag = true;
								}else{
									total++;
									mList.get(i).setChecked("1");
									price += Double.parseDouble(mList.get(i).getCartModelPrice()) * Double.parseDouble(mList.get(i).getCartModelNum());
								}
							}
						}
					} else {
						mList.get(i).setChecked("0");
					}
				} else if ("3".equals(item.getType())) {
					totalPosition = i;
				}
			} else if (compareFlag) {
				break;
			}
		}
		
		// If not one line could be checked, the header is unchecked, a toast is shown and the
		// footer total stays as it was. Otherwise the total becomes the sum of the checked lines.
		if (checkFlag) {
			if (total == 0) {
				mList.get(position).setChecked("0");
				Util.showToast(mContext, "您所选的商品暂时无法购买,请重新选择");
			} else {
				mList.get(position).setChecked("1");
				mList.get(totalPosition).setTotalPrice(String.valueOf(price));
				if(envalidFlag){
					Util.showToast(mContext, "您有部分商品暂时无法购买");
				}
			}
		} else {
			mList.get(position).setChecked("0");
			mList.get(totalPosition).setTotalPrice("0");
			total = 0;
		}
		// The map's count now equals the lines checked in this pass, which replaces any earlier
		// count.
		mSelectedMap.put(shopId, total);
		notifyDataSetChanged();
	}
	
	/**
	 * Marks the header checked only when every goods line of the shop is checked: with 3 lines and
	 * 2 checked, it gets "0". A shop with no header leaves topPosition at -1, and get(-1) throws.
	 */
	public void setShopCheck(String shopId) {
		int i = 0;
		int total = 0;
		int topPosition = -1;
		boolean compareFlag = false;
		
		for (int j=0; j<mList.size(); j++) {
			ShoppingCartModel model = mList.get(j);
			if (shopId.equals(model.getParentId())) {
				if ("2".equals(model.getType())) {
					compareFlag = true;
					i++;
					if ("1".equals(model.getChecked())) {
						total++;
					}
				} else if ("1".equals(model.getType())) {
					topPosition = j;
				}
			} else if (compareFlag) {
				break;
			}
		}
		
		if (i == total) {
			mList.get(topPosition).setChecked("1");
		} else {
			mList.get(topPosition).setChecked("0");
		}
	}
	
	/**
	 * Before every row gets the new edit flag, invalid or zero-stock goods lines are unchecked,
	 * and their shop's header and total are recomputed. It does not redraw the list itself.
	 */
	public void setEdit(String type) {
		for (ShoppingCartModel model : mList) {
			String temp = model.getType();
			if ("2".equals(temp)) {
				if("0".equals(model.getIsValid()) || model.getStocknum() == 0){
					model.setChecked("0");
	          		setShopCheck(model.getParentId());
	          		calcTotalByShopId(model.getParentId());
	          	}
			}
			model.setEdit(type);
		}
	}
	
	/**
	 * Sums number times price over the shop's checked goods lines. For example, 2 x 3.0 plus 1 x
	 * 4.5 gives 10.5, which is written to the footer.
	 */
	public void calcTotalByShopId(String id) {
		Double total = 0.0d;
		int position = getTotalPositionById(id);
		for (ShoppingCartModel model : mList) {
			if (id.equals(model.getParentId())) {
				if ("1".equals(model.getChecked()) && "2".equals(model.getType())) {
					total += Double.parseDouble(model.getCartModelNum()) * Double.parseDouble(model.getCartModelPrice());
				}
			}
		}
		mList.get(position).setTotalPrice(String.valueOf(total));
	}
	
	/**
	 * Collects all checked goods lines for one batch delete and picks the confirmation text by how
	 * many are selected. With no goods lines at all, both counts are 0, so the first branch runs.
	 */
	public void doDelete() {
		int goodsNum = 0;
		List<String> list = new ArrayList<String>();
		for (ShoppingCartModel shoppingCartModel : mList) {
			if ("1".equals(shoppingCartModel.getChecked()) && "2".equals(shoppingCartModel.getType())) {
				list.add(shoppingCartModel.getCartModelGoodId());
			}
			if ("2".equals(shoppingCartModel.getType())) {
				goodsNum++;
			}
		}
		if (list.size() == goodsNum) {
			delAllDialog("亲,是否清空购物车?", list);
		} else if (list.size() == 0) {
			Util.showToast(mContext, "亲,请选择要删除的商品");
		} else {
			delAllDialog("亲,确认要删除选中的商品么?", list);
		}
	}

	/**
	 * Quantity dialog for one row. The start value is capped at 99 and then at the row's max, and
	 * mMaxValue is set here for the watcher below.
	 */
	private void numSelectDialog(final int position) {
		final Dialog numSelectDialog = new Dialog(mContext, R.style.delDialog);
		View numView = LayoutInflater.from(mContext).inflate(R.layout.num_select_dialog, null);
		
		final ShoppingCartModel model = mList.get(position);
		String numStr = model.getCartModelNum();
		if (Integer.parseInt(numStr)>99) {
			numStr = "99";
		}
		if (Integer.parseInt(numStr) > model.getMaxValue()) {
			numStr = String.valueOf(model.getMaxValue());
		}
		mMaxValue = model.getMaxValue();
		
		TextView numAlert = (TextView) numView.findViewById(R.id.num_alert);
		numAlert.setText("本件商品每人最多购买" + mMaxValue +"件");
		
		final EditText numLbl = (EditText) numView.findViewById(R.id.num_select_dialog_num_lbl);
		// Clamps typed input: values above mMaxValue are replaced by it, and values below 1 by 1.
		// Each setText runs the watcher again with the clamped value, which then passes unchanged.
		numLbl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString().trim();
				if (str.length() > 0) {
					int num = Integer.valueOf(str);
					numLbl.setSelection(str.length());
					if (num > mMaxValue) {
						num = mMaxValue;
						numLbl.setText(String.valueOf(mMaxValue));
					}
					if (num < 1) {
						numLbl.setText(String.valueOf(1));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher is attached before this setText, so the start value also passes through the
		// clamp.
		numLbl.setText(numStr);
		numLbl.setSelection(numStr.length());
		
		ImageView cutImg = (ImageView) numView.findViewById(R.id.num_select_dialog_cut_btn);
		Button confirmBtn = (Button) numView.findViewById(R.id.num_confirm_btn);
		Button cancelBtn = (Button) numView.findViewById(R.id.num_cancel_btn);
		
		cutImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text counts as 1; at or below 1 the value stays at 1 and a toast is shown.
				String numStr = numLbl.getText().toString();
				int num = 1;
				if (!Util.isEmpty(numStr)) {
					num = Integer.parseInt(numStr);
				}
				
				if (num <= mMinValue) {
					num = mMinValue;
					Util.showToast(mContext, mContext.getString(R.string.below_zero));
				} else {
					num --;
				}
				String numText = String.valueOf(num);
				numLbl.setText(numText);
				numLbl.setSelection(numText.length());
			}
		});
		
		ImageView addImg = (ImageView) numView.findViewById(R.id.num_select_dialog_add_btn);
		addImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At or above the row's max, the value is pinned: to 99 if it is over 99,
				// otherwise to the max. For example, with max 10 and text 10, it stays 10 and a
				// toast is shown.
				String numStr = numLbl.getText().toString();
				int num = 1;
				if (!Util.isEmpty(numStr)) {
					num = Integer.parseInt(numStr);
				}
				
				if (num >= model.getMaxValue()) {
					if(num > 99) {
						num = 99;
						Util.showToast(mContext, "本商品限购99件，如尚未付款请至我的订单完成付款");
					} else {
						num = model.getMaxValue();
						Util.showToast(mContext, "本商品限购"+model.getMaxValue()+"件，如尚未付款请至我的订单完成付款");
					}
				} else {
					num ++;
				}
				String numText = String.valueOf(num);
				numLbl.setText(numText);
				numLbl.setSelection(numText.length());
			}
		});
		
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the typed number and closes the dialog only when it parses to at least 1.
				// The row updates later, in onSuccess.
				String numStrTemp = numLbl.getText().toString();
				if (Util.isEmpty(numStrTemp)) {
					Util.showToast(mContext, mContext.getString(R.string.below_zero));
				} else {
					int numTemp = Integer.parseInt(numStrTemp);
					if (numTemp < mMinValue) {
						Util.showToast(mContext, mContext.getString(R.string.below_zero));
					} else {
						mCurFocus = position;
						mCurNum = numTemp;
						modifyItem(mList.get(position).getCartModelGoodId(), numStrTemp);
						numSelectDialog.dismiss();
					}
				}
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				numSelectDialog.dismiss();
			}
		});
		
		numSelectDialog.setContentView(numView);
		numSelectDialog.show();
	}
	
	/**
	 * Confirm closes the dialog and sends the delete. Cancel clears the remembered single-delete
	 * row, so a later batch delete's success does not remove it.
	 */
	private void delAllDialog(String msg, final List<String> item) {
		((ShoppingCartActivity)mContext).dialogShow(mContext, mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), 
				"","", msg, null, new OnClickListener(){

			@Override
			public void onClick(View v) {
				((ShoppingCartActivity)mContext).dialogDismis();
				delItem(item);
			}
		},  new OnClickListener(){

			@Override
			public void onClick(View v) {
				mCurDelPosition = -1;
				mCurDelView = null;
				((ShoppingCartActivity)mContext).dialogDismis();
			}
		}, null, 0, R.drawable.btn_version_selector, R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, -1);
	}
	
	/**
	 * Sets the checked flag on every header and goods line of every shop, recomputing each footer
	 * along the way; footer rows themselves are not flagged.
	 */
	public void selectAll(String isChecked) {
		for (ShoppingCartModel model : mList) {
			String type = model.getType();
			if ("1".equals(type) || "2".equals(type)) {
				model.setChecked(isChecked);
				calcTotalByShopId(model.getParentId());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * In every response, the "flag" value "0" means success.
	 */
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case MODIFY_ITEM:
			// 修改商品数量
			mDialog.dismiss();
			String flag = jsonObject.optString("flag");
			if ("0".equals(flag)) {
				// The pending row and number are applied only if a modify is still remembered,
				// then the shop total is re-summed and the markers cleared.
				if (mCurFocus != -1) {
					mList.get(mCurFocus).setCartModelNum(String.valueOf(mCurNum));
					calcTotalByShopId(mList.get(mCurFocus).getParentId());
					notifyDataSetChanged();
					mCurFocus = -1;
					mCurNum = -1;
				}
			} else {
				Util.showToast(mContext, "修改数量失败，请重新再试");
			}
			break;
		case GET_LIST_TASK_FLAG:
			// 获取最新购物车数据
			String temp = jsonObject.optString("flag");
			// "0" rebuilds the list from the msg object, "1" switches the activity to its empty
			// view, and any other value switches it to its error view.
			if ("0".equals(temp)) {
				mList.clear();
				JSONObject json = jsonObject.optJSONObject("msg");
				ShoppingCartJsonUtil.getCartList(mList, json);
				((ShoppingCartActivity)mContext).setNormal();
				notifyDataSetChanged();
			} else if ("1".equals(temp)){
				mList.clear();
				((ShoppingCartActivity)mContext).setEmpty();
			} else {
				mList.clear();
				((ShoppingCartActivity)mContext).setError();
			}
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case DEL_ITEM:
			String delTemp = jsonObject.optString("flag");
			if ("0".equals(delTemp)) {
				mDialog.dismiss();
				// The local removal happens first and uses the remembered position, then the whole
				// cart is reloaded from the server.
				if (mCurDelPosition != -1) {
					getTopAndBottom(mList.get(mCurDelPosition).getParentId());
					mCurDelPosition = -1;
				}
				doSearch();
			}else{
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Util.showToast(mContext, "删除失败");
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		// Does nothing once the activity is finishing. Otherwise it hides both progress dialogs,
		// and a failed list load also empties the list.
		if (!((ShoppingCartActivity)mContext).isFinishing()) {
			((ShoppingCartActivity)mContext).hideInfoProgressDialog();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if (id == GET_LIST_TASK_FLAG) {
				mList.clear();
				((ShoppingCartActivity)mContext).setError();
			} else if (id == MODIFY_ITEM) {
				Util.showToast(mContext, "网络异常,请检查网络连接");
			} else if(id == DEL_ITEM){
				Util.showToast(mContext, "网络异常,请检查网络连接");
			}
		}
	}
	
	/**
	 * 删除一个商品,如果这个商品的上层和下层数据都为空了,也要去除
	 * @param id
	 */
	private void getTopAndBottom(String id){
		// Counts the shop's goods lines. When the deleted line was the only one, the header and
		// footer are removed too, each looked up again after every removal because indices shift.
		// Needs mCurDelPosition to still point at the deleted row.
		int total=0;
		for(int i=0;i<mList.size();i++){
			ShoppingCartModel model = mList.get(i);
			if(id.equals(model.getParentId()) && "2".equals(model.getType())){
				total++;
			}
		}
		if(total==1){
			//为该商家唯一一个商品
			mList.remove(mCurDelPosition);
			int top = getTopPositionById(id);
			mList.remove(top);
			int bottom = getTotalPositionById(id);
			mList.remove(bottom);
		}else{
			mList.remove(mCurDelPosition);	
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 修改商品数量
	 * @param itemId	商品id
	 * @param num	商品数量
	 */
	private void modifyItem(String itemId, String num) {
		// Cancels any earlier modify and posts a body of userId plus an item array with one itemId
		// and quantity, along with Util's verify string and the SID stored in preferences. A JSON
		// error is only logged, and the request is still sent.
		if (mModifyTask != null) {
			mModifyTask.cancel(true);
		}
		
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
		}
		
		mDialog.setMessage("正在修改中...");
		mDialog.show();
		mModifyTask = new HttpTask(MODIFY_ITEM, this);
		
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(mContext, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		
		try {
			json.put("userId", AccountInfo.mallUserId);
			JSONArray array = new JSONArray();
			JSONObject item = new JSONObject();
			item.put("itemId", itemId);
			item.put("quantity", num);
			array.put(item);
			json.put("item", array);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "modifyItem", e);
		}
		
		mModifyTask.execute("http://203.0.113.10:8080/client_new/v1/cart/changeQuantity", json.toString(), kw, sid);
	}
	
	/**
	 * 删除商品
	 * @param itemId
	 */
	private void delItem(List<String> itemId) {
		// Cancels any earlier delete and posts userId with an itemIds array holding every id in
		// the list.
		if (mDelTask != null) {
			mDelTask.cancel(true);
		}
		
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
		}
		
		mDialog.setMessage("正在删除中...");
		mDialog.show();
		mDelTask = new HttpTask(DEL_ITEM, this);
		
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(mContext, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		
		try {
			json.put("userId", AccountInfo.mallUserId);
			JSONArray array = new JSONArray();
			for (int i=0; i<itemId.size(); i++) {
				array.put(itemId.get(i));
			}
			json.put("itemIds", array);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "delItem", e);
		}
		
		mDelTask.execute("http://203.0.113.10:8080/client_new/v1/cart/delItem", json.toString(), kw, sid);
	}
	
	/**
	 * 获取购物车最新数据
	 */
	private void doSearch() {
		// Cancels any earlier reload and posts just the userId. The reply is handled in the
		// GET_LIST_TASK_FLAG branch of onSuccess, which replaces the list.
		if (mGetListTask != null) {
			mGetListTask.cancel(true);
		}
		
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
		}
		
		mDialog.setMessage("正在获取最新数据...");
		mDialog.show();
		mGetListTask = new HttpTask(GET_LIST_TASK_FLAG, this);
		
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(mContext, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		
		try {
			json.put("userId", AccountInfo.mallUserId);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch", e);
		}
		
		mGetListTask.execute("http://203.0.113.10:8080/client_new/v1/cart/showData", json.toString(), kw, sid);
	}
}
