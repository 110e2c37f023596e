package com.brarolia.ttcj.listener;

import android.view.View;

/**
 * A click on a view or a list row: the view clicked and the data bound to it (a row's bean or
 * position, or null).
 */
public interface ItemClickListener {

    void onItemClick(View view, Object object);
}
