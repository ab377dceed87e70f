/*
 * Runs the forum module's startup load for ForumTabFragment. onPreExecute shows progress,
 * doInBackground asks ForumService for the account, and onPostExecute either builds the pager and
 * tab strip or reports the error. The tab index is read from the same activity preference that
 * TabPageChangeListener writes.
 */
package com.wellaren.forum;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BackgroundTask;

/**
 * Loads the module's forum account from the server, then shows the tabs, opening the one last
 * chosen (Topics when none was saved); on failure the empty view and the server's message.
 */
final class ForumTabLoadTask extends BackgroundTask {
    final ForumTabFragment fragment;

    ForumTabLoadTask(ForumTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.showProgress();
    }

    @Override
    protected Object doInBackground() {
        return fragment.appContext.forumService.loadDetails(fragment.moduleId);
    }

    @Override
    protected void onPostExecute(Object result) {
        ServiceResult<?> res = (ServiceResult<?>) result;
        // The load can finish after the fragment has left its activity; getActivity and the child
        // manager are then unusable, so nothing is touched.
        if (!fragment.isAdded()) {
            return;
        }
        if (res.success) {
            // Pages go into the child manager so they live and die with this fragment rather than
            // with the activity.
            fragment.pagerAdapter = new ForumPagerAdapter(fragment, fragment.getChildFragmentManager());
            fragment.pager.setAdapter(fragment.pagerAdapter);
            fragment.tabStrip.setViewPager(fragment.pager);
            fragment.pager.setVisibility(View.VISIBLE);
            fragment.tabStrip.setVisibility(View.VISIBLE);
            // With no saved tab the lookup gives -1, so the pager opens on 1, Topics; a saved 2
            // reopens Account.
            int page = fragment.getActivity().getPreferences(Context.MODE_PRIVATE).getInt("MF_" + fragment.moduleId + "_PAGE_SELECTED", -1);
            fragment.pager.setCurrentItem(page == -1 ? 1 : page);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(fragment.getActivity(), res.message, Toast.LENGTH_LONG).show();
        }
        fragment.hideProgress();
    }
}
