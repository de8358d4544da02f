// Stand-in for the 3D engine's picking add-on (renderer stand-in, no GL drawing): the shared pick
// request, touch point, and the matrices and viewport of the last frame.
package pick;

public class AppConfig {
	public static boolean gbNeedPick;
	public static float gTouchX, gTouchY;
	public static float[] gpMatrixViewArray = new float[16];
	public static float[] gpMatrixProjectArray = new float[16];
	public static int[] gpViewport = new int[4];

	public static void setTouchPosition(float x, float y) {
		gTouchX = x;
		gTouchY = y;
	}
}
