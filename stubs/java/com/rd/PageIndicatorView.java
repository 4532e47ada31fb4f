// Stand-in for the PageIndicatorView library (not served): a row of dots whose selected dot moves
// as a worm, built on the project's own com/rd classes (com/rd/attrs/AttrsReader reads the
// attributes, com/rd/animation/WormAnimation animates, com/rd/draw/data/PositionSavedState keeps the
// positions).
package com.rd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.animation.AnimationType;
import com.rd.animation.ValueListener;
import com.rd.animation.WormAnimation;
import com.rd.animation.WormValue;
import com.rd.attrs.AttrsReader;
import com.rd.draw.data.IndicatorParams;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.PositionSavedState;

public class PageIndicatorView extends View implements ValueListener {

    private final IndicatorParams indicator = new IndicatorParams();
    private final WormAnimation worm;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    // worm edges while a move is animated, null while the selected dot rests
    private WormValue wormValue;
    private ValueAnimator progressAnimator;

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCountFromPager();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            updateCountFromPager();
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new AttrsReader(indicator).readAttributes(context, attrs);
        worm = new WormAnimation(this);
        worm.setDuration(indicator.getAnimationDuration());
        paint.setStyle(Paint.Style.FILL);
        updateVisibility();
    }

    public void setCount(int count) {
        if (count < 0 || indicator.getCount() == count) {
            return;
        }
        indicator.setCount(count);
        if (indicator.getSelectedPosition() > count - 1) {
            indicator.setSelectedPosition(Math.max(0, count - 1));
            indicator.setSelectingPosition(indicator.getSelectedPosition());
        }
        updateVisibility();
        requestLayout();
        invalidate();
    }

    /**
     * Selects a position; with the worm animation the selected dot stretches to its new place,
     * otherwise it jumps there.
     */
    public void setSelection(int position) {
        int count = indicator.getCount();
        if (position < 0) {
            position = 0;
        } else if (count > 0 && position > count - 1) {
            position = count - 1;
        }
        int last = indicator.getSelectedPosition();
        if (position == last) {
            return;
        }
        indicator.setLastSelectedPosition(last);
        indicator.setSelectingPosition(position);
        indicator.setSelectedPosition(position);

        AnimationType type = indicator.getAnimationType();
        if ((type == AnimationType.WORM || type == AnimationType.THIN_WORM) && getWidth() > 0) {
            animateWorm(coordinate(last), coordinate(position));
        } else {
            invalidate();
        }
    }

    private void animateWorm(int from, int to) {
        if (progressAnimator != null) {
            progressAnimator.end();
        }
        // the worm's direction flag tells it which edge leads: the end edge when moving forward
        worm.setValues(from, to, indicator.getRadius(), to > from);
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(indicator.getAnimationDuration());
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> worm.setProgress((float) animation.getAnimatedValue()));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wormValue = null;
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /** Receives each animated worm value from WormAnimation. */
    @Override
    public void onValueUpdated(WormValue value) {
        wormValue = value;
        invalidate();
    }

    private boolean isRtl() {
        switch (indicator.getRtlMode()) {
            case On:
                return true;
            case Auto:
                return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            default:
                return false;
        }
    }

    private boolean isHorizontal() {
        return indicator.getOrientation() == Orientation.HORIZONTAL;
    }

    /** Center of a dot along the indicator's axis. */
    private int coordinate(int position) {
        int radius = indicator.getRadius();
        int stroke = indicator.getStroke();
        if (isRtl()) {
            position = indicator.getCount() - 1 - position;
        }
        int start = isHorizontal() ? getPaddingLeft() : getPaddingTop();
        return start + stroke + radius + position * (radius * 2 + stroke * 2 + indicator.getPadding());
    }

    /** Center of the dots across the indicator's axis. */
    private int crossCoordinate() {
        int start = isHorizontal() ? getPaddingTop() : getPaddingLeft();
        return start + indicator.getStroke() + indicator.getRadius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = indicator.getCount();
        int dot = (indicator.getRadius() + indicator.getStroke()) * 2;
        int length = count > 0 ? count * dot + (count - 1) * indicator.getPadding() : 0;
        int width = isHorizontal() ? length : dot;
        int height = isHorizontal() ? dot : length;
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = indicator.getCount();
        int radius = indicator.getRadius();
        int cross = crossCoordinate();

        paint.setColor(indicator.getUnselectedColor());
        for (int i = 0; i < count; i++) {
            drawDot(canvas, coordinate(i), cross, radius);
        }

        paint.setColor(indicator.getSelectedColor());
        if (wormValue != null) {
            int start = Math.min(wormValue.getRectStart(), wormValue.getRectEnd());
            int end = Math.max(wormValue.getRectStart(), wormValue.getRectEnd());
            if (isHorizontal()) {
                rect.set(start, cross - radius, end, cross + radius);
            } else {
                rect.set(cross - radius, start, cross + radius, end);
            }
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else if (count > 0) {
            drawDot(canvas, coordinate(indicator.getSelectedPosition()), cross, radius);
        }
    }

    private void drawDot(Canvas canvas, int along, int cross, int radius) {
        if (isHorizontal()) {
            canvas.drawCircle(along, cross, radius, paint);
        } else {
            canvas.drawCircle(cross, along, radius, paint);
        }
    }

    private void updateVisibility() {
        if (indicator.isAutoVisibility()) {
            setVisibility(indicator.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // piv_viewPager names a ViewPager whose adapter gives the number of dots
        int viewPagerId = indicator.getViewPagerId();
        if (viewPager == null && viewPagerId != -1) {
            View view = getRootView().findViewById(viewPagerId);
            if (view instanceof ViewPager) {
                viewPager = (ViewPager) view;
                viewPager.addOnAdapterChangeListener(adapterChangeListener);
                updateCountFromPager();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            viewPager = null;
        }
        observeAdapter(null);
        if (progressAnimator != null) {
            progressAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    private void updateCountFromPager() {
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // with piv_dynamicCount the dots follow later changes of the adapter's data too
        observeAdapter(indicator.isDynamicCount() ? adapter : null);
        if (adapter != null) {
            setCount(adapter.getCount());
        }
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter == adapter) {
            return;
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        PositionSavedState state = new PositionSavedState(super.onSaveInstanceState());
        state.setSelectedPosition(indicator.getSelectedPosition());
        state.setScrollPosition(indicator.getSelectingPosition());
        // the coordinate slot keeps the position the selection came from
        state.setCoordinate(indicator.getLastSelectedPosition());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PositionSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PositionSavedState positionState = (PositionSavedState) state;
        super.onRestoreInstanceState(positionState.getSuperState());
        indicator.setSelectedPosition(positionState.getSelectedPosition());
        indicator.setSelectingPosition(positionState.getScrollPosition());
        indicator.setLastSelectedPosition(positionState.getCoordinate());
        invalidate();
    }
}
