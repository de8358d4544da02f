/*
 * Lists a card's discount, free-use and amount offers, one inflated row per offer, with all their
 * remarks joined into a notice text below. onCreate takes the offer list from the first element of
 * the "list" extra. initUi then finds the container views that initDiscountData fills, and this
 * order is needed because initDiscountData writes to both. An empty or missing list shows a toast
 * and closes the screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MCardDiscountModel;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

/**
 * <br>description：折扣、优惠券、免费说明界面
 */
public class OfferDescriptionActivity extends BaseActivity implements View.OnClickListener {
	private final static String LOG_TAG = "OfferDescriptionActivity";
	private TextView mPreferentialName;//优惠名称
	private TextView mValue;//优惠额度
	private TextView mUnit;//单位
	private TextView mNotice;//优惠信息
	private LinearLayout mDiscountTitleLayout;
	private ArrayList<MCardDiscountModel> mDiscountList;
	/** 
	* @description 初始化
	* @param savedInstanceState
	* @return void
	*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.offer_description);
		// 获得从parent传过来的结果
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		ArrayList list = bundle.getParcelableArrayList("list");
		if(list!=null) {
			// The extra is a list whose first element is itself the offer list; if "list" is
			// absent, mDiscountList stays null and initDiscountData closes the screen.
			mDiscountList = (ArrayList<MCardDiscountModel>) list.get(0);
		}
		initUi();
		initDiscountData();
	}

	/** 
	* @description 初始化折扣优惠数据
	* @return void
	*/ 
	private void initDiscountData() {
		if(mDiscountList!=null&&mDiscountList.size()>0) {
			String message="";
			// Each model adds one row; the row fields and the header title are overwritten on
			// every pass, so after the loop they hold the last model's row and title.
			for(int i=0;i<mDiscountList.size();i++) {
				MCardDiscountModel model = mDiscountList.get(i);
				// Type "1" shows the property with unit 折, "2" with 次 and "3" with 元; any other
				// type shows the property as both title and label and hides the value and unit.
				if("1".equals(model.getDiscountType())) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View contentView=inflater.inflate(R.layout.mc_discount_title,null);
					mPreferentialName = (TextView) contentView.findViewById(R.id.preferentialname);
					mValue = (TextView) contentView.findViewById(R.id.value);
					mUnit = (TextView) contentView.findViewById(R.id.unit);
					setHeadTitle(R.string.discount_name);
					mPreferentialName.setText("折扣额度：");
					mValue.setText(model.getDiscountProperty());//折扣
					mUnit.setText("折");
					mDiscountTitleLayout.addView(contentView);
					if(Util.isNotEmpty(model.getRemarks())) {
						// Example: remarks "A", empty, "B" give "A\nB\n"; empty remarks add
						// nothing.
						message = message+ model.getRemarks()+"\n";
					}
				} else if("2".equals(model.getDiscountType())) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View contentView=inflater.inflate(R.layout.mc_discount_title,null);
					mPreferentialName = (TextView) contentView.findViewById(R.id.preferentialname);
					mValue = (TextView) contentView.findViewById(R.id.value);
					mUnit = (TextView) contentView.findViewById(R.id.unit);
					setHeadTitle(R.string.free_name);
					mPreferentialName.setText("免费次数：");
					mValue.setText(model.getDiscountProperty());
					mUnit.setText("次");
					mDiscountTitleLayout.addView(contentView);
					if(Util.isNotEmpty(model.getRemarks())) {
						message = message+ model.getRemarks()+"\n";
					}
				}  else if("3".equals(model.getDiscountType())) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View contentView=inflater.inflate(R.layout.mc_discount_title,null);
					mPreferentialName = (TextView) contentView.findViewById(R.id.preferentialname);
					mValue = (TextView) contentView.findViewById(R.id.value);
					mUnit = (TextView) contentView.findViewById(R.id.unit);
					setHeadTitle(R.string.preferential_name);
					mPreferentialName.setText("优惠额度：");
					mValue.setText(model.getDiscountProperty());
					mUnit.setText("元");
					mDiscountTitleLayout.addView(contentView);
					if(Util.isNotEmpty(model.getRemarks())) {
						message = message+ model.getRemarks()+"\n";
					}
				} else {//其他优惠信息
					LayoutInflater inflater = LayoutInflater.from(this);
					View contentView=inflater.inflate(R.layout.mc_discount_title,null);
					mPreferentialName = (TextView) contentView.findViewById(R.id.preferentialname);
					mValue = (TextView) contentView.findViewById(R.id.value);
					mUnit = (TextView) contentView.findViewById(R.id.unit);
					setHeadTitle(model.getDiscountProperty());
					mPreferentialName.setText(model.getDiscountProperty());
					mValue.setVisibility(View.GONE);
					mUnit.setVisibility(View.GONE);
					mDiscountTitleLayout.addView(contentView);
					if(Util.isNotEmpty(model.getRemarks())) {
						message = message+ model.getRemarks()+"\n";
					}
				}
			}
			if(Util.isNotNull(message)) {
				mNotice.setText(message);
			} else {
				mNotice.setText("");
			}
		} else {
			// Reached for a null or empty list, after initUi has run, so no row is added before
			// the screen closes.
			showToast("获取数据失败");
			finish();
		}
	}
	
	/** 
	* @description 初始化控件
	* @return void
	*/ 
	private void initUi() {
		mNotice = (TextView) findViewById(R.id.notice);
		mDiscountTitleLayout = (LinearLayout)this.findViewById(R.id.discount_title_lay);
	}

}
