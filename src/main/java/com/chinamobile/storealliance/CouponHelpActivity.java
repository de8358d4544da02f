/*
 * Explains how to use a coupon. It reads the Coupon passed as the coupon extra and shows its
 * discount and a sentence built from its name, discount and tiemDesc, beside four fixed step
 * labels. The membership entry is hidden for members; for others it opens MemberShlmOpenActivity,
 * and return closes the screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;

public class CouponHelpActivity extends BaseActivity{
	private Coupon coupon;
	private TextView use_help_pic_zero,use_help_pic_one,use_help_pic_two,use_help_pic_three;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_benefits);
		setHeadTitle(R.string.benefit_help);
		// The caller must pass a Coupon under coupon, as CouponDetailtActivity does; every text
		// below reads from it.
		coupon=(Coupon) getIntent().getExtras().getSerializable("coupon");
		((TextView)findViewById(R.id.benefit_discount)).setText(coupon.discount);
		((TextView)findViewById(R.id.benefit_context)).setText("凭此优惠券至"+coupon.name+"可享受"+coupon.discount+"\n优惠券有效期至"+coupon.tiemDesc);
		use_help_pic_zero=(TextView) findViewById(R.id.use_help_pic_zero);
		use_help_pic_one=(TextView) findViewById(R.id.use_help_pic_one);
		use_help_pic_two=(TextView) findViewById(R.id.use_help_pic_two);
		use_help_pic_three=(TextView) findViewById(R.id.use_help_pic_three);
		use_help_pic_zero.setText("下载优惠券");
		use_help_pic_one.setText("告知商家\n你有优惠券，出示优惠券短信");
		use_help_pic_two.setText("在商家完成会员认证\n优惠券验证码");
		use_help_pic_three.setText("验证通过即可享受折扣");
		// isMember decides only the visibility; the click listener is attached either way.
		if(AccountInfo.isMember())
			findViewById(R.id.menber_open).setVisibility(View.GONE);
		else
			findViewById(R.id.menber_open).setVisibility(View.VISIBLE);
		findViewById(R.id.menber_open).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CouponHelpActivity.this, MemberShlmOpenActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CouponHelpActivity.this.finish();
			}
		});
	}
}
