package com.zalnono.applocker.classes;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.l_2;

import com.adivery.sdk.R;

public class PopupMenuWrapper {

    private final Context context;
    final l_2 popup;
    private final androidx.appcompat.view.menu.g_2 menu;
    private final View anchor;
    OnMenuItemClickListener menuItemListener;
    DismissListener dismissListener;

    public PopupMenuWrapper(Context context, View anchor, int gravity){
        this(context, anchor, gravity, R.attr.popupMenuStyle, 0);
    }
    public PopupMenuWrapper(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.anchor = anchor;

        menu = new androidx.appcompat.view.menu.g_2(context);
        menu.V(new androidx.appcompat.view.menu.g_2.a() {
            @Override
            public boolean a(androidx.appcompat.view.menu.g_2 m, MenuItem item) {
                if (menuItemListener != null) {
                    return menuItemListener.onMenuItemClick(item);
                }
                return false;
            }

            @Override
            public void b(androidx.appcompat.view.menu.g_2 m) {

            }
        });
        popup = new l_2(context, menu, anchor, false, popupStyleAttr, popupStyleRes);
        popup.h(gravity);
        popup.g(true);
        popup.i(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissListener != null) {
                    dismissListener.onDismiss(PopupMenuWrapper.this);
                }
            }
        });
    }

    public void show() {
        popup.b();
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        return new androidx.appcompat.d.g_2(context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    public interface OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item);
    }

    public void dismiss() {
        popup.k();
    }

    public interface DismissListener {
        void onDismiss(PopupMenuWrapper menu);
    }
}
