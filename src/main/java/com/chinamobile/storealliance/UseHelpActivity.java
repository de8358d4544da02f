/*
 * Shows member benefits and how to use them, with an entry point for opening a membership.
 * onCreate fills in the name and discount from intent extras, hides the first help step and sets
 * fixed text for the other three. It shows the open-membership button only to non-members. That
 * button opens a web page built from the terminal id and user id for logged-in users who pass the
 * operator and region check, and MemberShlmOpenActivity for everyone else.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Base64;

import java.net.URLEncoder;

public class UseHelpActivity extends BaseActivity {
	private LinearLayout ll_user_help_zero;
	private ImageView iv_user_help_zero;
	private TextView use_help_pic_one,use_help_pic_two,use_help_pic_three;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_benefits);
		setHeadTitle(R.string.member_author);
		// getExtras() must not be null, so a launch with no extras fails here. Both texts are set
		// only when both extras exist; otherwise the layout defaults remain.
		String discount = getIntent().getExtras().getString("discount");
		String name = getIntent().getExtras().getString("name");
		if(name!=null && discount!=null){
			((TextView)findViewById(R.id.benefit_discount)).setText(name);
			((TextView)findViewById(R.id.benefit_context)).setText(discount);
		}
		ll_user_help_zero= ((LinearLayout) findViewById(R.id.ll_user_help_zero));
		iv_user_help_zero= ((ImageView) findViewById(R.id.iv_user_help_zero));
		use_help_pic_one=(TextView) findViewById(R.id.use_help_pic_one);
		use_help_pic_two=(TextView) findViewById(R.id.use_help_pic_two);
		use_help_pic_three=(TextView) findViewById(R.id.use_help_pic_three);
		
		ll_user_help_zero.setVisibility(View.GONE);
		iv_user_help_zero.setVisibility(View.GONE);
		use_help_pic_one.setText("\t发送LM至10659999或拨打19999（正常资费）获取会员编号短信");
		use_help_pic_two.setText("\t结账前向商户出示会员编号短信,或在pos机上验证会员编号或手机号码");
		use_help_pic_three.setText("完成验证，享受优惠");
		// Visibility is decided once in onCreate, so a membership gained while this screen stays
		// open is not reflected until the screen is recreated.
		if (AccountInfo.isMember()) {
			findViewById(R.id.menber_open).setVisibility(View.GONE);
		} else {
			findViewById(R.id.menber_open).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.menber_open).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three conditions must hold: the user is logged in, OPERATOR_CODE equals
				// "ZGYD", and isJiangXi is set.
				if (isLogon() && "ZGYD".equals(AccountInfo.OPERATOR_CODE) && AccountInfo.isJiangXi) {
					jiangxiH5();
				} else {
					Intent intent = new Intent(UseHelpActivity.this,MemberShlmOpenActivity.class);
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void jiangxiH5() {
		Intent intent = new Intent(this, WebViewActivity.class);
		// The terminalId and uid are joined by a comma and Base64-encoded. The result is then
		// URL-encoded so characters such as '+', '/' and '=' survive as the pfc query parameter.
		String code=AccountInfo.terminalId+","+AccountInfo.uid;
		byte[] base = Base64.encode(code.getBytes());
		String base64=new String(base);
		String qpmc=URLEncoder.encode(base64);
		String pfc="http://mo.lifeservice.example/jsp/user/illustrateJxVip.jsp?pfc="+qpmc;
		intent.putExtra("URL",pfc);
		startActivity(intent);
	}

}
