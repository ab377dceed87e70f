/*
 * Hosts the forum browser in a child fragment frame, so deeper forum levels stack on this
 * fragment's own back stack. When its menu becomes visible, which happens when its tab page is the
 * one shown, it registers itself with MainActivity. Back then pops those levels before leaving the
 * page.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.best.of.americainspiring.stories.R;
import com.wellaren.activity.CurrentFragmentCallback;
import com.wellaren.activity.MainActivity;
import com.wellaren.fragment.BaseFragment;

/**
 * The Forums page: its frame holds the top-level ForumBrowseFragment, which opens the next levels
 * in the same frame, on this fragment's back stack.
 */
public final class ForumBrowseHostFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_browse_root, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child manager has already restored the browser, so a new one is
        // added only to an empty frame.
        if (getChildFragmentManager().findFragmentById(R.id.forum_browse_root_frame) == null) {
            ForumBrowseFragment f = new ForumBrowseFragment();
            // The host's own arguments are handed down unchanged.
            f.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.forum_browse_root_frame, f, "ForumBrowseFragment").commit();
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setCurrentFragmentCallback(new CurrentFragmentCallback(activity, this));
        }
    }
}
