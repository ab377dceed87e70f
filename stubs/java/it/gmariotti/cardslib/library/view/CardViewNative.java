/*
 * Stand-in for the card library's card view (no registry serves the library): it shows an a_2
 * card as its header layout bound by e_2.a, then one inflated row per child bound by a_2.a(g, View).
 * A tap on a row goes to the row listener with the row's g as the view's tag.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

public class CardViewNative extends LinearLayout {
    private a_2 card;
    private OnClickListener rowListener;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.layoutId, this, false);
        card.header.a(header);
        addView(header);
        for (g row : card.rows) {
            View view = card.a(row, inflater.inflate(card.d(), this, false));
            view.setTag(row);
            if (rowListener != null) {
                view.setOnClickListener(rowListener);
            }
            addView(view);
        }
    }

    /**
     * Replaces the card shown.
     */
    public void a(a_2 card) {
        setCard(card);
    }

    public void setOnRowClickListener(OnClickListener listener) {
        rowListener = listener;
    }
}
