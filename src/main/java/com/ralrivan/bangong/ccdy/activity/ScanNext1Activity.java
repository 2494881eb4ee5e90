/*
 * Crop screen for the picture named in the "Path" extra. It decodes the file on a background
 * thread into the crop view, then lets the user toggle guide lines, rotate by 90 degrees or save
 * the selected area. Rotation and saving also run on background threads, and a loading indicator
 * stays up until their result is posted back with runOnUiThread. Saving writes the crop to the
 * app's image directory, adds it to the album, posts a RefreshScanDocEvent with the new file and
 * closes. The "Type" extra only chooses the title.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

import com.doris.media.picker.utils.MediaUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.ralrivan.bangong.ccdy.App;
import com.ralrivan.bangong.ccdy.R;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.util.ImageUtils;
import com.ralrivan.bangong.ccdy.entity.RefreshScanDocEvent;

import java.io.File;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class ScanNext1Activity extends AdActivity {

    /**
     * Value passed to setShowGuideLine on the next guide-line click, then flipped. Starting at
     * true, the first click passes true and the second passes false.
     */
    private boolean guideLineVisible = true;
    /**
     * Map from view id to view, filled lazily by findView.
     */
    private HashMap viewCache;

    /**
     * Returns the view for an id and caches each found view, so the button matching in
     * onScanNextBtnClick does not search the view tree again.
     */
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(i));
        if (findViewById == null) {
            findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
        }
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return doc.scanner.app.R.layout.activity_scan_next1;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findView(R.id.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        String filePath = getIntent().getStringExtra("Path");
        // A missing or empty path closes the screen before any decoding starts.
        if (filePath == null || filePath.length() == 0) {
            finish();
            return;
        }
        // Type 1 gets the document-scanning title; any other value gets the picture-extraction
        // title.
        int type = getIntent().getIntExtra("Type", 1);
        ((QMUITopBarLayout) findView(R.id.top_bar)).setTitle(type == 1 ? "文档扫描" : "图片提取");
        // Loading stays shown until the decoded bitmap has been placed in the crop view on the UI
        // thread.
        showLoading("");
        final class BitmapLoader extends Lambda implements Function0 {
            BitmapLoader() {
                super(0);
            }

            public final void doInvoke() {
                // The file is decoded off the UI thread, and the view is touched only inside
                // runOnUiThread.
                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ((CropImageView) findView(R.id.iv_crop)).setImageToCrop(bitmap);
                        hideLoading();
                    }
                });
            }

            @Override
            public Object invoke() {
                doInvoke();
                return Unit.INSTANCE;
            }
        }
        // Starts the thread at once as a non-daemon thread with no name or class loader. Priority
        // -1 is not positive, so Kotlin's thread helper keeps the default priority.
        ThreadsKt.thread(true, false, null, null, -1, new BitmapLoader());
    }


    /**
     * Shared click handler for the guide-line, rotate and save buttons, matched by view identity.
     * Any other view is ignored. Rotate and save each build a block that the last step runs on a
     * new thread.
     */
    public final void onScanNextBtnClick(View view) {
        if (view == findView(R.id.btn_guide_line)) { //辅助线
            ((CropImageView) findView(R.id.iv_crop)).setShowGuideLine(guideLineVisible);
            guideLineVisible = !guideLineVisible;
            return;
        }

        Function0<Unit> action;
        // Each rotate click works on the crop view's current bitmap, so clicks stack and four of
        // them return to the starting orientation.
        if (view == findView(R.id.btn_rotate)) {  //更改方向
            showLoading("");
            final class RotateCrop extends Lambda implements Function0 {
                RotateCrop() {
                    super(0);
                }

                public final void doInvoke() {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90.0f);
                    final Ref.ObjectRef<Bitmap> result = new Ref.ObjectRef<>();
                    result.element = ((CropImageView) findView(R.id.iv_crop)).getBitmap();
                    Bitmap bitmap = result.element;
                    // A 90-degree matrix swaps the sides, so a 400x300 bitmap becomes 300x400.
                    // Passing true filters the transformed pixels.
                    result.element = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            hideLoading();
                            ((CropImageView) findView(R.id.iv_crop)).setImageToCrop(result.element);
                        }
                    });
                }

                @Override
                public Object invoke() {
                    doInvoke();
                    return Unit.INSTANCE;
                }
            }

            action = new RotateCrop();
        } else if (view == findView(R.id.btn_save)) {
            showLoading("");
            final class SaveCrop extends Lambda implements Function0 {
                SaveCrop() {
                    super(0);
                }

                public final void doInvoke() {
                    // crop() returns the area selected in the crop view. The saved path then feeds
                    // the album insert, the event and the close.
                    String savePath = ImageUtils.saveBitmap(ScanNext1Activity.this,
                            ((CropImageView) findView(R.id.iv_crop)).crop(),
                            App.getContext().getImagePath());
                    // The album insert finishes on the background thread before the UI step is
                    // posted, so the toast follows it.
                    MediaUtils.insertToAlbum(mActivity, savePath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            hideLoading();
                            Toast.makeText(ScanNext1Activity.this, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT).show();
                            // Listeners for RefreshScanDocEvent receive the newly saved file.
                            EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
                            finish();
                        }
                    });
                }

                @Override
                public Object invoke() {
                    doInvoke();
                    return Unit.INSTANCE;
                }
            }

            action = new SaveCrop();
        } else {
            return;
        }

        // Both branches reach this point with loading shown, and each block hides it when it posts
        // back to the UI thread.
        ThreadsKt.thread(true, false, null, null, -1, action);
    }

    public static final Companion companion = new Companion();

    /**
     * Opens the crop screen with the mode in "Type" and the picture in "Path"; a null context
     * starts nothing.
     */
    public static final class Companion {
        public final void start(Context context, int type, String path) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ScanNext1Activity.class, new Pair[]{TuplesKt.to("Type", Integer.valueOf(type)), TuplesKt.to("Path", path)});
            }
        }

        private Companion() {
        }
    }
}
