/*
 * Animates every child of a button group together. startAnimations sets each child's visibility,
 * then starts one animation per child whose horizontal offset grows with the child's index. The IN
 * or OUT hook adds a slide plus a fade, so children further along the group travel further.
 */
package com.chinamobile.storealliance.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The float window's buttons fanning out of (IN) or back into (OUT) the window, towards the side of the
 * screen away from the area (1 to 4: the window's corner, left or right half) where the window sits.
 */
public class ComposerButtonAnimation extends InOutAnimation {

	public static final long DURATION = 300;

	public ComposerButtonAnimation(Direction direction, long duration, View view, int offset) {
		super(direction, duration, new View[] { view }, offset);
	}

	public static void startAnimations(ViewGroup group, Direction direction, int area) {
		// Even area numbers give negative offsets and odd ones positive offsets. For example, area
		// 2 and the third child (i = 2) give offset = -1 * 60 * 3 = -180 px, so IN starts that
		// child 180 px to the right and slides it to its place.
		int sign = area % 2 == 0 ? -1 : 1;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Visibility is set before the animation starts. On OUT the child is already marked
			// invisible, and that is the state left once the fade to alpha 0 ends.
			child.setVisibility(direction == Direction.IN ? View.VISIBLE : View.INVISIBLE);
			child.startAnimation(new ComposerButtonAnimation(direction, DURATION, child, sign * 60 * (i + 1)));
		}
	}

	@Override
	protected void addInAnimation(View[] views, int offset) {
		// IN slides from -offset back to the laid-out position while fading from 0 to 1; OUT below
		// runs the same path in reverse.
		addAnimation(new TranslateAnimation(-offset, 0, 0, 0));
		addAnimation(new AlphaAnimation(0, 1));
	}

	@Override
	protected void addOutAnimation(View[] views, int offset) {
		addAnimation(new TranslateAnimation(0, -offset, 0, 0));
		addAnimation(new AlphaAnimation(1, 0));
	}
}
