/*
 * Drives a worm indicator as two int animators played one after the other inside one AnimatorSet.
 * The first moves one edge of a shared WormValue and the second moves the other edge, each for
 * half the duration. setValues rebuilds the set only when the centre, radius or direction change.
 * setProgress seeks the set by hand, and every frame is pushed to the listener.
 */
package com.rd.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class WormAnimation extends BaseAnimation<AnimatorSet> {

    /**
     * One instance is reused by every animator built here, so listeners see the same object change
     * on each frame.
     */
    private WormValue value = new WormValue();

    /**
     * Initial edges, set in setValues to centerX minus radius and centerX plus radius.
     */
    int startBound;
    int endBound;

    /**
     * Inputs of the last setValues call, which isChanged compares against to decide whether to
     * rebuild.
     */
    int centerX;
    int centerY;
    int radius;
    boolean reverse;

    public WormAnimation(ValueListener listener) {
        super(listener);
    }

    /**
     * Each call returns a fresh set, and setValues replaces the current animator with one of
     * these.
     */
    @Override
    public AnimatorSet newAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        return set;
    }

    @Override
    public BaseAnimation progress(float value) {
        return setProgress(value);
    }

    /**
     * Writes the animated int into value. Without reverse, the first animator (reverse false)
     * drives the start edge and the second drives the end edge. With reverse, the roles swap. The
     * listener is optional.
     */
    private void updateValue(WormValue animationValue, ValueAnimator animation, boolean reverse) {
        int init = (int) animation.getAnimatedValue();
        // depending on the direction, the animator moves either the start or the end edge
        if (this.reverse ? reverse : !reverse) {
            animationValue.setRectStart(init);
        } else {
            animationValue.setRectEnd(init);
        }

        if (listener != null) {
            listener.onValueUpdated(animationValue);
        }
    }

    /**
     * Example: centerX 50, centerY 80 and radius 10 give 40 to 70 for the first animator and 60 to
     * 90 for the second. Reversed, the first runs 60 to 90 and the second 40 to 70.
     */
    Bounds createBounds(boolean reverse) {
        if (reverse) {
            int startA = centerX + radius;
            int endA = centerY + radius;
            int startB = centerX - radius;
            int endB = centerY - radius;

            return new Bounds(startA, endA, startB, endB);
        } else {
            int startA = centerX - radius;
            int endA = centerY - radius;
            int startB = centerX + radius;
            int endB = centerY + radius;

            return new Bounds(startA, endA, startB, endB);
        }
    }

    ValueAnimator createAnimator(int startA, int endA, long duration, boolean reverse, WormValue animationValue) {
        ValueAnimator animator = ValueAnimator.ofInt(startA, endA);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateValue(animationValue, animation, reverse);
            }
        });

        return animator;
    }

    public WormAnimation setDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    /**
     * Duration is not compared, so changing only the duration does not rebuild the animators.
     */
    boolean isChanged(int centerX, int centerY, int radius, boolean rtl) {
        if (this.centerX != centerX) {
            return true;
        }

        if (this.centerY != centerY) {
            return true;
        }

        if (this.radius != radius) {
            return true;
        }

        if (this.reverse != rtl) {
            return true;
        }

        return false;
    }

    /**
     * Returns unchanged while no animator exists.
     */
    public WormAnimation setProgress(float progress) {
        if (animator == null) {
            return this;
        }

        long animationDuration = duration;
        // Example: a duration of 400 and progress 0.75 give 300 ms, so the first 200 ms child goes
        // to its end and the second gets 100. With an odd duration such as 351 the halves sum to
        // 350, so full progress leaves 1 ms unused.
        long playTime = (long) (progress * animationDuration);

        // the play time is spread over the sequentially played child animators
        for (Animator animator : this.animator.getChildAnimations()) {
            long duration = animator.getDuration();
            // A child that play time has not reached gets 0, which puts it back at its start
            // value.
            long currentPlayTime = Math.min(playTime, duration);

            ((ValueAnimator) animator).setCurrentPlayTime(currentPlayTime);
            playTime = playTime - currentPlayTime;
        }

        return this;
    }

    /**
     * The fields and WormValue are reset before the animators are built. The duration used is
     * whatever setDuration last set, halved with integer division.
     */
    public WormAnimation setValues(int centerX, int centerY, int radius, boolean rtl) {
        if (isChanged(centerX, centerY, radius, rtl)) {
            animator = newAnimator();

            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
            this.reverse = rtl;

            startBound = centerX - radius;
            endBound = centerX + radius;

            value.setRectStart(startBound);
            value.setRectEnd(endBound);

            Bounds bounds = createBounds(rtl);

            long halfDuration = duration / 2;

            // The false and true flags choose which edge each animator moves, read in updateValue
            // together with the reverse field.
            ValueAnimator start = createAnimator(bounds.startA, bounds.endA, halfDuration, false, value);
            ValueAnimator end = createAnimator(bounds.startB, bounds.endB, halfDuration, true, value);

            animator.playSequentially(start, end);
        }

        return this;
    }

    /**
     * The constructor takes startA, endA, startB, endB, which differs from the field order. A is
     * the first animator's range and B the second's.
     */
    class Bounds {
        final int startA;
        final int startB;
        final int endA;
        final int endB;

        Bounds(int startA, int endA, int startB, int endB) {
            this.startA = startA;
            this.endA = endA;
            this.startB = startB;
            this.endB = endB;
        }
    }
}
