/*
 * Shows an AppCompat popup menu anchored to a view, always with item icons and the given gravity,
 * and forwards item clicks and dismissal to optional listeners. Items go into getMenu(), for
 * example by inflating a menu through getMenuInflater(), and must be there before show() is
 * called.
 */
package com.zalnono.applocker.classes;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

public class PopupMenuWrapper {

    private final Context context;
    final MenuPopupHelper popup;
    private final MenuBuilder menu;
    private final View anchor;
    OnMenuItemClickListener menuItemListener;
    DismissListener dismissListener;

    public PopupMenuWrapper(Context context, View anchor, int gravity){
        // Uses the theme's popupMenuStyle attribute and no default style resource.
        this(context, anchor, gravity, R.attr.popupMenuStyle, 0);
    }
    public PopupMenuWrapper(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.anchor = anchor;

        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
                // With no listener set, the click is reported as not handled.
                if (menuItemListener != null) {
                    return menuItemListener.onMenuItemClick(item);
                }
                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder m) {

            }
        });
        // The false argument asks for a regular menu rather than an overflow-only one.
        popup = new MenuPopupHelper(context, menu, anchor, false, popupStyleAttr, popupStyleRes);
        popup.setGravity(gravity);
        popup.setForceShowIcon(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // dismissListener is read only when the popup closes, so it can be assigned at any
                // time before then. It receives this wrapper, not the menu.
                if(dismissListener != null) {
                    dismissListener.onDismiss(PopupMenuWrapper.this);
                }
            }
        });
    }

    public void show() {
        popup.show();
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        // A new inflater bound to the wrapper's context is created on each call.
        return new SupportMenuInflater(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public interface DismissListener {
        void onDismiss(PopupMenuWrapper menu);
    }
}
