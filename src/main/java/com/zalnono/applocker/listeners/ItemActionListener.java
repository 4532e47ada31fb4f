/*
 * Callbacks for a click or long click on a listed item.
 */
package com.zalnono.applocker.listeners;

public interface ItemActionListener {

    void onItemClick(Object item, int position);

    void onItemLongClick(Object item, int position);
}
