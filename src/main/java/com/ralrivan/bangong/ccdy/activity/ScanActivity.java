/*
 * Camera screen where the user picks one of three scan modes, then shoots a picture through a
 * Camera2 preview or picks one from the gallery, and the picture's path is handed to the next
 * screen. Both sources end in updatePicturePath, which stores the path and calls showAd.
 * adCloseCallBack then reads that path and scanType to start ScanNext2Activity or
 * ScanNext1Activity and finish. The camera views and helper are built in initViews only once
 * camera and storage permissions are granted. The gallery launcher and album thumbnail are set up
 * in init either way. scanType is shared by the launch intent, the mode labels and the routing
 * step.
 */
package com.ralrivan.bangong.ccdy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.permission.PermissionUtils;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.utils.MediaUtils;
import com.permissions.check.PermissionCheck;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.ralrivan.bangong.ccdy.App;
import com.ralrivan.bangong.ccdy.R;
import com.ralrivan.bangong.ccdy.ad.AdActivity;
import com.ralrivan.bangong.ccdy.view.camera2.Camera2Helper;
import com.ralrivan.bangong.ccdy.view.camera2.CameraFocusView;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.internals.AnkoInternals;

@SuppressLint("all")
public final class ScanActivity extends AdActivity implements Camera2Helper.SavePictureListener {

    /**
     * Map from view id to view, created on first use by findView. A null lookup result is also
     * stored, but get then returns null again, so that id is looked up afresh on each call.
     */
    private HashMap viewCache;

    /**
     * Path of the last captured or picked picture, or null when nothing is waiting to be handed
     * on. adCloseCallBack clears it on every run.
     */
    private String picturePath;
    /**
     * Created only in initViews, so it stays null until permissions are granted. The focus and
     * shutter handlers check for that.
     */
    private Camera2Helper cameraHelper;

    /**
     * Defaults to 1. Routing in adCloseCallBack reads it: 2 opens ScanNext2Activity and any other value
     * opens ScanNext1Activity.
     */
    private int scanType = 1;
    /**
     * Registered in init. Its callback passes a path to updatePicturePath only when a picture was
     * actually picked.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    public static final Companion companion = new Companion();

    /**
     * Lets other screens open this one, putting the mode in the "Type" extra that init reads back;
     * a null context starts nothing.
     */
    public static final class Companion {

        public final void start(Context context, int scanType) {
            if (context == null) return;
            AnkoInternals.internalStartActivity(context, ScanActivity.class, new Pair[]{TuplesKt.to("Type", Integer.valueOf(scanType))});
        }

        private Companion() {
        }
    }

    /**
     * The path must be stored before showAd, because the next screen only opens from adCloseCallBack,
     * which reads it.
     */
    private void updatePicturePath(String path) {
        picturePath = path;
        showAd();
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return doc.scanner.app.R.layout.activity_scan;
    }

    @Override
    protected void adCloseCallBack() {
        super.adCloseCallBack();
        // Open the next screen once a picture has been taken or picked
        ((TextView) findView(R.id.tv_scan1)).post(new Runnable() {
            @Override
            public final void run() {
                // Posting to a view defers the routing to a later pass of the UI thread's queue.
                if (ScanActivity.this.picturePath != null) {
                    // With mode 2, ScanNext2Activity receives only the path. Modes 1 and 3 both go
                    // to ScanNext1Activity, which also receives scanType.
                    if (ScanActivity.this.scanType == 2) {
                        ScanNext2Activity.companion.start(mContext, picturePath);
                    } else {
                        ScanNext1Activity.companion.start(mContext, scanType, picturePath);
                    }
                    // The screen closes only when a picture was handed on; otherwise it stays open
                    // for another attempt.
                    finish();
                }
                // Cleared in both cases, so a later callback without a new picture cannot reopen
                // the next screen.
                picturePath = null;
            }
        });
    }

    /**
     * Returns the view for an id and caches each found view, so the many handler calls below do
     * not search the view tree each time.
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
    protected void init() {
        // An intent without "Type" keeps the default of 1.
        scanType = getIntent().getIntExtra("Type", scanType);
        // Both permissions must already be granted to build the camera views at once. Otherwise
        // the empty view explains the need, and its button requests both.
        if (PermissionCheck.isGranted(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")
                && PermissionCheck.isGranted(mActivity, "android.permission.CAMERA")) {
            initViews();
        } else {
            ((QMUIEmptyView) findView(R.id.empty_view)).show(false, "该功能需要相机权限进行拍摄、扫描，存储权限来保存拍摄的照片", "", "点击申请权限", new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only onGranted is overridden here, so initViews runs only after a grant and
                    // the empty view stays up otherwise.
                    PermissionUtils.requestPermissions(ScanActivity.this.mActivity, App.getContext().getString(doc.scanner.app.R.string.permission_camera_storage), new PermissionUtils.Callback() {
                        @Override
                        public final void onGranted() {
                            initViews();
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
                }
            });
        }
        // Registered during init, before any click can launch it. Android requires result
        // launchers to be registered before the activity is started.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult mediaPickerResult) {
                // A cancelled pick leaves picturePath alone and calls showAd nowhere, so no next
                // screen follows.
                if (mediaPickerResult.isPicker()) {
                    updatePicturePath(mediaPickerResult.getFirstPath());
                }
            }
        });
        // Callback for loadLatestMedia that loads the media's path into the album button with
        // Glide. invoke adapts it to a Kotlin Function1 and returns Unit.
        final class PictureLoader extends Lambda implements Function1 {
            PictureLoader() {
                super(1);
            }

            public void loadPicture(MediaModel mediaModel) {
                Glide.with(ScanActivity.this.mContext).load(mediaModel.getPath()).into((QMUIRadiusImageView2) findView(R.id.iv_album));
            }

            @Override
            public Object invoke(Object obj) {
                loadPicture((MediaModel) obj);
                return Unit.INSTANCE;
            }
        }
        // Show the latest gallery picture on the album button
        MediaUtils.loadLatestMedia(mContext, null, 0, 0, null, new PictureLoader());
    }


    /**
     * Runs either straight from init or from the permission grant callback. It hides the
     * permission prompt, shows the preview and wires every control to the camera helper.
     */
    private void initViews() {
        ((QMUIEmptyView) findView(R.id.empty_view)).hide();
        TextureView textureView = (TextureView) findView(R.id.texture_view);
        textureView.setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.tv_scan1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each mode label shows only its own check mark. It sets its own text color to -1
                // and the other two to -16777216, then stores its mode in scanType.
                ImageView imageView = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check1);
                imageView.setVisibility(View.VISIBLE);
                ImageView imageView2 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check2);
                imageView2.setVisibility(View.INVISIBLE);
                ImageView imageView3 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check3);
                imageView3.setVisibility(View.INVISIBLE);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan1)).setTextColor(-1);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan2)).setTextColor(-16777216);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan3)).setTextColor(-16777216);
                // The mode stored here decides the routing in adCloseCallBack.
                scanType = 1;
            }
        });
        ((TextView) findView(R.id.tv_scan2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageView imageView = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check1);
                imageView.setVisibility(View.INVISIBLE);
                ImageView imageView2 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check2);
                imageView2.setVisibility(View.VISIBLE);
                ImageView imageView3 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check3);
                imageView3.setVisibility(View.INVISIBLE);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan1)).setTextColor(-16777216);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan2)).setTextColor(-1);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan3)).setTextColor(-16777216);
                // Mode 2 is the only mode routed to ScanNext2Activity.
                scanType = 2;
            }
        });
        ((TextView) findView(R.id.tv_scan3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageView imageView = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check1);
                imageView.setVisibility(View.INVISIBLE);
                ImageView imageView2 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check2);
                imageView2.setVisibility(View.INVISIBLE);
                ImageView imageView3 = (ImageView) ScanActivity.this.findView(R.id.iv_scan_check3);
                imageView3.setVisibility(View.VISIBLE);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan1)).setTextColor(-16777216);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan2)).setTextColor(-16777216);
                ((TextView) ScanActivity.this.findView(R.id.tv_scan3)).setTextColor(-1);
                // Mode 3 goes to ScanNext1Activity like mode 1, but with type 3 passed on.
                scanType = 3;
            }
        });

        // Replays a click on the label for the intent's mode so that marks, colors and scanType
        // agree from the start. For example, "Type" 5 matches neither 2 nor 3, so tv_scan1 is
        // clicked and scanType becomes 1.
        View view = null;
        if (scanType == 2) {
            view = (TextView) findView(R.id.tv_scan2);
        } else if (scanType == 3) {
            view = (TextView) findView(R.id.tv_scan3);
        } else {
            view = (TextView) findView(R.id.tv_scan1);
        }
        view.callOnClick();

        ((QMUIRadiusImageView2) findView(R.id.iv_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The chosen picture comes back through the callback registered in init.
                pickerLauncher.launch(new MediaPickerParameter());
            }
        });
        ((QMUIAlphaImageButton) findView(R.id.iv_scan_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel closes the screen without handing on any picture.
                finish();
            }
        });

        TextureView textureView2 = (TextureView) findView(R.id.texture_view);
        // The helper draws its preview into the texture view shown above.
        cameraHelper = new Camera2Helper(this, textureView2);
        // Save results come back to this activity through onSavePictureSuccess or
        // onSavePictureFail.
        cameraHelper.setSavePictureListener(this);
        findView(R.id.view_focus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only touch-down focuses. Every event returns true
                // and is consumed, including moves and ups.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((CameraFocusView) findView(R.id.view_focus))
                            .setTouchFocusRect(event.getX(), event.getY());
                    // Read into a local once, so the null check and the clickFocus call use the
                    // same helper.
                    Camera2Helper helper = cameraHelper;
                    if (helper != null) {
                        // Passed to clickFocus so the helper can clear the drawn focus rectangle
                        // when it calls back.
                        final class FocusReset extends Lambda implements Function0 {
                            FocusReset() {
                                super(0);
                            }

                            public final void doInvoke() {
                                ((CameraFocusView) findView(R.id.view_focus)).disDrawTouchFocusRect();
                            }

                            @Override
                            public Object invoke() {
                                doInvoke();
                                return Unit.INSTANCE;
                            }
                        }

                        // The rectangle is already drawn at the touch point before focusing
                        // starts, and only FocusReset removes it.
                        helper.clickFocus(event.getX(), event.getY(), new FocusReset());
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });
        ((QMUIAlphaImageButton) findView(R.id.iv_take_picture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The shutter does nothing until the helper exists. The result arrives through one
                // of the two listener methods below.
                Camera2Helper helper = cameraHelper;
                if (helper != null) {
                    helper.takePic();
                }
            }
        });
    }


    /**
     * The saved file goes the same way as a gallery pick: it is stored, then the ad step and the
     * routing follow.
     */
    @Override
    public void onSavePictureSuccess(String filePath) {
        updatePicturePath(filePath);
    }


    @Override
    public void onSavePictureFail() {
        // picturePath is left unchanged, so nothing is routed. The error tip is shown against the
        // shutter button.
        showErrorTip((QMUIAlphaImageButton) findView(R.id.iv_take_picture), "拍摄异常！");
    }
}
