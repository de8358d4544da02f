/*
 * A Button that draws a translucent circle centred at paintX, paintY. The circle's radius grows
 * from 0 to the distance of the farthest corner while its alpha fades from RIPPLE_ALPHA to 0. Each
 * startMoveRoundAnimatorNew call replaces the public set with a fresh, unstarted AnimatorSet, and
 * onDraw reads the radius that the grow animator updates. In auto mode, onTouchEvent records the
 * press point on ACTION_DOWN and performClick plays a new ripple there. The real click listener is
 * delayed until the animation ends.
 */
package com.nineoldandroids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 带点击波纹动画的按钮：以(paintX, paintY)为圆心，圆从0扩散到覆盖整个按钮，同时渐隐。<br>
 * 调用方用{@link #startMoveRoundAnimatorNew(int)}生成新的动画{@link #set}，加上监听后start，在动画结束时处理点击。<br>
 * autoDo为true时（默认），按钮自己在按下处播放动画，动画结束后再执行点击监听。
 */
public class MaterialButton extends Button {

	private static final int DEFAULT_DURATION = 300;
	/**
	 * Starting alpha of the ripple, about 38% opaque.
	 */
	private static final int RIPPLE_ALPHA = 0x60;

	/** 当前的波纹动画 */
	public AnimatorSet set;

	private boolean autoDo = true;
	private int paintX;
	private int paintY;
	/**
	 * A radius of 0 means no ripple is drawn.
	 */
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaterialButton(Context context) {
		super(context);
		init();
	}

	public MaterialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		// Gives set a value before any click. The view has no size yet and the centre is (0, 0),
		// so this first set grows to a radius of 0.
		startMoveRoundAnimatorNew(DEFAULT_DURATION);
	}

	/**
	 * 是否在点击时自动播放动画并在结束后执行点击
	 */
	public void setAutoDo(boolean autoDo) {
		this.autoDo = autoDo;
	}

	/**
	 * 设置波纹圆心
	 */
	public void setPaintXY(int x, int y) {
		paintX = x;
		paintY = y;
	}

	/**
	 * 生成一个新的波纹动画放在{@link #set}中（不启动）
	 * 
	 * @param duration 时长，毫秒
	 */
	public void startMoveRoundAnimatorNew(int duration) {
		// The farthest corner from the centre bounds the circle. On a 200x100 button pressed at
		// (50, 20), that corner is (200, 100) and the radius is hypot(150, 80) = 170. Sizes are
		// read now, so set must be rebuilt after the centre or the size changes.
		float maxRadius = (float) Math.max(Math.max(Math.hypot(paintX, paintY), Math.hypot(getWidth() - paintX, paintY)),
				Math.max(Math.hypot(paintX, getHeight() - paintY), Math.hypot(getWidth() - paintX, getHeight() - paintY)));
		ValueAnimator grow = ValueAnimator.ofFloat(0, maxRadius);
		grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ValueAnimator fade = ValueAnimator.ofInt(RIPPLE_ALPHA, 0);
		fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Only the alpha changes here; the grow animator's invalidate in the same frame
				// redraws it.
				paint.setAlpha((Integer) animation.getAnimatedValue());
			}
		});
		set = new AnimatorSet();
		set.playTogether(grow, fade);
		set.setDuration(duration);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the radius so nothing stays drawn once the ripple ends.
				radius = 0;
				invalidate();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (autoDo && event.getAction() == MotionEvent.ACTION_DOWN) {
			setPaintXY((int) event.getX(), (int) event.getY());
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// With autoDo off the click runs at once, and any ripple is left to the caller.
		if (!autoDo) {
			return super.performClick();
		}
		// Rebuilt on every click so the radius uses the latest press point and the current size.
		startMoveRoundAnimatorNew(DEFAULT_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 只对这一次点击生效：监听里可能会再次启动这个动画
				animation.removeListener(this);
				// MaterialButton.super reaches Button's performClick and skips this override, so
				// no new ripple starts.
				MaterialButton.super.performClick();
			}
		});
		set.start();
		// Reports the click as handled at once, although the listener runs only when the animation
		// ends.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius > 0) {
			canvas.drawCircle(paintX, paintY, radius, paint);
		}
	}
}
