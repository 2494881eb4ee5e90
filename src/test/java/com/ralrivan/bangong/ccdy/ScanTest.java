/*
 * Drives the scanning screens end to end under Robolectric. A picture drawn with AWT is handed to
 * ScanActivity as if picked from the album, then followed into the crop screen or the text screen,
 * and the results are checked in the home list, the clipboard and the document folder. pickInScan
 * is the shared first step: it returns the explicit intent ScanActivity starts, and each test
 * builds the next screen from that intent itself. The camera test swaps the capture session for
 * RecordingSession, whose static list and flag carry the requests back to the test, so it clears
 * them first.
 */
package com.ralrivan.bangong.ccdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.activity.DocDetailsActivity;
import com.ralrivan.bangong.ccdy.activity.MainActivity;
import com.ralrivan.bangong.ccdy.activity.ScanActivity;
import com.ralrivan.bangong.ccdy.activity.ScanNext1Activity;
import com.ralrivan.bangong.ccdy.activity.ScanNext2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import me.pqpo.smartcropperlib.view.CropImageView;

import dril.mukd.tlhzchy.R;

/** Scanning (album, camera, crop, text recognition) and the scanned documents. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The application that every test grants permissions to and reads folders, preferences and
     * system services from.
     */
    private final App app = App.getContext();

    /**
     * Robolectric shadow for the hidden session class, applied only through the camera test's
     * Config. Instead of talking to a device, it notes that a preview was started and keeps each
     * one-shot capture request.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class RecordingSession extends ShadowCameraCaptureSessionImpl {
        /**
         * Static because Robolectric, not the test, creates the shadow instance. Copy-on-write so
         * the test can read the list while captures are being added to it.
         */
        static final List<CaptureRequest> captures = new CopyOnWriteArrayList<>();
        /**
         * Volatile so the test's polling sees the write whichever thread makes it.
         */
        static volatile boolean previewing;

        /**
         * A repeating request is how a preview runs, so only the flag is recorded; 1 is returned
         * as the sequence id.
         */
        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            previewing = true;
            return 1;
        }

        /**
         * Requests are kept in order, so the test reads the focus trigger from the first and the
         * JPEG orientation from the second.
         */
        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            captures.add(request);
            return 1;
        }
    }

    /**
     * Granted before each test so the permission checks in the scanning screens pass.
     */
    @Before
    public void grant() {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * Runs the main-looper tasks due within the next 100 ms of the paused clock, letting posted
     * clicks, results and dialogs settle.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and can be
     * clicked at once.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Draws black bold 64-point text at (40, 130) on a white PNG in the cache folder. The name
     * comes from the text length and the width, so picture(600, 200, "HELLO SCAN") writes
     * 10_600.png, and a second call with the same text length and width overwrites it.
     */
    private File picture(int width, int height, String text) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString(text, 40, 130);
        File file = new File(app.getCacheDir(), text.length() + "_" + width + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the picture with ScanActivity's album button; returns the screen it opens next. */
    private Intent pickInScan(Intent scanIntent, File picture) {
        ScanActivity scan = start(ScanActivity.class, scanIntent);
        scan.findViewById(R.id.iv_album).performClick();
        ShadowActivity shadow = shadowOf(scan);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // ScanActivity is expected to close itself once it has handed the picture on.
        assertTrue(scan.isFinishing());
        Intent next;
        // Intents without a component, such as an implicit one, are skipped until the explicit
        // intent for the next screen turns up.
        do {
            next = shadow.getNextStartedActivity();
        } while (next.getComponent() == null);
        // The next screen receives the picture as a plain file path in the Path extra.
        assertEquals(picture.getPath(), next.getStringExtra("Path"));
        return next;
    }

    /**
     * Sends one synthetic touch at view coordinates; the down and event times are both 0, so only
     * the action and position carry meaning.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void albumPickIsCroppedRotatedSavedAndListedAtHome() throws Exception {
        // Starts from the home screen so that the saved crop can be looked for in its list
        // afterwards.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.qib_scan_type1).performClick();
        idle();
        // A blank 200 by 100 picture, wider than tall, so the rotation below shows up in the
        // bitmap's width.
        Intent next = pickInScan(shadowOf(main).getNextStartedActivity(), picture(200, 100, ""));
        assertEquals(ScanNext1Activity.class.getName(), next.getComponent().getClassName());

        ScanNext1Activity crop = start(ScanNext1Activity.class, next);
        CropImageView image = crop.findViewById(R.id.iv_crop);
        Ui.await(() -> image.getBitmap() != null);
        crop.findViewById(R.id.btn_rotate).performClick();
        // Rotating turns 200 x 100 into 100 x 200, so a width of 100 shows that the turn has been
        // applied.
        Ui.await(() -> image.getBitmap().getWidth() == 100);
        // drag the bottom right crop point of the turned 100 x 200 image to its centre
        float[] points = {100, 200, 50, 100};
        // mapPoints turns both bitmap points into view coordinates in place: the corner (100, 200)
        // and the centre (50, 100). The left padding is then added to every coordinate to reach
        // the padded content area.
        image.getImageMatrix().mapPoints(points);
        int pad = image.getPaddingLeft();
        touch(image, MotionEvent.ACTION_DOWN, points[0] + pad, points[1] + pad);
        touch(image, MotionEvent.ACTION_MOVE, points[2] + pad, points[3] + pad);
        touch(image, MotionEvent.ACTION_UP, points[2] + pad, points[3] + pad);
        // With one corner moved from (100, 200) to (50, 100), the saved image is expected to be 50
        // x 100, as checked below.
        crop.findViewById(R.id.btn_save).performClick();
        Ui.await(crop::isFinishing);

        // The home screen, still running, is expected to have listed the new file without being
        // restarted.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<File> listed = ((BaseQuickAdapter<File, ?>) list.getAdapter()).getData();
        assertEquals(1, listed.size());
        BufferedImage saved = ImageIO.read(listed.get(0));
        assertEquals(50, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }

    @Test
    public void textIsRecognisedCopiedAndExported() throws Exception {
        Process server = StubServers.start("ocr_server.py", "ocr.url", "http://127.0.0.1:%s/");
        try {
            // Type 2 makes ScanActivity send the picture to the text screen instead of the crop
            // screen. The 600 by 200 size leaves room for the 64-point words.
            Intent next = pickInScan(new Intent(app, ScanActivity.class).putExtra("Type", 2), picture(600, 200, "HELLO SCAN"));
            assertEquals(ScanNext2Activity.class.getName(), next.getComponent().getClassName());
            ScanNext2Activity ocr = start(ScanNext2Activity.class, next);
            EditText result = ocr.findViewById(R.id.et_scan_result);
            Ui.await(() -> result.length() > 0);
            // The recognised text is expected to match the drawn words exactly.
            assertEquals("HELLO SCAN", result.getText().toString());

            ocr.findViewById(R.id.qib_copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("HELLO SCAN", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // Exporting should write exactly one file into the document folder and close the
            // screen.
            ocr.findViewById(R.id.qib_export).performClick();
            Ui.await(ocr::isFinishing);
            assertEquals(1, new File(app.getDocumentPath()).list().length);
        } finally {
            // Destroyed in finally so a failing assertion does not leave the python process
            // running.
            server.destroy();
        }
    }

    @Test
    public void usageLimitStopsRecognitionAndServiceErrorsAreShown() throws Exception {
        // No ScanActivity step here: the text screen is built straight from an intent that carries
        // the Path extra.
        Intent intent = new Intent(app, ScanNext2Activity.class).putExtra("Path", picture(600, 200, "A").getPath());
        SharedPreferences prefs = app.getSharedPreferences("sp", Context.MODE_PRIVATE);
        // commit writes synchronously, so the count is stored before the screen starts and reads
        // it.
        prefs.edit().putInt("times", 20).commit();
        ScanNext2Activity limited = start(ScanNext2Activity.class, intent);
        // With the stored count at 20, starting the screen is expected to remove the key and leave
        // copy disabled.
        assertFalse(prefs.contains("times"));
        assertFalse(limited.findViewById(R.id.qib_copy).isEnabled());

        System.setProperty("ocr.url", "http://127.0.0.1:1/"); // nothing listens there
        // The same intent again, now with no count stored, so a request is made and fails.
        ScanNext2Activity failed = start(ScanNext2Activity.class, intent);
        // Copy becomes enabled once the failed request has ended, and the scan image is left
        // visible.
        Ui.await(() -> failed.findViewById(R.id.qib_copy).isEnabled());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_scan).getVisibility());
        // Clicking copy without a result is expected to open a dialog with a refusal text instead
        // of copying.
        failed.findViewById(R.id.qib_copy).performClick();
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未识别完成，无法复制"));
    }

    @Test
    @Config(shadows = RecordingSession.class)
    public void cameraPreviewsFocusesAndCaptures() throws Exception {
        // RecordingSession's fields are static and outlive each test, so they are reset first.
        RecordingSession.captures.clear();
        RecordingSession.previewing = false;
        // One back-facing camera "0" with a sensor orientation of 90; that value is expected to
        // come back as the JPEG orientation of the shot.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        ScanActivity scan = start(ScanActivity.class, new Intent());
        // Taking a picture before the preview surface exists is expected to end in an error
        // dialog.
        scan.findViewById(R.id.iv_take_picture).performClick();
        idle();
        assertNotNull(Ui.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄异常！"));

        TextureView preview = scan.findViewById(R.id.texture_view);
        // Robolectric provides no real surface, so the listener is called directly with a 640 x
        // 480 surface to open the camera and start the preview.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        Ui.await(() -> RecordingSession.previewing);
        // A touch on the focus view should send one request with the autofocus trigger set to
        // START.
        touch(scan.findViewById(R.id.view_focus), MotionEvent.ACTION_DOWN, 20, 20);
        Ui.await(() -> RecordingSession.captures.size() == 1);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, (int) RecordingSession.captures.get(0).get(CaptureRequest.CONTROL_AF_TRIGGER));
        // The shot is the second one-shot request, and it carries the orientation of 90.
        scan.findViewById(R.id.iv_take_picture).performClick();
        Ui.await(() -> RecordingSession.captures.size() == 2);
        assertEquals(90, (int) RecordingSession.captures.get(1).get(CaptureRequest.JPEG_ORIENTATION));
    }

    @Test
    public void homeListsNewestFirstOpensDetailsAndDeletes() throws Exception {
        // One 200 by 100 picture is copied under three names straight into the document folder,
        // bypassing the scan screens.
        File picture = picture(200, 100, "");
        File older = new File(app.getDocumentPath(), "scan_a.png");
        File newer = new File(app.getDocumentPath(), "scan_b.png");
        File noDot = new File(app.getDocumentPath(), "scan_c");
        Files.copy(picture.toPath(), older.toPath());
        Files.copy(picture.toPath(), newer.toPath());
        Files.copy(picture.toPath(), noDot.toPath());
        // Only the order of these times matters: b is newest, then c, then a, and the list is
        // expected in that order.
        older.setLastModified(1_000_000_000L);
        newer.setLastModified(2_000_000_000L);
        noDot.setLastModified(1_500_000_000L);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        // Names are shown without their extension.
        assertEquals("scan_b", ((TextView) row.findViewById(R.id.tv_item1)).getText().toString());
        assertEquals("scan_c", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item1)).getText().toString()); // no dot

        // Clicking the first row should open the details screen for scan_b.
        row.performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DocDetailsActivity.class.getName(), open.getComponent().getClassName());
        DocDetailsActivity details = start(DocDetailsActivity.class, open);
        assertEquals("scan_b", ((QMUITopBarLayout) details.findViewById(R.id.top_bar)).getTitleView().getText().toString());
        // The top bar's right image shares the file through a chooser intent.
        details.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());

        // The second row is scan_c; deleting it goes through its menu and a confirmation, leaves
        // scan_a on disk and drops the adapter to two rows.
        list.getChildAt(1).findViewById(R.id.qib_item).performClick();
        Ui.clickInDialog("删除");
        Ui.clickInDialog("确定");
        assertFalse(noDot.exists());
        assertTrue(older.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
