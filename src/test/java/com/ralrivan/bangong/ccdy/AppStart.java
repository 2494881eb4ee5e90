/*
 * Runs as a JUnit test under Robolectric with native graphics on a 360x720dp xhdpi screen, so
 * views are really drawn for the saved picture. start launches the two stub server scripts through
 * StubServers and destroys both processes after run. run builds StartActivity, clicks 同意 in the
 * latest dialog if one is showing, then follows every activity start in turn, printing each
 * screen's class name.
 */
package com.ralrivan.bangong.ccdy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrivan.bangong.ccdy.activity.StartActivity;
import com.ralrivan.bangong.ccdy.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command's runner (README), not a test: the host part only. Starts the server stand-ins
 * of stubs/ (templates, OCR), then the app on StartActivity under Robolectric, agrees to the consent dialog, follows the screens that open and
 * prints them, prints the texts the main screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with all its descendants, because the return comes before the ViewGroup branch. Only
     * non-empty texts are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Process templates = StubServers.start("template_server.py", "template.server", "http://127.0.0.1:%s");
        Process ocr = StubServers.start("ocr_server.py", "ocr.url", "http://127.0.0.1:%s/");
        // The finally block destroys both server processes even when run throws.
        try {
            run();
        } finally {
            templates.destroy();
            ocr.destroy();
        }
    }

    private void run() throws Exception {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
            Ui.findText(dialog.getWindow().getDecorView(), "同意").performClick();
            // Idling the main looper lets the work posted by the click, such as starting the next
            // activity, run before the loop below looks for it.
            ShadowLooper.idleMainLooper();
            System.out.println("clicked: 同意");
        }
        Intent next;
        // Each started intent is built into a new activity, its class loaded by the name in the
        // intent's component. The loop goes on from that newest activity and stops when it has
        // started nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("screen: " + activity.getClass().getSimpleName());
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap picture = ImageUtils.getViewBitmap(root);
        // The system property "picture" overrides the path. FileOutputStream throws if the file's
        // directory does not exist.
        String path = System.getProperty("picture", "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + path);
    }
}
