// Stand-in for the PageIndicatorView library's indicator parameters (the library is not served):
// com/rd/c/b/AttrsReader fills them through the one-letter setters, com.rd.PageIndicatorView reads
// them through the getters.
package com.rd.draw.data;

public class a {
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
    private b orientation = b.HORIZONTAL;
    private int padding;
    private int stroke;
    private long animationDuration;
    private com.rd.b.d.a animationType = com.rd.b.d.a.NONE;
    private c rtlMode = c.Off;

    public void U(int viewPagerId) {
        this.viewPagerId = viewPagerId;
    }

    public void A(boolean autoVisibility) {
        this.autoVisibility = autoVisibility;
    }

    public void C(boolean dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void B(int count) {
        this.count = count;
    }

    public void Q(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void R(int selectingPosition) {
        this.selectingPosition = selectingPosition;
    }

    public void F(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void T(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public void P(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public com.rd.b.d.a b() {
        return animationType;
    }

    public void M(int radius) {
        this.radius = radius;
    }

    public void G(b orientation) {
        this.orientation = orientation;
    }

    public void H(int padding) {
        this.padding = padding;
    }

    public void O(float scaleFactor) {
    }

    public void S(int stroke) {
        this.stroke = stroke;
    }

    public void y(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void E(boolean interactiveAnimation) {
    }

    public void z(com.rd.b.d.a animationType) {
        this.animationType = animationType;
    }

    public void N(c rtlMode) {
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

    public b getOrientation() {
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

    public c getRtlMode() {
        return rtlMode;
    }
}
