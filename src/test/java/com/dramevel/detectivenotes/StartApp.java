/*
 * Drives MainActivity under Robolectric with native graphics on a fixed phone-sized screen and
 * reports its first settled state. A polling loop idles the main looper until the navigation host
 * shows a NotepadFragment whose views exist and whose top spinner is no longer visible. Only then
 * does the test write out the title, the texts found by collectTexts and a drawing of the decor
 * view.
 */
package com.dramevel.detectivenotes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: builds MainActivity as Android would, lets the loading thread open the notepad,
 * prints what the screen shows and saves a screenshot as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NotepadFragment notepad = null;
        // The loop runs at most 400 rounds of 50 ms, about 20 seconds. If it times out, the test
        // still prints and draws whatever is shown.
        for (int i = 0; i < 400 && (notepad == null || notepad.views == null
                || notepad.views.topSpinner.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(50);
            // Sleeping gives background threads time to work, and idling then runs the callbacks
            // they posted, which the test thread must do itself.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
            Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
            notepad = current instanceof NotepadFragment ? (NotepadFragment) current : null;
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen:" + texts);

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
