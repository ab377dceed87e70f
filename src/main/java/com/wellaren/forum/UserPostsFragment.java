/*
 * Reuses the forum_browse layout with its pull-to-refresh turned off. load chooses a filter and
 * value from the arguments, fetches the topics through ForumService.getTopics and wraps them in a
 * ForumMessageAdapter; showTopics then shows either the list or the empty view. The adapter
 * outlives the view, so a recreated view reuses it without a new request.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.best.of.americainspiring.stories.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.data.forum.ForumMessage;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic list: the matches of ARG_SEARCH_QUERY when given, else by ARG_DISPLAY_MODE the topics a
 * user (ARG_USER_ID) started or replied to, or in Browse mode those of ARG_FORUM_ID or, without it,
 * the board's newest.
 */
public final class UserPostsFragment extends BaseFragment {
    ApplicationContext appContext;
    ListView listView;
    TextView emptyView;
    ForumMessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        view.findViewById(R.id.swipe_container).setEnabled(false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.empty);
        // The fragment instance can survive its view, as on the back stack, so the kept adapter is
        // shown again instead of reloading.
        if (adapter != null) {
            showTopics();
        } else {
            load();
        }
    }

    private void load() {
        Bundle b = getArguments();
        final long moduleId = b.getLong("ARG_MODULE_ID");
        DisplayMode mode = (DisplayMode) b.getSerializable("ARG_DISPLAY_MODE");
        final String filter;
        final String value;
        // A search query wins over the display mode: when both are given, only the search is sent.
        if (b.containsKey("ARG_SEARCH_QUERY")) {
            filter = "search";
            value = b.getString("ARG_SEARCH_QUERY");
        } else if (mode == DisplayMode.StartedBy || mode == DisplayMode.RepliedBy) {
            filter = mode == DisplayMode.StartedBy ? "startedBy" : "repliedBy";
            value = b.getString("ARG_USER_ID");
        } else {
            // Browse without a forum sends an empty filter and a null value. getTopics then caches
            // the result under a key like "5:=null", and the request carries an empty value.
            filter = b.containsKey("ARG_FORUM_ID") ? "forum" : "";
            value = b.getString("ARG_FORUM_ID");
        }
        final View progress = getView().findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return appContext.forumService.getTopics(moduleId, filter, value);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                ServiceResult<List<ForumMessage>> res = (ServiceResult<List<ForumMessage>>) result;
                if (!isAdded()) {
                    return;
                }
                // A failure still builds an empty adapter, so the empty view appears alongside the
                // message and a recreated view does not retry.
                if (!res.success) {
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
                // The card layout follows the theme: "DARK" picks the dark card, and any other
                // value picks the light one.
                adapter = new ForumMessageAdapter(UserPostsFragment.this, getActivity(),
                        res.success ? res.result : new ArrayList<ForumMessage>(),
                        appContext.appearance.theme.PrimaryBgColor.equals("DARK") ? R.layout.forum_message_box_card_dark : R.layout.forum_message_box_card_light);
                progress.setVisibility(View.GONE);
                showTopics();
            }
        }.execute();
    }

    private void showTopics() {
        listView.setAdapter(adapter);
        // The list and the empty view are never visible together.
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
