// Stand-in for the 3D engine's picking add-on (renderer stand-in, no GL drawing): maps a window point
// (x, y up from the bottom, depth) back through projection x model to object x, y, z.
package pick;

import android.opengl.Matrix;

public class Projector {
	public boolean gluUnProject(float winX, float winY, float winZ, float[] model, int modelOffset, float[] project,
			int projectOffset, int[] view, int viewOffset, float[] obj, int objOffset) {
		float[] pm = new float[16], inv = new float[16], out = new float[4];
		Matrix.multiplyMM(pm, 0, project, projectOffset, model, modelOffset);
		if (!Matrix.invertM(inv, 0, pm, 0)) {
			return false;
		}
		float[] in = { (winX - view[viewOffset]) * 2f / view[viewOffset + 2] - 1f,
				(winY - view[viewOffset + 1]) * 2f / view[viewOffset + 3] - 1f, 2f * winZ - 1f, 1f };
		Matrix.multiplyMV(out, 0, inv, 0, in, 0);
		if (out[3] == 0f) {
			return false;
		}
		obj[objOffset] = out[0] / out[3];
		obj[objOffset + 1] = out[1] / out[3];
		obj[objOffset + 2] = out[2] / out[3];
		return true;
	}
}
