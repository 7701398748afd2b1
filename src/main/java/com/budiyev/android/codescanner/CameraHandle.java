/*
 * Immutable holder for an opened camera and the scan setup chosen for it: the scan controller, the
 * preview, display and frame sizes, the orientation, and the autofocus and flash flags. Whether
 * the camera faces the front is worked out once, in the constructor, from the camera info.
 * release() closes both the camera and the controller.
 */
package com.budiyev.android.codescanner;

import android.hardware.Camera;

final class CameraHandle {
    private final Camera camera;
    private final Camera.CameraInfo cameraInfo;
    private final ScanController controller;
    private final Point previewSize;
    private final Point displaySize;
    private final Point frameSize;
    private final int orientation;
    private final boolean frontCamera;
    private final boolean autoFocus;
    private final boolean flashEnabled;

    public CameraHandle(Camera camera, Camera.CameraInfo cameraInfo, ScanController controller,
                        Point previewSize, Point displaySize, Point frameSize, int orientation,
                        boolean autoFocus, boolean flashEnabled) {
        this.camera = camera;
        this.cameraInfo = cameraInfo;
        this.controller = controller;
        this.previewSize = previewSize;
        this.displaySize = displaySize;
        this.frameSize = frameSize;
        this.orientation = orientation;
        this.frontCamera = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.autoFocus = autoFocus;
        this.flashEnabled = flashEnabled;
    }

    public Camera getCamera() {
        return camera;
    }

    public ScanController getController() {
        return controller;
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    public Point getDisplaySize() {
        return displaySize;
    }

    public Point getFrameSize() {
        return frameSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    /**
     * The camera is released before the controller is shut down. The getters still return the same
     * objects afterwards, including the released camera.
     */
    public void release() {
        camera.release();
        controller.shutdown();
    }
}
