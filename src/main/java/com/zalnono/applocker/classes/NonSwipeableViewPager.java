/*
 * A ViewPager whose pages change only from code: touch input is never intercepted or handled, so
 * swipes do nothing. On construction it uses reflection to replace the pager's private scroller
 * with one that runs every animated page change over its own stored duration. setScrollDuration
 * changes that duration.
 */
package com.zalnono.applocker.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {
    private FixedSpeedScroller scroller = null;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // The single-argument form always jumps without animation; call the two-argument form with
        // true to animate.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Both startScroll overloads discard any duration the pager passes and use the stored one, in
     * milliseconds, 500 by default.
     */
    private class FixedSpeedScroller extends Scroller {

        private int duration = 500;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
    /**
     * Relies on initScroller having installed the scroller; if the reflection step did not
     * complete, the scroller field is still null.
     */
    public void setScrollDuration(int duration) {
        this.scroller.setDuration(duration);
    }
    private void initScroller() {
        try {
            // The name "mScroller" must match ViewPager's private field. Any exception here is
            // swallowed, and the pager keeps its stock scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            this.scroller = new FixedSpeedScroller(this.getContext(), new DecelerateInterpolator());
            scrollerField.set(this,this.scroller);
        } catch (Exception e) {
        }
    }
}
