/*
 * Allows a pull-to-refresh to start only when none of the registered children is both shown and
 * able to scroll up. A list that is scrolled partway down therefore keeps the downward gesture for
 * itself. Each child is looked up by id every time the layout asks.
 */
package com.wellaren.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout whose swipe starts from any of several children, such as a list and its
 * empty view: it waits while the visible one can still scroll up.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Starts empty, so until setSwipeableChildren is called canChildScrollUp returns false and any
     * pull starts a refresh.
     */
    private int[] swipeableChildren = new int[0];

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeableChildren(int... ids) {
        swipeableChildren = ids;
    }

    @Override
    public boolean canChildScrollUp() {
        for (int id : swipeableChildren) {
            View child = findViewById(id);
            // Missing or hidden ids are skipped; a direction of -1 asks whether the child can
            // still scroll toward its top.
            if (child != null && child.isShown() && ViewCompat.canScrollVertically(child, -1)) {
                return true;
            }
        }
        return false;
    }
}
