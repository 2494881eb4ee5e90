/*
 * Drives one camera in a fixed order: the constructor starts the camera thread and waits for the
 * TextureView's surface; openCamera picks a camera, chooses sizes and opens it; the opened
 * callback calls startPreview; and only after the session is stored can takePic and clickFocus
 * act. The fields from characteristics to previewSurface are written and read on both the UI
 * thread and the camera thread, hence volatile. closeCamera nulls session first, so later calls
 * take their no-camera paths. A taken picture reaches the listener through the ImageReader's
 * callback savePicture, not through takePic's capture callback.
 */
package com.ralrivan.bangong.ccdy.view.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The scan screen's camera on Android's camera2 API: the back camera's preview on the TextureView
 * (opened once its surface is there, closed with the surface or the screen), focus on a touched
 * point, and JPEG pictures saved to the app's cache. Camera work runs on a background thread; the
 * listener and the focus callback are called on the UI thread.
 */
public class Camera2Helper {

    /**
     * Both methods are called on the UI thread, and only when a listener is set; a failure carries
     * no reason.
     */
    public interface SavePictureListener {
        void onSavePictureSuccess(String filePath);

        void onSavePictureFail();
    }

    /**
     * These are bounds for the preview buffer. largest() compares the long side to 1920 and the
     * short side to 1080, so both 1920x1080 and 1080x1920 fit.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final AppCompatActivity activity;
    private final TextureView textureView;
    /**
     * Runs the camera state and session callbacks, the image listener and posted closeCamera
     * calls. The thread is started in the constructor and quit on ON_DESTROY.
     */
    private final HandlerThread cameraThread = new HandlerThread("camera");
    private final Handler cameraHandler;
    private SavePictureListener savePictureListener;
    private volatile CameraCharacteristics characteristics;
    private volatile CameraDevice cameraDevice;
    private volatile CameraCaptureSession session;
    private volatile CaptureRequest.Builder previewBuilder;
    private volatile ImageReader imageReader;
    private volatile Surface previewSurface;

    public Camera2Helper(AppCompatActivity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Closing is posted so that it runs after the callbacks already queued on the
                // camera thread. Returning true lets the TextureView release the SurfaceTexture
                // itself.
                cameraHandler.post(Camera2Helper.this::closeCamera);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // A surface that already exists gets no available callback, so the camera is opened here
        // at once.
        if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The close is queued before quitSafely, so it still runs: quitSafely lets
                // messages that are already due finish before the looper stops.
                cameraHandler.post(this::closeCamera);
                cameraThread.quitSafely();
            }
        });
    }

    public void setSavePictureListener(SavePictureListener savePictureListener) {
        this.savePictureListener = savePictureListener;
    }

    /** Opens the back camera (else the first one) with its preview on the surface. */
    private void openCamera(SurfaceTexture surface, int width, int height) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics found = manager.getCameraCharacteristics(id);
                Integer facing = found.get(CameraCharacteristics.LENS_FACING);
                boolean back = facing != null && facing == CameraCharacteristics.LENS_FACING_BACK;
                // The first camera is taken as a fallback and replaced by the first back-facing
                // one. For cameras [A front, B back, C back], A is taken, then B, and the loop
                // stops before C.
                if (cameraId == null || back) {
                    cameraId = id;
                    characteristics = found;
                }
                if (back) {
                    break;
                }
            }
            // With no camera, nothing opens and session stays null, so takePic reports a failure
            // and clickFocus just calls done.
            if (cameraId == null) {
                return;
            }
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The view size, at least 1x1, is used when the map is null or no offered size fits
            // the bounds.
            Size viewSize = new Size(Math.max(width, 1), Math.max(height, 1));
            // JPEG sizes are unbounded, so the largest by area wins. For example, 4000x3000 wins
            // over 1920x1080.
            Size pictureSize = largest(map == null ? null : map.getOutputSizes(ImageFormat.JPEG), Integer.MAX_VALUE, Integer.MAX_VALUE, viewSize);
            // For example, 2560x1440 is rejected because 2560 > 1920, and 1920x1080 wins over
            // 1280x720.
            Size previewSize = largest(map == null ? null : map.getOutputSizes(SurfaceTexture.class), MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT, viewSize);
            surface.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surface);
            // The reader holds one image; savePicture closes each image it acquires, which frees
            // the slot for the next capture.
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this::savePicture, cameraHandler);
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    closeCamera();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    closeCamera();
                }
            }, cameraHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            closeCamera();
        }
    }

    /** The largest of the sizes within the bounds; the fallback when there are none. */
    private static Size largest(Size[] sizes, int maxWidth, int maxHeight, Size fallback) {
        Size best = null;
        if (sizes != null) {
            for (Size size : sizes) {
                boolean fits = Math.max(size.getWidth(), size.getHeight()) <= Math.max(maxWidth, maxHeight)
                        && Math.min(size.getWidth(), size.getHeight()) <= Math.min(maxWidth, maxHeight);
                if (fits && (best == null || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight())) {
                    best = size;
                }
            }
        }
        return best == null ? fallback : best;
    }

    private void startPreview() {
        try {
            // The JPEG reader's surface must be among the session's outputs, or takePic's request
            // targeting it would be rejected.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession captureSession) {
                            // The camera may have been closed while the session was being
                            // configured.
                            if (cameraDevice == null) {
                                return;
                            }
                            try {
                                previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                previewBuilder.addTarget(previewSurface);
                                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                captureSession.setRepeatingRequest(previewBuilder.build(), null, cameraHandler);
                                // The session is stored only after the repeating preview starts,
                                // so takePic and clickFocus never see a half-configured session.
                                session = captureSession;
                            } catch (CameraAccessException | IllegalStateException e) {
                                closeCamera();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession captureSession) {
                            closeCamera();
                        }
                    }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            closeCamera();
        }
    }

    /** The turn of the sensor's picture against the screen, in degrees. */
    private int orientation() {
        // For example, with sensor 90: rotation 0 gives 90, rotation 1 gives (90 - 90 + 360) % 360
        // = 0, and rotation 3 gives 180. The + 360 keeps the result non-negative.
        Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int screen = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        return ((sensor == null ? 0 : sensor) - screen + 360) % 360;
    }

    /** Takes a picture; the listener gets its file, or the failure. */
    public void takePic() {
        if (session == null) {
            reportFail();
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // The camera rotates or tags the JPEG by this amount, so the picture matches the
            // screen's current rotation.
            builder.set(CaptureRequest.JPEG_ORIENTATION, orientation());
            // Success is not reported here; savePicture reports it once the image reaches the
            // reader.
            session.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession captureSession, CaptureRequest request, CaptureFailure failure) {
                    reportFail();
                }
            }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            reportFail();
        }
    }

    /**
     * Runs on the camera thread. A JPEG image has a single plane holding the whole compressed
     * file, so its bytes are written out unchanged.
     */
    private void savePicture(ImageReader reader) {
        File file = new File(activity.getCacheDir(), "camera/" + System.currentTimeMillis() + ".jpg");
        try (Image image = reader.acquireLatestImage()) {
            // With no image, neither listener method is called.
            if (image == null) {
                return;
            }
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException | RuntimeException e) {
            reportFail();
            return;
        }
        // Success is posted only after the file stream has been closed.
        activity.runOnUiThread(() -> {
            if (savePictureListener != null) {
                savePictureListener.onSavePictureSuccess(file.getAbsolutePath());
            }
        });
    }

    private void reportFail() {
        activity.runOnUiThread(() -> {
            if (savePictureListener != null) {
                savePictureListener.onSavePictureFail();
            }
        });
    }

    /**
     * Focuses (and meters) on the point (x, y) of the preview view; done runs on the UI thread once
     * the focus request has been handled, or at once when there is no preview.
     */
    public void clickFocus(float x, float y, Function0<Unit> done) {
        if (session == null) {
            done.invoke();
            return;
        }
        // the touched point as fractions of the sensor's picture, turned back by the orientation
        float fx = x / Math.max(textureView.getWidth(), 1);
        float fy = y / Math.max(textureView.getHeight(), 1);
        int turn = orientation();
        // The screen fractions are turned back into sensor fractions. For example, turn 90 with fx
        // 0.25 and fy 0.5 gives sx 0.5 and sy 0.75.
        float sx = turn == 90 ? fy : turn == 180 ? 1 - fx : turn == 270 ? 1 - fy : fx;
        float sy = turn == 90 ? 1 - fx : turn == 180 ? 1 - fy : turn == 270 ? fx : fy;
        Rect sensor = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor == null) {
            // Without the active array size, the JPEG reader's size stands in as the sensor area.
            sensor = new Rect(0, 0, imageReader.getWidth(), imageReader.getHeight());
        }
        // For example, an array 4000 wide gives half 200: a 400x400 square around the point, a
        // tenth of the width on each side.
        int half = Math.max(sensor.width() / 20, 1);
        int cx = sensor.left + Math.round(sx * sensor.width());
        int cy = sensor.top + Math.round(sy * sensor.height());
        Rect area = new Rect(cx - half, cy - half, cx + half, cy + half);
        // The square is clipped to the array. Rect.intersect leaves the rectangle unchanged and
        // returns false when there is no overlap, and then the whole array is used.
        if (!area.intersect(sensor)) {
            area.set(sensor);
        }
        // The weight 999 lies just under the maximum of the range 0 to 1000.
        MeteringRectangle[] regions = {new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX - 1)};
        try {
            previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
            previewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
            // AUTO mode is needed for a trigger-started, one-shot focus scan. It replaces
            // startPreview's continuous mode in all later preview requests.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            // This single request carries the START trigger. Completion means the request was
            // handled, not that focus has locked.
            session.capture(previewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession captureSession, CaptureRequest request, TotalCaptureResult result) {
                    activity.runOnUiThread(done::invoke);
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession captureSession, CaptureRequest request, CaptureFailure failure) {
                    activity.runOnUiThread(done::invoke);
                }
            }, cameraHandler);
            // The trigger is reset to IDLE before repeating, so each preview frame does not
            // restart the scan.
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            session.setRepeatingRequest(previewBuilder.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            // Here done runs directly on the caller's thread.
            done.invoke();
        }
    }

    /**
     * Called on the camera thread and from openCamera's failure path. Nulling session first stops
     * takePic and clickFocus from using a closing session. Closing the device also ends its
     * session.
     */
    private void closeCamera() {
        session = null;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
