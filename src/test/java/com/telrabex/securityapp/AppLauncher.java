/*
 * Boots the whole app under Robolectric and saves a picture of its first screen for inspection.
 * The server serves files from stubs/content-server, and its base URL reaches the app through a
 * system property. Once the home pager appears, the window and any open dialog are drawn into one
 * bitmap and their visible texts are printed.
 */
package com.telrabex.securityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import contentserver.ContentServer;

/**
 * The app's start under Robolectric, its host here: starts the content server stand-in, points
 * the app at it, opens MainActivity, runs the main looper until Home shows, writes
 * target/screen.png of the window and prints the texts on the screen.
 * Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(Paths.get("stubs/content-server"), 0);
        // Set before the activity is built, which is the earliest point the app can read it.
        System.setProperty("content.base.url", server.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Up to 50 rounds of 100 ms, about 5 s of looper time, until the home pager exists;
            // the following 500 ms lets pending work settle.
            for (int i = 0; i < 50 && activity.findViewById(R.id.vpgHome) == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            View window = activity.getWindow().getDecorView();
            // The qualifiers give 360x640 dp at xhdpi, which is a 720x1280 pixel window, so the
            // bitmap has that size.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filled white first, so areas the window leaves transparent come out white in the
            // PNG.
            canvas.drawColor(Color.WHITE);
            window.draw(canvas);
            System.out.println("Screen texts:");
            printTexts(window);
            // A dialog has its own window outside the activity's view tree, so it is drawn and
            // read separately.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                // Dims what is already drawn before the dialog goes on top.
                canvas.drawColor(0x99000000);
                // Centres the dialog: a 600-pixel-wide dialog in the 720-pixel window moves 60
                // pixels right.
                canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f,
                        (window.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                System.out.println("Dialog texts:");
                printTexts(dialogView);
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        } finally {
            // Stops the server even when startup or drawing throws.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped along with its whole subtree, and empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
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
