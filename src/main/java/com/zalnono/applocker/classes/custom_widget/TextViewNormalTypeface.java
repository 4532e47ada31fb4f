/*
 * A text view that, when inflated from XML, swaps its typeface for the application's shared
 * primary typeface.
 */
package com.zalnono.applocker.classes.custom_widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalnono.applocker.AppLockerApplication;

public class TextViewNormalTypeface extends AppCompatTextView {
    public TextViewNormalTypeface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppLockerApplication.primaryTypeface);
    }
}
