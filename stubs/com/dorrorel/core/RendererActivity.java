// Stand-in for the 3D engine (renderer stand-in, no GL drawing): the engine's activity. It keeps the
// scene, and a Handler tick on the UI thread plays the GL thread's part for the renderer whose
// surface view the subclass has put on screen: surface created (the scene calls initScene()),
// surface size, then one frame per tick (picking). It leaves the content view to the subclass.
package com.dorrorel.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

import com.dorrorel.min3d.Shared;

public class RendererActivity extends Activity {
	private static final int FRAME_MS = 40;

	public Scene scene;
	protected GLSurfaceView _glSurfaceView;

	private final Handler _frameHandler = new Handler();
	private Renderer _surfaceRenderer;
	private int _surfaceWidth, _surfaceHeight;
	private final Runnable _frame = new Runnable() {
		public void run() {
			drawFrame();
			_frameHandler.postDelayed(this, FRAME_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Shared.context(this);
		scene = new Scene(this);
		Shared.renderer(new Renderer(scene));
	}

	protected void glSurfaceViewConfig() {
	}

	public void initScene() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		_frameHandler.post(_frame);
	}

	@Override
	protected void onPause() {
		_frameHandler.removeCallbacks(_frame);
		super.onPause();
	}

	private void drawFrame() {
		Renderer r = Shared.renderer();
		if (r == null || _glSurfaceView == null || !_glSurfaceView.isAttachedToWindow()) {
			return;
		}
		if (r != _surfaceRenderer) {
			_surfaceRenderer = r;
			_surfaceWidth = -1;
			// The GL10 and EGLConfig passed here, and to onSurfaceChanged and onDrawFrame below,
			// are null, whereas GLSurfaceView always hands its renderer live ones, so a renderer
			// run by this tick must not touch them.
			r.onSurfaceCreated(null, null);
		}
		int w = _glSurfaceView.getWidth(), h = _glSurfaceView.getHeight();
		if (w != _surfaceWidth || h != _surfaceHeight) {
			_surfaceWidth = w;
			_surfaceHeight = h;
			r.onSurfaceChanged(null, w, h);
		}
		r.onDrawFrame(null);
	}
}
