/*
 * Runs for ForumMessageFragment. onPreExecute shows the progress bar and hides any old error,
 * doInBackground fetches the message by module, box and id, and onPostExecute renders either the
 * message or the error.
 */
package com.wellaren.forum;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.best.of.americainspiring.stories.R;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BackgroundTask;

/**
 * Loads the fragment's message into fragment.message and shows it in the WebView: subject, author
 * and date, then the HTML body; on failure the error view with the server's message.
 */
final class WebPageLoadTask extends BackgroundTask {
    final ForumMessageFragment fragment;
    private final WebView webView;

    WebPageLoadTask(ForumMessageFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.errorView.setVisibility(View.GONE);
    }

    @Override
    protected Object doInBackground() {
        return fragment.appContext.forumService.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        ServiceResult<ForumMessage> res = (ServiceResult<ForumMessage>) result;
        // A reply that arrives after the fragment was removed is dropped, since its views and
        // getString need it attached.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        if (res.success) {
            ForumMessage message = res.result;
            // The message is stored on the fragment only on success, so after a failure the field
            // keeps its earlier value.
            fragment.message = message;
            // Subject, author and date are escaped, so "A & B" becomes "A &amp; B"; the body is
            // already HTML and goes in as is.
            String page = "<h3>" + TextUtils.htmlEncode(message.subject) + "</h3><p><b>" + TextUtils.htmlEncode(message.author)
                    + "</b> " + TextUtils.htmlEncode(message.date) + "</p>" + message.body;
            // Because the fragment's base URL is passed, relative links and images in the body
            // resolve against it.
            webView.loadDataWithBaseURL(fragment.baseUrl, page, "text/html", "utf-8", null);
        } else {
            fragment.errorView.setText(res.message != null ? res.message : fragment.getString(R.string.standard_error_message));
            fragment.errorView.setVisibility(View.VISIBLE);
        }
    }
}
