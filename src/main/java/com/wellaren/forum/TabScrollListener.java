/*
 * Callbacks of a TouchInterceptionFrameLayout around ForumTabFragment's tab container.
 * shouldInterceptTouchEvent decides whether a gesture is taken, onDownMotionEvent records the
 * starting offset, onMoveMotionEvent shifts the container and app bar, and onUpOrCancelMotionEvent
 * passes on the last direction. fragment.scrollView is refreshed on every interception check.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.best.of.americainspiring.stories.R;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.view.ViewHelper;

/**
 * Takes vertical drags on the tab container while the app bar can move that way, and moves the
 * container and the bar together between 0 and minus the bar's height. On release
 * ForumTabFragment.adjustToolbar finishes the move. Horizontal drags are left to the pager.
 */
final class TabScrollListener implements TouchInterceptionFrameLayout.TouchInterceptionListener {
    final ForumTabFragment fragment;
    /**
     * Once true, later checks keep the gesture even when a move is small or sideways, until
     * release.
     */
    private boolean dragging;
    private float startY;
    /**
     * The direction of the last intercepted move, handed to adjustToolbar on release.
     */
    private ScrollState scrollState = ScrollState.STOP;

    TabScrollListener(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    private View appBar() {
        return fragment.getActivity().findViewById(R.id.app_bar);
    }

    /**
     * The list of the current page, found by the tag FragmentPagerAdapter gives its pages.
     */
    private Scrollable currentList() {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". A page
        // that is not yet created, or has no view, gives null.
        Fragment page = fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + fragment.pager.getCurrentItem());
        View list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.list);
        return list instanceof Scrollable ? (Scrollable) list : null;
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {
        fragment.scrollView = currentList();
        if (fragment.scrollView == null || !dragging && (Math.abs(diffY) < fragment.touchSlop || Math.abs(diffY) < Math.abs(diffX))) {
            dragging = false;
            return false;
        }
        float y = ViewHelper.getTranslationY(fragment.container);
        scrollState = diffY < 0 ? ScrollState.UP : ScrollState.DOWN;
        // An upward move is taken only while the bar is not fully hidden, and a downward move only
        // while the bar is shifted. With a 56 px bar, y = -56 refuses up and y = 0 refuses down.
        dragging = diffY < 0 ? -appBar().getHeight() < y : y < 0;
        return dragging;
    }

    @Override
    public void onDownMotionEvent(MotionEvent ev) {
        startY = ViewHelper.getTranslationY(fragment.container);
    }

    @Override
    public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
        View appBar = appBar();
        // Clamped to [-height, 0]. With startY -20, diffY -50 gives -70, which is held at -56;
        // diffY +30 gives 10, which is held at 0.
        float y = Math.max(-appBar.getHeight(), Math.min(0, startY + diffY));
        ViewHelper.setTranslationY(fragment.container, y);
        ViewHelper.setTranslationY(appBar, y);
        if (y < 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fragment.container.getLayoutParams();
            // The container grows by the shift, so y -56 with a content height of 600 gives 656,
            // and its lower edge does not rise with it.
            lp.height = (int) (-y + fragment.getContentHeight());
            fragment.container.requestLayout();
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(MotionEvent ev) {
        dragging = false;
        fragment.adjustToolbar(scrollState);
    }
}
