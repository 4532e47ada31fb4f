/*
 * Holds the PIN in its own buffer and turns key presses into Listener calls. onFinishInflate wires
 * the ten digit keys, OK and backspace, so the layout must contain all twelve ids, and okButton
 * and backspaceButton are null until it runs. A digit appends to the buffer, backspace drops the
 * last character, and OK only notifies. setSwitchButtons moves the OK and backspace keys within
 * the view tree.
 */
package com.zalnono.applocker.locker.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalnono.applocker.R;

/**
 * PIN keypad (layout pageview_password: keys numlock_b0..numlock_b9, numlock_backspace and
 * numlock_ok). Digits are collected here and each change is reported to the Listener; a long press
 * on backspace clears the whole PIN.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * onStart fires only for the first digit typed into an empty PIN; onCancel is not called
     * anywhere in this view.
     */
    public interface Listener {
        void onStart();

        void onPasswordChanged(String password);

        void onBackspace();

        void onClear();

        void onCancel();

        void onOkClicked();
    }

    /**
     * The array index is the digit value, and onClick relies on it: a tap on DIGIT_IDS[7] appends
     * '7'.
     */
    private static final int[] DIGIT_IDS = {
            R.id.numlock_b0, R.id.numlock_b1, R.id.numlock_b2, R.id.numlock_b3, R.id.numlock_b4,
            R.id.numlock_b5, R.id.numlock_b6, R.id.numlock_b7, R.id.numlock_b8, R.id.numlock_b9};

    private final StringBuilder password = new StringBuilder();
    private Listener listener;
    private View okButton;
    private View backspaceButton;
    private boolean tactileFeedback;
    /**
     * Records the current arrangement, so asking for the same arrangement twice leaves the keys
     * alone.
     */
    private boolean buttonsSwitched;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        okButton = findViewById(R.id.numlock_ok);
        backspaceButton = findViewById(R.id.numlock_backspace);
        okButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        backspaceButton.setOnLongClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password.toString();
    }

    /**
     * Replaces the PIN without notifying the listener.
     */
    public void setPassword(String value) {
        password.setLength(0);
        if (value != null) {
            password.append(value);
        }
    }

    /**
     * Empties the PIN without notifying the listener.
     */
    public void clearPassword() {
        password.setLength(0);
    }

    public void setOkButtonVisibility(int visibility) {
        okButton.setVisibility(visibility);
    }

    public void setTactileFeedbackEnabled(Boolean enabled) {
        // A null argument counts as off.
        tactileFeedback = enabled != null && enabled;
    }

    /**
     * Swaps the places of the backspace and OK keys (by default backspace is left of 0, OK right).
     */
    public void setSwitchButtons(boolean switched) {
        // Both keys must already be bound by onFinishInflate, or the parent lookups below fail on
        // null.
        if (switched == buttonsSwitched) {
            return;
        }
        ViewGroup okParent = (ViewGroup) okButton.getParent();
        ViewGroup backParent = (ViewGroup) backspaceButton.getParent();
        int okIndex = okParent.indexOfChild(okButton);
        int backIndex = backParent.indexOfChild(backspaceButton);
        ViewGroup.LayoutParams okParams = okButton.getLayoutParams();
        ViewGroup.LayoutParams backParams = backspaceButton.getLayoutParams();
        // After both removals, every child after a removed key shifts one place left, which the
        // index arithmetic below makes up for. The keys also trade layout params, so each takes
        // over the other's sizing.
        okParent.removeView(okButton);
        backParent.removeView(backspaceButton);
        // Example with one parent holding [ok, 0, back]: okIndex 0, backIndex 2. After removal
        // only [0] is left; OK goes in at 1, giving [0, ok], then backspace at 0, giving [back, 0,
        // ok].
        if (okParent == backParent && okIndex < backIndex) {
            backParent.addView(okButton, backIndex - 1, backParams);
            okParent.addView(backspaceButton, okIndex, okParams);
        } else if (okParent == backParent) {
            okParent.addView(backspaceButton, okIndex - 1, okParams);
            backParent.addView(okButton, backIndex, backParams);
        } else {
            backParent.addView(okButton, backIndex, backParams);
            okParent.addView(backspaceButton, okIndex, okParams);
        }
        buttonsSwitched = switched;
    }

    private void feedback(View view) {
        if (tactileFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the key vibrate even when system haptic feedback is
            // off, as long as this view's own option is on.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public void onClick(View view) {
        feedback(view);
        int id = view.getId();
        // OK leaves the PIN as it is; the listener reads it through getPassword.
        if (id == R.id.numlock_ok) {
            if (listener != null) {
                listener.onOkClicked();
            }
            return;
        }
        if (id == R.id.numlock_backspace) {
            // Backspace on an empty PIN still calls onBackspace.
            if (password.length() > 0) {
                password.setLength(password.length() - 1);
            }
            if (listener != null) {
                listener.onBackspace();
            }
            return;
        }
        for (int digit = 0; digit < DIGIT_IDS.length; digit++) {
            if (DIGIT_IDS[digit] == id) {
                // onStart comes before the append. Typing 4 then 2 gives onStart,
                // onPasswordChanged("4"), onPasswordChanged("42").
                if (password.length() == 0 && listener != null) {
                    listener.onStart();
                }
                password.append((char) ('0' + digit));
                if (listener != null) {
                    listener.onPasswordChanged(password.toString());
                }
                return;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        feedback(view);
        password.setLength(0);
        if (listener != null) {
            listener.onClear();
        }
        // Returning true consumes the long press, so no click and no single-character backspace
        // follows it.
        return true;
    }
}
