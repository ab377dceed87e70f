/*
 * Hosts the app's main screen. onCreate tints the app bar from the theme and, on a fresh start
 * only, puts the forum tab page for the configured module into the content frame. Other screens
 * replace that content through openFragment, each one going onto the activity back stack. Back
 * goes first through the registered CurrentFragmentCallback, so a page's own nested stack is
 * popped before the activity's stack or the activity itself.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.best.of.americainspiring.stories.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumSettingsFragment;
import com.wellaren.forum.ForumTabFragment;
import com.wellaren.forum.OnHeadlineSelectedListener;

/**
 * The app's screen: the app bar, the content frame showing the forum module's tabs, and the frame
 * for full-screen video.
 */
public class MainActivity extends AppCompatActivity implements OnHeadlineSelectedListener {
    /**
     * Set by the visible page. It stays null until a page registers, and until then Back goes
     * straight to the default handling.
     */
    private CurrentFragmentCallback currentFragmentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Toolbar appBar = (Toolbar) findViewById(R.id.app_bar);
        appBar.setBackgroundColor(Color.parseColor(((ApplicationContext) getApplicationContext()).appearance.theme.ActionBarBgColor));
        setSupportActionBar(appBar);
        // On recreation the fragment manager restores the existing tab page, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            ForumTabFragment f = new ForumTabFragment();
            Bundle args = new Bundle();
            // The module id comes from an integer resource and is widened to long for the
            // argument.
            args.putLong("ModuleId", getResources().getInteger(R.integer.forum_module_id));
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, f).commit();
        }
    }

    public void setCurrentFragmentCallback(CurrentFragmentCallback callback) {
        currentFragmentCallback = callback;
    }

    public boolean isAppBarShifted() {
        // Any non-zero vertical offset counts as shifted, whether up or down.
        return ViewHelper.getTranslationY(findViewById(R.id.app_bar)) != 0;
    }

    public void shiftAppBar(float y, boolean animate) {
        View appBar = findViewById(R.id.app_bar);
        if (animate) {
            ViewPropertyAnimator.animate(appBar).translationY(y);
        } else {
            ViewHelper.setTranslationY(appBar, y);
        }
    }

    /**
     * Shows a screen in place of the current one; Back returns.
     */
    public void openFragment(Fragment fragment) {
        // Passing null gives the back-stack entry no name. The entry is what lets Back undo this
        // replace and bring back the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            ForumSettingsFragment f = new ForumSettingsFragment();
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
            f.setArguments(args);
            openFragment(f);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default Back (popping this activity's stack or finishing) runs when no page is
        // registered or the registered page had nothing to pop.
        if (currentFragmentCallback == null || !currentFragmentCallback.popBackStack()) {
            super.onBackPressed();
        }
    }
}
