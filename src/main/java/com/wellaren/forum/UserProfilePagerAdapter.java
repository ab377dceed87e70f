/*
 * Provides the three pages of a user profile screen: user details at position 0, posts the user
 * started at 1, and posts the user replied to at 2. Each page gets the activity's module id, user
 * name and user id as arguments, and the two post pages also get a DisplayMode. Every page is
 * created with setRetainInstance(true).
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.wellaren.context.DisplayMode;
import com.wellaren.fragment.BaseFragment;
import com.best.of.americainspiring.stories.R;

public final class UserProfilePagerAdapter extends FragmentPagerAdapter {
	final UserProfileActivity activity;
	private final String[] titles;

	public UserProfilePagerAdapter(final UserProfileActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// The title order must match the positions in getItem, and the array length fixes the page
		// count at three.
		titles = new String[] { activity.getString(R.string.profile), activity.getString(R.string.started_by),
				activity.getString(R.string.replies) };
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment frag = null;
		// FragmentPagerAdapter calls this only when the FragmentManager has no fragment for that
		// position yet, so the activity's values are read when the page is first created.
		if (position == 1) {
			frag = new UserPostsFragment();
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", activity.moduleId);
			args.putString("ARG_USER_NAME", activity.userName);
			args.putString("ARG_USER_ID", activity.userId);
			args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.StartedBy);
			frag.setArguments(args);
			frag.setRetainInstance(true);
		} else if (position == 2) {
			frag = new UserPostsFragment();
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", activity.moduleId);
			args.putString("ARG_USER_NAME", activity.userName);
			args.putString("ARG_USER_ID", activity.userId);
			args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.RepliedBy);
			frag.setArguments(args);
			frag.setRetainInstance(true);
		} else {
			frag = new UserDetailsFragment();
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", activity.moduleId);
			args.putString("ARG_USER_NAME", activity.userName);
			args.putString("ARG_USER_ID", activity.userId);
			frag.setArguments(args);
			frag.setRetainInstance(true);
		}
		return frag;
	}
}
