// Stand-in for the 3D engine (renderer stand-in, no GL drawing): a 3D position or rotation.
package com.dorrorel.vos;

public class Number3d {
	public float x, y, z;

	public Number3d() {
	}

	public Number3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
