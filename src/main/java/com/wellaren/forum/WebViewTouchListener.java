/*
 * Set as the WebView's touch listener; it only moves focus and never consumes an event.
 */
package com.wellaren.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the message's WebView the focus on a touch, so fields in the page take typing.
 */
final class WebViewTouchListener implements View.OnTouchListener {
    final ForumMessageFragment fragment;

    WebViewTouchListener(ForumMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        // Returning false lets the WebView still handle the touch itself, so scrolling and link
        // taps keep working.
        return false;
    }
}
