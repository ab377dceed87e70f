/*
 * Holds one forum-card row. ForumCardAdapter.c fills label, key and icon, ForumCardAdapter.a binds
 * them, and ForumAccountFragment reads key from the tapped row's tag.
 */
package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

/**
 * A row of the forum card; key says what a tap does.
 */
final class AccountListItem extends g {
    final ForumCardAdapter adapter;
    String label;
    String value;
    String key;
    int iconResId;

    AccountListItem(ForumCardAdapter adapter, a_2 card) {
        super(card);
        this.adapter = adapter;
    }
}
