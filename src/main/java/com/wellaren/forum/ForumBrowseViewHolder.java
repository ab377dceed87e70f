/*
 * Caches a forum row's icon and title views so that rebinding a recycled row skips findViewById.
 * It also keeps the owning fragment.
 */
package com.wellaren.forum;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The views of one forum row, kept in the row's tag.
 */
final class ForumBrowseViewHolder {
    final ForumBrowseFragment owner;
    SimpleDraweeView icon;
    TextView title;

    ForumBrowseViewHolder(ForumBrowseFragment owner) {
        this.owner = owner;
    }
}
