/*
 * Takes the account tab through its card sets: as a guest, with registration turned off, signed
 * in, on the profile screen and after signing out. Each check compares the tab's visible texts as
 * an ordered list, so both which cards appear and their order matter.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.best.of.americainspiring.stories.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends AppTestCase {

    /**
     * Builds a sign-in screen from the intent, fills both fields and taps sign in. It then waits
     * for either an error toast or the screen finishing on success. The toast is reset first so
     * that an earlier toast cannot end the wait.
     */
    private static ForumSignInActivity signIn(Intent intent, String name, String password) {
        ForumSignInActivity activity = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ShadowToast.reset();
        activity.findViewById(R.id.sign_in_button).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        return activity;
    }

    @Test
    public void signInProfileAndSignOutChangeTheCards() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits only for the pager to be visible, a weaker condition than the one
        // startMainActivity uses.
        waitFor(() -> main.get().findViewById(R.id.pager).getVisibility() == View.VISIBLE);
        // Page index 2 is the account tab.
        View account = page(main.get(), 2).getView();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up", "Forum", "Statistics"), texts(account));
        ForumAccountFragment fragment = (ForumAccountFragment) page(main.get(), 2);
        // Changes the flag on the account object in memory and redraws, so the Sign up card
        // disappears without a server round trip.
        fragment.account.settings.allowRegistration = "0";
        fragment.showCards();
        assertEquals(Arrays.asList("Account", "Sign in", "Forum", "Statistics"), texts(account));

        click(account, "Sign in");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The sign-in screen is given module id 12, the same id the other tests sign in with.
        assertEquals(12L, intent.getLongExtra("ARG_MODULE_ID", 0));
        signIn(intent, "alice", "");
        // An empty password is refused with the app's own string instead of a message from the
        // server.
        assertEquals(main.get().getString(R.string.sign_in_missing), ShadowToast.getTextOfLatestToast());
        ForumSignInActivity refused = signIn(intent, "alice", "wrong");
        // Wrong credentials give the server's message, and the screen stays open for another try.
        assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertTrue(signIn(intent, "alice", "wonderland").isFinishing());

        // Pausing and resuming makes the tab read the account again, which now has a user.
        main.pause().resume();
        // Signed in, the name replaces the Account heading, and the messaging, profile, sign-out
        // and People cards appear.
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out", "Forum", "People", "Statistics"), texts(account));

        click(account, "Profile");
        intent = shadowOf(main.get()).getNextStartedActivity();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // The profile loads in the background, so the test waits for its summary line before
        // checking the name.
        waitFor(() -> texts(profile.findViewById(R.id.pager)).contains("4 posts, joined 2024-03-02"));
        assertTrue(texts(profile.findViewById(R.id.pager)).contains("alice"));
        // Tapping the Started tab loads the topics the user started, which again arrive in the
        // background.
        click(profile.findViewById(R.id.tabs), "Started");
        waitFor(() -> texts(profile.findViewById(R.id.pager)).contains("The neighbour who fixed every bike"));
        assertTrue(texts(profile.findViewById(R.id.pager)).contains("Welcome to the forum"));

        click(account, "Sign out");
        // Signing out runs in the background, so the test waits for the guest cards to return.
        waitFor(() -> texts(account).contains("Sign in"));
        // Sign up shows again, so the in-memory flag change made above did not survive signing
        // out.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up", "Forum", "Statistics"), texts(account));
    }
}
