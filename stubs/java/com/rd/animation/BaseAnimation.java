// Stand-in for the PageIndicatorView library's base animation (the library is not served); the
// project's own com/rd/animation/WormAnimation extends it.
package com.rd.animation;

import android.animation.Animator;

/**
 * Holds the duration, the listener that receives animated values and the animator that the
 * subclass builds.
 */
public abstract class BaseAnimation<T extends Animator> {

    protected long duration = 350;
    protected ValueListener listener;
    protected T animator;

    public BaseAnimation(ValueListener listener) {
        this.listener = listener;
    }

    /** Creates an empty animator of the subclass' kind. */
    public abstract T newAnimator();

    /** Sets the duration used by the next animator the subclass builds. */
    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Moves the animation to the given progress (0..1). */
    public abstract BaseAnimation progress(float value);
}
