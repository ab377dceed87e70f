/*
 * Static helpers only. format maps null to an empty string and runs other text through
 * Html.fromHtml, which also drops tags.
 */
package com.wellaren.helper;

import android.content.Context;
import android.text.Html;

public final class TextHelper {
    private TextHelper() {
    }

    /**
     * Forum names may hold HTML entities such as "&amp;"; this gives their plain text.
     */
    public static String format(Context context, String text) {
        return text == null ? "" : Html.fromHtml(text).toString();
    }
}
