/*
 * Supplies the three pages of the forum module's ViewPager, each built with the module id of the
 * owning ForumTabFragment. ForumTabLoadTask creates it once the account has loaded. The titles and
 * getItem use the same position order, so getCount follows the titles array.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.best.of.americainspiring.stories.R;
import com.wellaren.context.DisplayMode;

/**
 * The forum module's tabs: 0 Forums, 1 Topics (the board's newest), 2 Account.
 */
public final class ForumPagerAdapter extends FragmentPagerAdapter {
    final ForumTabFragment fragment;
    private final String[] titles;

    public ForumPagerAdapter(ForumTabFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
        // The titles are read once, during construction, so the fragment must be attached at that
        // point. Their order must match the branches of getItem.
        titles = new String[] { fragment.getString(R.string.forums), fragment.getString(R.string.topics),
                fragment.getString(R.string.account) };
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its manager holds no page for that
        // position, so these arguments are set once per page instance.
        Fragment page;
        Bundle args = new Bundle();
        if (position == 0) {
            page = new ForumBrowseHostFragment();
            args.putLong("ModuleId", fragment.moduleId);
        } else if (position == 1) {
            page = new ForumTopicHostFragment();
            args.putLong("ARG_MODULE_ID", fragment.moduleId);
            args.putSerializable("ARG_DISPLAY_MODE", DisplayMode.Browse);
        } else {
            page = new ForumAccountFragment();
            args.putLong("ARG_MODULE_ID", fragment.moduleId);
        }
        page.setArguments(args);
        return page;
    }
}
