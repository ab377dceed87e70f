/*
 * Supplies a card header that binds an optional icon image and a themed title onto an inflated
 * header view. The header layout is fixed in the constructor, and the binding method is then
 * called with the view to fill. The adapter's owner gives the header access to the application
 * context for the theme and colour resources.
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

public final class ForumAccountHeaderCard extends e_2 {
    /**
     * Reached through its own owner to the application context's appearance settings and
     * resources.
     */
    final ForumCardAdapter owner;
    /**
     * A null or empty value hides the icon instead of loading it.
     */
    public String iconUrl;

    public ForumAccountHeaderCard(ForumCardAdapter adapter, Context activity) {
        super(activity, R.layout.forum_account_cardwithlist_header_main);
        owner = adapter;
    }

    /**
     * Binds the header view. The icon is hidden when no URL is set; otherwise Fresco loads it, and
     * the previous controller is passed in so the drawee can reuse it. The title gets the
     * inherited A as its text, in the dark or light title colour chosen by the theme's primary
     * background setting. A null view, or a missing icon or title child, is skipped.
     */
    public final void a(View view) {
        SimpleDraweeView icon;
        TextView title;

        if (view != null) {
            icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
            if (icon != null) {
                if (TextUtils.isEmpty(iconUrl)) {
                    icon.setVisibility(View.GONE);
                } else {
                    try {
                        icon.setController(Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                .setTapToRetryEnabled(false)
                                .setOldController(icon.getController()).build());
                    } catch (Exception e) {
                        // A bad URL or failed request build is only logged, and the title below is
                        // still bound.
                        ExceptionLogger.log(e);
                    }
                }
            }

            title = (TextView) view.findViewById(R.id.card_header_title);
            if (title != null) {
                title.setText(A);
                if (owner.owner.appContext.appearance.theme.PrimaryBgColor.equals("DARK")) {
                    title.setTextColor(owner.owner.appContext.getResources().getColor(R.color.theme_dark_title));
                } else {
                    title.setTextColor(owner.owner.appContext.getResources().getColor(R.color.theme_light_title));
                }
            }
        }
    }
}
