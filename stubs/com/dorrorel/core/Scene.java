// Stand-in for the 3D engine (renderer stand-in, no GL drawing): the scene keeps what is set on it
// (background colour, lights, camera, children). A new surface starts it afresh and lets the
// activity fill it through initScene().
package com.dorrorel.core;

import com.dorrorel.vos.Color4;
import com.dorrorel.vos.Light;
import com.dorrorel.vos.Number3d;

import java.util.ArrayList;
import java.util.List;

public class Scene {
	private final RendererActivity _controller;
	private final Color4 _backgroundColor = new Color4(0, 0, 0, 255);
	private final List<Light> _lights = new ArrayList<Light>();
	private final Camera _camera = new Camera();
	private final List<Object3d> _children = new ArrayList<Object3d>();

	public Scene(RendererActivity controller) {
		_controller = controller;
	}

	public Color4 backgroundColor() {
		return _backgroundColor;
	}

	public List<Light> lights() {
		return _lights;
	}

	public Camera camera() {
		return _camera;
	}

	public void addChild(Object3d child) {
		_children.add(child);
	}

	List<Object3d> children() {
		return _children;
	}

	void init() {
		_children.clear();
		_lights.clear();
		_controller.initScene();
	}

	public static class Camera {
		public Number3d position = new Number3d(0f, 0f, 5f);
	}
}
