/*
 * Stand-in for the card library's list row (no registry serves the library): one row of an a_2
 * card.
 */
package it.gmariotti.cardslib.library.prototypes;

public class g {
    public final a_2 card;

    public g(a_2 card) {
        this.card = card;
    }
}
