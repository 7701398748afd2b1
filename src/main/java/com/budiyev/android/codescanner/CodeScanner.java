/*
 * Drives the back camera for live code scanning. startPreview and the view's size callback lead to
 * initialize, which opens and configures the camera and builds a CameraHandle holding a started
 * ScanController. Those two paths and the surface callback all end in startPreviewInternal, which
 * starts frames only once a preview is requested, the surface exists and a handle is present. Each
 * frame goes through PreviewCallback to the controller, and results reach the user through
 * DecodeCallbackProxy on the decoding thread. Shakes re-run autofocus while the preview is active,
 * and releaseResources undoes everything.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Code scanner: shows the back camera's preview in a {@link CodeScannerView} and decodes its
 * frames. Call {@link #startPreview()} to open the camera and {@link #releaseResources()} to close
 * it again; every method is for the main thread.
 */
public final class CodeScanner {
    /**
     * All supported barcode formats
     */
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));
    private final Context context;
    private final CodeScannerView scannerView;
    private final SurfaceHolder surfaceHolder;
    private final ShakeDetector shakeDetector;
    private final ShakeDetector.ShakeListener shakeListener = new ShakeListener();
    private final Camera.PreviewCallback previewCallback = new PreviewCallback();
    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private final DecodeCallback decodeCallbackProxy = new DecodeCallbackProxy();
    /**
     * Volatile because the proxy reads it on the decoding thread while the setter runs on the main
     * thread; null means results are dropped.
     */
    private volatile DecodeCallback decodeCallback;
    private volatile ErrorCallback errorCallback = ErrorCallback.NO_OP;
    private ZoomCallback zoomCallback;
    /**
     * Null while no camera is open; only a successful initialize sets it, and releaseResources
     * clears it.
     */
    private CameraHandle cameraHandle;
    /**
     * previewRequested holds the caller's wish between startPreview and releaseResources,
     * previewActive whether the camera is streaming, surfaceReady whether the surface exists, and
     * initializationPending whether opening waits for the first layout.
     */
    private boolean previewRequested;
    private boolean previewActive;
    private boolean surfaceReady;
    private boolean initializationPending;
    private boolean flashEnabled;
    private int zoom = -1;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        this.context = context;
        scannerView = view;
        surfaceHolder = view.getHolder();
        // The surface and size callbacks are registered before any camera work, so startPreview
        // can leave the remaining steps to whichever of them fires later.
        surfaceHolder.addCallback(new SurfaceCallback());
        view.setSizeListener(new SizeListener());
        shakeDetector = ShakeDetector.getInstance(context.getApplicationContext());
    }

    /**
     * Decode callback, called on the decoding thread
     */
    public void setDecodeCallback(@Nullable DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * Error callback, called when the camera can't be opened or its preview can't start
     */
    public void setErrorCallback(@Nullable ErrorCallback errorCallback) {
        this.errorCallback = errorCallback != null ? errorCallback : ErrorCallback.NO_OP;
    }

    /**
     * Zoom callback, called each time the camera has been set up
     */
    public void setZoomCallback(@Nullable ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    /**
     * Opens the camera (once the view is laid out) and starts the preview (once its surface
     * exists)
     */
    @MainThread
    public void startPreview() {
        // Set first, so that a deferred initialization or a later surfaceCreated still finds the
        // preview requested and starts it.
        previewRequested = true;
        if (cameraHandle == null) {
            // Before layout the view has no size to choose a preview size from, so opening the
            // camera waits for SizeListener.
            if (CameraUtils.isViewLaidOut(scannerView)) {
                initialize(scannerView.getWidth(), scannerView.getHeight());
            } else {
                initializationPending = true;
            }
        }
        // Returns at once if initialize failed, or if the surface isn't ready yet; surfaceCreated
        // or the size listener calls it again later.
        startPreviewInternal();
    }

    /**
     * Stops the preview and releases the camera
     */
    @MainThread
    public void releaseResources() {
        // Both flags are cleared first, so a SizeListener post still queued can't open the camera
        // after the release.
        previewRequested = false;
        initializationPending = false;
        CameraHandle handle = cameraHandle;
        if (handle == null) {
            return;
        }
        // The preview is stopped while cameraHandle is still set, because stopPreviewInternal
        // reaches the camera through it.
        stopPreviewInternal();
        cameraHandle = null;
        handle.release();
        scannerView.setPreviewSize(null);
    }

    /**
     * Turns the flash light on or off; the choice is kept for the next camera session too
     */
    @MainThread
    public void setFlashEnabled(boolean enabled) {
        // Kept even while no camera is open, because initialize applies flashEnabled to the next
        // camera it opens.
        flashEnabled = enabled;
        CameraHandle handle = cameraHandle;
        if (handle != null && handle.isFlashEnabled()) {
            Camera camera = handle.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            // The parameters are read, changed and written back as a whole, and they are written
            // only when CameraUtils.setFlashMode returns true.
            if (CameraUtils.setFlashMode(parameters, flashMode(enabled))) {
                camera.setParameters(parameters);
            }
        }
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    /**
     * Sets the zoom, in percent of the camera's maximum zoom (0 - 100)
     */
    @MainThread
    public void setZoom(int zoom) {
        // Stored even with no camera; with a handle, CameraUtils.applyZoom turns the value into
        // camera parameters, which are written back at once.
        this.zoom = zoom;
        CameraHandle handle = cameraHandle;
        if (handle != null) {
            Camera camera = handle.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            CameraUtils.applyZoom(context, parameters, zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * Zoom in percent of the camera's maximum zoom, -1 before the camera is set up or if it
     * can't zoom
     */
    public int getZoom() {
        return zoom;
    }

    private static String flashMode(boolean enabled) {
        return enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * width and height are the view's size in display orientation. Any failure, from a missing
     * back camera to rejected parameters, goes to errorCallback, leaves cameraHandle null and
     * releases a camera that was already opened.
     */
    private void initialize(int width, int height) {
        initializationPending = false;
        Camera camera = null;
        try {
            // -1 means no back camera was found. The loop breaks right after filling cameraInfo
            // for the first back-facing camera, so cameraInfo describes the camera that gets
            // opened.
            int cameraId = -1;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId == -1) {
                throw new CodeScannerException("Unable to find back camera");
            }
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            int orientation = CameraUtils.getDisplayOrientation(context, cameraInfo);
            boolean portrait = CameraUtils.isRotated90(orientation);
            // Camera sizes are in the camera's own (landscape) orientation.
            Point previewSize = CameraUtils.findPreviewSize(parameters, portrait ? height : width,
                    portrait ? width : height);
            parameters.setPreviewSize(previewSize.getX(), previewSize.getY());
            boolean autoFocus = CameraUtils.setAutoFocus(parameters);
            List<String> flashModes = parameters.getSupportedFlashModes();
            // A null list means the camera offers no flash modes, so torch support is false and
            // the flash choice is left untouched.
            boolean flash = flashModes != null &&
                    flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
            if (flash) {
                CameraUtils.setFlashMode(parameters, flashMode(flashEnabled));
            }
            CameraUtils.configureZoom(parameters);
            // Replaces any zoom stored by setZoom before a camera existed with the value
            // CameraUtils.getSavedZoom returns.
            zoom = CameraUtils.getSavedZoom(context, parameters);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(orientation);
            // The camera size is swapped back into display orientation; in portrait, a 1920x1080
            // camera size becomes a 1080x1920 preview.
            int previewWidth = portrait ? previewSize.getY() : previewSize.getX();
            int previewHeight = portrait ? previewSize.getX() : previewSize.getY();
            Point outputSize = CameraUtils.aspectFitSize(previewWidth, previewHeight, width, height);
            // A new controller is made for every camera session, and its thread is started before
            // startPreviewInternal can let any frame arrive.
            ScanController controller = new ScanController(ALL_FORMATS, decodeCallbackProxy);
            controller.start();
            // The handle is assigned last, so callbacks never see a camera whose setup is only
            // partly done.
            cameraHandle = new CameraHandle(camera, cameraInfo, controller, previewSize, outputSize,
                    new Point(width, height), orientation, autoFocus, flash);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            errorCallback.onError(e);
            return;
        }
        scannerView.setPreviewSize(cameraHandle.getDisplaySize());
        ZoomCallback callback = zoomCallback;
        if (callback != null) {
            // Receives the zoom that was just read; ZoomCallback defines -1 as no zoom.
            callback.onZoomReady(zoom);
        }
    }

    private void startPreviewInternal() {
        CameraHandle handle = cameraHandle;
        // All four conditions must hold. This guard lets startPreview, surfaceCreated and the
        // deferred initialization all call here, and only the last of them actually starts the
        // preview.
        if (previewActive || !previewRequested || !surfaceReady || handle == null) {
            return;
        }
        Camera camera = handle.getCamera();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure leaves previewActive false, so a later call can try again.
            errorCallback.onError(e);
            return;
        }
        previewActive = true;
        shakeDetector.setShakeListener(shakeListener);
        shakeDetector.start();
        autoFocus(handle);
    }

    private void stopPreviewInternal() {
        CameraHandle handle = cameraHandle;
        if (!previewActive || handle == null) {
            return;
        }
        // Cleared before the teardown steps, so a shake arriving meanwhile no longer triggers
        // autofocus.
        previewActive = false;
        shakeDetector.stop();
        shakeDetector.setShakeListener(null);
        Camera camera = handle.getCamera();
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    private void autoFocus(CameraHandle handle) {
        if (!handle.isAutoFocus()) {
            return;
        }
        Camera camera = handle.getCamera();
        // Focusing can fail while the camera is busy; the next shake tries again.
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Tracks the preview surface: its creation may be the last condition the preview waits for,
     * and its destruction stops the preview but leaves the camera open.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startPreviewInternal();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            stopPreviewInternal();
        }
    }

    private final class SizeListener implements CodeScannerView.SizeListener {
        @Override
        public void onSizeChanged(final int width, final int height) {
            // Acts only in the case startPreview deferred, and only on a real size; zero-sized
            // passes are ignored.
            if (!initializationPending || width < 1 || height < 1) {
                return;
            }
            // Runs after the current layout pass, as it lays the view out again.
            scannerView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs, because releaseResources or another
                    // initialize may have run in between.
                    if (initializationPending && cameraHandle == null) {
                        initialize(width, height);
                        startPreviewInternal();
                    }
                }
            });
        }
    }

    private final class PreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // cameraHandle is read once, so every value passed to the controller comes from the
            // same handle.
            CameraHandle handle = cameraHandle;
            if (handle == null || data == null) {
                return;
            }
            // The controller drops the frame unless it is idle, so frames that arrive during a
            // decode are skipped.
            handle.getController().decode(data, handle.getPreviewSize(), handle.getDisplaySize(),
                    handle.getFrameSize(), handle.getOrientation(), handle.isFrontCamera());
        }
    }

    private final class ShakeListener implements ShakeDetector.ShakeListener {
        @Override
        public void onShake() {
            CameraHandle handle = cameraHandle;
            if (previewActive && handle != null) {
                autoFocus(handle);
            }
        }
    }

    /**
     * Camera.autoFocus needs a callback object; the focus result itself is not used.
     */
    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    }

    /**
     * Forwards controller results to whatever decodeCallback is set at that moment, so the
     * callback can change while decoding runs; a null callback drops the result.
     */
    private final class DecodeCallbackProxy implements DecodeCallback {
        @Override
        public void onDecoded(@NonNull Result result) {
            DecodeCallback callback = decodeCallback;
            if (callback != null) {
                callback.onDecoded(result);
            }
        }
    }
}
