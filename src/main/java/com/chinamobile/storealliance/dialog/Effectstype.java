/*
 * Lists dialog entrance effects. start builds a nineoldandroids AnimatorSet that plays one or more
 * property animators on the view together, mostly paired with a shared alpha fade from 0 to 1, and
 * runs it for the given duration. Slide distances come from the screen size rather than the view
 * size, so the view starts half a screen width or a third of the screen height away.
 */
package com.chinamobile.storealliance.dialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 对话框出现时的动画效果
 */
public enum Effectstype {

	Fadein, Slideleft, Slidetop, SlideBottom, Slideright, Fall, Newspager, Fliph, Flipv, RotateBottom, RotateLeft, Slit, Shake, Sidefill;

	/**
	 * 在view上播放该效果
	 */
	void start(View view, long duration) {
		// These are screen dimensions in pixels. On a 1080 x 1920 screen, Slideleft starts 540 px
		// to the left and Slidetop starts 640 px up.
		float w = view.getResources().getDisplayMetrics().widthPixels;
		float h = view.getResources().getDisplayMetrics().heightPixels;
		// One fade animator is shared by all cases; only one case runs per call, so it joins at
		// most one set.
		Animator fade = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		AnimatorSet set = new AnimatorSet();
		switch (this) {
		case Fadein:
			set.playTogether(fade);
			break;
		case Slideleft:
			set.playTogether(ObjectAnimator.ofFloat(view, "translationX", -w / 2, 0), fade);
			break;
		case Slidetop:
			set.playTogether(ObjectAnimator.ofFloat(view, "translationY", -h / 3, 0), fade);
			break;
		case SlideBottom:
			set.playTogether(ObjectAnimator.ofFloat(view, "translationY", h / 3, 0), fade);
			break;
		case Slideright:
			set.playTogether(ObjectAnimator.ofFloat(view, "translationX", w / 2, 0), fade);
			break;
		case Fall:
			// Fall starts at twice the normal size and shrinks to 1 while fading in.
			set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2, 1), ObjectAnimator.ofFloat(view, "scaleY", 2, 1), fade);
			break;
		case Newspager:
			// Newspager spins three full turns (1080 degrees) back to 0 while growing from a tenth
			// of its size.
			set.playTogether(ObjectAnimator.ofFloat(view, "rotation", 1080, 0), ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1), fade);
			break;
		case Fliph:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0), fade);
			break;
		case Flipv:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90, 0), fade);
			break;
		case RotateBottom:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationX", 90, 0), ObjectAnimator.ofFloat(view, "translationY", h / 3, 0),
					fade);
			break;
		case RotateLeft:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0), ObjectAnimator.ofFloat(view, "translationX", -w / 2, 0),
					fade);
			break;
		case Slit:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0), ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1),
					ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1), fade);
			break;
		case Shake:
			// Shake is the only effect without the fade. The view jitters left and right with
			// shrinking amplitude (25, 15, then 6 px) and ends at its resting place, with alpha
			// left unchanged.
			set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
			break;
		case Sidefill:
			set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", -90, 0), fade);
			break;
		}
		// The absolute value turns a negative duration, such as NiftyDialogBuilder's default of
		// -1, into a positive one; -1 becomes a 1 ms run.
		set.setDuration(Math.abs(duration));
		set.start();
	}
}
