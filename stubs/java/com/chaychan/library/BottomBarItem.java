// Stand-in for chaychan BottomBarLayout's item (the library is not served): an icon above a label,
// read from android:src, android:text and android:textColor, shown selected by its BottomBarLayout.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarItem extends LinearLayout {

    // obtainStyledAttributes needs the ids in ascending order
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.src, android.R.attr.text};

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);

        // icon and label sit in one inner layout, the item's only child
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView imageView = new ImageView(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        content.addView(imageView, new LayoutParams(iconSize, iconSize));
        content.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ColorStateList textColor = a.getColorStateList(0);
        Drawable icon = a.getDrawable(1);
        CharSequence text = a.getText(2);
        a.recycle();
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
        textView.setText(text);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
    }

    /** Marks the item selected; icon and label show their selected state. */
    public void setStatus(boolean isSelected) {
        // a ViewGroup passes the selected state on to the icon and the label
        setSelected(isSelected);
        setAlpha(isSelected ? 1f : 0.6f);
    }
}
