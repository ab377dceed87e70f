/*
 * Forwards a tap on a forum row to ForumBrowseFragment.openItem by list position; the row's view
 * and id are not used.
 */
package com.wellaren.forum;

import android.view.View;
import android.widget.AdapterView;

final class ForumItemClickListener implements AdapterView.OnItemClickListener {
    final ForumBrowseFragment fragment;

    ForumItemClickListener(ForumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.openItem(position);
    }
}
