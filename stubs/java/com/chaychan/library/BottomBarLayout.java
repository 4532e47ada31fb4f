// Stand-in for chaychan BottomBarLayout (the library is not served): a row of BottomBarItem children
// of which one is selected; a tap or setCurrentItem selects an item and tells the listener.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            View child = getChildAt(i);
            child.setOnClickListener(v -> setCurrentItem(position));
        }
        updateStatus();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /** Selects the item at position and tells the listener, also when it was selected already. */
    public void setCurrentItem(int currentItem) {
        int previous = this.currentItem;
        this.currentItem = currentItem;
        updateStatus();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getBottomItem(currentItem), previous, currentItem);
        }
    }

    public BottomBarItem getBottomItem(int position) {
        View child = getChildAt(position);
        return child instanceof BottomBarItem ? (BottomBarItem) child : null;
    }

    private void updateStatus() {
        for (int i = 0; i < getChildCount(); i++) {
            BottomBarItem item = getBottomItem(i);
            if (item != null) {
                item.setStatus(i == currentItem);
            }
        }
    }
}
