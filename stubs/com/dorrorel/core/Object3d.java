// Stand-in for the 3D engine (renderer stand-in, no GL drawing): a scene object keeping its position,
// rotation (degrees), colour, lighting switch, texture ids and the outline the renderer picks by.
package com.dorrorel.core;

import com.dorrorel.vos.Color4;
import com.dorrorel.vos.Number3d;

import java.util.ArrayList;
import java.util.List;

public class Object3d {
	private final Number3d _position = new Number3d();
	private final Number3d _rotation = new Number3d();
	private final TextureList _textures = new TextureList();
	private final float[] _outline;
	private final Color4 _color;
	private boolean _lightingEnabled = true;

	/** outline: x,y,z of each corner, in order round the face. */
	protected Object3d(float[] outline, Color4 color) {
		_outline = outline;
		_color = color;
	}

	public Number3d position() {
		return _position;
	}

	public Number3d rotation() {
		return _rotation;
	}

	public void lightingEnabled(boolean enabled) {
		_lightingEnabled = enabled;
	}

	public TextureList textures() {
		return _textures;
	}

	float[] outline() {
		return _outline;
	}

	public static class TextureList {
		private final List<String> _ids = new ArrayList<String>();

		public void addById(String id) {
			_ids.add(id);
		}
	}
}
