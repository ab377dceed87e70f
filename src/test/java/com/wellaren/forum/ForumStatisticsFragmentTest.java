/*
 * Drives the forum statistics screen through MainActivity under Robolectric. The test opens it
 * from a pager page and checks the label and value pairs. It then signs in so that a refresh shows
 * one member online, stops the server so that a refresh hides the card behind the empty view, and
 * goes back to the tabs. The steps depend on each other in that order, because sign-in and
 * stopServer change the server that every later refresh reads.
 */
package com.wellaren.forum;

import android.view.View;

import com.best.of.americainspiring.stories.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends AppTestCase {

    /**
     * The card is returned only once the progress view is GONE, so texts read from it come from a
     * finished load and not from a load still in progress.
     */
    private static View statistics(MainActivity activity) {
        View card = activity.findViewById(R.id.card_statistics_stats);
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return card;
    }

    @Test
    public void statisticsRowOpensTheCountsAndRefreshLoadsThemAgain() throws Exception {
        MainActivity activity = startMainActivity();
        click(page(activity, 2).getView(), "Statistics");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame) instanceof ForumStatisticsFragment);
        // Heading first, then labels alternating with values, as the server holds them before
        // anyone signs in: no member online and one guest.
        assertEquals(Arrays.asList("Statistics", "Threads", "5", "Posts", "9", "Members", "4", "Active members", "3",
                "Members online", "0", "Guests online", "1"), texts(statistics(activity)));

        ((ApplicationContext) activity.getApplication()).forumService.signIn(12, "alice", "wonderland");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // subList(9, 13) is the last four texts, indexes 9 to 12: after sign-in the one visitor
        // counts as a member, so members online goes 0 to 1 and guests 1 to 0.
        waitFor(() -> texts(statistics(activity)).subList(9, 13).equals(Arrays.asList("Members online", "1", "Guests online", "0")));

        stopServer();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // With the server stopped, the refresh fails, so the empty view is waited for and the card
        // must be GONE.
        waitFor(() -> activity.findViewById(R.id.empty).isShown());
        assertEquals(View.GONE, statistics(activity).getVisibility());

        activity.onBackPressed();
        // The tabs are looked up afresh after back, since the statistics fragment in
        // main_content_frame has been replaced.
        waitFor(() -> activity.findViewById(R.id.tabs) != null);
        assertTrue(activity.findViewById(R.id.tabs).isShown());
    }
}
