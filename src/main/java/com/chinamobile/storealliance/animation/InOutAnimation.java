/*
 * Base for animation sets that bring views in or out: the constructor picks which subclass hook
 * adds child animations, then sets one duration for the whole set.
 */
package com.chinamobile.storealliance.animation;

import android.view.View;
import android.view.animation.AnimationSet;

public abstract class InOutAnimation extends AnimationSet {

    public Direction direction;

    public InOutAnimation(Direction direction, long duration, View[] views, int offset) {
        // True makes every child animation share this set's interpolator.
        super(true);

        this.direction = direction;

        switch (this.direction) {
            case IN:
                addInAnimation(views, offset);
                break;
            case OUT:
                addOutAnimation(views, offset);
        }

        setDuration(duration);
    }

    protected abstract void addInAnimation(View[] views, int offset);

    protected abstract void addOutAnimation(View[] views, int offset);

    public enum Direction {
        IN,
        OUT
    }
}
