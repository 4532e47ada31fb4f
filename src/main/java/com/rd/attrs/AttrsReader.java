/*
 * Reads the PageIndicatorView XML attributes and writes them into the IndicatorParams given at
 * construction, applying defaults and clamps. Count and selection, colors, animation settings and
 * sizes are read in that order from one TypedArray. The sizes depend on the animation type already
 * stored in params.
 */
package com.rd.attrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.rd.animation.AnimationType;
import com.rd.draw.data.IndicatorParams;
import com.rd.draw.data.Orientation;
import com.rd.draw.data.RtlMode;
import com.rd.pageindicatorview.R;
import com.rd.util.DensityUtils;

/**
 * This class is responsible to read xml attributes and prepare {@link IndicatorParams} params.
 */
public class AttrsReader {

    /**
     * Shared with the caller, which sees every value written here.
     */
    private IndicatorParams params;

    public AttrsReader(IndicatorParams params) {
        this.params = params;
    }

    /**
     * readAnimation must stay before readOrientation, which checks params.getAnimationType() against FILL when
     * sizing the stroke. The TypedArray is recycled last and cannot be read after that.
     */
    public void readAttributes(Context context, AttributeSet attrsSet) {
        // Reads from the PageIndicatorView styleable with no default style attribute or resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrsSet, R.styleable.PageIndicatorView, 0, 0);
        readCount(typedArray);
        readColors(typedArray);
        readAnimation(typedArray);
        readOrientation(typedArray);
        typedArray.recycle();
    }

    /**
     * Example: no count attribute, or an explicit -1, gives 3, and a select of 5 with count 3
     * becomes 2. A negative select becomes 0. With a count of 0 or less, a non-negative select is
     * kept as given.
     */
    private void readCount(TypedArray typedArray) {
        // Defaults to -1 when the attribute is absent.
        int viewPagerId = typedArray.getResourceId(R.styleable.PageIndicatorView_piv_viewPager, -1);
        boolean autoVisibility = typedArray.getBoolean(R.styleable.PageIndicatorView_piv_autoVisibility, true);
        boolean dynamicCount = typedArray.getBoolean(R.styleable.PageIndicatorView_piv_dynamicCount, false);
        int count = typedArray.getInt(R.styleable.PageIndicatorView_piv_count, -1);
        count = count != -1 ? count : 3;

        int selectedPosition = typedArray.getInt(R.styleable.PageIndicatorView_piv_select, 0);
        selectedPosition = selectedPosition < 0 ? 0 : (count > 0 ? Math.min(count - 1, selectedPosition) : selectedPosition);

        params.setViewPagerId(viewPagerId);
        params.setAutoVisibility(autoVisibility);
        params.setDynamicCount(dynamicCount);
        params.setCount(count);

        // Selected, selecting and last selected all start at the same position.
        params.setSelectedPosition(selectedPosition);
        params.setSelectingPosition(selectedPosition);
        params.setLastSelectedPosition(selectedPosition);
    }

    /**
     * These defaults apply only when the attribute is absent from the XML.
     */
    private void readColors(TypedArray typedArray) {
        int unselectedColor = typedArray.getColor(R.styleable.PageIndicatorView_piv_unselectedColor, Color.parseColor("#33ffffff"));
        int selectedColor = typedArray.getColor(R.styleable.PageIndicatorView_piv_selectedColor, Color.parseColor("#ffffff"));
        params.setUnselectedColor(unselectedColor);
        params.setSelectedColor(selectedColor);
    }

    private void readOrientation(TypedArray typedArray) {
        int orientation = typedArray.getInt(R.styleable.PageIndicatorView_piv_orientation, Orientation.HORIZONTAL.ordinal());
        // Any stored value other than 0 becomes VERTICAL, so an unknown value never indexes past
        // the enum below.
        orientation = (orientation == 0) ? Orientation.HORIZONTAL.ordinal() : Orientation.VERTICAL.ordinal();

        int radiusDp = 6;
        // The defaults 6, 8 and 1 pass through DensityUtils.dpToPx. Negative radius and padding are
        // clamped to 0.
        float radiusPx = typedArray.getDimension(R.styleable.PageIndicatorView_piv_radius, DensityUtils.dpToPx(radiusDp));
        radiusPx = radiusPx < 0 ? 0 : radiusPx;

        int paddingDp = 8;
        float paddingPx = typedArray.getDimension(R.styleable.PageIndicatorView_piv_padding, DensityUtils.dpToPx(paddingDp));
        paddingPx = paddingPx < 0 ? 0 : paddingPx;

        float scaleFactor = typedArray.getFloat(R.styleable.PageIndicatorView_piv_scaleFactor, 0.7F);
        // Clamped to the range 0.3 to 1.0, so 0.1 becomes 0.3 and 1.5 becomes 1.0.
        scaleFactor = scaleFactor < 0.3F
                ? 0.3F
                : (scaleFactor > 1.0F ? 1.0F : scaleFactor);

        int strokeDp = 1;
        float strokePx = typedArray.getDimension(R.styleable.PageIndicatorView_piv_strokeWidth, DensityUtils.dpToPx(strokeDp));
        // The stroke is capped at the radius, so 8 px against a 6 px radius becomes 6 px.
        strokePx = strokePx > radiusPx ? radiusPx : strokePx;
        // the stroke is only used by the fill animation
        strokePx = params.getAnimationType() == AnimationType.FILL ? strokePx : 0;

        // The casts truncate, so 6.9 px is stored as 6.
        params.setRadius((int) radiusPx);
        params.setOrientation(Orientation.values()[orientation]);
        params.setPadding((int) paddingPx);
        params.setScaleFactor(scaleFactor);
        params.setStroke((int) strokePx);
    }

    private void readAnimation(TypedArray typedArray) {
        boolean interactiveAnimation = typedArray.getBoolean(R.styleable.PageIndicatorView_piv_interactiveAnimation, false);
        int duration = typedArray.getInt(R.styleable.PageIndicatorView_piv_animationDuration, 350);
        // Negative durations become 0, and the default when the attribute is absent is 350.
        duration = duration >= 0 ? duration : 0;
        AnimationType animationType = parseAnimationType(typedArray.getInt(R.styleable.PageIndicatorView_piv_animationType, AnimationType.NONE.ordinal()));
        RtlMode rtlMode = parseRtlMode(typedArray.getInt(R.styleable.PageIndicatorView_piv_rtl_mode, RtlMode.Off.ordinal()));

        params.setAnimationDuration(duration);
        params.setInteractiveAnimation(interactiveAnimation);
        params.setAnimationType(animationType);
        params.setRtlMode(rtlMode);
    }

    /**
     * Maps the XML index 0 through 9 to an AnimationType, and anything else gives NONE.
     */
    private AnimationType parseAnimationType(int index) {
        switch (index) {
            case 0:
                return AnimationType.NONE;

            case 1:
                return AnimationType.COLOR;

            case 2:
                return AnimationType.SCALE;

            case 3:
                return AnimationType.WORM;

            case 4:
                return AnimationType.SLIDE;

            case 5:
                return AnimationType.FILL;

            case 6:
                return AnimationType.THIN_WORM;

            case 7:
                return AnimationType.DROP;

            case 8:
                return AnimationType.SWAP;

            case 9:
                return AnimationType.SCALE_DOWN;

            default:
                return AnimationType.NONE;
        }
    }

    /**
     * Maps by this switch's own order, not by RtlMode ordinals, and the default argument
     * RtlMode.Off.ordinal() goes through this mapping too. Unknown values give Auto, while an
     * unknown animation type falls back to NONE.
     */
    private RtlMode parseRtlMode(int index) {
        switch (index) {
            case 0:
                return RtlMode.On;

            case 1:
                return RtlMode.Off;

            case 2:
                return RtlMode.Auto;

            default:
                return RtlMode.Auto;
        }
    }
}
