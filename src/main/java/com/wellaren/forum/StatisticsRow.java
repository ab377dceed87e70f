/*
 * A plain holder of one label, value and icon for StatisticsCard, which it keeps as owner; the
 * card goes to g's constructor.
 */
package com.wellaren.forum;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

/**
 * A row of the statistics card.
 */
final class StatisticsRow extends g {
    final StatisticsCard owner;
    String label;
    String value;
    int icon;

    StatisticsRow(StatisticsCard owner, a_2 card) {
        super(card);
        this.owner = owner;
    }
}
