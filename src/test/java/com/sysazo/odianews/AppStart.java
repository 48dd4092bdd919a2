/*
 * Runs HomeActivity once under Robolectric with native graphics, so drawing the decor view
 * produces real pixels. start waits until the home page's category container is shown, pauses
 * three more seconds, draws the window into target/screen.png, and then walks the view tree with
 * printTexts.
 */
package com.sysazo.odianews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.odianews.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on its host here, Robolectric (the README's start command; left out of the
 * tests): launches HomeActivity against the stand-in server, lets its pages load, writes a PNG of
 * the screen and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.setUp();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        StandIn.waitFor(() -> home.findViewById(R.id.catFragContainer) != null
                && home.findViewById(R.id.catFragContainer).isShown());
        // The pause is written as a waitFor condition on the wall clock, which gives later loads
        // three seconds after the container appears.
        long end = System.currentTimeMillis() + 3000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);

        View screen = home.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the target folder must exist for
        // FileOutputStream to open the file.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        printTexts(screen);
    }

    static void printTexts(View view) {
        // A hidden view, or one with no visible rectangle on screen, is skipped together with all
        // its children, so pages outside the viewport print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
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
