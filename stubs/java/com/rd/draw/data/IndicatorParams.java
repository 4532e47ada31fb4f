// Stand-in for the PageIndicatorView library's indicator parameters (the library is not served):
// com/rd/attrs/AttrsReader fills them through the setters, com.rd.PageIndicatorView reads them
// through the getters.
package com.rd.draw.data;

import com.rd.animation.AnimationType;

public class IndicatorParams {
    private int viewPagerId = -1;
    private boolean autoVisibility = true;
    private boolean dynamicCount;
    private int count = 3;
    private int selectedPosition;
    private int selectingPosition;
    private int lastSelectedPosition;
    private int unselectedColor;
    private int selectedColor;
    private int radius;
    private Orientation orientation = Orientation.HORIZONTAL;
    private int padding;
    private int stroke;
    private long animationDuration;
    private AnimationType animationType = AnimationType.NONE;
    private RtlMode rtlMode = RtlMode.Off;

    public void setViewPagerId(int viewPagerId) {
        this.viewPagerId = viewPagerId;
    }

    public void setAutoVisibility(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    public void setDynamicCount(boolean dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectingPosition(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * The scale factor is dropped in this stub: there is no field or getter for it, unlike the
     * PageIndicatorView library, which keeps the factor for its scale animations.
     */
    public void setScaleFactor(float scaleFactor) {
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * The interactive-animation flag is dropped in this stub, unlike the PageIndicatorView
     * library, which keeps it so the indicator can follow the pager's scroll.
     */
    public void setInteractiveAnimation(boolean interactiveAnimation) {
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setRtlMode(RtlMode rtlMode) {
        this.rtlMode = rtlMode;
    }

    public int getViewPagerId() {
        return viewPagerId;
    }

    public boolean isAutoVisibility() {
        return autoVisibility;
    }

    public boolean isDynamicCount() {
        return dynamicCount;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectingPosition() {
        return selectingPosition;
    }

    public int getLastSelectedPosition() {
        return lastSelectedPosition;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getRadius() {
        return radius;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public int getPadding() {
        return padding;
    }

    public int getStroke() {
        return stroke;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public RtlMode getRtlMode() {
        return rtlMode;
    }
}
