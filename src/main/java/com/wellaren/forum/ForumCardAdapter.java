/*
 * Builds the Account tab's forum card from the fragment's current account. c produces the rows,
 * a(g, View) binds each row's label, value and icon, a() makes the header with the forum string,
 * and d picks the row layout from the theme. The adapter reads owner.account and owner.appContext,
 * so the fragment must set both before building it.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.model.forum.ForumAccount;
import com.best.of.americainspiring.stories.R;

import it.gmariotti.cardslib.library.a.e_2;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the forum card of the Account tab: one header and a list of rows.
 */
public final class ForumCardAdapter extends a_2 {
    final ForumAccountFragment owner;
    /**
     * Holds the last rows from c; each call replaces it rather than adding to it.
     */
    private List<g> cards;

    public ForumCardAdapter(ForumAccountFragment fragment, Context activity) {
        super(activity);
        owner = fragment;
    }

    /**
     * Binds one row. The object must be an AccountListItem or the cast throws.
     */
    public final View a(g listObject, View view) {
        TextView label = (TextView) view.findViewById(R.id.row_label);
        TextView value = (TextView) view.findViewById(R.id.row_value);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // c never sets value, so the value view gets null text and shows nothing.
        AccountListItem item = (AccountListItem) listObject;
        label.setText(item.label);
        value.setText(item.value);
        icon.setImageResource(item.iconResId);
        // Fixed tint: alpha 200 of 255 (about 78% opaque) over RGB 60,178,239.
        icon.setColorFilter(Color.argb(200, 60, 178, 239));
        return view;
    }

    protected final e_2 a() {
        ForumAccountHeaderCard header = new ForumAccountHeaderCard(this, v);
        header.A = owner.getString(R.string.forum);
        return header;
    }

    protected final void b() {
        o();
    }

    protected final List<g> c() {
        // The list is rebuilt on every call, so repeated calls never pile up duplicate rows.
        cards = new ArrayList<g>();

        AccountListItem item;

        // account must not be null here. Its settings may be null, which hides the People row.
        ForumAccount account = owner.account;
        // The People row needs a loaded config and a non-guest account, plus either the config
        // flag "1" or a logged-in session. A null flag only fails the flag test.
        if (account.settings != null && !account.isGuest() && (account.settings.peopleEnabled != null && account.settings.peopleEnabled.equals("1") || account.isSignedIn())) {
            // The adapter is passed twice, as the item's owner and as its card.
            item = new AccountListItem(this, this);
            item.label = owner.getString(R.string.people);
            item.key = "PEOPLE";
            item.iconResId = R.drawable.ic_group_grey600_48dp;
            cards.add(item);
        }
        // The Statistics row is always added, so the list always has at least one row.
        item = new AccountListItem(this, this);
        item.label = owner.getString(R.string.statistics);
        item.key = "STATISTICS";
        item.iconResId = R.drawable.ic_view_list_grey600_18dp;
        cards.add(item);
        return cards;
    }

    public final int d() {
        // Only the exact string "DARK" picks the dark layout. Any other value falls back to the
        // light one.
        if (owner.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
            return R.layout.forum_account_cardwithlist_item_dark;
        } else {
            return R.layout.forum_account_cardwithlist_item_light;
        }
    }

}
