/*
 * Attached to a progress bar's fade-out animation; only the end callback acts, while the start and
 * repeat callbacks do nothing.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/**
 * Hides a fragment's progress bar once its fade-out ends.
 */
final class ProgressFadeOutListener implements Animation.AnimationListener {
    final Fragment fragment;
    private final ProgressBar progressBar;

    ProgressFadeOutListener(Fragment fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the finished bar stops taking space in the layout.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
