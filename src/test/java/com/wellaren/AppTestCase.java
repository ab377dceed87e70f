/*
 * Test base that launches a Python forum server script as a child process before each test and
 * destroys it after. It also provides helpers that drive the app under Robolectric: waitFor pumps
 * the main looper until a condition holds, startMainActivity and page reach the tabbed screen, and
 * texts, find and click read and tap views by their visible text. The port comes from the app's
 * forum_server_url string, so the app and the script meet on the same port.
 */
package com.wellaren;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.best.of.americainspiring.stories.R;
import com.wellaren.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the forum server stand-in on the port of the app's settings before each test, and stops it
 * after.
 */
public abstract class AppTestCase {
    protected Process server;

    @Before
    public void startServer() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.forum_server_url);
        // Uri.getPort returns -1 when the URL names no explicit port, and that value would then be
        // passed to the script.
        server = startServer(Uri.parse(url).getPort());
    }

    public static Process startServer(int port) throws Exception {
        // The script path is resolved against the working directory. redirectErrorStream merges
        // the script's error output into the stream read below.
        Process process = new ProcessBuilder("python3", new File("stubs/forum_server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).start();
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        // If the script exits before listening, readLine returns null at end of stream and the
        // dead process is returned anyway.
        return process;
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        // Waiting for the exit lets the port be released before the next test starts a server on
        // it.
        server.waitFor();
    }

    /**
     * Runs the main looper until the condition holds, while background tasks do their work.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Each round advances the looper's clock by 20 ms so that
        // posted results run, checks the condition, then sleeps 20 ms of real time so worker
        // threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError, so the test stops here instead of going on with an unmet
        // condition.
        fail("condition not reached");
    }

    public static MainActivity startMainActivity() {
        // setup drives the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // Ready once the pager exists and the progress view is not visible; the progress view must
        // be present or this lambda throws.
        waitFor(() -> activity.findViewById(R.id.pager) != null && activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return activity;
    }

    /**
     * The tab screen's page at index, once its view is there.
     */
    public static Fragment page(MainActivity activity, int index) {
        // The tab screen is the fragment in the main content frame, and its pages live in that
        // fragment's child fragment manager.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // The tag follows FragmentPagerAdapter's pattern, android:switcher:<pager id>:<position>,
        // and exists only after the pager has created that page.
        waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index) != null);
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    /**
     * The texts of the TextViews shown under root.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A hidden view and everything under it are skipped, and empty texts are left out. The
        // order is depth-first with each parent before its children, which is the order the tests'
        // expected lists follow.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root.isShown() && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    private static View find(View root, String text) {
        // Unlike texts, this ignores visibility and returns the first exact match in depth-first
        // order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the text as a user would: its clickable view, or its row of a list.
     */
    public static void click(View root, String text) {
        // Walks from the matching view up toward the root. The first view with a click listener is
        // clicked. Otherwise, the first view whose parent is an AdapterView is tapped as a row of
        // that list.
        for (View view = find(root, text); view != null; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // The position is taken from the row view itself, so performItemClick reaches the
                // list's item listener as a real tap would.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached when no text matches or when no view on the path up is tappable.
        fail("nothing to tap: " + text);
    }
}
