/*
 * Records where a touch gesture starts, in Gesture's static X/Y fields. A primary down event
 * stores its position, and an extra-pointer down stores the position of the highest-index pointer.
 * Any other action, or a null event, resets both fields to 0.
 */
package com.belratix.mandroid.thread;

import android.content.Context;
import android.view.MotionEvent;

import com.belratix.mandroid.pojo.Gesture;
import com.belratix.mandroid.tools.TLog;

/**
 * 触屏事件响应
 *
 */
public class HmEvent {

	/**
	 * 屏幕触屏事件响应处理
	 * 
	 * @param event
	 *            触屏事件参数
	 * @return 是否响应成功
	 */
	public static boolean onTouch(MotionEvent event, Context context) {

		boolean ret = false;

		try {

			if (event == null) {
				Gesture.setStartX1(0);
				Gesture.setStartY1(0);
			} else {
				int action = event.getAction();

				// Masking with ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN
				// matches for any pointer.
				switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					Gesture.setStartX1((int) event.getX());
					Gesture.setStartY1((int) event.getY());
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					// The index is getPointerCount() - 1; for example, with two fingers down it is
					// index 1.
					Gesture.setStartX1((int) event.getX(event
							.getPointerCount() - 1));
					Gesture.setStartY1((int) event.getY(event
							.getPointerCount() - 1));
					break;
				}
				default:
					Gesture.setStartX1(0);
					Gesture.setStartY1(0);
					break;
				}
			}

			// false is returned only if something above threw.
			ret = true;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}

		return ret;
	}
}
