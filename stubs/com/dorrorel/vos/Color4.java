// Stand-in for the 3D engine (renderer stand-in, no GL drawing): an RGBA colour, 0-255 per channel.
package com.dorrorel.vos;

public class Color4 {
	public int r, g, b, a;

	public Color4(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/** argb: 0xAARRGGBB. */
	public void setAll(long argb) {
		a = (int) (argb >> 24) & 0xff;
		r = (int) (argb >> 16) & 0xff;
		g = (int) (argb >> 8) & 0xff;
		b = (int) argb & 0xff;
	}
}
