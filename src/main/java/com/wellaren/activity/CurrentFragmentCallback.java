/*
 * Lets Back unwind a page's nested screens before leaving that page. A page registers an instance
 * with MainActivity when it becomes visible. MainActivity's onBackPressed calls popBackStack first
 * and uses the normal Back only when it returns false.
 */
package com.wellaren.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The page on screen in MainActivity whose own back stack Back pops first.
 */
public final class CurrentFragmentCallback {
    final MainActivity activity;
    final Fragment fragment;

    public CurrentFragmentCallback(MainActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * False when the fragment is not on screen or has nothing to pop.
     */
    boolean popBackStack() {
        if (!fragment.isVisible()) {
            return false;
        }
        FragmentManager children = fragment.getChildFragmentManager();
        return children.getBackStackEntryCount() > 0 && children.popBackStackImmediate();
    }
}
