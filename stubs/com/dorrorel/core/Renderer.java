// Stand-in for the 3D engine (renderer stand-in, no GL drawing): draws nothing. On a frame asked for a
// pick (AppConfig.gbNeedPick) it fills AppConfig's view, projection and viewport, projects each
// scene child's outline to the screen and reports the nearest one under the touch point.
package com.dorrorel.core;

import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.dorrorel.vos.Number3d;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pick.AppConfig;
import pick.OnSurfacePickedListener;

public class Renderer implements GLSurfaceView.Renderer {
	private static final float FOVY = 45f, Z_NEAR = 1f, Z_FAR = 100f;

	private final Scene _scene;
	private final TextureManager _textureManager = new TextureManager();
	private OnSurfacePickedListener _pickedListener;
	private int _width, _height;

	public Renderer(Scene scene) {
		_scene = scene;
	}

	public TextureManager textureManager() {
		return _textureManager;
	}

	public void setOnSurfacePickedListener(OnSurfacePickedListener listener) {
		_pickedListener = listener;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		_scene.init();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		_width = w;
		_height = h;
		Matrix.perspectiveM(AppConfig.gpMatrixProjectArray, 0, FOVY, h == 0 ? 1f : (float) w / h, Z_NEAR, Z_FAR);
		AppConfig.gpViewport[0] = 0;
		AppConfig.gpViewport[1] = 0;
		AppConfig.gpViewport[2] = w;
		AppConfig.gpViewport[3] = h;
	}

	public void onDrawFrame(GL10 gl) {
		Number3d eye = _scene.camera().position;
		Matrix.setLookAtM(AppConfig.gpMatrixViewArray, 0, eye.x, eye.y, eye.z, eye.x, eye.y, eye.z - 1f, 0f, 1f, 0f);
		if (!AppConfig.gbNeedPick) {
			return;
		}
		AppConfig.gbNeedPick = false;
		// Touch y runs down the screen, window y up.
		int which = pick(AppConfig.gTouchX, _height - AppConfig.gTouchY);
		if (which != -1 && _pickedListener != null) {
			_pickedListener.onSurfacePicked(which);
		}
	}

	private int pick(float x, float y) {
		float[] pv = new float[16], m = new float[16], mvp = new float[16], in = new float[4], out = new float[4];
		Matrix.multiplyMM(pv, 0, AppConfig.gpMatrixProjectArray, 0, AppConfig.gpMatrixViewArray, 0);
		List<Object3d> children = _scene.children();
		int which = -1;
		float nearest = Float.MAX_VALUE;
		for (int i = 0; i < children.size(); i++) {
			Object3d o = children.get(i);
			Matrix.setIdentityM(m, 0);
			Matrix.translateM(m, 0, o.position().x, o.position().y, o.position().z);
			Matrix.rotateM(m, 0, o.rotation().x, 1f, 0f, 0f);
			Matrix.rotateM(m, 0, o.rotation().y, 0f, 1f, 0f);
			Matrix.rotateM(m, 0, o.rotation().z, 0f, 0f, 1f);
			Matrix.multiplyMM(mvp, 0, pv, 0, m, 0);
			float[] v = o.outline();
			int n = v.length / 3;
			float[] sx = new float[n], sy = new float[n];
			float depth = 0;
			boolean inFront = true;
			for (int k = 0; k < n && inFront; k++) {
				in[0] = v[3 * k];
				in[1] = v[3 * k + 1];
				in[2] = v[3 * k + 2];
				in[3] = 1f;
				Matrix.multiplyMV(out, 0, mvp, 0, in, 0);
				inFront = out[3] > 0;
				sx[k] = (out[0] / out[3] + 1f) / 2f * _width;
				sy[k] = (out[1] / out[3] + 1f) / 2f * _height;
				depth += out[2] / out[3];
			}
			if (inFront && inside(sx, sy, x, y) && depth / n < nearest) {
				nearest = depth / n;
				which = i;
			}
		}
		return which;
	}

	private static boolean inside(float[] xs, float[] ys, float x, float y) {
		boolean in = false;
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
				in = !in;
			}
		}
		return in;
	}
}
