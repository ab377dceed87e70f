/*
 * Reads the user's id and name from its intent, titles itself with the name and hands itself to
 * UserProfilePagerAdapter, whose pages fill the shared forum_tab layout.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.best.of.americainspiring.stories.R;

/**
 * A user's profile (extras ARG_MODULE_ID, ARG_USER_NAME, ARG_USER_ID): details, topics started and
 * replies, as tabs.
 */
public final class UserProfileActivity extends AppCompatActivity {
    long moduleId;
    String userName;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        userName = getIntent().getStringExtra("ARG_USER_NAME");
        userId = getIntent().getStringExtra("ARG_USER_ID");
        setTitle(userName);
        setContentView(R.layout.forum_tab);
        // The activity loads nothing itself, so forum_tab's empty and progress views are hidden at
        // once.
        findViewById(R.id.empty).setVisibility(View.GONE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The fields are set before the adapter is created, since the adapter receives this
        // activity.
        pager.setAdapter(new UserProfilePagerAdapter(this, getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.tabs)).setViewPager(pager);
    }
}
