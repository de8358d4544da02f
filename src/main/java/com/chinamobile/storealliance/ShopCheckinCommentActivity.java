/*
 * Lets the user post a check-in for one shop: a star rating, a required comment, a photo type and
 * an optional photo. The shop passed in the "SHOP_DETAIL" extra fills the header, and a camera or
 * gallery result is shown as a LoadingImageView in the loading layout. callBackView turns the
 * final bitmap into the Base64 JPEG text kept in mPhotoEncode. The submit button runs validate,
 * which captures rating and comment, then doSubmit posts everything as one JSON request; onSuccess
 * or onException close the progress dialog and, on success, hand the server notice back to the
 * caller.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.layout.LoadingImageView;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Base64;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCheckinCommentActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener {

	private static final String		LOG_TAG			= "StoreAlliance -> ShopCheckinCommentActivity";

	/**
	 * Filled only by validate, just before doSubmit; the rating is kept in its string form, so 3.5
	 * stars becomes "3.5".
	 */
	private String					mLevel, mComment;
	private RatingBar				rbLevel;
	private EditText				mCommentView;
	/**
	 * Reassigned three times in initActivityView, so afterwards it holds the submit button; the
	 * camera and gallery handlers disable that button, and onActivityResult or callBackView enable
	 * it again.
	 */
	private Button					mBtnCheckin;
	private ShopDetail				mShopDetail;
	private Handler					mHandler;
	private ProgressDialog			mProgressDialog;
	private TextView				tvgrade, tvTrade, type0, type1, type2;
	private TextView				tvname;
	private HttpTask				checkinTask;
	public static final int			PICK_CAMERA		= 88;
	public static final int			PICK_GALLERY	= 89;
	private FinalBitmap				fb;
	public View						mView;
	/**
	 * Base64 of the chosen photo as JPEG; it stays empty when no photo is chosen or encoding
	 * fails, and is sent as-is in the IMG field.
	 */
	private String					mPhotoEncode	= "";
	private String					imageSavePath;
	public static boolean			chFlag			= false;
	public LinearLayout				mLayoutLoading;
	/**
	 * Photo type sent as TYPE: 0, 1 or 2, matching the type_0 to type_2 views, starting at 0.
	 */
	private int type;
	private String showCount;
	private String shopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		initActivityView();
		// Folder where the camera is told to write temp.png; pickFromCamera and the camera branch
		// of onActivityResult both build the same file from it, so the two must stay in step.
		imageSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".mo" + "/";
	}

	private void initActivityView() {
		setContentView(R.layout.checkin_now);
		String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);

		// The caller must supply this extra, because the next line reads its id straight away.
		mShopDetail = (ShopDetail) getIntent().getSerializableExtra("SHOP_DETAIL");
		showCount = getIntent().getStringExtra("SHOP_COUNT");
		shopId = mShopDetail.id;

		setHeadTitle(R.string.check_in_now);
		tvname = (TextView) findViewById(R.id.tv_name);
		tvname.setText(mShopDetail.name);
		findViewById(R.id.btn_return).setOnClickListener(this);

		ImageView shopImg = (ImageView) findViewById(R.id.icon);
		tvgrade = (TextView) findViewById(R.id.tv_grade);
		tvTrade = (TextView) findViewById(R.id.tv_trade);
		
		findViewById(R.id.ll_checkin).setOnClickListener(this);
		
		mHandler = new Handler();
		mProgressDialog = new ProgressDialog(this);

		mView = LayoutInflater.from(this).inflate(R.layout.checkin_preview, null);
		mCommentView = (EditText) findViewById(R.id.et_checkin);
		rbLevel = (RatingBar) findViewById(R.id.ratingbar);
		mBtnCheckin = (Button) findViewById(R.id.checkin_camera);
		mBtnCheckin.setOnClickListener(this);
		mBtnCheckin = (Button) findViewById(R.id.checkin_gallery);
		mBtnCheckin.setOnClickListener(this);
		mBtnCheckin = (Button) findViewById(R.id.checkin_enter);
		mBtnCheckin.setOnClickListener(this);

		mLayoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		type0 = (TextView) findViewById(R.id.type_0);
		type1 = (TextView) findViewById(R.id.type_1);
		type2 = (TextView) findViewById(R.id.type_2);
		type0.setOnClickListener(this);
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);

		// The trade line falls back step by step: with both values it shows "trade | region", with
		// a null trade it shows the region alone, and with a null region nothing is set even when
		// trade exists.
		if (mShopDetail.grade != null) {
			tvgrade.setText(mShopDetail.grade);
		}
		if (mShopDetail.region != null) {
			if (mShopDetail.trade != null) {
				tvTrade.setText(mShopDetail.trade + " | " + mShopDetail.region);
			} else {
				tvTrade.setText(mShopDetail.region);
			}
		}
		((TextView) findViewById(R.id.tv_coupon)).setText(showCount);
		fb.display(shopImg, mShopDetail.img);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void cancelTask() {
		if (checkinTask != null) {
			checkinTask.cancel(true);
		}
	}

	/**
	 * Any failed request closes the dialog and shows a failure toast; this is skipped once the
	 * activity is finishing, so no UI is touched on a closing screen.
	 */
	@Override
	public void onException(int taskId) {
		if (!isFinishing()) {
			mProgressDialog.dismiss();
			showToast("签到失败");
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject obj) {
		// A reply counts as success only when FLAG equals "0"; any other flag, or a missing FLAG
		// key (JSONException), shows the failure toast.
		if (!isFinishing()) {
			mProgressDialog.hide();
			try {
				String infoFlag = obj.getString("FLAG");
				LogUtil.v(LOG_TAG, "flag=" + infoFlag);
				if ("0".equals(infoFlag)) {
					showToast("签到成功");
					final JSONObject jsonObject = obj;
					// Waits one second so the success toast can be seen, then returns RESULT_OK
					// with the notice text and type read from the reply and closes the screen.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent in = new Intent();
							in.putExtra("noticeContent", Util.readNoticeMsg(jsonObject));
							in.putExtra("noticeType", Util.readNoticeType(jsonObject));
							setResult(RESULT_OK, in);
							finish();
						}
					}, 1000);

				} else {
					showToast("签到失败");
				}
			} catch (JSONException e) {
				LogUtil.v(LOG_TAG, "JSONException:" + e.getMessage());
				showToast("签到失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// Each type view reacts only when it changes the selection, then redraws all three radio
		// icons.
		case R.id.type_0:
			if (type != 0) {
				type = 0;
				setImageType();
			}
			break;
		case R.id.type_1:
			if (type != 1) {
				type = 1;
				setImageType();
			}
			break;
		case R.id.type_2:
			if (type != 2) {
				type = 2;
				setImageType();
			}
			break;

		case R.id.checkin_camera:
			pickFromCamera();
			break;

		case R.id.checkin_gallery:
			pickFromGallery();
			break;

		case R.id.checkin_enter:
			if (validate()) {
				doSubmit();
			}
			break;
		case R.id.ll_checkin:
			Intent intent = new Intent(this, ShopCheckinActivity.class);
			intent.putExtra("SHOP_DETAIL", mShopDetail);
			// Passes the same shop and count extras on, so the target screen shows the same shop.
			intent.putExtra("SHOP_COUNT", showCount);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除ShopCheckinActivity之上的Activity
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Exactly one of the three views gets the selected icon: the one whose index equals type.
	 */
	private void setImageType() {
		type0.setCompoundDrawablesWithIntrinsicBounds(type == 0 ? R.drawable.rbtn_selected : R.drawable.rbtn_unselected, 0, 0, 0);
		type1.setCompoundDrawablesWithIntrinsicBounds(type == 1 ? R.drawable.rbtn_selected : R.drawable.rbtn_unselected, 0, 0, 0);
		type2.setCompoundDrawablesWithIntrinsicBounds(type == 2 ? R.drawable.rbtn_selected : R.drawable.rbtn_unselected, 0, 0, 0);
	}

	private void doSubmit() {
		mProgressDialog.setMessage(getString(R.string.sending));
		mProgressDialog.show();
		// Task id 1 comes back as taskId in onSuccess and onException, which here ignore it.
		checkinTask = new HttpTask(1, this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("VERSION", version);
			// The area code falls back to "025" when no setting is stored, and null account fields
			// are sent as empty strings, so every key is always present in the body.
			obj.put("AREA_CODE", setting.getString("areacode", "025"));
			obj.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
			obj.put("USER_ID", AccountInfo.userId == null ? "" : AccountInfo.userId);
			obj.put("USER_NAME", AccountInfo.userName == null ? "" : AccountInfo.userName);
			obj.put("SHOP_ID", shopId);
			obj.put("LEVEL", mLevel);
			obj.put("CONT", mComment);
			obj.put("IMG", mPhotoEncode);
			obj.put("TYPE", type);
			obj.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);

			// The verify string and the stored SID go both into the JSON body and, as extra
			// arguments, to the task.
			String checkKw = Util.getVerifyString();
			String checkSID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			obj.put("CHECK_KW", checkKw == null ? "" : checkKw);
			obj.put("CHECK_SID", checkSID == null ? "" : checkSID);
			LogUtil.d(LOG_TAG, obj.toString());
			checkinTask.execute("http://203.0.113.10:8080/client/shopCheckinDo", obj.toString(), checkKw, checkSID);
		} catch (JSONException e) {
			// A JSON error here hides the dialog without a toast, and nothing is sent.
			mProgressDialog.hide();
			LogUtil.v(LOG_TAG, "JSONException:" + e.getMessage());
		}
	}

	private void pickFromCamera() {
		// Disables the submit button until a result comes back, so a check-in can't be sent while
		// the photo is still pending.
		mBtnCheckin.setEnabled(false);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is requested only when external storage is mounted; otherwise the camera
		// still starts after a warning, and its photo is expected in the "data" extra instead.
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageSavePath, "temp.png")));
		} else {
			showToast("未检测到SD卡，可能导致相机无法使用");
		}
		startActivityForResult(intent, PICK_CAMERA);
	}

	private void pickFromGallery() {
		mBtnCheckin.setEnabled(false);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		startActivityForResult(intent, ShopCheckinCommentActivity.PICK_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.v(LOG_TAG, "onActivityResult reqCode=" + requestCode + "rstCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Re-enabled for every result, including a cancel, so the button is never left disabled.
		mBtnCheckin.setEnabled(true);

		if (resultCode == RESULT_OK) {
			if (requestCode == PICK_GALLERY) {
				if (data != null) {
					// The previous preview is removed first, so only one photo is shown at a time.
					removeAllViews();
					Uri uri = data.getData();
					// The gallery case gives LoadingImageView both the content uri and the file
					// path from getPicPath, which may be null.
					View v = new LoadingImageView(this, PICK_GALLERY, uri, getPicPath(uri));
					addRefreshView(v);
				}
			} else if (requestCode == PICK_CAMERA) {
				removeAllViews();
				// With no extras returned, the camera is taken to have written the EXTRA_OUTPUT
				// file, so the photo is read back from temp.png under imageSavePath.
				if (data == null || data.getExtras() == null) {
					Bitmap mpBitmap = null;
					// no extras returned: read the photo from the output file
					try {
						showInfoProgressDialog();
						File f = new File(imageSavePath, "temp.png");
						if (f != null && f.exists()) {
							final BitmapFactory.Options opt = new BitmapFactory.Options();
							// RGB_565 uses half the memory per pixel of ARGB_8888 while the
							// full-size photo is held before scaling.
							opt.inPreferredConfig = Bitmap.Config.RGB_565;
							opt.inPurgeable = true;
							opt.inInputShareable = true;
							InputStream is = new FileInputStream(f);
							mpBitmap = BitmapFactory.decodeStream(is, null, opt);
							if (mpBitmap != null) {
								int newWidth = 0;
								int newHeight = 0;
								float width = mpBitmap.getWidth();
								float height = mpBitmap.getHeight();
								// A bitmap with zero width or height is left unscaled.
								if (width <= 0 || height <= 0) {
								} else {
									float panW = 320;
									float panH = 320;
									// Scales so the longer side becomes 320 and keeps the aspect
									// ratio: 2048x1536 becomes 320x240, and 1536x2048 becomes
									// 240x320.
									if (width > height) {
										panW = 320;
										panH = height * panW / width;
										newHeight = (int) panH;
										newWidth = (int) panW;
									} else {
										panH = 320;
										panW = width * panH / height;
										newWidth = (int) panW;
										newHeight = (int) panH;
									}
									mpBitmap = Bitmap.createScaledBitmap(mpBitmap, newWidth, newHeight, true);
								}

								View v = new LoadingImageView(this, mpBitmap);
								addRefreshView(v);
							}
						}
						hideInfoProgressDialog();
					} catch (Exception e) {
						if (mpBitmap != null) {
							mpBitmap.recycle();
						}
						LogUtil.w(LOG_TAG, "ERROR AGAIN.. " + e.toString(), e);
					}
				} else {
					// Extras branch: the "data" entry holds the photo, scaled by the same
					// longer-side-320 rule as above; the EXTRA_OUTPUT uri is only logged.
					Bundle extr = data.getExtras();
					Uri uri = (Uri) extr.get(MediaStore.EXTRA_OUTPUT);
					if (uri != null) {
						LogUtil.v(LOG_TAG, "uri" + uri.getPath());
					} else {
						LogUtil.v(LOG_TAG, "uri is null");
					}
					Bitmap mpBitmap = (Bitmap) extr.get("data");
					if (mpBitmap != null) {
						try {
							int newWidth = 0;
							int newHeight = 0;
							float width = mpBitmap.getWidth();
							float height = mpBitmap.getHeight();
							if (width <= 0 || height <= 0) {
							} else {
								float panW = 320;
								float panH = 320;
								if (width > height) {
									panW = 320;
									panH = height * panW / width;
									newHeight = (int) panH;
									newWidth = (int) panW;
								} else {
									panH = 320;
									panW = width * panH / height;
									newWidth = (int) panW;
									newHeight = (int) panH;
								}
								mpBitmap = Bitmap.createScaledBitmap(mpBitmap, newWidth, newHeight, true);
							}
						} catch (Exception e) {
							LogUtil.v(LOG_TAG, "Exception:" + e.getMessage());
							if (mpBitmap != null && !mpBitmap.isRecycled()) {
								mpBitmap.recycle();
							}
							mpBitmap = null;
						}
						if (mpBitmap != null) {
							View v = new LoadingImageView(this, mpBitmap);
							addRefreshView(v);
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the file path for a content uri through the media store DATA column, reading only
	 * the first row; returns null when there is no cursor, no such column or no row.
	 */
	private String getPicPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(proj[0]);
		if (column_index < 0 || !cursor.moveToNext()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * Stores rating and comment in fields for doSubmit and fails only when the comment is blank
	 * after trimming; the rating is never checked, so zero stars passes.
	 */
	private boolean validate() {
		boolean validate = true;

		mLevel = String.valueOf(rbLevel.getRating());
		mComment = mCommentView.getText().toString();

		if (TextUtils.isEmpty(mComment.trim())) {
			mCommentView.setError(Util.getTextError(getString(R.string.check_in_comment_error)));
			validate = false;
		}
		return validate;
	}

	public void removeAllViews() {
		mLayoutLoading.removeAllViews();
	}

	private void addRefreshView(View v) {
		mLayoutLoading.addView(v);
	}

	/**
	 * Takes the final preview bitmap, compresses it to JPEG at quality 100, Base64-encodes the
	 * bytes into mPhotoEncode, and falls back to an empty string on any error; it also re-enables
	 * the submit button.
	 */
	public void callBackView(Bitmap b) {
		if (!isFinishing()) {// 附加是否已经被销毁的判断，否者如果在附加被销毁情况下弹出对话框，会报错
			try {
				mBtnCheckin.setEnabled(true);
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, bao);
				byte[] ba = bao.toByteArray();
				LogUtil.v(LOG_TAG, "UpLoad Pic length=" + ba.length);
				mPhotoEncode = new String(Base64.encode(ba), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				mPhotoEncode = "";
			}
		}
	}
}
