/*
 * Shows nearby points as textured 3D labels around the user, moved by the device's orientation
 * sensor, next to a 2D compass. onCreate reads the point list and the user's own position from the
 * intent extras and posts message 0. The handler turns each point into planar metres relative to
 * the user, renders a label bitmap for it and builds a new GL view. initScene then turns those
 * metres into scene rectangles placed by distance and bearing, and onSensorChanged slides them
 * along an arc as the heading changes. A press picks a label to drag, and a tap without movement
 * shows a bottom overlay for the picked point.
 */
package com.dorrorel.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorrorel.min3d.Shared;
import com.dorrorel.objectPrimitives.Rectangle;
import com.dorrorel.vos.Color4;
import com.dorrorel.vos.Light;
import com.sy.js.entity.GeoPoint;
import com.sy.js.entity.NearBy;
import com.sy.js.listener.TagClickListener;
import com.sy.js.view.CameraView;
import com.sy.js.view.CompassView;
import com.sy.js.view.MarkView;
import com.sy.js.view.TagView;

import java.util.ArrayList;
import java.util.List;

import pick.AppConfig;
import pick.OnSurfacePickedListener;
import pick.Projector;

/**
 * 显示罗盘
 */
public class CompassActivity extends RendererActivity implements
		SensorEventListener {
	/**
	 * Offset subtracted from the selected label's depth before a touch is unprojected in
	 * get3DPoint.
	 */
	private final float MAP_HEIGHT = 10.0f;
	/**
	 * Scene units; a point at mSearchRange lands on this radius, and label height uses R - MAP_R.
	 */
	private final float MAP_R = 5.0f; // 地图半径
	/**
	 * Overwritten in refreshMap as MAP_R / mSearchRange, e.g. 5 / 1000 = 0.005 scene units per
	 * metre.
	 */
	private float MAP_SCALE = 0.002f;
	/**
	 * Degrees of y rotation per scene unit of sideways offset, so a label at x = 1 turns to 180 -
	 * 18 = 162.
	 */
	private int ROTATE_SCALE = 18;
	/**
	 * Depth per unit of scaled distance: a label 2 units away sits at z = -0.8.
	 */
	private float DISTANCE_SCALE = 0.4f;
	private Color4 mColor;
	private Rectangle[] mRecTag;
	private Bitmap[] mRecBitmap;
	/**
	 * Static, so every instance shares it and gpObjPosArray through get3DPoint.
	 */
	private static Projector gProjector = new Projector();
	private static float[] gpObjPosArray = new float[4];// 接收反投影得到的坐标.
	private PointF mCurrentPoint;
	private PointF mLastPoint;
	private CompassView mCompassView;
	/**
	 * Radius in metres that maps onto MAP_R; an extras value can replace it.
	 */
	private float mSearchRange = 1000f;
	
	
	Intent intent;
	Bundle extras;
	private SensorManager mSensorManager;
	private Sensor mOrientation;
	/**
	 * 各标注点相对自身位置的平面坐标(米)
	 */
	private PointF[] mPoints;
	public List<GeoPoint> listGeoPoints;
	/**
	 * Per label, indexed like mRecTag: bearing in degrees from calPointAngle, and scaled distance
	 * from the user.
	 */
	private float[] mAngles, mPoints_R;
	/**
	 * Latest azimuth in degrees, taken from values[0] of the orientation event.
	 */
	private float mOrientationAngle;
	private LinearLayout layCompass;
	LinearLayout lay3d;
	double lat, log;
	float selfLat, selfLog;
	List<NearBy> listNearBy;

	public List<NearBy> getListNearBy() {
		return listNearBy;
	}

	/**
	 * Message 0 builds per-point arrays from listNearBy as received. Message 1 stops sensor
	 * updates and empties the list first, so its loop never runs and the GL view is rebuilt with
	 * zero labels.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listGeoPoints = new ArrayList<GeoPoint>();
				mPoints = new PointF[listNearBy.size()];
				mRecBitmap = new Bitmap[listNearBy.size()];

				mTagMovePosition = new PointF[listNearBy.size()];
				for (int j = 0; j < listNearBy.size(); j++) {
					NearBy nearBy = listNearBy.get(j);
					// coordinate_x is passed to gps2m as latitude and coordinate_y as longitude; a
					// non-numeric string throws NumberFormatException.
					lat = Double.parseDouble(nearBy.getCoordinate_x());
					log = Double.parseDouble(nearBy.getCoordinate_y());
					// Microdegrees with longitude first: 116.4 becomes 116400000.
					GeoPoint geo1 = new GeoPoint((int) (log * 1E6),
							(int) (lat * 1E6));
					listGeoPoints.add(geo1);
					mPoints[j] = new PointF();
					// x is the north-south distance (longitude held equal) and y the east-west
					// distance (latitude held equal); both come back positive.
					float x = (float) gps2m(lat, selfLog, selfLat, selfLog);
					float y = (float) gps2m(selfLat, log, selfLat, selfLog);

					// A point west of the user gets negative y, so y grows eastward.
					if (selfLog > log) {
						y = -y;
					}
					if (((selfLat > -90 && selfLat < -180) && (lat > 90 && lat < 180))
							|| ((lat > -90 && lat < -180) && (selfLat > 90 && selfLat < 180))) {
						if (selfLat < lat) {
							x = -x;
						}
					} else {
						// A point south of the user gets negative x, so x grows northward; 0.001°
						// north gives x ≈ +111.3 m.
						if (selfLat > lat) {
							x = -x;
						}
					}
					mPoints[j].set(x, y);
					bindTextures(nearBy, j);
				}
				refreshCompass();
				break;
			case 1:
				mSensorManager.unregisterListener(CompassActivity.this,
						mOrientation);
				listGeoPoints = new ArrayList<GeoPoint>();
				listNearBy = new ArrayList<NearBy>();
				mPoints = new PointF[listNearBy.size()];
				mRecBitmap = new Bitmap[listNearBy.size()];
				mTagMovePosition = new PointF[listNearBy.size()];
				for (int j = 0; j < listNearBy.size(); j++) {
					NearBy nearBy = listNearBy.get(j);
					System.out.println("listNearBy.getImage------------>"
							+ nearBy.getImage());
					lat = Double.parseDouble(nearBy.getCoordinate_x());
					log = Double.parseDouble(nearBy.getCoordinate_y());
					GeoPoint geo1 = new GeoPoint((int) (log * 1E6),
							(int) (lat * 1E6));
					listGeoPoints.add(geo1);
					mPoints[j] = new PointF();
					float x = (float) gps2m(lat, selfLog, selfLat, selfLog);
					float y = (float) gps2m(selfLat, log, selfLat, selfLog);
					if (selfLog > log) {
						y = -y;
					}
					if (((selfLat > -90 && selfLat < -180) && (lat > 90 && lat < 180))
							|| ((lat > -90 && lat < -180) && (selfLat > 90 && selfLat < 180))) {
						if (selfLat < lat) {
							x = -x;
						}
					} else {
						if (selfLat > lat) {
							x = -x;
						}
					}
					mPoints[j].set(x, y);
					bindTextures(nearBy, j);
				}
				refreshCompass();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Renders the point into mMark and keeps a 256×128 bitmap at index i, which refreshMap uploads
	 * as texture "tag" + i.
	 */
	private void bindTextures(NearBy nearBy, int i) {
		mMark.setMark(nearBy);
		// 加入一张默认的图片.
		mRecBitmap[i] = Bitmap.createBitmap(256, 128,
				Bitmap.Config.ARGB_8888);
		Bitmap bmp = mMark.getSoul();
		if (bmp != null) {
			mRecBitmap[i] = Bitmap.createScaledBitmap(bmp, 256, 128, true);
			bmp.recycle();
		}
	}

	/**
	 * Replaces any earlier GL view in lay3d with a new one on a fresh Renderer over the shared
	 * scene, and hands the metre offsets to the 2D compass. Picking is two-step: touches only set
	 * AppConfig flags, and the renderer later reports the picked label to the listener set below.
	 */
	private void refreshCompass() {
		Renderer r = new Renderer(scene);
		Shared.renderer(r);
		_glSurfaceView = new GLSurfaceView(Shared.context());
		glSurfaceViewConfig();
		_glSurfaceView.setRenderer(r);
		_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		_glSurfaceView.bringToFront();
		// Draws the translucent GL surface above the other surfaces in the window.
		_glSurfaceView.setZOrderOnTop(true);
		lay3d.removeAllViews();
		lay3d.addView(_glSurfaceView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mCompassView.setPoints(mSearchRange, mPoints);
		_glSurfaceView.setOnTouchListener(new View.OnTouchListener() {// 触屏事件

			public boolean onTouch(View v, MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				switch (e.getAction()) {
				// Every press requests a pick; with mIsShowTag false, the callback treats it as a
				// drag selection.
				case MotionEvent.ACTION_DOWN:
					AppConfig.setTouchPosition(x, y);
					AppConfig.gbNeedPick = true;// 按下的时候，进行一次拾取取色.
					mIsMove = false;
					mDownX = x;
					mDownY = y;
					break;
				case MotionEvent.ACTION_UP:
					// A release that never passed the slop requests one more pick, and that
					// callback shows the tag instead.
					if (mIsMove == false) {// 如果没有移动
						if (mIsShowTag == false) {// 并且没有等待显示标签
							mIsShowTag = true;
							AppConfig.gbNeedPick = true;
						} 
					}
					// Ends any drag, so the next press must pick again.
					mSelectIndex = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!mIsMove) {// 还没有开始移动
						// Movement within 20 px on both axes still counts as a tap; crossing it
						// cancels the pending pick and starts a drag.
						if (Math.abs(mDownX - x) > TOUCH_SLOP
								|| Math.abs(mDownY - y) > TOUCH_SLOP) {
							AppConfig.gbNeedPick = false;
							mIsMove = true;
						}
						break;
					}
					// Adds the finger's unprojected delta to the label's stored offset and
					// re-places it with the same formulas as onSensorChanged, so the drag persists
					// when the heading changes.
					if (mSelectIndex != -1 && mRecTag[mSelectIndex] != null) {// 移动节点
						mCurrentPoint = get3DPoint(mSelectIndex, x, y);
						if (mTagMovePosition[mSelectIndex] == null) {
							mTagMovePosition[mSelectIndex] = new PointF();
						}
						float moveX = mCurrentPoint.x - mLastPoint.x;
						float moveY = mCurrentPoint.y - mLastPoint.y;
						mTagMovePosition[mSelectIndex].set(
								mTagMovePosition[mSelectIndex].x + moveX,
								mTagMovePosition[mSelectIndex].y + moveY);
						mRecTag[mSelectIndex].position().x = calDistance(
								mOrientationAngle, mPoints_R[mSelectIndex],
								mSelectIndex)
								+ mTagMovePosition[mSelectIndex].x;
						mRecTag[mSelectIndex].position().y = mPoints_R[mSelectIndex]
								- MAP_R
								+ CURRENT_MARGIN
								+ mTagMovePosition[mSelectIndex].y;

						mRecTag[mSelectIndex].rotation().y = 180 - mRecTag[mSelectIndex].position().x * ROTATE_SCALE;
						mLastPoint = mCurrentPoint;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					AppConfig.gbNeedPick = false;
					break;
				}
				return true;
			}
		});
		r.setOnSurfacePickedListener(new OnSurfacePickedListener() {// 拾取事件.

			public void onSurfacePicked(final int which) {
				if (mIsShowTag == false) {// 按下时的拾取,记录要移动的标签
					mSelectIndex = which;//移动的标签编号
					mLastPoint = get3DPoint(mSelectIndex, mDownX, mDownY);
				} else {
					// The overlay is an ordinary view, so it is updated through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							showTag(which);
							mIsShowTag = false;// 标签已显示,允许再次点击
						}
					});
				}
			}
		});
	}

	/**
	 * Pixels a press may travel before it counts as a drag.
	 */
	private static final int TOUCH_SLOP = 20;
	/**
	 * Added to R - MAP_R for label height; a label at R = 2 sits at y = 2 - 5 + 2.8 = -0.2.
	 */
	private static final float CURRENT_MARGIN = 2.8f;

	/**
	 * Accumulated drag offset per label, null until the label is first dragged; sized in the
	 * handler.
	 */
	private PointF[] mTagMovePosition;
	/**
	 * Flips y because the viewport origin is at the bottom, then unprojects at the selected
	 * label's depth minus MAP_HEIGHT. It negates the result and scales it by (z - 1.7) * 40.
	 * Callers use only the difference between two results.
	 */
	private PointF get3DPoint(final int $index, float x, float y) {
		y = AppConfig.gpViewport[3] - y;

		gProjector.gluUnProject(x, y, mRecTag[mSelectIndex].position().z
				- MAP_HEIGHT, AppConfig.gpMatrixViewArray, 0,
				AppConfig.gpMatrixProjectArray, 0,
				AppConfig.gpViewport, 0, gpObjPosArray, 0);// 转化这一点
		PointF mPoint3D = new PointF();
		mPoint3D.set(-gpObjPosArray[0]
				* (mRecTag[$index].position().z - 1.7f) * 40,
				-gpObjPosArray[1]
						* (mRecTag[$index].position().z - 1.7f) * 40);
		return mPoint3D;
	}

	/**
	 * -1 means no label is selected for dragging.
	 */
	private int mSelectIndex = -1;

	/**
	 * 抬起后是否在下次拾取时显示标签
	 */
	private boolean mIsShowTag;
	/**
	 * Set once the current press has moved past TOUCH_SLOP.
	 */
	private boolean mIsMove;
	private float mDownX, mDownY;
	private TagView mTag;
	/**
	 * Overlay window parameters; showTag resets y to pin the tag to the bottom edge.
	 */
	private WindowManager.LayoutParams mTagParams;
	private WindowManager mWindowManager;

	/**
	 * 在此处显示标签
	 * 
	 * @param which
	 */
	private void showTag(final int 
	which) {
		// which comes from picking and indexes listNearBy in the same order as mRecTag.
		final NearBy nearBy = listNearBy.get(which);
		mTag.setVisibility(View.VISIBLE);
		// Display height minus tag height, e.g. 1280 - 200 = 1080 places the overlay flush with
		// the bottom.
		mTagParams.y = mWindowManager.getDefaultDisplay().getHeight()
				- mTag.getHeight();
		mWindowManager.updateViewLayout(mTag, mTagParams);
		mTag.setMessage(nearBy);
		mTag.setTagClickListener(new TagClickListener() {
			@Override
			public void onClick() {
				// Passes longitude, then latitude, matching tagOnClick's parameter order.
				tagOnClick(which, Double.parseDouble(nearBy.getCoordinate_y()),
						Double.parseDouble(nearBy.getCoordinate_x()));
			}
		});
	}

	/**
	 * TAG点击
	 */
	protected void tagOnClick(int postion, Double log, Double lat) {
	}

	@Override
	protected void glSurfaceViewConfig() {
		// 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; with TRANSLUCENT, the
		// scene's transparent background lets the views beneath show through.
		_glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		_glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * Haversine great-circle distance in metres on a 6378137 m sphere; 0.001° of latitude gives
	 * about 111.3195.
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Keeps four decimals: the value is multiplied by 10000, rounded, then divided back.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * 地球半径
	 */
	private final double EARTH_RADIUS = 6378137.0;
	private CameraView camera_3D;
	private MarkView mMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and ids are resolved by name at runtime, so they must exist in the app's
		// resources; getIdentifier returns 0 when a name is missing.
		int identifier = getResources().getIdentifier("compass", "layout",
				getPackageName());
		setContentView(identifier);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏显示
		identifier = getResources().getIdentifier("compass_roll", "id",
				getPackageName());
		layCompass = (LinearLayout) findViewById(identifier);
		identifier = getResources().getIdentifier("compass_3d", "id",
				getPackageName());
		lay3d = (LinearLayout) findViewById(identifier);
		identifier = getResources().getIdentifier("camera_3D", "id",
				getPackageName());
		camera_3D = (CameraView) findViewById(identifier);
		identifier = getResources().getIdentifier("compass_mark", "id",
				getPackageName());
		mMark = (MarkView) findViewById(identifier);

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mTag = new TagView(this);
		// A non-focusable overlay added directly to the window manager; it starts GONE, and
		// onDestroy removes it.
		mTagParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mTag, mTagParams);
		mTag.setVisibility(View.GONE);

		intent = getIntent();
		extras = intent.getExtras();
		if (null != extras) {
			// If the extras carry no "mSearchRange" key, the default range is kept.
			listNearBy = (List<NearBy>) extras.getSerializable("listnearby");
			selfLat = extras.getFloat("selfLat");
			selfLog = extras.getFloat("selfLog");
			mSearchRange = extras.getFloat("mSearchRange", mSearchRange);
		}

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mCompassView = new CompassView(this);

		layCompass.addView(mCompassView, new ViewGroup.LayoutParams(100, 100));

		super.onCreate(savedInstanceState);

		// Points are built only when a list arrived and both own coordinates are non-zero; 0 is
		// also getFloat's result for a missing key.
		if (null != listNearBy && selfLat != 0.0 && selfLog != 0.0) {
			myHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Pairs with onRestart's registration; the first registration happens in initScene.
		mSensorManager.unregisterListener(this, mOrientation);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Sets a transparent scene with the camera at z = 6, builds the label rectangles, then starts
	 * sensor updates, so onSensorChanged only acts once mRecTag exists.
	 */
	@Override
	public void initScene() {
		// 设置背景色
		scene.backgroundColor().setAll(0x00000000);

		// /注意要加上一个light
		scene.lights().add(new Light());

		// //摄像机位置//
		scene.camera().position.x = 0f;
		scene.camera().position.y = 0f;
		scene.camera().position.z = 6f;

		refreshMap();

		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * For each point: uploads its bitmap, scales metres to scene units, stores bearing and radius,
	 * and adds a 2.5×0.7 unlit textured rectangle turned -180° on y. When mPoints is null, nothing
	 * is added.
	 */
	public void refreshMap() {
		if (mPoints != null) {
			mColor = new Color4(255, 255, 255, 255);
			mRecTag = new Rectangle[mPoints.length];
			mAngles = new float[mPoints.length];
			mPoints_R = new float[mPoints.length];

			// 将距离换算至地图范围
			MAP_SCALE = MAP_R / mSearchRange;

			for (int i = 0; i < mRecTag.length; i++) {
				Shared.textureManager().addTextureId(mRecBitmap[i],
						"tag" + i, false);
				float x_3d = mPoints[i].x * MAP_SCALE;
				float y_3d = mPoints[i].y * MAP_SCALE;
				// Scaled offset (1, 1) gives bearing 45 and radius ≈ 1.414.
				mAngles[i] = (float) calPointAngle(x_3d, y_3d);
				mPoints_R[i] = (float) Math.sqrt(Math.pow(Math.abs(x_3d), 2)
						+ Math.pow(Math.abs(y_3d), 2));
				//标签大小
				mRecTag[i] = new Rectangle(2.5f, 0.7f, 1, 1, mColor);
				mRecTag[i].rotation().y = -180f;
				
				// 位置和深度
				mRecTag[i].position().z =  -mPoints_R[i] * DISTANCE_SCALE;
				mRecTag[i].position().x =  x_3d;
				mRecTag[i].position().y =  y_3d;

				// 关闭光照,lightings
				mRecTag[i].lightingEnabled(false);
				// 加上纹理
				mRecTag[i].textures().addById("tag" + i);
				// 加入scene.
				scene.addChild(mRecTag[i]);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each label shifts sideways by the arc between the heading and its bearing, plus any
		// drag; its height depends only on its radius.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			if (mRecTag == null)
				return;
			mOrientationAngle = event.values[0];
			mCompassView.rotate(mOrientationAngle);
			for (int i = 0; i < mRecTag.length; i++) {
				float moveX = 0, moveY = 0;
				if (mTagMovePosition[i] != null) {
					moveX = mTagMovePosition[i].x;
					moveY = mTagMovePosition[i].y;
				}
				if (mRecTag[i] != null) {
					mRecTag[i].position().x = calDistance(mOrientationAngle,
							mPoints_R[i], i)
							+ moveX;
					mRecTag[i].position().y = mPoints_R[i] - MAP_R
							+ CURRENT_MARGIN + moveY;
					mRecTag[i].rotation().y = 180 - mRecTag[i].position().x * ROTATE_SCALE;
				}
			}
		}

	}

	/**
	 * Signed arc length on a circle of radius r between the heading and the label's bearing, with
	 * the angle folded into 0..180. Heading 30, bearing 10, r = 2 gives 20° × 2 × 0.01745 ≈ 0.698,
	 * negated because 10 < 30. Heading 350, bearing 10 also folds to 20°. There the opposite angle
	 * is 170, so the sign test fails and the value stays +0.698.
	 */
	private float calDistance(float $currentAngle, float $r, int $index) {
		float angle = mAngles[$index];
		float in_angle = Math.abs($currentAngle - angle);
		if (in_angle > 180) {
			in_angle = 360 - in_angle;
		}
		float distance = (float) (in_angle * $r * CAL_RADIAN);
		float oppositeAngle;
		if ($currentAngle < 180) {
			oppositeAngle = $currentAngle + 180;
		} else {
			oppositeAngle = $currentAngle - 180;
		}
		if ($currentAngle < 180) {
			if (angle < $currentAngle || angle > oppositeAngle) {
				distance = -distance;
			}
		} else {
			if (angle < $currentAngle && angle > oppositeAngle) {
				distance = -distance;
			}
		}
		return distance;
	}

	/**
	 * CAL_RADIAN is π/180 and CAL_ANGLE is 180/π.
	 */
	private double CAL_RADIAN = 0.0174532925199433, CAL_ANGLE = 180 / Math.PI;

	/**
	 * Bearing in degrees: +y is 0, +x is 90, -y is 180 and -x is 270. Example: (1, -1) is region
	 * 4, giving 90 + 45 = 135. The origin falls to region 0 and stays 0.
	 */
	private double calPointAngle(float $x, float $y) {
		double angle = 0, d = calAcuteAngle($x, $y);
		int s = calArea($x, $y);
		switch (s) {
		case 1:
			angle = 0;
			break;
		case 2:
			angle = 90 - d;
			break;
		case 3:
			angle = 90;
			break;
		case 4:
			angle = 90 + d;
			break;
		case 5:
			angle = 180;
			break;
		case 6:
			angle = 270 - d;
			break;
		case 7:
			angle = 270;
			break;
		case 8:
			angle = 270 + d;
			break;
		}
		return angle;
	}

	/**
	 * Angle of (|x|, |y|) above the x axis, in degrees from 0 to 90.
	 */
	private double calAcuteAngle(float $x, float $y) {
		float w = Math.abs($x), h = Math.abs($y);
		double angle = Math.atan2(h, w);
		return (CAL_ANGLE * angle);
	}

	/**
	 * Numbers the axes and quadrants 1..8, going from +y toward +x, then -y, then -x; the origin
	 * returns 0.
	 */
	private int calArea(float $x, float $y) {
		int postion = 0;
		if ($x == 0 && $y == 0) {
			postion = 0;
		} else if ($x == 0 && $y > 0) {
			postion = 1;
		} else if ($x > 0 && $y > 0) {
			postion = 2;
		} else if ($x > 0 && $y == 0) {
			postion = 3;
		} else if ($x > 0 && $y < 0) {
			postion = 4;
		} else if ($x == 0 && $y < 0) {
			postion = 5;
		} else if ($x < 0 && $y < 0) {
			postion = 6;
		} else if ($x < 0 && $y == 0) {
			postion = 7;
		} else if ($x < 0 && $y > 0) {
			postion = 8;
		}
		return postion;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the overlay that onCreate added to the window manager rather than to the content
		// view.
		mWindowManager.removeView(mTag);
	}
}
