/*
 * Result screen shown after a membership is opened, with one of two layouts chosen once in
 * onCreate by the IS_SM extra. With IS_SM true or absent, it shows the fee from TYPE and FEE plus
 * the shop links. With IS_SM false, it shows the mall-membership section, whose rights links lead
 * to MemberMallRightActivity. Only the views wired in the chosen branch get click listeners, so
 * the onClick cases for the other layout never fire.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.utils.Util;

public class MemberOpenResult extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_open_result);
		
		setHeadTitle(R.string.member_open_head);
		
		if (getIntent().getBooleanExtra("IS_SM", true)) {
			// TYPE 0 means a monthly fee and any other value a yearly one. A FEE of 0, which is
			// also the default when absent, falls back to 5 per month or 30 per year, so TYPE 1
			// with no FEE prints 30元/年.
			int type = getIntent().getIntExtra("TYPE", 0);
			int fee = getIntent().getIntExtra("FEE", 0);
			
			TextView tv = (TextView) findViewById(R.id.member_fee);
			if(type == 0) {
				if (fee == 0) {
					fee = 5;
				}
				tv.setText(fee + "元/月");
			} else {
				if (fee == 0) {
					fee = 30;
				}
				tv.setText(fee + "元/年");
			}
			
			findViewById(R.id.ll_shop).setOnClickListener(this);
			findViewById(R.id.tv_shop).setOnClickListener(this);
			
			findViewById(R.id.member_title).setVisibility(View.VISIBLE);
			findViewById(R.id.member_qy).setVisibility(View.VISIBLE);
			findViewById(R.id.result_title).setVisibility(View.VISIBLE);
			findViewById(R.id.result_cont).setVisibility(View.VISIBLE);
			findViewById(R.id.member_mall_title).setVisibility(View.GONE);
			findViewById(R.id.member_mall_qy).setVisibility(View.GONE);
		} else {
			findViewById(R.id.member_title).setVisibility(View.GONE);
			findViewById(R.id.member_qy).setVisibility(View.GONE);
			findViewById(R.id.result_title).setVisibility(View.GONE);
			findViewById(R.id.result_cont).setVisibility(View.GONE);
			findViewById(R.id.member_mall_title).setVisibility(View.VISIBLE);
			findViewById(R.id.member_mall_qy).setVisibility(View.VISIBLE);
			findViewById(R.id.member_right_one).setOnClickListener(this);
			findViewById(R.id.member_right).setOnClickListener(this);
		}
		
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.tv_shop:
			// The shop list opens only when Util.isInJs returns true; otherwise the tap does
			// nothing.
			if (Util.isInJs(this)) {
				Intent intent = new Intent(MemberOpenResult.this, ShopListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.ll_shop:
			Intent intent = new Intent(MemberOpenResult.this, WebViewActivity.class);
			String url = "http://m.memberportal.example/vip-lottery/vipRight/index.jsp";
			intent.putExtra("URL", url);
			intent.putExtra("TITLE", R.string.member_rights);
			startActivity(intent);
			this.finish();
			break;
			
		case R.id.member_right:
		case R.id.member_right_one:
			// Reuses the intent variable declared under ll_shop, because all switch cases share
			// one scope.
			intent = new Intent(MemberOpenResult.this, MemberMallRightActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
}
