/*
 * Reads the fragment's swipeLayout only when run, so it clears whatever refresh is showing at that
 * moment.
 */
package com.wellaren.forum;

/**
 * Stops the swipe's spinner.
 */
final class RefreshDelayRunnable implements Runnable {
    final ForumBrowseFragment fragment;

    RefreshDelayRunnable(ForumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeLayout.setRefreshing(false);
    }
}
