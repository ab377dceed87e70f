/*
 * Launches MainActivity against the forum server script on a 360x640 dp xhdpi screen with native
 * graphics. It draws the window's decor view into a bitmap, writes that bitmap as a PNG and prints
 * the texts that are on screen. The rounds of drawing, sleeping and idling give image loads time
 * to finish before the final draw.
 */
package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the forum server stand-in and MainActivity, prints the texts
 * the screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = startMainActivity();
        View screen = activity.getWindow().getDecorView();
        // At xhdpi density 2, the decor view and so the bitmap are about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco fetches the icons and fades them in on the clock.
        for (int i = 0; i < 3; i++) {
            // Each draw lets views request their images. The real sleep gives loader threads time,
            // and the idle moves the looper clock on 500 ms so fades and posted results complete.
            screen.draw(new Canvas(bitmap));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printTexts(View view) {
        // Only what is on the screen: the pager's neighbouring pages are left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            // Returning here also skips every child of that view.
            return;
        }
        // The view's own text is printed before its children's, so the output reads depth-first
        // with parents first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
