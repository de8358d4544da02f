// Stand-in for the 3D engine's picking add-on (renderer stand-in, no GL drawing): told the index of
// the scene child under the touch point.
package pick;

public interface OnSurfacePickedListener {
	void onSurfacePicked(int which);
}
