/*
 * Shows nearby places as textured 3D tags over a rotating compass, positioned from the device's
 * own latitude and longitude and its orientation sensor. onCreate reads the place list, own
 * position and search range from the intent extras, then posts message 0. The handler turns each
 * place into signed metre offsets with gps2m, renders a 256x128 bitmap for it, and calls
 * refreshCompass, which builds a new translucent GLSurfaceView and passes the offsets to
 * CompassView. initScene places the camera and calls refreshMap, which scales the offsets into
 * scene units and creates one Rectangle per bitmap. onSensorChanged then slides each tag sideways
 * by the arc between the heading and the tag's bearing, while touch input either opens a TagView
 * overlay or drags a picked tag.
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
import android.view.WindowManager.LayoutParams;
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

public class CompassActivity2 extends RendererActivity implements SensorEventListener {
    private static final float CURRENT_MARGIN = 2.8f;
    private static final int TOUCH_SLOP = 20;
    /**
     * One projector and one four-float output buffer are static, so every get3DPoint call writes
     * into the same array.
     */
    private static Projector gProjector = new Projector();
    private static float[] gpObjPosArray = new float[4];
    Bundle b;
    private CameraView camera_3D;
    Intent intent;
    private Rectangle[] mRecTag;
    private Bitmap[] mRecBitmap;
    /**
     * 罗盘界面
     */
    private LinearLayout layCompass;
    /**
     * 3D覆盖层，用于覆盖在罗盘上
     */
    LinearLayout lay3d;
    /**
     * 传过来的附近坐标点数组(完整信息)
     */
    List<NearBy> listNearBy;
    /**
     * 将附近坐标点信息转化为综合搜索的坐标点类型
     */
    public List<GeoPoint> listGeoPoints;

    float selfLat;
    float selfLog;

    double lat;
    double log;

    /**
     * 罗盘组件
     */
    private CompassView mCompassView;
    /**
     * 存储将要摆放的点参数。例如实际地理中的点：120，120，转化为3d坐标就是.1,.1,.那么就把.1,.1
     * 存到下面的数组中。
     */
    private PointF[] mPoints;
    /**
     * 展示搜索范围
     */
    private float mSearchRange = 1000f;
    /**
     * 显示图层
     */
    private MarkView mMark;

    /**
     * Message 0 builds the place arrays from listNearBy; message 1 first stops orientation updates
     * and empties the place list. Both cases end in refreshCompass. The handler can run more than
     * once, for example from both onCreate and onResume, and each run replaces the arrays and the
     * GL view.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listGeoPoints = new ArrayList<GeoPoint>();
                    mPoints = new PointF[listNearBy.size()];// 存放要在罗盘上显示的点坐标
                    mRecBitmap = new Bitmap[listNearBy.size()];
                    // mPoints, mRecBitmap and mTagMovePosition share one length, so index i means
                    // the same place in all three; entries of mTagMovePosition stay null until
                    // that tag is dragged.
                    mTagMovePosition = new PointF[listNearBy.size()];
                    for (int i = 0; i < listNearBy.size(); i++) {
                        NearBy nearBy = listNearBy.get(i);
                        lat = Double.parseDouble(nearBy.getCoordinate_x());
                        log = Double.parseDouble(nearBy.getCoordinate_y());
                        // GeoPoint takes integer microdegrees, longitude first: a longitude of
                        // 120.5 becomes 120500000.
                        GeoPoint p = new GeoPoint((int) (log * 1E6), (int) (lat * 1E6));
                        listGeoPoints.add(p);
                        mPoints[i] = new PointF();// 存放要摆放点的xy坐标

                        // 计算转换为3d坐标的码点
                        float orientation_point_x = (float) gps2m(lat, selfLog, selfLat, selfLog);
                        // x holds the north-south distance, because only latitude differs in its
                        // call, and y holds the east-west distance, because only longitude
                        // differs. Both start unsigned, since gps2m returns a non-negative
                        // distance.
                        float orientation_point_y = (float) gps2m(selfLat, log, selfLat, selfLog);

                        // 如果log值大，那么该值就在东边，转化到3d坐标系中是移动象限，在横轴到负半轴上。
                        if (selfLog > log) {
                            // A place with a smaller longitude than our own gets a negative y.
                            orientation_point_y = -orientation_point_y;
                        }

                        // 判断横轴坐标值的位置
                        if ((selfLat > -90 && selfLat < -180 && lat > 90 && lat < 180)
                                || (lat > -90 && lat < -180 && selfLat > 90 && selfLat < 180)) {
                            // In the normal branch below, a place south of us (selfLat > lat) gets
                            // a negative x.
                            if (selfLat < lat) {
                                orientation_point_x = -orientation_point_x;
                            }
                        } else {
                            if (selfLat > lat) {
                                orientation_point_x = -orientation_point_x;
                            }
                        }

                        mPoints[i].set(orientation_point_x, orientation_point_y);
                        // mMark must be set up before this call; the bitmap for place i lands in
                        // mRecBitmap[i].
                        bindTextures(nearBy, i);
                    }

                    // This rebuilds the GL surface; refreshMap later reads the arrays filled
                    // above.
                    refreshCompass();
                    break;
                case 1:
                    mSensorManager.unregisterListener(CompassActivity2.this, mOrientation);
                    /**
                     * 传过来的附近坐标点数组(完整信息)
                     */
                    listGeoPoints = new ArrayList<GeoPoint>();
                    // The list is replaced with an empty one, so the arrays below have length
                    // zero, the loop does not run, and the compass gets an empty point set.
                    listNearBy = new ArrayList<NearBy>();
                    // 存放要在罗盘上显示的点坐标
                    mPoints = new PointF[listNearBy.size()];
                    mRecBitmap = new Bitmap[listNearBy.size()];
                    mTagMovePosition = new PointF[listNearBy.size()];
                    for (int i = 0; i < listNearBy.size(); i++) {
                        NearBy nearBy = listNearBy.get(i);
                        System.out.println("listNearBy.getImage------------>" + nearBy.getImage());
                        lat = Double.parseDouble(nearBy.getCoordinate_x());
                        log = Double.parseDouble(nearBy.getCoordinate_y());
                        GeoPoint p = new GeoPoint((int) (log * 1E6), (int) (lat * 1E6));
                        listGeoPoints.add(p);
                        mPoints[i] = new PointF();// 存放要摆放点的xy坐标

                        // 计算转换为3d坐标的码点
                        float orientation_point_x = (float) gps2m(lat, selfLog, selfLat, selfLog);
                        float orientation_point_y = (float) gps2m(selfLat, log, selfLat, selfLog);

                        // 如果log值大，那么该值就在东边，转化到3d坐标系中是移动象限，在横轴到负半轴上。
                        if (selfLog > log) {
                            orientation_point_y = -orientation_point_y;
                        }

                        // 判断横轴坐标值的位置
                        if ((selfLat > -90 && selfLat < -180 && lat > 90 && lat < 180)
                                || (lat > -90 && lat < -180 && selfLat > 90 && selfLat < 180)) {
                            if (selfLat < lat) {
                                orientation_point_x = -orientation_point_x;
                            }
                        } else {
                            if (selfLat > lat) {
                                orientation_point_x = -orientation_point_x;
                            }
                        }

                        mPoints[i].set(orientation_point_x, orientation_point_y);
                        bindTextures(nearBy, i);
                    }
                    refreshCompass();
                    break;
            }
            // Runs after either case, and also for any other message value, which is otherwise
            // ignored.
            super.handleMessage(msg);
        }
    };

    /**
     * 绑定显示图层
     * 
     * @param nearBy
     * @param i
     */
    private void bindTextures(NearBy nearBy, int i) {
        // The mark view is loaded with this place before its image is taken, so getSoul renders
        // this place.
        mMark.setMark(nearBy);
        // A blank 256x128 ARGB bitmap is the fallback, so every index has a non-null bitmap even
        // when MarkView returns nothing.
        mRecBitmap[i] = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        Bitmap bmp = mMark.getSoul();
        if (bmp != null) {
            // The source is scaled to the fixed 256x128 texture size and then recycled, because
            // only the scaled copy is kept.
            mRecBitmap[i] = Bitmap.createScaledBitmap(bmp, 256, 128, true);
            bmp.recycle();
        }
    }

    /**
     * 重新绘制罗盘和码的位置
     */
    private void refreshCompass() {
        // 初始化= 加载3d模型
        final Renderer r = new Renderer(scene);
        // The renderer is registered in Shared before the surface is created, and the surface is
        // built from Shared.context().
        Shared.renderer(r);
        _glSurfaceView = new GLSurfaceView(Shared.context());
        // Config must be set before setRenderer, because GLSurfaceView does not accept EGL changes
        // once a renderer is attached.
        glSurfaceViewConfig();
        _glSurfaceView.setRenderer(r);
        /** 设置渲染模式 */
        _glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Removing the old views first keeps a single GL surface in the overlay when this method
        // runs again.
        lay3d.removeAllViews();
        lay3d.addView(_glSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // The compass receives the raw metre offsets with the search range, not the scaled scene
        // coordinates.
        mCompassView.setPoints(mSearchRange, mPoints);

        _glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                switch (e.getAction()) {
                    // Each press requests a pick at the touch point and records the press origin
                    // for the slop test.
                    case MotionEvent.ACTION_DOWN:
                        AppConfig.setTouchPosition(x, y);
                        AppConfig.gbNeedPick = true;
                        mIsMove = false;
                        mDownX = x;
                        mDownY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release without movement marks that the next pick result should open
                        // the tag overlay, and asks for one more pick.
                        if (!mIsMove && !mIsShowTag) {
                            mIsShowTag = true;
                            AppConfig.gbNeedPick = true;
                        }
                        // The drag selection always ends on release.
                        mSelectIndex = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mIsMove) {// 判断是否为点击或移动操作
                            // TOUCH_SLOP is in pixels: a press at (100,100) that moves to
                            // (115,100) still counts as a tap, while (125,100) turns it into a
                            // drag and cancels the pending pick.
                            if ((Math.abs(mDownX - x) > TOUCH_SLOP) || (Math.abs(mDownY - y) > TOUCH_SLOP)) {
                                AppConfig.gbNeedPick = false;
                                mIsMove = true;
                            }
                        } else {// 移动
                            // Only a tag picked on press can be dragged; mSelectIndex stays -1
                            // otherwise.
                            if (mSelectIndex != -1 && mRecTag[mSelectIndex] != null) {
                                mCurrentPoint = get3DPoint(mSelectIndex, x, y);
                                if (mTagMovePosition[mSelectIndex] == null) {
                                    mTagMovePosition[mSelectIndex] = new PointF();
                                }
                                // The change since the last move event is added to the stored
                                // offset, so the drag builds up over many events.
                                float move_x = mCurrentPoint.x - mLastPoint.x;
                                float move_y = mCurrentPoint.y - mLastPoint.y;
                                mTagMovePosition[mSelectIndex].set(mTagMovePosition[mSelectIndex].x + move_x,
                                        mTagMovePosition[mSelectIndex].y + move_y);
                                // x and y use the same formulas as onSensorChanged plus the drag
                                // offset, so the tag keeps its offset when the heading changes
                                // later.
                                mRecTag[mSelectIndex].position().x = calDistance(mOrientationAngle, mPoints_R[mSelectIndex],
                                        mSelectIndex) + mTagMovePosition[mSelectIndex].x;
                                mRecTag[mSelectIndex].position().y = mPoints_R[mSelectIndex] - 5f + CURRENT_MARGIN
                                        + mTagMovePosition[mSelectIndex].y;
                                mRecTag[mSelectIndex].rotation().y = 180 - mRecTag[mSelectIndex].position().x * ROTATE_SCALE;
                                // Storing the current point makes the next move event measure only
                                // the new distance.
                                mLastPoint = mCurrentPoint;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        AppConfig.gbNeedPick = false;
                        break;
                }
                return true;
            }
        });

        // A pick result has two uses: when no tag overlay is pending, it selects a tag for
        // dragging; when a tap set mIsShowTag, it opens that place's overlay.
        r.setOnSurfacePickedListener(new OnSurfacePickedListener() {

            @Override
            public void onSurfacePicked(final int which) {
                // 在这里进行点击码后的处理
                System.out.println("点击了：==========" + which);
                if (!mIsShowTag) {// 没显示
                    mSelectIndex = which;
                    // The press position becomes the drag origin, so the first move measures from
                    // where the finger went down.
                    mLastPoint = get3DPoint(mSelectIndex, mDownX, mDownY);
                } else {
                    // showTag changes views, so it is handed to the UI thread, and the flag is
                    // reset only after the overlay is shown.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showTag(which);
                            mIsShowTag = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 得到3D坐标系中被移动的位置
     * 
     * @param currentPointerIndex
     * @param x
     * @param y
     * @return
     */
    private PointF get3DPoint(int currentPointerIndex, float x, float y) {
        float winX = x;
        // Window y runs from the top while GL y runs from the bottom, so y is flipped using the
        // viewport height in gpViewport[3].
        float winY = (float) AppConfig.gpViewport[3] - y;
        // The depth passed in is the selected tag's z minus 10, and the result is written into the
        // shared gpObjPosArray.
        gProjector.gluUnProject(winX, winY, mRecTag[mSelectIndex].position().z - 10, AppConfig.gpMatrixViewArray, 0,
                AppConfig.gpMatrixProjectArray, 0, AppConfig.gpViewport, 0, gpObjPosArray, 0);
        PointF point3d = new PointF();
        // The unprojected x and y are negated and scaled by (z - 1.7) * 40; the same factor
        // applies to both axes.
        point3d.set(-gpObjPosArray[0] * (mRecTag[currentPointerIndex].position().z - 1.7f) * 40f, -gpObjPosArray[1]
                * (mRecTag[currentPointerIndex].position().z - 1.7f) * 40f);
        return point3d;
    }

    private WindowManager mWindowManager;
    private TagView mTag;
    private LayoutParams mTagParams;
    
    /**
     * 显示标签视图
     */
    private void showTag(int which) {
        // which is an index into listNearBy, matching the order in which the tags were created.
        NearBy nearBy = listNearBy.get(which);
        mTag.setVisibility(View.VISIBLE);
        // Setting y to the display height minus the tag's height puts the overlay at the bottom;
        // the height is the view's current measured height.
        mTagParams.y = mWindowManager.getDefaultDisplay().getHeight() - mTag.getHeight();
        mWindowManager.updateViewLayout(mTag, mTagParams);
        mTag.setMessage(nearBy);
        // Each call attaches a new listener that forwards to tagOnClick.
        mTag.setTagClickListener(new TagClickListener() {
            @Override
            public void onClick() {
                tagOnClick();
            }
        });
    }

    /**
     * 标签点击事件，由子类实现
     */
    protected void tagOnClick() {
    }

    /**
     * Gives the great-circle distance in metres with the haversine formula. For a latitude
     * difference of 0.01 degrees and equal longitudes, a is about 1.745e-4 rad, s equals a, and
     * times EARTH_RADIUS this is about 1113.2 m. The result is rounded to four decimal places.
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    @Override
    protected void glSurfaceViewConfig() {
        // 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; the alpha channel is
        // needed for the translucent format below.
        _glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        _glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT); // 背景透明
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at run time, so these resource names must
        // exist in the app's package.
        int id = getResources().getIdentifier("compass", "layout", getPackageName());
        setContentView(id);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        id = getResources().getIdentifier("compass_roll", "id", getPackageName());
        layCompass = (LinearLayout) findViewById(id);
        id = getResources().getIdentifier("compass_3d", "id", getPackageName());
        lay3d = (LinearLayout) findViewById(id);
        id = getResources().getIdentifier("camera_3D", "id", getPackageName());
        camera_3D = (CameraView) findViewById(id);
        id = getResources().getIdentifier("compass_mark", "id", getPackageName());
        mMark = (MarkView) findViewById(id);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mTag = new TagView(this);
        // The tag overlay is its own window with FLAG_NOT_FOCUSABLE, so it takes no key focus; it
        // starts hidden and showTag makes it visible.
        mTagParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mTag, mTagParams);
        mTag.setVisibility(View.GONE);
        intent = getIntent();
        b = intent.getExtras();
        if (b != null) {
            // The extras keys here must match those of the caller; mSearchRange keeps its 1000 m
            // default when the key is absent.
            listNearBy = (List<NearBy>) b.getSerializable("listnearby");
            selfLat = b.getFloat("selfLat");
            selfLog = b.getFloat("selfLog");
            mSearchRange = b.getFloat("mSearchRange", mSearchRange);
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION gives the azimuth in values[0], in degrees, which onSensorChanged
        // reads.
        mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mCompassView = new CompassView(this);

        layCompass.addView(mCompassView, new ViewGroup.LayoutParams(100, 100));
        // The base onCreate runs only after the views, sensor and compass are ready.
        super.onCreate(savedInstanceState);
        // Placement starts only when a list came in and neither own coordinate is exactly zero.
        if (listNearBy != null && selfLat != 0 && selfLog != 0) {
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arrays and the GL view are rebuilt again on each resume while a list is present.
        if (myHandler != null && listNearBy != null) {
            myHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onStop() {
        // Sensor updates stop while the activity is not visible; onRestart and initScene register
        // the listener again.
        mSensorManager.unregisterListener(this, mOrientation);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_UI);
    }

    private final float MAP_HEIGHT = 10f;
    private final float MAP_R = MAP_HEIGHT / 2;
    /**
     * Recomputed in refreshMap as MAP_R / mSearchRange: with the default 1000 m, this is 5 / 1000
     * = 0.005, so a place 1000 m away sits at the 5-unit map radius.
     */
    private float MAP_SCALE = 1 / 500f; // real rate to max_rate
    /**
     * Degrees of y-rotation per scene unit of sideways offset.
     */
    private int ROTATE_SCALE = 18;
    /**
     * Depth per unit of radius: a tag at radius 5 is pushed to z = -2.
     */
    private float DISTANCE_SCALE = 0.4f;
    @Override
    public void initScene() {
        scene.backgroundColor().setAll(0L);
        scene.lights().add(new Light());

        scene.camera().position.x = 0;
        scene.camera().position.y = 0;
        // The camera sits at z = 6 on the axis, looking at tags placed at z values of zero or
        // below.
        scene.camera().position.z = 6;
        // refreshMap runs before the sensor is registered, so mRecTag exists before
        // onSensorChanged uses it.
        refreshMap();
        mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_UI);
    }

    private Color4 mColor;

    private PointF mCurrentPoint;

    public void refreshMap() {
        // Does nothing until the handler has filled mPoints.
        if (mPoints != null) {
            mColor = new Color4(255, 255, 255, 255);
            mRecTag = new Rectangle[mPoints.length];
            mAngles = new float[mPoints.length];
            mPoints_R = new float[mPoints.length];
            // The scale is recomputed here because mSearchRange may come from the intent.
            MAP_SCALE = MAP_R / mSearchRange;
            // The index is an int, so the loop covers every tag. The array lengths come from
            // listNearBy.
            for (int i = 0; i < mRecTag.length; i++) {
                System.out.println("图片:" + mRecBitmap[i]);
                // Only places with a bitmap get a Rectangle; mRecTag[i] stays null otherwise.
                if (mRecBitmap[i] != null) {
                    // The texture id "tag" + i ties the bitmap to the rectangle created just
                    // below.
                    Shared.textureManager().addTextureId(mRecBitmap[i], "tag" + i, false);

                    float x_3d = mPoints[i].x * MAP_SCALE;
                    float y_3d = mPoints[i].y * MAP_SCALE;
                    // The bearing and radius are kept per index; calDistance and onSensorChanged
                    // use them instead of the raw x and y. Example: x_3d 3 and y_3d 4 give a
                    // bearing of about 36.87 degrees and a radius of 5.
                    mAngles[i] = (float) calPointAngle(x_3d, y_3d);
                    mPoints_R[i] = (float) Math.sqrt(Math.pow(Math.abs(x_3d), 2) + Math.pow(Math.abs(y_3d), 2));

                    mRecTag[i] = new Rectangle(2.5f, .7f, 1, 1, mColor);
                    // A y-rotation of -180 turns the rectangle to face the camera; onSensorChanged
                    // later sets it to 180 minus x times ROTATE_SCALE.
                    mRecTag[i].rotation().y = -180;
                    mRecTag[i].position().z = -mPoints_R[i] * DISTANCE_SCALE;
                    mRecTag[i].position().x = x_3d;
                    mRecTag[i].position().y = y_3d;
                    mRecTag[i].lightingEnabled(false);
                    mRecTag[i].textures().addById("tag" + i);
                    scene.addChild(mRecTag[i]);
                }
            }
        }
    }

    private SensorManager mSensorManager;
    private Sensor mOrientation;
    /**
     * The last azimuth read; the drag code reuses it between sensor events.
     */
    private float mOrientationAngle;
    private float[] mPoints_R;
    private float[] mAngles;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            if (mRecTag == null) {
                return;
            }
            // The incoming azimuth turns the compass view and then places every tag again.
            mOrientationAngle = event.values[0];
            mCompassView.rotate(mOrientationAngle);
            for (int i = 0; i < mRecTag.length; i++) {
                float x_offset = 0;
                float y_offset = 0;
                if (mTagMovePosition[i] != null) {
                    x_offset = mTagMovePosition[i].x;
                    y_offset = mTagMovePosition[i].y;
                }
                // x follows the signed arc distance from the heading, plus any drag offset.
                mRecTag[i].position().x = calDistance(mOrientationAngle, mPoints_R[i], i) + x_offset;
                // Height depends only on radius: radius 5 gives 5 - 5 + 2.8 = 2.8, and radius 0
                // gives -2.2.
                mRecTag[i].position().y = mPoints_R[i] - 5f + CURRENT_MARGIN + y_offset;
                // Turning the tag by its offset keeps side tags angled; at x = 0.6 the rotation is
                // 180 - 10.8 = 169.2.
                mRecTag[i].rotation().y = 180 - mRecTag[i].position().x * ROTATE_SCALE;
            }
        }
    }

    /**
     * Returns the arc length from the heading to the tag's bearing along a circle of the tag's
     * radius, signed by side. The angle gap is folded to 180 degrees or less. Example: heading 30,
     * bearing 36.87 and radius 5 give 6.87 * 5 * CAL_RADIAN, about 0.6, which stays positive
     * because the bearing lies within 180 degrees clockwise of the heading.
     */
    private float calDistance(float o_angle, float mPoints_R, int i) {
        float point_angle = mAngles[i];
        float in_angle = Math.abs(o_angle - point_angle);
        if (in_angle > 180) {
            in_angle = (360f - in_angle);
        }
        float distance = (float) (in_angle * mPoints_R * CAL_RADIAN);

        float opposite_angle = 0;
        // The opposite heading splits the circle into a clockwise half and a counterclockwise
        // half; with heading 200 the opposite is 20, so a bearing of 36.87 lies between them and
        // comes out negative.
        if (o_angle < 180) {
            opposite_angle = o_angle + 180;
        } else {
            opposite_angle = o_angle - 180;
        }

        if (o_angle < 180) {
            if (point_angle < o_angle || point_angle > opposite_angle) {
                distance = -distance;
            }
        } else {
            if (point_angle < o_angle && point_angle > opposite_angle) {
                distance = -distance;
            }
        }
        return distance;
    }

    /**
     * 判断点所在的象限，判断它的角度
     * 
     * @param x
     * @param y
     * @return
     */
    private double calPointAngle(float x, float y) {
        double ret_angle = 0;
        double acute_angle = calAcuteAngle(x, y);
        int position = calArea(x, y);
        switch (position) {
            case 1: // x=0, y>0
                ret_angle = 0;
                break;
            case 2: // x>0, y>0
                ret_angle = 90 - acute_angle;
                break;
            case 3: // x>0, y=0
                ret_angle = 90;
                break;
            case 4: // x>0, y<0
                ret_angle = 90 + acute_angle;
                break;
            case 5: // x=0, y<0
                ret_angle = 180;
                break;
            case 6: // x<0, y<0
                ret_angle = 270 - acute_angle;
                break;
            case 7: // x<0, y=0
                ret_angle = 270;
                break;
            case 8: // x<0, y>0
                ret_angle = 270 + acute_angle;
                break;
            // The origin has no direction and is given bearing 0.
            default: // x=0, y=0
                ret_angle = 0;
                break;
        }
        return ret_angle;
    }

    private final double EARTH_RADIUS = 6378137.0;

    /**
     * Degrees to radians, equal to PI / 180.
     */
    private double CAL_RADIAN = 0.0174532925199433;

    /**
     * Radians to degrees.
     */
    private double CAL_ANGLE = 180.0d / Math.PI;

    /**
     * 通过坐标点，得到点到x轴的倾斜角度
     * 
     * @param x
     * @param y
     * @return
     */
    private double calAcuteAngle(float x, float y) {
        double acute_angle = 0;
        float atanX = Math.abs(x);
        float atanY = Math.abs(y);
        acute_angle = Math.atan2(atanY, atanX);
        acute_angle = CAL_ANGLE * acute_angle;
        return acute_angle;
    }

    /**
     * 计算角坐标位于哪个象限或哪个轴上
     * 
     * @param x
     * @param y
     * @return
     */
    private int calArea(float x, float y) {
        int postion = 0;
        if ((x == 0) && (y == 0)) {
            postion = 0;
        } else if ((x == 0) && (y > 0)) {
            postion = 1;
        } else if ((x > 0) && (y > 0)) {
            postion = 2;
        } else if ((x > 0) && (y == 0)) {
            postion = 3;
        } else if ((x > 0) && (y < 0)) {
            postion = 4;
        } else if ((x == 0) && (y < 0)) {
            postion = 5;
        } else if ((x < 0) && (y < 0)) {
            postion = 6;
        } else if ((x < 0) && (y == 0)) {
            postion = 7;
        } else if ((x < 0) && (y > 0)) {
            postion = 8;
        }
        return postion;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing finishes the activity, so leaving the screen ends it instead of keeping it in
        // the background.
        CompassActivity2.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The TagView was added straight to the WindowManager in onCreate, so it must be removed
        // here along with the activity.
        if (mWindowManager != null && mTag != null) {
            mWindowManager.removeView(mTag);
        }
    }

    /**
     * Scene-space point of the previous drag event; set when a tag is picked and after each move.
     */
    private PointF mLastPoint;

    private float mDownX;

    private float mDownY;

    /**
     * Set when a tap ends without dragging, so the next pick result opens the overlay instead of
     * starting a drag.
     */
    private boolean mIsShowTag = false;

    private boolean mIsMove = false;

    private PointF[] mTagMovePosition;

    /**
     * Index of the tag being dragged, or -1 when none; it is cleared on every release.
     */
    private int mSelectIndex = -1;
}
