// Stand-in for the 3D engine (renderer stand-in, no GL drawing): a flat width x height rectangle
// centred on its position in its own x/y plane; the segment counts only split the GL mesh.
package com.dorrorel.objectPrimitives;

import com.dorrorel.core.Object3d;
import com.dorrorel.vos.Color4;

public class Rectangle extends Object3d {
	public Rectangle(float width, float height, int segsW, int segsH, Color4 color) {
		super(new float[] { -width / 2, -height / 2, 0, width / 2, -height / 2, 0, width / 2, height / 2, 0,
				-width / 2, height / 2, 0 }, color);
	}
}
