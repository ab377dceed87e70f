/*
 * Holds one account-card row and keeps its adapter. ForumAccountFragment reads action from the
 * tapped row's tag to choose SIGNIN, SIGNOUT, PROFILE and so on.
 */
package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

/**
 * A row of the account card; action says what a tap does.
 */
final class AccountCardItem extends g {
    final ForumAccountCardAdapter adapter;
    String label;
    String value;
    String action;
    int iconRes;

    AccountCardItem(ForumAccountCardAdapter adapter, a_2 card) {
        super(card);
        this.adapter = adapter;
    }
}
