/*
 * Adds the topic list fragment to the host's frame when posted from the host. It runs only while
 * the host is attached and no fragment tagged ForumTopicFragment exists, so running it again does
 * not stack a second copy. The child carries the host's module id and display mode and is set to
 * be retained across configuration changes.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.best.of.americainspiring.stories.R;

final class ForumTopicAttachTask implements Runnable {
    final ForumTopicHostFragment host;

    ForumTopicAttachTask(ForumTopicHostFragment host) {
        this.host = host;
    }

    public final void run() {
        if (host.isAdded() && host.getChildFragmentManager().findFragmentByTag("ForumTopicFragment") == null) {
            UserPostsFragment f = new UserPostsFragment();
            Bundle b = new Bundle();
            b.putLong("ARG_MODULE_ID", host.moduleId);
            b.putSerializable("ARG_DISPLAY_MODE", host.displayMode);
            f.setArguments(b);
            f.setRetainInstance(true);
            FragmentTransaction ft = host.getChildFragmentManager().beginTransaction();
            ft.replace(R.id.forum_topic_root_frame, f, "ForumTopicFragment");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }
    }
}
