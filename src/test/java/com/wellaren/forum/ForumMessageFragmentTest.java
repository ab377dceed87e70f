/*
 * Follows one session through the message box. It covers paging and a failing page, opening a
 * message in a WebView, link and download handling, full-screen video, a per-forum signature
 * setting, replying, and checking the delivered text as the recipient. It ends with the signed-out
 * states. The ForumService is called directly, both to change sign-in state underneath the screens
 * and to read what the server stored.
 */
package com.wellaren.forum;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.best.of.americainspiring.stories.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.manager.ForumService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumMessageFragmentTest extends AppTestCase {

    /**
     * Polls until the main content frame holds a fragment of the given type, so a previous
     * fragment still in that frame is not returned.
     */
    private static <T> T shown(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
    }

    @Test
    public void messageBoxMessageReplyDownloadAndVideo() throws Exception {
        // The application's shared service, the same one the screens use, so signing in here also
        // signs them in.
        ForumService client = ((ApplicationContext) RuntimeEnvironment.getApplication()).forumService;
        client.signIn(12, "alice", "wonderland");
        MainActivity activity = startMainActivity();
        // The account tab's Messages card replaces the main content with the message box.
        click(page(activity, 2).getView(), "Messages");

        // Pages of 5: the footer loads the second page, whose 2 messages end the paging.
        ForumMessageListFragment box = shown(activity, ForumMessageListFragment.class);
        waitFor(() -> box.adapter != null && box.adapter.getCount() == 5);
        // A later page that fails keeps the loaded messages; a swipe loads them again.
        client.signOut(12);
        // Scrolling far past the end brings the footer into view, which asks for the next page.
        box.listView.scrollListBy(10000);
        waitFor(() -> "Please sign in first.".equals(ShadowToast.getTextOfLatestToast()));
        // The five messages already loaded stay, and the empty view remains hidden.
        assertTrue(box.listView.isShown() && !box.emptyView.isShown());
        client.signIn(12, "alice", "wonderland");
        // A refresh starts again from the first page.
        box.onRefresh();
        waitFor(() -> box.adapter != null && box.adapter.getCount() == 5);
        box.listView.scrollListBy(10000);
        // 5 + 2 = 7, and the footer is removed because the short second page ends paging.
        waitFor(() -> !box.hasFooter && box.adapter.getCount() == 7);
        assertEquals("Photos", box.adapter.getItem(0).subject);
        assertEquals("bob", box.adapter.getItem(0).author);
        // Scrolls so that the sixth row, from the second page, gets a view; texts only sees rows
        // that have views.
        box.listView.setSelection(5);
        waitFor(() -> texts(box.getView()).contains("Meetup flyer"));
        click(box.getView(), "Meetup flyer");

        ForumMessageFragment message = shown(activity, ForumMessageFragment.class);
        // message is set once the fetch returns, and the body is loaded into the WebView with a
        // base URL.
        waitFor(() -> message.message != null);
        ShadowWebView page = shadowOf(message.webView);
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Meetup flyer") && html.contains("carol"));
        String file = "http://localhost:8765/files/meetup-flyer.pdf";
        // The file link must appear in the HTML's href unchanged.
        assertTrue(html.contains("href=\"" + file + "\""));

        // A file link stays with the WebView, which hands it to the download listener.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(message.webView, file));
        // Calls the listener as the WebView would, with a pdf mime type and a length of 42.
        page.getDownloadListener().onDownloadStart(file, "", null, "application/pdf", 42);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download's title is the last segment of the URL path.
        assertEquals("meetup-flyer.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle());
        assertEquals("Downloading: meetup-flyer.pdf", ShadowToast.getTextOfLatestToast());
        // Any other link is taken away from the WebView and opened in WebBrowserActivity.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(message.webView, "https://example.org/"));
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Full-screen video fills the custom frame until it is hidden.
        WebChromeClient chrome = page.getWebChromeClient();
        // The callback does nothing, because only the switching between frames is checked.
        chrome.onShowCustomView(new View(activity), () -> { });
        assertTrue(activity.findViewById(R.id.main_custom_frame).isShown());
        assertFalse(activity.findViewById(R.id.main_content_frame).isShown());
        chrome.onHideCustomView();
        assertFalse(activity.findViewById(R.id.main_custom_frame).isShown());
        assertTrue(activity.findViewById(R.id.main_content_frame).isShown());

        // The signature set in Settings ends the reply.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // The preference key ends in the module id, so each forum keeps its own signature.
        ForumSettingsFragment settings = shown(activity, ForumSettingsFragment.class);
        ((EditTextPreference) settings.findPreference("FORUM_SETTINGS_SIGNATURE_12")).setText("Alice from the harbour");
        // Leaving and reopening Settings shows the text was stored, not only displayed.
        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        settings = shown(activity, ForumSettingsFragment.class);
        assertEquals("Alice from the harbour", ((EditTextPreference) settings.findPreference("FORUM_SETTINGS_SIGNATURE_12")).getText());
        activity.onBackPressed();
        // Back returns to the message, which is needed before the reply menu item applies to it.
        shown(activity, ForumMessageFragment.class);
        shadowOf(activity).clickMenuItem(R.id.menu_new_message);
        // The reply is started for a result and is addressed to the message's author.
        Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("carol", reply.getStringExtra("ARG_USER_NAME"));
        ForumNewMessageActivity writer = Robolectric.buildActivity(ForumNewMessageActivity.class, reply).setup().get();
        ((EditText) writer.findViewById(R.id.recipient)).setText("nobody");
        writer.findViewById(R.id.send).performClick();
        waitFor(() -> "No such user: nobody.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) writer.findViewById(R.id.recipient)).setText("carol");
        ((EditText) writer.findViewById(R.id.body)).setText("Thanks!");
        writer.findViewById(R.id.send).performClick();
        // The writer finishing means the send succeeded.
        waitFor(writer::isFinishing);

        // Signing in as the recipient through the service lets the test read that inbox directly.
        client.signIn(12, "carol", "singer");
        ForumMessage sent = client.getMessages(12, "inbox", 1, 5).result.get(0);
        assertEquals("Meetup flyer", sent.subject);
        // The reply body is wrapped in a paragraph, with the signature after two line breaks.
        assertEquals("<p>Thanks!<br><br>Alice from the harbour</p>", client.getMessage(12, "inbox", sent.id).result.body);

        client.signOut(12);
        shadowOf(activity).clickMenuItem(R.id.menu_new_message);
        // While signed out, the reply menu item sends the user to sign in instead.
        assertEquals(ForumSignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signed out, the box shows the empty view and the server's message.
        ForumMessageListFragment signedOut = new ForumMessageListFragment();
        // Same arguments as the box above, so the new fragment asks for the same list.
        signedOut.setArguments(box.getArguments());
        activity.openFragment(signedOut);
        waitFor(() -> "Please sign in first.".equals(ShadowToast.getTextOfLatestToast()));
        // A failing first page shows the empty view, unlike the failing later page above, which
        // kept the list.
        assertTrue(signedOut.emptyView.isShown());
    }
}
