/*
 * Keeps one eagerly created shared instance holding a bitmap, which stays null until setBitmap is
 * called; each later call replaces it.
 */
package cmcc.barcode.lib.iot.barcode.decode.common;

import android.graphics.Bitmap;

public class BitmapResult {

    private Bitmap bmp; //生成的二维码图片
    private static BitmapResult result = new BitmapResult();

    private BitmapResult() {
    }

    public static BitmapResult getBitmapResult() {
        return result;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public void setBitmap(Bitmap bmp) {
        this.bmp = bmp;
    }
}
