/*
 * Builds the contents of the statistics card from the rows list that StatisticsLoadTask assigns.
 * rows must be set before the row list is built, because c iterates over it. The header shows the
 * localised "statistics" title. Each row is drawn into a layout chosen by theme, with its label, a
 * value cut at 20 characters and a tinted list icon.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.model.StatisticsItem;
import com.best.of.americainspiring.stories.R;

import it.gmariotti.cardslib.library.a.e_2;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsCard extends a_2 {
	final ForumStatisticsFragment fragment;

	private List<g> cards;
    List<StatisticsItem> rows;

	public StatisticsCard(ForumStatisticsFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected e_2 a() {

		StatisticsHeaderCard card = new StatisticsHeaderCard(this, v);
		card.A = fragment.getString(R.string.statistics);

		return card;
	}

	@Override
	protected void b() {
        o();
	}

	/**
	 * Makes a fresh list on each call, with one StatisticsRow per item in rows order, all using
	 * the same icon. An empty rows list gives an empty card list; a null one throws.
	 */
	@Override
	protected List<g> c() {
		cards = new ArrayList<g>();
		for (StatisticsItem item : rows) {
			StatisticsRow row = new StatisticsRow(this, this);
			row.label = item.label;
			row.value = item.value;
			row.icon = R.drawable.ic_view_list_grey600_18dp;
			cards.add(row);
		}

		return cards;
	}

	@Override
	public int d() {
		// The row layout follows the theme, the same way as in the fragment's onCreateView.
		if (fragment.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
			return R.layout.forum_statistics_cardwithlist_item_dark;
		} else {
			return R.layout.forum_statistics_cardwithlist_item_light;
		}
	}

	@Override
	public View a(g card, View view) {
		TextView label = (TextView) view.findViewById(R.id.row_label);
		TextView value = (TextView) view.findViewById(R.id.row_value);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		StatisticsRow row = (StatisticsRow) card;
		label.setText(row.label);
		// Long values are cut to keep the row to one line. For example, a 25-character value shows
		// its first 19 characters plus "...", 22 characters in all, while a value of exactly 20
		// characters is shown whole.
		if (row.value.length() > 20) {
			value.setText(row.value.substring(0, 19) + "...");
		} else {
			value.setText(row.value);
		}
		icon.setImageResource(row.icon);
		icon.setColorFilter(Color.argb(200, 60, 178, 239));

		return view;

	}
}
