/*
 * Builds the card listing a forum account's actions: Sign in, plus Sign up when registration is
 * allowed, while signed out; while signed in, Messages and Conversations when permitted, then
 * Profile and Sign out. Each row is an AccountCardItem carrying a label, an icon and an action
 * string. The header card shows the user's name and avatar, or a generic account title. Every
 * method reads the owning fragment's account when it runs, so rebuilt lists follow the current
 * sign-in state.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public final class ForumAccountCardAdapter extends a_2 {

	/**
	 * Owning fragment; its account, forumCardAdapter and appContext supply the state read here.
	 */
	final ForumAccountFragment fragment;
	private List<g> cards;

	public ForumAccountCardAdapter(ForumAccountFragment fragment,
			Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * Fills one row view inflated from the layout chosen in d(). The card is cast to
	 * AccountCardItem, so every card in the list must be one.
	 */
	@Override
	public View a(g card, View convertView) {
		TextView label = (TextView) convertView.findViewById(R.id.row_label);
		TextView value = (TextView) convertView.findViewById(R.id.row_value);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

		AccountCardItem item = (AccountCardItem) card;
		label.setText(item.label);
		value.setText(item.value);
		icon.setImageResource(item.iconRes);
		// A fixed blue tint at alpha 200 of 255, applied whatever the theme.
		icon.setColorFilter(Color.argb(200, 60, 178, 239));

		return convertView;
	}

	@Override
	protected e_2 a() {
		ForumAccountHeaderCard card = new ForumAccountHeaderCard(fragment.forumCardAdapter, v);
		// A signed-in user with an empty name gets the generic account title and no avatar.
		if (this.fragment.account.isSignedIn()
				&& !TextUtils.isEmpty(this.fragment.account.user.name)) {
			card.A = this.fragment.account.user.name;
			card.iconUrl = this.fragment.account.user.avatarUrl;
		} else {
			card.A = this.fragment
					.getString(R.string.account);
		}

		return card;
	}

	@Override
	protected void b() {
		o();
	}

	@Override
	protected List<g> c() {
		// A fresh list is made on each call, so rows from a previous sign-in state never linger.
		cards = new ArrayList<g>();

		if (!fragment.account.isSignedIn()) {
			AccountCardItem item = new AccountCardItem(this, this);
			item.label = fragment.getString(R.string.sign_in);
			item.action = "SIGNIN";
			item.iconRes = R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}

		// Rows appear in the order of these checks. A signed-out account whose settings hold
		// allowRegistration "1" shows Sign in, then Sign up; any other value, or missing settings,
		// shows only Sign in.
		if (!fragment.account.isSignedIn()) {
			ForumAccount account = fragment.account;
			// Sign up is only offered when the forum allows registration ("1")
			if (account.settings != null
					&& account.settings.allowRegistration != null
					&& account.settings.allowRegistration.equals("1")) {
				AccountCardItem item = new AccountCardItem(this, this);
				item.label = fragment.getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(item);
			}
		}

		// Messages and Conversations each need their own permission, so a signed-in user may see
		// both, one or neither.
		if (fragment.account.isSignedIn()
				&& fragment.account.canViewMessages()) {
			AccountCardItem item = new AccountCardItem(this, this);
			item.label = fragment.getString(R.string.messages);
			item.action = "MESSAGE";
			item.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		
		if (fragment.account.isSignedIn()
				&& fragment.account.canViewConversations()) {
			AccountCardItem item = new AccountCardItem(this, this);
			item.label = fragment.getString(R.string.conversations);
			item.action = "CONVERSATION";
			item.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(item);
		}
		
		if (fragment.account.isSignedIn()) {
			AccountCardItem item = new AccountCardItem(this, this);
			item.label = fragment.getString(R.string.profile);
			item.action = "PROFILE";
			item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
			cards.add(item);
		}

		if (fragment.account.isSignedIn()) {
			AccountCardItem item = new AccountCardItem(this, this);
			item.label = fragment.getString(R.string.sign_out);
			item.action = "SIGNOUT";
			item.iconRes = R.drawable.ic_person_grey600_18dp;
			cards.add(item);
		}

		return cards;
	}

	@Override
	public int d() {
		// Only the exact string "DARK" selects the dark row layout; any other value gives the
		// light one.
		return fragment.appContext.appearance.theme.PrimaryBgColor
				.equals("DARK") ? R.layout.forum_account_cardwithlist_item_dark
				: R.layout.forum_account_cardwithlist_item_light;
	}
}
