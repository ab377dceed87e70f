/*
 * Calls ForumService directly, the instance the application holds, for forum 12, and checks
 * ServiceResult's success, result and message. The first test reads account details, forums, a
 * topic search, statistics and user 1, and shows that signing in raises totalOnline from 0 to 1.
 * The second test shows that a refused call comes back as a failed result carrying the server's
 * message, not an exception. It also shows that after stopServer a call fails with a null result
 * and the app's standard error message.
 */
package com.wellaren.manager;

import com.wellaren.AppTestCase;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumEntry;
import com.wellaren.model.forum.ForumStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForumServiceTest extends AppTestCase {
    /**
     * Both fields are set up per test instance from the Robolectric application, so client is the
     * same service the screens use.
     */
    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
    private final ForumService client = app.forumService;

    @Test
    public void callsGiveWhatTheServerHolds() {
        // Read before any sign-in: the account is signed out, supports unread, and does not allow
        // guest search.
        ServiceResult<ForumAccount> details = client.loadDetails(12);
        assertTrue(details.success);
        assertTrue(details.result.supportsUnread());
        assertFalse(details.result.isGuestSearchAllowed());
        assertFalse(details.result.isSignedIn());

        // getForums gives all seven entries, while getForum finds one by its id string.
        List<ForumEntry> forums = client.getForums(12).result;
        assertEquals(7, forums.size());
        assertEquals("Stories & Inspiration", client.getForum(12, "10").name);
        assertTrue(client.getForum(12, "20").subOnly);
        assertEquals("https://example.org/forum-rules", client.getForum(12, "40").url);

        // A "search" for "coast" matches exactly one topic.
        List<ForumMessage> topics = client.getTopics(12, "search", "coast").result;
        assertEquals(1, topics.size());
        assertEquals("Walking the coast in winter", topics.get(0).subject);
        assertEquals("bob", topics.get(0).author);

        ForumStatistics statistics = client.getStatistics(12).result;
        assertEquals(Integer.valueOf(5), statistics.totalThreads);
        assertEquals(Integer.valueOf(9), statistics.totalPosts);
        assertEquals(Integer.valueOf(0), statistics.totalOnline);
        // This order matters: totalOnline was 0 before, and the next getStatistics call must see 1
        // once alice is signed in.
        assertTrue(client.signIn(12, "alice", "wonderland").success);
        assertEquals(Integer.valueOf(1), client.getStatistics(12).result.totalOnline);
        assertEquals("4", client.getUser(12, "1", null).result.posts);
    }

    @Test
    public void refusalsAndAStoppedServerGiveFailedResults() throws Exception {
        ServiceResult<ForumAccount> wrong = client.signIn(12, "alice", "wrong");
        assertFalse(wrong.success);
        assertEquals("Wrong user name or password.", wrong.message);
        // The refused sign-in leaves the account signed out, so getMessages fails with the sign-in
        // message.
        assertFalse(client.getAccount(12).isSignedIn());
        assertEquals("Please sign in first.", client.getMessages(12, "inbox", 1, 5).message);

        stopServer();
        ServiceResult<List<ForumEntry>> forums = client.getForums(12);
        assertFalse(forums.success);
        assertNull(forums.result);
        // The failed result carries the app's localized standard error string, the same text the
        // tab screen test expects in its toast.
        assertEquals(app.getString(com.best.of.americainspiring.stories.R.string.standard_error_message), forums.message);
    }
}
