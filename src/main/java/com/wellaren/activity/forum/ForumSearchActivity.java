/*
 * Shows search results for a forum by hosting UserPostsFragment in browse mode. It passes the
 * fragment the module id and the query from the intent, and the query is also the window title.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.DisplayMode;
import com.wellaren.forum.UserPostsFragment;

/**
 * The topics of the forum of ARG_MODULE_ID that match ARG_SEARCH_QUERY.
 */
public final class ForumSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String query = getIntent().getStringExtra("ARG_SEARCH_QUERY");
        setTitle(query);
        // After recreation the fragment manager restores the results fragment, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            UserPostsFragment f = new UserPostsFragment();
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
            args.putString("ARG_SEARCH_QUERY", query);
            args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Browse);
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
        }
    }
}
