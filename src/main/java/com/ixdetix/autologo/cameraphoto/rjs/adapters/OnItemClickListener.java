/*
 * Callback giving a listener the tapped view and its item.
 */
package com.ixdetix.autologo.cameraphoto.rjs.adapters;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T item);
}
