/*
 * Shows one check-in or one comment in detail, choosing what to show from the FLAG extra. onCreate
 * sets up a FinalBitmap image loader with a disk cache and stores the flag before initUI runs,
 * because initUI, onResume and onClick all branch on it. initUI fills either the check-in section
 * or the comment section from the intent's extras. onClick either closes the screen or opens the
 * add-comment or check-in screen, passing a ShopDetail built from this intent and the static
 * ShopDetailInfo.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.model.ShopDetailInfo;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

public class UserCheckCommActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Image loader whose disk cache sits in the "ad" cache directory; initUI uses it to load the
	 * avatar and check-in photos by URL.
	 */
	private FinalBitmap fb;
	private static final String LOG_TAG = "StoreAlliance -> UserCheckCommActivity";
	private TextView cont;
	/**
	 * Expected to be "checkin_user", "checkin_shop" or "comment"; any other value leaves both
	 * detail sections hidden and only the content text filled.
	 */
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_checkin_comment);
		String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);
		// The flag has to be stored before initUI, which decides the layout from it.
		flag = getIntent().getExtras().getString("FLAG");
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only "comment" and "checkin_shop" send analytics events; "checkin_user", which the
		// user's own check-in list sends, sends none here or in onClick.
		if (flag.equals("comment")) {
			UMengUtil.onEvent(this, "commentDetail");
		} else if (flag.equals("checkin_shop")) {
			UMengUtil.onEvent(this, "checkinDetail");
		}
	}

	private void initUI() {
		findViewById(R.id.btn_return).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.btn_checkin_comment).setOnClickListener(this);
		ImageView btn_checkin_comm = (ImageView)findViewById(R.id.check_comment);
		cont = (TextView) findViewById(R.id.tv_connent);
		String content = getIntent().getExtras().getString("CONT");
		// A missing CONT extra shows a fixed placeholder text instead of an empty view.
		cont.setText(content == null ? "内容为空" : content);
		if (flag.equals("checkin_user") || flag.equals("checkin_shop")) {
			String head_img = getIntent().getExtras().getString("USER_PHOTO");
			String level = getIntent().getExtras().getString("LEVEL");
			String ckIMG = getIntent().getExtras().getString("IMG");
			title.setText("签到详情");
			findViewById(R.id.ll_checkin).setVisibility(View.VISIBLE);
			btn_checkin_comm.setImageResource(R.drawable.bar_checkin);
			ImageView head = (ImageView) findViewById(R.id.userimg_checkin);
			ImageView imglevel = (ImageView) findViewById(R.id.img_level);
			ImageView checkIMG = (ImageView) findViewById(R.id.iv_img);
			// A value of one character or less counts as no photo: "x" gets the failed-image
			// drawable and is never loaded.
			if (head_img != null && head_img.length() > 1) {
				head.setVisibility(View.VISIBLE);
				fb.display(head, head_img);
			} else {
				head.setImageResource(R.drawable.img_load_failed);
			}
			if (level != null && level.length() > 0) {
				Util.setStarScore(imglevel, level);
			}
			// The failed-image drawable is set first so the view has an image until the loader
			// replaces it.
			checkIMG.setImageResource(R.drawable.img_load_failed);
			fb.display(checkIMG, ckIMG);
		} else if (flag.equals("comment")) {
			title.setText("评论详情");
			findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
			btn_checkin_comm.setImageResource(R.drawable.bar_comment);
			TextView tv_tmp = (TextView) findViewById(R.id.user_name);
			String str_tmp = getIntent().getExtras().getString("USER_NAME");
			tv_tmp.setText(str_tmp);
			tv_tmp = (TextView) findViewById(R.id.kw);
			str_tmp = getIntent().getExtras().getString("KW");
			tv_tmp.setText(str_tmp);
			tv_tmp = (TextView) findViewById(R.id.fw);
			str_tmp = getIntent().getExtras().getString("FW");
			tv_tmp.setText(str_tmp);
			tv_tmp = (TextView) findViewById(R.id.hj);
			str_tmp = getIntent().getExtras().getString("HJ");
			tv_tmp.setText(str_tmp);
			str_tmp = getIntent().getExtras().getString("shopgrade");
			tv_tmp = (TextView)findViewById(R.id.tv_grade);
			tv_tmp.setText(str_tmp);
			str_tmp = getIntent().getExtras().getString("USER_PHOTO");
			ImageView headImg = (ImageView) findViewById(R.id.headimg);
			headImg.setImageResource(R.drawable.img_load_failed);
			fb.display(headImg, str_tmp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			if (flag.equals("comment")) {
				UMengUtil.onEvent(this, "commentDetailReturn");
			} else if (flag.equals("checkin_shop")) {
				UMengUtil.onEvent(this, "checkinDetailReturn");
			}
			finish();
			break;
		case R.id.btn_checkin_comment:
			if (flag.equals("comment")) {
				UMengUtil.onEvent(this, "commentDetailCom");
			} else if (flag.equals("checkin_shop")) {
				UMengUtil.onEvent(this, "checkinDetailCi");
			}
			Intent intent;
			if (flag.equals("comment")) {
				intent = new Intent(this, AddComment.class);
			} else {
				// doLogin is not awaited, so the check-in screen is not started when the user is
				// not logged in.
				if (!isLogon()) {
					doLogin();
					return;
				}
				intent = new Intent(this, ShopCheckinCommentActivity.class);
				// Only a check-in opened from the user's own list tags the next screen with
				// "user_center"; "checkin_shop" sends no FLAG.
				if(flag.equals("checkin_user")){
					intent.putExtra("FLAG", "user_center");
				}
			}
			// Both screens read the shop from SHOP_DETAIL: a comment names its shop in this screen's
			// intent, and a check-in's shop is in the static ShopDetailInfo, which the caller fills
			// before launching this screen.
			ShopDetail shop = new ShopDetail();
			shop.id = flag.equals("comment") ? getIntent().getStringExtra("shopid") : ShopDetailInfo.shopId;
			shop.name = flag.equals("comment") ? getIntent().getStringExtra("shopname") : ShopDetailInfo.shopName;
			// Image and grade always come from ShopDetailInfo, even for a comment whose id and
			// name come from this screen's intent.
			shop.img = ShopDetailInfo.shopIMG;
			shop.grade = ShopDetailInfo.shopGrade;
			intent.putExtra("SHOP_DETAIL", shop);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
