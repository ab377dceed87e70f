/*
 * Chooses black or white to stand out against a given background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * White on dark colours, black on light ones, by the colour's perceived brightness.
     */
    public static int getContrastColor(int color) {
        // The weights add up to 1000, so brightness ranges from 0 to 255. Pure red gives
        // 255*299/1000 = 76, below 128, so the result is white. Yellow gives 225930/1000 = 225, so
        // the result is black.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
