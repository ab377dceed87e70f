/*
 * Shows one forum message in a WebView built in code. onCreate reads the module, box and message
 * ids from the arguments and resolves the forum account. onViewCreated finds the views and calls
 * setupWebView, which themes and configures a new WebView, puts it in the frame and starts a
 * WebPageLoadTask to fill it. Helper objects receive this fragment: ForumVideoChromeClient for
 * full-screen video, ForumDownloadListener for downloads, plus a touch listener and a view client.
 * The refresh item rebuilds the WebView the same way, and the new-message item leads to sign-in or
 * to a reply addressed to the message's author.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.SessionTracker;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;

import java.io.File;

public final class ForumMessageFragment extends BaseFragment {

	ApplicationContext appContext;
	TextView errorView;
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Read from the fragment arguments in onCreate. They stay null if that fails, since the
	 * exception is only logged.
	 */
	Long moduleId;
	String boxId;
	String messageId;
	
	/**
	 * The new-message action does nothing for a signed-in user while this is null or has an empty
	 * author.
	 */
	ForumMessage message;
	
	String baseUrl = "http://forum-base.example";
	private FrameLayout webViewFrame;

	private WebPageLoadTask loadTask;

	private String imageNamePrefix = "IMG_WELLAREN";

	private ForumAccount account;
	
	/**
	 * Needs errorView and webViewFrame already assigned, as onViewCreated does, because it colours
	 * the error text and replaces the frame's child.
	 */
	private void setupWebView() {
		// Add Webview
		webView = new WebView(getActivity());
		if (appContext.appearance.theme.PrimaryBgColor
				.equals("DARK")) {
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(
					R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(
					R.color.main_text_light));
		}

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);

		webView.setOnTouchListener(new WebViewTouchListener(this));

		// DOM storage is switched on only where the platform level is Eclair MR1 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setDomStorageEnabled(true);
		}
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebChromeClient(new ForumVideoChromeClient(
				this, (AppCompatActivity) getActivity()));

		webView.setWebViewClient(new ForumWebViewClient(this,
				(AppCompatActivity) getActivity()));
		webView.setDownloadListener(new ForumDownloadListener(this));
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// JavaScript runs, while saved forms and passwords, plugins, popups, extra windows, zoom,
		// wide viewport and geolocation stay off.
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setUserAgentString(appContext.userAgent);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.OFF);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setSupportMultipleWindows(false);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		settings.setGeolocationEnabled(false);

		try {
			// getExternalCacheDir returns null when external storage is unavailable, so the
			// internal cache directory is used instead.
			File cacheDir = getActivity().getApplicationContext()
					.getExternalCacheDir();
			if (cacheDir == null) {
				cacheDir = getActivity().getApplicationContext().getCacheDir();
			}
			settings.setAppCachePath(new File(cacheDir, "http")
					.getAbsolutePath());
			// 100 * 1024 * 1024 = 104857600 bytes, that is 100 MB, kept under an http subfolder of
			// the chosen cache directory.
			settings.setAppCacheMaxSize(100 * 1024 * 1024);
			settings.setAppCacheEnabled(true);
			settings.setAllowFileAccess(true);
		} catch (Exception ex) {
			// Any failure leaves the app cache off; the WebView is still attached and loaded
			// below.
			settings.setAppCacheEnabled(false);
			ExceptionLogger.log(ex);
		}

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Clearing first keeps a single WebView in the frame.
		webViewFrame.removeAllViews();
		webViewFrame.addView(webView);

		// Load page
		loadTask = new WebPageLoadTask(this, webView);
		// The load starts only after the WebView is attached and configured.
		loadTask.execute();

	}

	// Whether any installed activity can handle a VIEW intent for the given uri
	public static boolean canOpenUri(Context context, String value) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onViewCreated, so the WebView built there receives the
		// saved history; failures are only logged.
		if (savedInstanceState != null) {
			try {
				if (webView != null) {
					webView.restoreState(savedInstanceState);
				}
			} catch (Exception ex) {
				ExceptionLogger.log(ex);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// appContext is needed by the argument reads and the account lookup. A missing bundle or a
		// failed lookup is logged and leaves the ids and account unset.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		setHasOptionsMenu(true);
		try {
			Bundle bundle = getArguments();
			moduleId = bundle.getLong("ARG_MODULE_ID");
			boxId = bundle.getString("ARG_BOX_ID");
			messageId = bundle.getString("ARG_MESSAGE_ID");
			account = appContext.forumService.getAccount(moduleId);
		} catch (Exception exc) {
			ExceptionLogger.log(exc);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			MenuItem newMessageItem = menu.findItem(R.id.menu_new_message);
			// Icons follow the contrast colour of the action bar background: white icons when that
			// colour is white, black otherwise. An unparseable colour is logged and the menu's own
			// icons stay.
			int themeTextColor = ColorUtils.getContrastColor(Color
					.parseColor(appContext.appearance.theme.ActionBarBgColor));
			if (themeTextColor == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				newMessageItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				newMessageItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_message, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// The old WebView is taken out of the frame and destroyed before a new one is made.
			webViewFrame.removeAllViews();
			webView.destroy();
			setupWebView();
			break;
		case R.id.menu_new_message:
			// A signed-out user goes to sign-in for this module. Otherwise a reply screen opens
			// with the author as recipient and the same subject, under request code 5.
			if (!account.isSignedIn()) {
				Intent intent = new Intent(appContext,
						ForumSignInActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				appContext.startActivity(intent);
			} else if (message != null && !TextUtils.isEmpty(message.author)) { 
				Intent intent = new Intent(appContext,
						ForumNewMessageActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME", message.author);
				intent.putExtra("ARG_SUBJECT", message.subject);
				startActivityForResult(intent, 5);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
		// Refresh is re-enabled each time the menu is prepared.
		refreshItem.setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		SessionTracker.track(getActivity());

		if (webView != null) {
			// WebView.onResume is public only from Honeycomb; on older platforms it is looked up
			// by reflection, and any failure is only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView")
							.getMethod("onResume", (Class[]) null)
							.invoke(webView, (Object[]) null);

				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView's history into the same bundle that onActivityCreated restores from.
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {
			errorView = (TextView) view.findViewById(R.id.error);
			errorView.setVisibility(View.GONE);
			// A WebView from an earlier view is paused, stopped and destroyed before setupWebView
			// builds its replacement.
			if (webView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.onPause();
				} else {
					try {
						Class.forName("android.webkit.WebView")
								.getMethod("onPause", (Class[]) null)
								.invoke(webView, (Object[]) null);

					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
				webView.stopLoading();
				webView.destroy();
			}

			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			webViewFrame = (FrameLayout) view
					.findViewById(R.id.webview_content_frame);
			
			// Both views above must be found first, because setupWebView uses them; any exception
			// is logged and leaves no WebView shown.
			setupWebView();
		} catch (Exception ex) {
			ExceptionLogger.log(ex);
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
