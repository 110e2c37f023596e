package com.brarolia.ttcj.listener;

/**
 * A screen that takes the clicks of its own views, through the same onItemClick as a list row.
 */
public interface OnViewClickListener extends ItemClickListener {
}
