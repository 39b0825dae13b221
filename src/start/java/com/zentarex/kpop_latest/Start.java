/*
 * Starts MainActivity through Host on a phone-sized screen with native graphics, so views draw
 * real pixels. It prints the toolbar title, then one line per card the grid has laid out, then the
 * adapter's item count, and finally draws the whole window into a bitmap and writes it as a PNG.
 */
package com.zentarex.kpop_latest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app with Robolectric as its host, as the README says: MainActivity on a phone-sized
 * screen, then prints what the screen shows and saves it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Host returns only once the background work and the main looper are idle, so the grid is
        // already filled here.
        MainActivity activity = Host.startMainActivity().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Only cards laid out on screen are children, so this can print fewer lines than the item
        // count printed after the loop.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            // The star is fully opaque only when its video is bookmarked, so an alpha of exactly 1
            // is read as bookmarked.
            boolean bookmarked = card.findViewById(R.id.bookmarkView).getAlpha() == 1f;
            System.out.println(text(card, R.id.title) + " | " + text(card, R.id.channel) + " | "
                    + text(card, R.id.time) + " | " + text(card, R.id.published)
                    + (bookmarked ? " | bookmarked" : " | not bookmarked"));
        }
        System.out.println("== " + grid.getAdapter().getItemCount() + " videos");

        View window = activity.getWindow().getDecorView();
        // The decor view already has its size from the layout pass done during setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    private static String text(View card, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) card.findViewById(id)).getText());
    }
}
