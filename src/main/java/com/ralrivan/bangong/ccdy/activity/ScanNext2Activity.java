/*
 * Shows a picked image, reads its bytes on a background thread, and passes their text form to
 * OcrHelper on the UI thread, where the recognized text fills an editable field. Callers enter
 * through Companion.start, which puts the image path under the "Path" extra that init reads. The
 * preview's visibility is the state shared between recognition and the copy and export actions:
 * success hides the preview, re-recognition shows it again, and copy or export act only while it
 * is hidden. Export renders the text field to a bitmap off the main thread, saves it to the album,
 * posts a RefreshScanDocEvent and closes the screen.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.doris.media.picker.utils.MediaUtils;
import com.ralrivan.bangong.ccdy.App;
import com.ralrivan.bangong.ccdy.R;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.ad.AdConfig;
import com.ralrivan.bangong.ccdy.util.ByteCodec;
import com.ralrivan.bangong.ccdy.util.ContentFormatter;
import com.ralrivan.bangong.ccdy.util.ImageUtils;
import com.ralrivan.bangong.ccdy.util.PrefsHelper;
import com.ralrivan.bangong.ccdy.util.ocr.OcrCallback;
import com.ralrivan.bangong.ccdy.util.ocr.OcrHelper;
import com.ralrivan.bangong.ccdy.entity.RefreshScanDocEvent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 提取文字页面
 *
 */
public final class ScanNext2Activity extends AdActivity {
    /**
     * Single holder of the static start helper.
     */
    public static final Companion companion = new Companion();

    /**
     * Image path from the "Path" extra. It is set once in init and later read by the recognition
     * worker thread.
     */
    private String mImgPath;
    /**
     * Created lazily by findCachedView. It maps view ids to views that have already been looked
     * up.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * 启动器
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Wraps the path as a single "Path" extra for Anko's starter. A null context starts
         * nothing, while a null path fails the non-null check first.
         */
        public final void start(Context context, String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            Pair<String, ?>[] pairs = new Pair[1];
            pairs[0] = TuplesKt.to("Path", path);

            if (context != null) {
                AnkoInternals.internalStartActivity(context, ScanNext2Activity.class, pairs);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return dril.mukd.tlhzchy.R.layout.activity_scan_next2;
    }

    /**
     * Calls findViewById for an id only on its first use and serves later calls from viewCache.
     * For example, the many topBar lookups in this class search the layout once.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    protected void init() {
        // A missing extra becomes "", so the single empty check below covers both cases and closes
        // the screen before any view setup.
        String path = getIntent().getStringExtra("Path");
        if (path == null) {
            path = "";
        }
        this.mImgPath = path;
        if ("".equals(this.mImgPath)) {
            finish();
        } else {
            ((QMUITopBarLayout) findCachedView(com.ralrivan.bangong.ccdy.R.id.topBar)).setTitle("文字提取");
            ((QMUITopBarLayout) findCachedView(com.ralrivan.bangong.ccdy.R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ScanNext2Activity.this.finish();
                }
            });
            // The image stays shown while recognition runs, and its visibility later signals
            // whether a result is ready.
            Glide.with(this).load(this.mImgPath).into((ImageView) findCachedView(R.id.iv_scan));
            startRecognition();
        }
    }

    /**
     * Toggles re-recognize, copy and export together, so none of them can fire while a recognition
     * is in progress.
     */
    private final void setActionButtonsEnabled(boolean enabled) {
        findCachedView(R.id.qib_distinguish).setEnabled(enabled);
        findCachedView(R.id.qib_copy).setEnabled(enabled);
        findCachedView(R.id.qib_export).setEnabled(enabled);
    }

    private final void startRecognition() {
        setActionButtonsEnabled(false);
        showLoading("正在识别...");
        // Usage gate. With no configured limit the cap is 20; otherwise the configured string is
        // parsed as the cap, and a non-numeric value throws NumberFormatException. The stored
        // "times" defaults to 1. For example, a limit of "5" with a stored 5 clears the "sp" prefs
        // and returns without starting recognition.
        final String times = AdConfig.getTimesLimit();
        final PrefsHelper prefHelper = new PrefsHelper(mActivity, "sp");
        if (TextUtils.isEmpty(times)) {
            if (prefHelper.getInt("times", 1) >= 20) {
                prefHelper.clear();
                return;
            }
        } else if (prefHelper.getInt("times", 1) >= Integer.parseInt(times)) {
            prefHelper.clear();
            return;
        }

        // Starts a non-daemon thread at once with the default name and priority, so RecognizeTask
        // reads the file off the main thread.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new RecognizeTask());

    }

    /**
     * Zero-argument Kotlin block run by the worker thread. Its invoke method just delegates to
     * doWork.
     */
    final class RecognizeTask extends Lambda implements Function0 {
        RecognizeTask() {
            super(0);
        }

        @Override
        public Object invoke() {
            doWork();
            return Unit.INSTANCE;
        }

        public final void doWork() {
            // Runs on the worker thread. A null result means the file could not be read, and this
            // is reported on the UI thread as a file error.
            byte[] bytes = ContentFormatter.getFileBytes(ScanNext2Activity.this.mImgPath);
            if (bytes == null) {
                ScanNext2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ScanNext2Activity.this.hideLoading();
                        ScanNext2Activity.this.showErrorTip(ScanNext2Activity.this.findCachedView(R.id.topBar), "文件错误");
                    }
                });
                return;
            }
            // The bytes are turned into text here on the worker thread, and only the finished
            // string is handed to the UI thread.
            final String text = ByteCodec.toText(bytes);
            ScanNext2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // OcrHelper is called from the UI thread and its callbacks update views
                    // directly. Both paths end the loading state before they touch the result UI.
                    OcrHelper.recognize(ScanNext2Activity.this, text, new OcrCallback() {
                        @Override
                        public void onError(String msg) {
                            Intrinsics.checkNotNullParameter(msg, "msg");
                            hideLoading();
                            ScanNext2Activity.this.showErrorTip(ScanNext2Activity.this.findCachedView(R.id.topBar), msg);
                            // Re-enabling the buttons after an error lets the user retry through
                            // re-recognize. The preview stays visible, so copy and export still
                            // refuse.
                            setActionButtonsEnabled(true);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Intrinsics.checkNotNullParameter(result, "result");
                            hideLoading();
                            setActionButtonsEnabled(true);
                            ImageView imageView = (ImageView) findCachedView(R.id.iv_scan);
                            Intrinsics.checkNotNullExpressionValue(imageView, "iv_scan");
                            // Hiding the preview marks recognition as finished.
                            // The copy and export branches test exactly this visibility, so keep
                            // it set only on success.
                            imageView.setVisibility(View.GONE);
                            // An empty result leaves the field empty and shows a hint instead, so
                            // a later copy reports that there is nothing to copy.
                            if (result.isEmpty()) {
                                EditText editText = (EditText) findCachedView(R.id.et_scan_result);
                                Intrinsics.checkNotNullExpressionValue(editText, "et_scan_result");
                                editText.setHint("未检测到可提取文字");
                                return;
                            }
                            ((EditText) findCachedView(R.id.et_scan_result)).setText(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared click handler for the three action buttons. It tells them apart by comparing the
     * clicked view with the cached ones.
     */
    public final void onScanNextBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        String text;
        if (Intrinsics.areEqual(view, findCachedView(R.id.qib_distinguish))) {
            ((EditText) findCachedView(R.id.et_scan_result)).setText("");
            ImageView imageView = (ImageView) findCachedView(R.id.iv_scan);
            Intrinsics.checkNotNullExpressionValue(imageView, "iv_scan");
            imageView.setVisibility(View.VISIBLE);
            startRecognition();
        } else if (Intrinsics.areEqual(view, findCachedView(R.id.qib_copy))) {
            ImageView imageView2 = (ImageView) findCachedView(R.id.iv_scan);
            Intrinsics.checkNotNullExpressionValue(imageView2, "iv_scan");
            // A visible preview means recognition has not finished, so there
            // is nothing to copy yet.
            if (imageView2.getVisibility() != View.VISIBLE) {
                EditText editText = (EditText) findCachedView(R.id.et_scan_result);
                Intrinsics.checkNotNullExpressionValue(editText, "et_scan_result");
                text = editText.getText().toString();
                // Empty text, for example after a result with no words, gets a tip instead of
                // copying an empty string.
                if (text.isEmpty()) {
                    showTip(findCachedView(R.id.topBar), "无可复制内容");
                    return;
                } else {
                    App.getContext().copyToClipboard(text);
                    return;
                }
            }
            showTip(findCachedView(R.id.topBar), "未识别完成，无法复制");
        } else if (Intrinsics.areEqual(view, findCachedView(R.id.qib_export))) {
            ImageView imageView3 = (ImageView) findCachedView(R.id.iv_scan);
            Intrinsics.checkNotNullExpressionValue(imageView3, "iv_scan");
            // Uses the same finished check as copy. Export then runs on a worker thread behind a
            // loading indicator.
            if (imageView3.getVisibility() != View.VISIBLE) {
                showLoading("");

                kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new ExportTask());

            } else {
                showTip(findCachedView(R.id.topBar), "未识别完成，不可导出");
            }
        }
    }

    final class ExportTask extends Lambda implements Function0 {
        ExportTask() {
            super(0);
        }

        @Override
        public Object invoke() {
            doExport();
            return Unit.INSTANCE;
        }

        public final void doExport() {
            // Renders the text field as a bitmap, saves it under the app image path and registers
            // the file with the album, all on the worker thread. saveBitmap must return a non-null
            // path, or the check below throws.
            Bitmap bitmap = ImageUtils.getViewBitmap((EditText) ScanNext2Activity.this.findCachedView(R.id.et_scan_result));
            App app = App.getContext();
            Intrinsics.checkNotNullExpressionValue(app, "App.getContext()");
            final String savePath = ImageUtils.saveBitmap(ScanNext2Activity.this, bitmap, app.getImagePath());
            Intrinsics.checkNotNullExpressionValue(savePath, "savePath");
            MediaUtils.insertToAlbum(ScanNext2Activity.this.mActivity, savePath);
            // Back on the UI thread, the loading indicator is hidden, listeners receive the saved
            // file through EventBus, and the screen closes, so export is the last step on this
            // screen.
            ScanNext2Activity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ScanNext2Activity.this.hideLoading();
                    Toast.makeText(ScanNext2Activity.this, "导出成功！请去往系统相册查看！", Toast.LENGTH_SHORT).show();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshScanDocEvent(new File(savePath)));
                    ScanNext2Activity.this.finish();
                }
            });
        }
    }
}
