/*
 * Hosts a module's topic list as a child fragment. onCreateView reads the module id and display
 * mode from the arguments, and onActivityCreated posts ForumTopicAttachTask, which reads those
 * fields to build the child. When its menu becomes visible inside MainActivity, it registers
 * itself through a new current-fragment callback.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.activity.CurrentFragmentCallback;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.DisplayMode;
import com.wellaren.fragment.BaseFragment;
import com.best.of.americainspiring.stories.R;

public final class ForumTopicHostFragment extends BaseFragment {
    private ApplicationContext appContext;
    long moduleId;
    DisplayMode displayMode;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Handler h = new Handler();
        // Posting with zero delay moves the child transaction to a later message on the looper,
        // out of the onActivityCreated call itself.
        h.postDelayed(new ForumTopicAttachTask(this), 0);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get module
        Bundle b = getArguments();
        // Read here, before onActivityCreated posts the task that reads these fields.
        moduleId = b.getLong("ARG_MODULE_ID");
        displayMode = (DisplayMode) b.getSerializable("ARG_DISPLAY_MODE");

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.forum_topic_root, container, false);
    }

    public final void onResume() {
        super.onResume();
    }

    /**
     * Only the change to visible registers the callback; hiding leaves the activity's previous
     * callback in place.
     */
    public final void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        if (!visible) return;
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.setCurrentFragmentCallback(new CurrentFragmentCallback(activity, this));
            }
        }
    }
}
