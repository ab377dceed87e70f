package com.wellaren.forum;

/**
 * Implemented by the activity that hosts the forum's browse screens.
 */
public interface OnHeadlineSelectedListener {
}
