// Stand-in for the 3D engine (renderer stand-in, no GL drawing): keeps texture bitmaps by id; nothing
// is uploaded to GL.
package com.dorrorel.core;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private final Map<String, Bitmap> _textures = new HashMap<String, Bitmap>();

	public String addTextureId(Bitmap bitmap, String id, boolean generateMipMap) {
		_textures.put(id, bitmap);
		return id;
	}
}
