/*
 * Switches WebView video to full screen inside the host activity and back again. onShowCustomView
 * puts the page's view in the activity's custom frame, hides the main content frame and action
 * bar, forces landscape and sets the fullscreen window flag. onHideCustomView undoes each step and
 * notifies WebView through the stored callback. A non-null customView marks full screen, so a
 * second show request is refused through its own callback, and a hide with nothing shown does
 * nothing.
 */
package com.wellaren.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellaren.context.ApplicationContext;
import com.best.of.americainspiring.stories.R;

final class ForumVideoChromeClient extends WebChromeClient {

	private ApplicationContext appContext;
	private ProgressBar loadingProgress;
	private View customView;
	private FrameLayout customFrame;
	private CustomViewCallback customViewCallback;
	private final FrameLayout.LayoutParams customLayoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	private FrameLayout mainContent;
	private AppCompatActivity activity;
	final ForumMessageFragment fragment;
	
	public ForumVideoChromeClient(ForumMessageFragment fragment, AppCompatActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
		appContext = (ApplicationContext) activity.getApplicationContext();
	}

	@Override
	public View getVideoLoadingProgressView() {
		// One spinner is made on first use and returned for every later video load.
		if (loadingProgress == null)
			loadingProgress = new ProgressBar(appContext);
		return loadingProgress;
	}

	// Called when leaving full screen
	@Override
	public void onHideCustomView() {
		if (customView == null)
			return;

		customView.setVisibility(View.GONE);
		customFrame.removeView(customView);
		customView = null;
		customFrame.setVisibility(View.GONE);
		// The stored callback is told only after the view is out of the frame.
		customViewCallback.onCustomViewHidden();
		mainContent.setVisibility(View.VISIBLE);
		activity.getSupportActionBar().show();
		// UNSPECIFIED hands orientation back to the system after the forced landscape.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Called when entering in full screen
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The activity layout must hold main_content_frame and main_custom_frame; the main frame
		// is kept so that hiding can show it again.
		mainContent = (FrameLayout) activity.findViewById(R.id.main_content_frame);
		
		customFrame = (FrameLayout) activity.findViewById(R.id.main_custom_frame);
		customFrame.addView(view, customLayoutParams);
		customView = view;
		customViewCallback = callback;
		mainContent.setVisibility(View.GONE);
		activity.getSupportActionBar().hide();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		customFrame.setVisibility(View.VISIBLE);
		customFrame.bringToFront();
	}
}
