/*
 * The ViewPager calls this each time a page becomes selected.
 */
package com.wellaren.forum;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Saves the chosen tab per module, where ForumTabFragment reads it back.
 */
final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ForumTabFragment fragment;

    TabPageChangeListener(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The key carries the module id, e.g. "MF_7_PAGE_SELECTED", so each module remembers its
        // own tab; apply writes in the background without blocking the swipe.
        fragment.getActivity().getPreferences(Context.MODE_PRIVATE).edit()
                .putInt("MF_" + fragment.moduleId + "_PAGE_SELECTED", position).apply();
    }
}
