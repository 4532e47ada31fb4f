/*
 * Parcelable view state that carries three ints, the selected position, coordinate and scroll
 * position, alongside the parent view's saved state.
 */
package com.rd.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saves and restores the indicator positions together with the view state.
 */
public class PositionSavedState extends View.BaseSavedState {
    private int selectedPosition;
    private int coordinate;
    private int scrollPosition;

    public PositionSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads the ints in the order writeToParcel wrote them, after the superclass state. Changing
     * the order on one side without the other mixes up the values.
     */
    private PositionSavedState(Parcel in) {
        super(in);
        selectedPosition = in.readInt();
        coordinate = in.readInt();
        scrollPosition = in.readInt();
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCoordinate() {
        return coordinate;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCoordinate(int coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Superclass state goes first so that the Parcel constructor can read it back before the three
     * ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(selectedPosition);
        dest.writeInt(coordinate);
        dest.writeInt(scrollPosition);
    }

    /**
     * Android rebuilds a Parcelable through this static CREATOR field, which routes to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PositionSavedState> CREATOR = new Parcelable.Creator<PositionSavedState>() {
        public PositionSavedState createFromParcel(Parcel in) {
            return new PositionSavedState(in);
        }

        public PositionSavedState[] newArray(int size) {
            return new PositionSavedState[size];
        }
    };
}
