/*
 * Checks the forum's tab screen in MainActivity: a white action bar title, three tabs with Topics
 * chosen on a first start, and the chosen tab kept for the next start. It also checks that the app
 * bar slides away and back with vertical drags on the content frame, and that the empty view and
 * an error toast appear when the server is down. drag() sends a whole synthetic gesture and then
 * runs the main looper, so the translations are read after the bar has settled.
 */
package com.wellaren.forum;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import com.best.of.americainspiring.stories.R;
import com.wellaren.AppTestCase;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTabFragmentTest extends AppTestCase {

    @Test
    public void startShowsTheModulesTabsAndRemembersTheChosenOne() {
        MainActivity activity = startMainActivity();
        CharSequence title = activity.getSupportActionBar().getTitle();
        assertEquals("Community Forum", title.toString());
        // Only the first ForegroundColorSpan over the whole title is checked, and it must carry
        // Color.WHITE.
        ForegroundColorSpan colour = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.WHITE, colour.getForegroundColor());
        assertEquals("[Forums, Topics, Account]", texts(activity.findViewById(R.id.tabs)).toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Index 1 is Topics, the middle of the three tabs, which a first start shows.
        assertEquals(1, pager.getCurrentItem());

        click(activity.findViewById(R.id.tabs), "Forums");
        // A second start opens at index 0, so clicking Forums in the earlier activity is
        // remembered between starts.
        assertEquals(0, ((ViewPager) startMainActivity().findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Sends one gesture at x = 100 through the given y values: the first is DOWN, the last is UP,
     * and those between are MOVE, each 10 ms after the previous one. For example, ys 100, 110, 200
     * give DOWN at 100, MOVE at 110 and UP at 200. With a single value only a DOWN is sent,
     * because i == 0 is tested first.
     */
    private static void drag(View view, float... ys) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, 100, ys[i], 0));
        }
        // One second on the main looper lets whatever the gesture started finish before callers
        // read translations.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragsSlideTheAppBarAwayAndBack() {
        MainActivity activity = startMainActivity();
        View appBar = activity.findViewById(R.id.app_bar);
        View frame = activity.findViewById(R.id.main_content_frame);
        assertTrue(appBar.getHeight() > 0);

        // The finger moves up 350 px, more than the bar's height, so the bar and the container
        // both end up moved up by exactly the bar's height.
        drag(frame, 400, 390, 300, 200, 100, 50, 50);
        assertEquals(-appBar.getHeight(), appBar.getTranslationY(), 0.5);
        assertEquals(-appBar.getHeight(), activity.findViewById(R.id.container).getTranslationY(), 0.5);
        // Moving down 200 px brings the bar back fully to 0.
        drag(frame, 100, 110, 200, 300, 300);
        assertEquals(0, appBar.getTranslationY(), 0.5);

        // A short drag up is finished back at 0, as the list has not scrolled past the bar.
        drag(frame, 400, 390, 380, 370);
        assertEquals(0, appBar.getTranslationY(), 0.5);
    }

    @Test
    public void stoppedServerShowsTheEmptyViewAndAMessage() throws Exception {
        // The server is stopped before the activity starts, so the very first load fails: the
        // empty view shows, the pager is gone and the standard error text is toasted.
        stopServer();
        MainActivity activity = startMainActivity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals(activity.getString(R.string.standard_error_message), ShadowToast.getTextOfLatestToast());
    }
}
