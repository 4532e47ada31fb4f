/*
 * A button that, when inflated from XML, swaps its typeface for the application's shared primary
 * typeface.
 */
package com.zalnono.applocker.classes.custom_widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zalnono.applocker.AppLockerApplication;

public class ButtonNormalTypeface extends AppCompatButton {
    public ButtonNormalTypeface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppLockerApplication.primaryTypeface);
    }
}
