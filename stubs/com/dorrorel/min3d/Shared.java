// Stand-in for the 3D engine (renderer stand-in, no GL drawing): the engine's shared context, current
// renderer and that renderer's texture manager.
package com.dorrorel.min3d;

import android.content.Context;

import com.dorrorel.core.Renderer;
import com.dorrorel.core.TextureManager;

public class Shared {
	private static Context _context;
	private static Renderer _renderer;

	public static Context context() {
		return _context;
	}

	public static void context(Context context) {
		_context = context;
	}

	public static Renderer renderer() {
		return _renderer;
	}

	public static void renderer(Renderer renderer) {
		_renderer = renderer;
	}

	public static TextureManager textureManager() {
		return _renderer.textureManager();
	}
}
