/*
 * Binds the statistics card header: an optional remote icon loaded with Fresco and a title
 * coloured for the theme. A null or empty iconUrl hides the icon view, and any other value is
 * loaded as an image URI. The theme and the colour resources come from the owning card's
 * fragment's application context, so card and fragment must be set. Missing views are skipped, so
 * a layout without the icon or the title still binds.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellaren.util.ExceptionLogger;
import com.best.of.americainspiring.stories.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.a.e_2;

public final class StatisticsHeaderCard extends e_2 {
	final StatisticsCard card;
	public String iconUrl;

	public StatisticsHeaderCard(StatisticsCard card, Context context) {
		super(context, R.layout.forum_statistics_cardwithlist_header_info);
		this.card = card;
	}

	@Override
	public void a(View view) {
		if (view != null) {
			SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
			if (iconView != null) {
				if (TextUtils.isEmpty(iconUrl)) {
					iconView.setVisibility(View.GONE);
				} else {
					try {
						// Load Image
						iconView.setController(Fresco.newDraweeControllerBuilder()
								.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setTapToRetryEnabled(false)
								.setOldController(iconView.getController()).build());
					} catch (Exception ex) {
						ExceptionLogger.log(ex);
					}
				}
			}
			TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
			if (txtTitle != null) {
				txtTitle.setText(A);
				// Only the theme value "DARK" uses the dark title colour; every other value uses
				// the light one.
				if (card.fragment.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
					txtTitle.setTextColor(card.fragment.appContext.getResources().getColor(R.color.theme_dark_title));
				} else {
					txtTitle.setTextColor(card.fragment.appContext.getResources().getColor(R.color.theme_light_title));
				}
			}
		}
	}
}
