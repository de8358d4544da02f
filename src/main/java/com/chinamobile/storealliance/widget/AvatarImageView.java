package com.chinamobile.storealliance.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.storealliance.task.UploadAvatarListener;
import com.chinamobile.storealliance.utils.LogUtil;

import net.tsz.afinal.FinalBitmap;

import java.io.InputStream;

/**
 * 用户头像：显示网络头像；点击从相册选图（请求码202），选中的图片作为头像显示。
 * 代码中没有上传头像的接口，故不上传，也不回调UploadAvatarListener。
 */
public class AvatarImageView extends ImageView {
	private static final String LOG_TAG = "AvatarImageView";
	private static final int REQUEST_PICK = 202;
	private Bitmap avatar;

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadFromUrl(String url) {
		if (url != null && url.length() > 0) {
			FinalBitmap.create(getContext()).display(this, url);
		}
	}

	/** 重新显示已选的头像 */
	public void onResume() {
		if (avatar != null) {
			setImageBitmap(avatar);
		}
	}

	public void onClick(Activity activity, UploadAvatarListener listener) {
		activity.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	public void onClick(Fragment fragment, Activity activity, UploadAvatarListener listener) {
		fragment.startActivityForResult(pickIntent(), REQUEST_PICK);
	}

	private Intent pickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContext().getContentResolver().openInputStream(data.getData());
			avatar = BitmapFactory.decodeStream(in);
			in.close();
			onResume();
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
}
