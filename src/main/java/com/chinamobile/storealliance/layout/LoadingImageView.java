/*
 * Shows a spinning progress drawable while a picked photo is decoded on a background thread, then
 * fills ShopCheckinCommentActivity's loading layout with the thumbnail and file name, or with a
 * failure message. The constructors start the spinner, queue a delayed spinner refresh and start a
 * worker that decodes the camera file or gallery uri under a lock shared by all instances. The
 * worker stores the result in mBitmap and posts UPDATE_IMAGEVIEW to mHandler, which runs on the
 * creating thread and changes the activity's views. The mStop flag, set on the first image update
 * or by recycleView, blocks later decodes, spinner changes and repeat updates.
 */
package com.chinamobile.storealliance.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.ShopCheckinCommentActivity;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.FileNotFoundException;

public class LoadingImageView extends ImageView {
	public static final String TAG = "LoadingImageView";
	public static final int UPDATE_IMAGEVIEW = 1;
	public static final int UPDATE_ANIMATIONVIEW = 2;
	public static final int MAX_REDUCE_WIDTH = 320;
	public static final int MAX_REDUCE_HEIGHT = 320;
	private String picPath;
	private TextView textView;
	private static ImageView imgView;
	Context mContext;
	ShopCheckinCommentActivity mActivity;
	
	public int mType;
	public Uri mUri;

	Drawable mCellOutline;

	private Resources r = null;

	/**
	 * Set by the first handled UPDATE_IMAGEVIEW or by recycleView; once true, decodes, updateAnim
	 * and further image updates do nothing.
	 */
	private boolean mStop = false;
	private AnimationDrawable mAnim;
	Bitmap mBitmap;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the view and the UI work below runs there; the view must therefore be created on
	 * a looper thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// mStop is set at once, so this branch runs at most one time per view.
			if (UPDATE_IMAGEVIEW == msg.what && !mStop) {
				LogUtil.v(TAG, "UPDATE_IMAGEVIEW");
				mStop = true;
				((ShopCheckinCommentActivity) mContext)
						.callBackView(mBitmap);
				mActivity.removeAllViews();
				mActivity.mLayoutLoading.setGravity(Gravity.LEFT);
				// A null mBitmap means decoding failed or setDefaultBitmap ran, so only the
				// failure text is shown.
				if (null != mBitmap) {
					textView = (TextView) mActivity.mView
							.findViewById(R.id.txtid);
					textView.setText(getPicName(picPath));
					imgView = (ImageView) mActivity.mView
							.findViewById(R.id.imgid);
					imgView.setImageBitmap(mBitmap);
					imgView.setPadding(1, 1, 1, 1);
					imgView.setOnClickListener(onClickListener);
				} else {
					textView = (TextView) mActivity.mView
							.findViewById(R.id.txtid);
					textView.setText("图片压缩失败，请重新操作！");
				}				
				mActivity.mLayoutLoading.addView(mActivity.mView);
			} else if (UPDATE_ANIMATIONVIEW == msg.what) {
				LogUtil.v(TAG, "UPDATE_ANIMATIONVIEW");
				mActivity.mLayoutLoading.setGravity(Gravity.CENTER_HORIZONTAL);
				Drawable draw = r.getDrawable(R.drawable.progress_round);
				if (draw instanceof AnimationDrawable) {
					LogUtil.v(TAG, "2 draw instanceof AnimationDrawable");
					setImageDrawable(draw);
				}
			}
		};
	};

	private OnClickListener onClickListener;

	/**
	 * Static, so decode workers of all instances run one after another instead of in parallel.
	 */
	private static Object mLock = new Object();

	public LoadingImageView(Context context, int type, Uri uri, String path) {
		super(context);
		mContext = context;
		// The cast requires the context to be a ShopCheckinCommentActivity; the handler uses its
		// mView and mLayoutLoading.
		mActivity = (ShopCheckinCommentActivity)context;
		mType = type;
		mUri = uri;
		picPath = path;
		
		onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(mUri, "image/*");
				try {
					mContext.startActivity(i);
				} catch (Exception e) {
					LogUtil.v(TAG, "Exception" + e.getMessage());
				}
			}
		};

		setPadding(3, 3, 3, 3);
		setLayoutParams(new ViewGroup.LayoutParams(320, 90));
		setAdjustViewBounds(true);

		r = context.getResources();
		Drawable draw = r.getDrawable(R.drawable.progress_round);
		if (draw instanceof AnimationDrawable) {
			LogUtil.v(TAG, "draw instanceof AnimationDrawable");
			setImageDrawable(draw);
		}

		mHandler.sendEmptyMessageDelayed(UPDATE_ANIMATIONVIEW, 100);

		// PICK_CAMERA decodes a camera file from the uri path and PICK_GALLERY a gallery uri through the content
		// resolver; any other type starts no decode and leaves the spinner up.
		switch (type) {
		case ShopCheckinCommentActivity.PICK_CAMERA:
			LogUtil.v(TAG, "PICK_CAMERA uri = " + uri);
			Thread cameraThread = new Thread(new Runnable() {
				public void run() {
					synchronized (mLock) {
						decodeCameraImage();
					}
				}
			});
			cameraThread.setPriority(4);
			cameraThread.start();
			break;

		case ShopCheckinCommentActivity.PICK_GALLERY:
			LogUtil.v(TAG, "PICK_GALLERY" + uri);
			Thread galleryThread = new Thread(new Runnable() {
				public void run() {
					synchronized (mLock) {
						decodeGalleryImage();
					}
				}
			});
			galleryThread.setPriority(4);
			galleryThread.start();
			break;

		default:
			break;
		}

		setFocusable(true);
	}

	/**
	 * Decodes the file at the uri's encoded path, asking the decoder to subsample by 10. If
	 * decodeFile returns null, getWidth throws and the catch leaves mBitmap null. In every case
	 * the pending spinner refresh is dropped and UPDATE_IMAGEVIEW is posted.
	 */
	public void decodeCameraImage() {
		if (!mStop) {
			try {
				String bitmapPath = mUri.getEncodedPath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 10;
				options.inDither = true;
				options.inScaled = true;

				mBitmap = BitmapFactory.decodeFile(bitmapPath, options);
				LogUtil.v(TAG, "getScrawlBitmap:" + mBitmap.getWidth());
				LogUtil.v(TAG, "getScrawlBitmap:" + mBitmap.getHeight());
			} catch (Exception e) {
				LogUtil.v(TAG, "Exception:" + e.getMessage());
				if (null != mBitmap && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			}

			mHandler.removeMessages(UPDATE_ANIMATIONVIEW);
			mHandler.sendEmptyMessage(UPDATE_IMAGEVIEW);
		}
	}

	/**
	 * Showing a real bitmap stops any running spinner before it is replaced.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		updateAnim(false);
		super.setImageBitmap(bm);
	}

	/**
	 * The drawable is set first because updateAnim reads it back through getDrawable to decide
	 * whether to start it.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateAnim(true);
	}

	/**
	 * Wraps a bitmap that is already decoded: with no uri there is no click handler, and the
	 * worker only posts UPDATE_IMAGEVIEW under the shared lock.
	 */
	public LoadingImageView(Context context, Bitmap bmp) {
		super(context);

		mContext = context;
		mActivity = (ShopCheckinCommentActivity)context;
		mBitmap = bmp;
		mType = ShopCheckinCommentActivity.PICK_CAMERA;
		mUri = null;
		picPath = null;
		onClickListener = null;
		
		setPadding(3, 3, 3, 3);
		setLayoutParams(new ViewGroup.LayoutParams(320, 90));
		setAdjustViewBounds(true);

		r = context.getResources();
		Drawable draw = r.getDrawable(R.drawable.progress_round);
		if (draw instanceof AnimationDrawable) {
			LogUtil.v(TAG, "draw instanceof AnimationDrawable");
			setImageDrawable(draw);
		}
		mHandler.sendEmptyMessageDelayed(UPDATE_ANIMATIONVIEW, 100);

		Thread updateThread = new Thread(new Runnable() {
			public void run() {
				synchronized (mLock) { // 同步代码块
					if (!mStop) {
						mHandler.removeMessages(UPDATE_ANIMATIONVIEW);
						mHandler.sendEmptyMessage(UPDATE_IMAGEVIEW);
					}
				}
			}
		});
		updateThread.setPriority(4);
		updateThread.start();

		setFocusable(true);
	}
	
	/**
	 * Returns the part after the last slash, e.g. "/photos/a.jpg" gives "a.jpg"; null or empty
	 * gives "" and a path without a slash comes back unchanged.
	 */
	private String getPicName(String path){
		if (null == path || "".equals(path)) {
			path = "";
		} else {
			if (path.indexOf("/") > -1) {
				path = path.substring(path.lastIndexOf("/") + 1,
						path.length());
			}
		}
		return path;
	}

	/**
	 * Starts the current drawable when asked and when it is an AnimationDrawable, keeping it in
	 * mAnim for attach and detach; otherwise stops and forgets any earlier mAnim.
	 */
	private void updateAnim(boolean isAnima) {
		if (!mStop) {
			Drawable drawable = getDrawable();
			if (isAnima && drawable instanceof AnimationDrawable) {
				mAnim = (AnimationDrawable) drawable;
				mAnim.start();
				LogUtil.v(TAG, "updateAnim Start");
			} else {
				if (null != mAnim) {
					mAnim.stop();
					mAnim = null;
					LogUtil.v(TAG, "updateAnim Stop1");
				}
				LogUtil.v(TAG, "updateAnim Stop");
			}
		}
	}

	/**
	 * Opens the gallery uri through the content resolver, reads its size with a bounds-only
	 * decode, then decodes it subsampled toward 320 px. Returns true only when the full decode ran
	 * and UPDATE_IMAGEVIEW was posted; a missing file, an unknown size or an OutOfMemoryError
	 * return false, so decodeGalleryImage falls back to the failure display.
	 */
	private boolean setOriginalImage() {
		boolean ret = false;
		if (!mStop) {
			Uri thumbUri = mUri;
			LogUtil.v("OriginalImage: ", thumbUri.toString());

			ParcelFileDescriptor pfdInput = null;
			try {
				pfdInput = mContext.getContentResolver().openFileDescriptor(
						thumbUri, "r");
			} catch (FileNotFoundException exception) {
				return ret;
			}

			int[] wh = getImageWH(thumbUri, pfdInput);
			if ((wh[0] != -1) && (wh[1] != -1)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = getInSampleSize(wh[0], wh[1]);
				try {
					mBitmap = BitmapFactory.decodeFileDescriptor(
							pfdInput.getFileDescriptor(), null, options);
					pfdInput.close();
					mHandler.removeMessages(UPDATE_ANIMATIONVIEW);
					mHandler.sendEmptyMessage(UPDATE_IMAGEVIEW);
					ret = true;
				} catch (Exception e) {
					LogUtil.v(TAG, "Bitmap-Exception:" + e.getMessage());
					setDefaultBitmap(R.drawable.icon);
				} catch (OutOfMemoryError er) {
					LogUtil.v(TAG, "OutOfMemoryError" + er.getMessage());
				}
			}
		}
		return ret;
	}

	private void decodeGalleryImage() {
		if (!mStop) {
			if (!setOriginalImage()) {
				setDefaultBitmap(R.drawable.default_shop_coupon);
			}
		}
	}

	/**
	 * Clears mBitmap and posts UPDATE_IMAGEVIEW, so the handler shows the failure text instead of
	 * an image.
	 */
	public void setDefaultBitmap(int resId) {
		mBitmap = null;
		mHandler.removeMessages(UPDATE_ANIMATIONVIEW);
		mHandler.sendEmptyMessage(UPDATE_IMAGEVIEW);
	}

	private void setImageListner() {
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(mUri, "image/*");
				try {
					mContext.startActivity(i);
				} catch (Exception e) {
					LogUtil.v(TAG, "Exception" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Restarts a spinner that was stopped when the view left the window.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (null != mAnim)
			mAnim.start();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mAnim) {
			mAnim.stop();
		}
	}

	/**
	 * A bounds-only decode fills outWidth and outHeight without allocating pixels; both slots stay
	 * -1 if it throws.
	 */
	private int[] getImageWH(Uri thumbUri, ParcelFileDescriptor pfdInput) {
		int[] wh = { -1, -1 };
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(pfdInput.getFileDescriptor(),
					null, options);
			wh[0] = options.outWidth;
			wh[1] = options.outHeight;
		} catch (Exception e) {
			LogUtil.w(TAG, "getImageWH Exception.", e);
		}

		return wh;
	}

	/**
	 * 回收资源
	 */
	public void recycleView() {
		// Setting mStop makes later decodes and queued image updates skip their work.
		mStop = true;
		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Integer ratio of each side to 320, taking the larger: a 2448 x 3264 image gives max(10, 7) =
	 * 10; images under 320 px on both sides give 0, which the decoder treats as 1.
	 */
	private int getInSampleSize(int width, int height) {
		return Math.max(height / MAX_REDUCE_HEIGHT,
				width / MAX_REDUCE_WIDTH);
	}
};
