/*
 * Uses the camera flash as a flashlight, with a separate DroidLED path for devices whose
 * manufacturer string contains motorola. onCreate opens the camera when the flash feature exists,
 * attaches a preview surface, holds a screen-bright wake lock and toggles the light once; the
 * light_switch button toggles it again. The SurfaceHolder callback keeps mHolder in step with the
 * preview surface that lightsOn needs. Screen-off broadcasts and surface destruction both switch
 * the light off and reset the icon. onBackPressed and onDestroy release the camera, and onDestroy
 * also releases the wake lock and the receiver.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.utils.CameraFlash;
import com.chinamobile.storealliance.utils.DroidLED;

import java.util.Locale;

/**
 * Toast:手电筒界面<br>
 */
public class FlashLightActivity extends Activity implements View.OnClickListener {

	/**
	 * Matched against the lower-cased manufacturer name; a match routes toggling through DroidLED
	 * instead of CameraFlash.
	 */
	private static final String MOTO = "motorola";

	private Camera mCamera;
	private SurfaceView mCameraView;
	private RelativeLayout mMainView;
	private CameraFlash mCameraFlash;
	/**
	 * Static, so the value from the latest onCreate is shared across instances; it gates both the
	 * initial toggle and the switch button.
	 */
	private static boolean mCameraFlashAvailable;
	private String manuName;
	private ImageView mFlashLight;
	private SurfaceHolder mHolder;

	/**
	 * Held from onCreate until onDestroy, keeping the screen bright while the light is in use.
	 */
	protected PowerManager.WakeLock mWakeLock;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On screen off the flash goes off and the icon resets. Screen on is registered but
			// does nothing, so the light stays off after waking until it is toggled again.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (mFlashLight != null) {
					mFlashLight.setImageResource(R.drawable.flow_nicon_gotone);
				}
				if (mCameraFlash != null) {
					mCameraFlash.lightsOff();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.flow_flashlight, null);
		setContentView(mMainView);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.flow_flashlight);

		// check the device is support flashlight or not!
		mCameraFlashAvailable = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		// get the camera control.
		if (mCameraFlashAvailable) {
			// Only opened when the flash feature exists; otherwise mCamera and mCameraFlash stay
			// null, and the null checks turn every light call into a no-op.
			mCamera = Camera.open();
			mCameraFlash = new CameraFlash(mCamera);
		}
		// get the camera for surface
		addCamreaView();

		// Lower-cased with the default locale before the motorola substring check.
		manuName = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
		mFlashLight = (ImageView) findViewById(R.id.light_img);
		findViewById(R.id.light_switch).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.registerReceiver(mBroadcastReceiver, filter);
		/* 申请硬件设备电源锁 */
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "KEEP_LIGHT_ON");
		mWakeLock.acquire();

		// Turning the flash off first gives the toggle below a known state for its isOff check.
		lightsOff();
		if (mCameraFlashAvailable) {
			try {
				lightsOnOff();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "设备不支持闪光灯", Toast.LENGTH_SHORT).show();
		}
		return;

	}

	private void addCamreaView() {
		mCameraView = (SurfaceView) findViewById(R.id.sfv);
		// The push-buffers type is required for camera preview surfaces on older Android versions.
		mCameraView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder = mCameraView.getHolder();
		mHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (mCamera != null) {
					if (mFlashLight != null) {
						mFlashLight
								.setImageResource(R.drawable.flow_nicon_gotone);
					}
					if (mCameraFlash != null) {
						mCameraFlash.lightsOff();
					}
				}
				// After destruction mHolder is null, so a later lightsOn receives a null holder.
				mHolder = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				try {
					if (mCamera != null) {
						// Binds the camera preview to the new surface so the flash can be driven
						// through it.
						mCamera.setPreviewDisplay(mHolder);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {

			}
		});
	}

	private void lightsOnOff() {
		// On the motorola path mMotoSwitch holds the LED state, and each helper flips it before
		// enabling, so calls alternate. The icon follows the state before the flip: false shows
		// the on icon.
		if (manuName != null && manuName.contains(MOTO)) {
			if (mMotoSwitch) {
				lightsOffForMoto();
				mFlashLight.setImageResource(R.drawable.flow_nicon_gotone);
			} else {
				lightsOnForMoto();
				mFlashLight.setImageResource(R.drawable.flow_nicon_mzone);
			}
		} else {
			if (mCameraFlash != null) {
				if (mCameraFlash.isOff()) {
					// When lightsOn reports false, the icon stays unchanged and a toast reports
					// that the flash is unsupported.
					if (lightsOn(mHolder)) {
						mFlashLight.setImageResource(R.drawable.flow_nicon_mzone);
					} else {
						Toast.makeText(this, "设备不支持闪光灯", Toast.LENGTH_SHORT).show();
					}
				} else {
					lightsOff();
					mFlashLight
							.setImageResource(R.drawable.flow_nicon_gotone);
				}
			}
		}
	}

	private void lightsOnForMoto() {
		try {
			// A new DroidLED is built on every call. The flag flips before enable, so it stays
			// flipped even if enable throws.
			led = new DroidLED();
			mMotoSwitch = !mMotoSwitch;
			led.enable(mMotoSwitch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void lightsOffForMoto() {
		try {
			led = new DroidLED();
			mMotoSwitch = !mMotoSwitch;
			led.enable(mMotoSwitch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The turn on lights
	private boolean lightsOn(SurfaceHolder holder) {
		// Returns false when no CameraFlash exists, for example on a device without the flash
		// feature.
		boolean result = false;

		if (mCameraFlash != null) {
			result = mCameraFlash.lightsOn(holder);
		}
		return result;
	}

	private void lightsOff() {
		if (mCameraFlash != null) {
			mCameraFlash.lightsOff();
		}
		return;
	}

	@Override
	public void onBackPressed() {
		try {
			if (mCameraFlash != null) {
				// The flash wrapper is released before the camera itself; nulling mCamera makes
				// onDestroy skip a second release.
				mCameraFlash.release();
			}
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			// When launched with DESKTOP set, going back opens MainActivity and clears the
			// activities above it.
			if (getIntent().getBooleanExtra("DESKTOP", false)) {
				Intent mainIntent = new Intent(this, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		mWakeLock.release();
		try {
			// Covers exits other than back; after onBackPressed, mCamera is already null and this
			// block is skipped.
			if (mCamera != null) {
				if (mCameraFlash != null) {
					mCameraFlash.release();
				}
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Current motorola LED state, false at start; only the moto helpers change it.
	 */
	private boolean mMotoSwitch;
	private DroidLED led;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.light_switch:
			// When the device lacks the flash feature, the button shows the same unsupported toast
			// instead of toggling.
			if (mCameraFlashAvailable) {
				try {
					lightsOnOff();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "设备不支持闪光灯", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
