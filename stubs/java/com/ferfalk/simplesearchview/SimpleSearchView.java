/*
 * Stand-in for com.ferfalk.simplesearchview.SimpleSearchView (SimpleSearchView library), which no
 * registry serves. Written from the app's calls only: a search bar that stays hidden until
 * showSearch (or its menu item) opens it, reports text changes, submits and clears to its
 * listener, and closes again when its text is cleared. Its text field is the first EditText the
 * layout puts inside it.
 */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }

    private EditText searchEditText;
    private OnQueryTextListener onQueryTextListener;
    private boolean open = false;

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchEditText = findEditText(this);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (onQueryTextListener != null) {
                // Every submit reaches the listener here, including an empty query, and its return
                // value is ignored; the library submits only text that is non-empty after
                // trimming, and closes and clears the bar when the listener returns false.
                onQueryTextListener.onQueryTextSubmit(searchEditText.getText().toString());
            }
            return true;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
                if (s.length() == 0 && open) {
                    if (onQueryTextListener != null) {
                        onQueryTextListener.onQueryTextCleared();
                    }
                    closeSearch();
                }
            }
        });
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.onQueryTextListener = listener;
    }

    /**
     * Tapping the menu item opens the search bar.
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void showSearch() {
        open = true;
        setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
        }
    }

    public void closeSearch() {
        open = false;
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setVisibility(View.GONE);
    }
}
