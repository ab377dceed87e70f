/*
 * Loads the whole forum list for the fragment's module and shows only the entries whose parentId
 * equals the fragment's forumId. It then switches between the list and the empty view and hides
 * the progress indicator.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.Toast;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.ForumEntry;
import com.wellaren.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the module's forum list (kept in the account until a refresh clears it) and shows the
 * entries of the fragment's level.
 */
final class ForumBrowseLoadTask extends BackgroundTask {
    final ForumBrowseFragment fragment;

    ForumBrowseLoadTask(ForumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress();
    }

    @Override
    protected Object doInBackground() {
        return fragment.appContext.forumService.getForums(fragment.moduleId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        ServiceResult<List<ForumEntry>> res = (ServiceResult<List<ForumEntry>>) result;
        // The result is dropped if the fragment was detached during the load.
        if (!fragment.isAdded()) {
            return;
        }
        List<ForumEntry> level = new ArrayList<ForumEntry>();
        if (res.success) {
            for (ForumEntry entry : res.result) {
                // Only direct children of the current forum are kept; deeper descendants wait for
                // their own level.
                if (entry.parentId.equals(fragment.forumId)) {
                    level.add(entry);
                }
            }
        } else if (res.message != null) {
            Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_LONG).show();
        }
        // The adapter is replaced even on failure, so an old list is cleared rather than left on
        // screen.
        fragment.adapter = new ForumBrowseAdapter(fragment, fragment.getActivity(), level);
        fragment.listView.setAdapter(fragment.adapter);
        fragment.listView.setVisibility(level.isEmpty() ? View.GONE : View.VISIBLE);
        fragment.emptyView.setVisibility(level.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.hideProgress();
    }
}
