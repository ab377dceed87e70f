/*
 * Applies each frame of the animation from animateContainerTo, moving the tab container and the
 * app bar by the same vertical offset. For a negative offset it also makes the container taller,
 * so it still reaches the bottom of the screen after sliding up.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.FrameLayout;

import com.best.of.americainspiring.stories.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

final class ToolbarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final ForumTabFragment fragment;

	ToolbarAnimatorListener(ForumTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float y = (Float) animation.getAnimatedValue();

        View appBar = fragment.getActivity().findViewById(R.id.app_bar);

		ViewHelper.setTranslationY(fragment.container, y);

		ViewHelper.setTranslationY(appBar, y);

		if (y < 0.0F) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fragment.container.getLayoutParams();
			// For example, y = -56 and a content height of 1000 give a height of 1056. At y = 0
			// this branch is skipped.
			lp.height = (int) (-y + fragment.getContentHeight());
			fragment.container.requestLayout();
		}
	}
}
