/*
 * Exercises the forums tab. It opens levels, topic lists and an external link from the top level,
 * reloads after the server stops and restarts, and checks the search menu that depends on sign-in
 * and the forum's flags. Each step goes through level, which blocks until the progress view hides
 * and then returns the frame holding the current level, so the assertions read settled content.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumBrowseFragmentTest extends AppTestCase {

    /**
     * forumsPage is the forums tab's page fragment, and its root frame holds whichever level or
     * topic list is on top.
     */
    private static View level(Fragment forumsPage) {
        waitFor(() -> forumsPage.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return forumsPage.getView().findViewById(R.id.forum_browse_root_frame);
    }

    @Test
    public void forumsOpenTheirLevelsTopicsAndLinks() {
        MainActivity activity = startMainActivity();
        Fragment forums = page(activity, 0);
        assertEquals(Arrays.asList("Stories & Inspiration", "Community", "Announcements", "Forum rules"), texts(level(forums)));

        click(level(forums), "Stories & Inspiration");
        assertEquals(Arrays.asList("Everyday Heroes", "Travel Tales"), texts(level(forums)));
        // Opening a level puts its name in the action bar title; back then returns to the four top
        // entries.
        assertEquals("Stories & Inspiration", activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        assertEquals(4, texts(level(forums)).size());

        // Community is sub-only: it opens as a level even though it has one child.
        click(level(forums), "Community");
        assertEquals(Arrays.asList("Introductions"), texts(level(forums)));
        // The level's own id opens its topics, not the same level again.
        ForumBrowseFragment community = (ForumBrowseFragment) forums.getChildFragmentManager().findFragmentById(R.id.forum_browse_root_frame);
        // Passing the level's own id, with its forumId as parent, goes one step deeper.
        community.openForum(12L, "20", community.forumId);
        waitFor(() -> forums.getChildFragmentManager().findFragmentByTag("ForumTopicFragment") != null);
        // Two backs, one leaving the topics and one leaving the Community level.
        activity.onBackPressed();
        activity.onBackPressed();

        click(level(forums), "Announcements");
        // Waits for both the topic fragment and its first topic, because the list loads after the
        // fragment appears.
        waitFor(() -> forums.getChildFragmentManager().findFragmentByTag("ForumTopicFragment") != null
                && texts(level(forums)).contains("Welcome to the forum"));
        // Topic rows also show their author.
        assertTrue(texts(level(forums)).contains("alice"));
        activity.onBackPressed();

        // A link entry starts WebBrowserActivity with the URL as an extra instead of opening a
        // level.
        click(level(forums), "Forum rules");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/forum-rules", browser.getStringExtra("URL"));
    }

    @Test
    public void refreshAndSwipeLoadTheLevelFromTheServerAgain() throws Exception {
        MainActivity activity = startMainActivity();
        Fragment forums = page(activity, 0);
        level(forums);
        // Kept from before the server stops, so the same fragment can be refreshed once it is
        // back.
        ForumBrowseFragment browse = (ForumBrowseFragment) forums.getChildFragmentManager().findFragmentByTag("ForumBrowseFragment");
        // Stops this test's server so that the next load fails.
        stopServer();

        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // A failed load shows the empty view's text together with the standard error toast.
        assertTrue(texts(level(forums)).contains(activity.getString(R.string.empty)));
        assertEquals(activity.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());

        // startServer reassigns server, so the @After method stops this new process.
        startServer();
        // Calls the swipe listener directly, which loads the level from the server again.
        browse.onRefresh();
        assertEquals(4, texts(level(forums)).size());
    }

    @Test
    public void searchShowsByTheForumsFlagsAndListsMatches() {
        MainActivity activity = startMainActivity();
        level(page(activity, 0));
        // Guests may not search on this forum.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
        ApplicationContext app = (ApplicationContext) activity.getApplication();
        // Signs in through the service, skipping the sign-in screen. invalidateOptionsMenu then
        // has the menu recompute which items are visible.
        app.forumService.signIn(12, "alice", "wonderland");
        activity.invalidateOptionsMenu();
        // The menu is rebuilt through the looper, so visibility is polled instead of checked at
        // once.
        waitFor(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());

        // Signed in on a forum that tracks unread posts, forums with no new post are dimmed.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        View top = level(page(activity, 0));
        waitFor(() -> texts(top).size() == 4);
        // Row 0 keeps the title colour, and row 1 takes the dimmer footer colour.
        assertEquals(app.getColor(R.color.theme_light_title), title(top, 0).getCurrentTextColor());
        assertEquals(app.getColor(R.color.theme_light_footer), title(top, 1).getCurrentTextColor());

        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("coast", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("coast", intent.getStringExtra("ARG_SEARCH_QUERY"));
        // A match lists its title, author and time; a query with no match shows only the empty
        // text.
        assertEquals(Arrays.asList("Walking the coast in winter", "bob", "2026-12-05 08:00"), search("coast"));
        assertEquals(Arrays.asList(app.getString(R.string.empty)), search("zebra"));
    }

    private static TextView title(View level, int row) {
        // getChildAt counts rows on screen, so row 0 is the first visible row, which is the first
        // entry while the list is at its top.
        return (TextView) ((ListView) level.findViewById(R.id.list)).getChildAt(row).findViewById(R.id.title);
    }

    private static List<String> search(String query) {
        // Builds the search screen directly, with the same extras the menu sends, so its results
        // can be read.
        Intent intent = new Intent().putExtra("ARG_MODULE_ID", 12L).putExtra("ARG_SEARCH_QUERY", query);
        ForumSearchActivity activity = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // An adapter is there in both the match and the no-match case, so it is taken as the sign
        // that the search finished.
        waitFor(() -> ((ListView) content.findViewById(R.id.list)).getAdapter() != null);
        return texts(content);
    }
}
