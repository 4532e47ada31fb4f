// Stand-in for the PageIndicatorView library's base animation (the library is not served); the
// project's own com/rd/b/d/WormAnimation extends it.
package com.rd.b.d;

import android.animation.Animator;

/**
 * Holds the duration (a), the listener that receives animated values (b_3) and the animator that
 * the subclass builds (c_3).
 */
public abstract class b<T extends Animator> {

    protected long a = 350;
    protected com.rd.b.b.b.a b_3;
    protected T c_3;

    public b(com.rd.b.b.b.a listener) {
        this.b_3 = listener;
    }

    /** Creates an empty animator of the subclass' kind. */
    public abstract T a();

    /** Sets the duration used by the next animator the subclass builds. */
    public b b(long duration) {
        this.a = duration;
        return this;
    }

    /** Moves the animation to the given progress (0..1). */
    public abstract b d(float value);
}
