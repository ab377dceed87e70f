/*
 * Decides for every link the message's WebView tries to follow, returning true to keep the WebView
 * where it is or false to let it load the link itself.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellaren.activity.WebBrowserActivity;

/**
 * Links tapped in a message: a web page opens in WebBrowserActivity, a file stays with the WebView,
 * which hands it to ForumDownloadListener, and another scheme goes to an app that can open it.
 */
final class ForumWebViewClient extends WebViewClient {
    final ForumMessageFragment fragment;
    private final AppCompatActivity activity;

    ForumWebViewClient(ForumMessageFragment fragment, AppCompatActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            // The type comes from the URL's extension. ".pdf" gives a non-text type, so the
            // WebView keeps the link; ".html" or no extension at all falls through to the browser
            // activity.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            if (type != null && !type.startsWith("text/")) {
                return false;
            }
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("URL", url);
            activity.startActivity(intent);
        } else if (ForumMessageFragment.canOpenUri(activity, url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Every branch returns true, including when no app can open the scheme, so the message
        // page itself never navigates away.
        return true;
    }
}
