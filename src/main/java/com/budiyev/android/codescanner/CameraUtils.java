/*
 * Static helpers that set up a legacy android.hardware.Camera for code scanning and transform its
 * data. They cover display orientation, preview size choice, mapping a frame rectangle onto
 * preview pixels, zoom setup and persistence, flash and focus modes, and NV21 frame rotation.
 * applyZoom and getSavedZoom share zoom state through the private SharedPreferences file
 * "LastZoom", key "zoom". The value stored there is the raw camera zoom index, not a percentage.
 * Most methods only change the Camera.Parameters passed in, and the caller must still apply those
 * parameters to the camera.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

final class CameraUtils {
    /**
     * Compiled once and reused to split the comma-separated zoom value lists.
     */
    private static final Pattern PATTERN_COMMA = Pattern.compile(",");

    /**
     * Angle to rotate the camera image for the current display rotation. Example: a back camera at
     * 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90. A front camera's image is mirrored:
     * at 0 with the display at 270 it gives (360 - (0 + 270) % 360) % 360 = 90.
     */
    public static int getDisplayOrientation(Context context, Camera.CameraInfo cameraInfo) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the display rotation cannot be read, so the method throws
        // instead of guessing.
        if (manager == null) {
            throw new CodeScannerException("Unable to access window manager");
        }
        Display display = manager.getDefaultDisplay();
        int degrees;
        final int angle = display.getRotation();
        switch (angle) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
            default: {
                // Any other value is accepted only if it is a multiple of 90, and it is normalized
                // into 0..359. Example: -90 becomes (-90 + 360) % 360 = 270.
                if (angle % 90 == 0) {
                    degrees = (angle + 360) % 360;
                } else {
                    throw new CodeScannerException("Invalid display rotation");
                }
            }
        }
        int orientation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = 360 - (cameraInfo.orientation + degrees) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo below.
            orientation = cameraInfo.orientation - degrees + 360;
        }
        orientation = orientation % 360;
        return orientation;
    }

    /**
     * Picks the listed value closest to targetZoom, scaled by 10 and truncated; on a tie the
     * earlier value is kept. Any unparsable entry returns targetZoom unchanged. Example:
     * "1.0,2.0,3.2" with 27 gives 32.
     */
    private static int parseClosestZoom(CharSequence values, int targetZoom) {
        // Starting at 0 means a listed value replaces it only when it is strictly closer to the
        // target than 0 is.
        int chosen = 0;
        for (String value : PATTERN_COMMA.split(values)) {
            value = value.trim();
            double next;
            try {
                next = Double.parseDouble(value);
            } catch (NumberFormatException ignored) {
                return targetZoom;
            }
            int scaled = (int) (10.0 * next);
            if (Math.abs(targetZoom - scaled) < Math.abs(targetZoom - chosen)) {
                chosen = scaled;
            }
        }
        return chosen;
    }

    /**
     * Scales the source so that it covers the whole target while keeping the source aspect ratio,
     * with integer truncation. Example: 1920x1080 into 1000x1000 tries width 1920*1000/1080 = 1777
     * at height 1000 and keeps it. 1080x1920 gives width 562, which is under 1000, so the width
     * becomes 1000 and the height 1920*1000/1080 = 1777. A source width or height of zero throws
     * ArithmeticException.
     */
    public static Point aspectFitSize(int sourceWidth, int sourceHeight, int targetWidth,
                                         int targetHeight) {
        if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
            return new Point(targetWidth, targetHeight);
        }
        int width = sourceWidth * targetHeight / sourceHeight;
        int height;
        if (width < targetWidth) {
            width = targetWidth;
            height = sourceHeight * targetWidth / sourceWidth;
        } else {
            height = targetHeight;
        }
        return new Point(width, height);
    }

    /**
     * Sorts the supported sizes by descending area. It returns the largest size of at least
     * 768*768 pixels whose width/height ratio lies within a tolerance of the display ratio. If no
     * size qualifies, it falls back to the camera's current preview size.
     */
    public static Point findPreviewSize(Camera.Parameters parameters, int displayWidth,
                                           int displayHeight) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Collections.sort(sizes, new SizeAreaComparator());
            float targetRatio = (float) displayWidth / (float) displayHeight;
            // The tolerance grows from 0.3 in steps of 0.1 to about 3.0, so a closer ratio match
            // beats a larger area. Example: a 1080x1920 display has ratio 0.5625, and a 1920x1080
            // preview has ratio 1.778, a diff of 1.215. That size first matches once the tolerance
            // passes about 1.3.
            for (float maxDiff = 0.3F; maxDiff <= 3.0F; maxDiff += 0.1F) {
                for (Camera.Size size : sizes) {
                    int width = size.width;
                    int height = size.height;
                    if (width * height >= 768 * 768) {
                        float ratio = (float) width / (float) height;
                        float diff = Math.abs(targetRatio - ratio);
                        if (diff <= maxDiff) {
                            return new Point(width, height);
                        }
                    }
                }
            }
        }
        Camera.Size size = parameters.getPreviewSize();
        if (size == null) {
            throw new CodeScannerException("Unable to configure camera preview size");
        }
        return new Point(size.width, size.height);
    }

    /**
     * Converts a rectangle from frame coordinates into preview-image pixels. The frame is taken as
     * centered in the output, so the rectangle is shifted by half the size difference, scaled by
     * preview/output on each axis, then clamped. Example: output 1000x1776, frame 1000x1000 and
     * preview 500x888 give dY 388 and ratios of 0.5. The rectangle (100,100,900,900) becomes
     * (50,244,450,644).
     */
    public static Rectangle mapRectToPreview(int previewWidth, int previewHeight, Rectangle rect,
                                                    Point outputSize, Point frameSize) {
        int outputWidth = outputSize.getX();
        int outputHeight = outputSize.getY();
        int frameWidth = frameSize.getX();
        int frameHeight = frameSize.getY();
        int dX = (outputWidth - frameWidth) / 2;
        int dY = (outputHeight - frameHeight) / 2;
        float ratioX = (float) previewWidth / (float) outputWidth;
        float ratioY = (float) previewHeight / (float) outputHeight;
        int left = Math.round((rect.getLeft() + dX) * ratioX);
        int top = Math.round((rect.getTop() + dY) * ratioY);
        int right = Math.round((rect.getRight() + dX) * ratioX);
        int bottom = Math.round((rect.getBottom() + dY) * ratioY);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > previewWidth) {
            right = previewWidth;
        }
        if (bottom > previewHeight) {
            bottom = previewHeight;
        }
        return new Rectangle(left, top, right, bottom);
    }

    /**
     * Only delegates to configureZoom. No saved zoom is read here.
     */
    public static void initZoom(Context context, Camera.Parameters parameters) {
        configureZoom(parameters);
    }

    /**
     * Treats zoom as a percentage of the camera's maximum and converts it to a zoom index.
     * Example: 50 with max 60 gives 30. It sets that index and saves it for getSavedZoom. When
     * zoom is unsupported nothing is set or saved.
     */
    public static void applyZoom(Context context, Camera.Parameters parameters, int zoom) {
        if (parameters.isZoomSupported()) {
            int max = parameters.getMaxZoom();
            zoom = zoom * max / 100;
            parameters.setZoom(zoom);
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("LastZoom", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("zoom", zoom);
            editor.apply();
        }
    }

    /**
     * Aims for a 2.7x zoom, held in tenths as 27, using vendor string parameters. The target is
     * capped by max-zoom (times 10) and by taking-picture-zoom-max. It is then snapped to the
     * closest mot-zoom-values entry and rounded down to a multiple of mot-zoom-step.
     */
    public static void configureZoom(Camera.Parameters parameters) {
        if (!parameters.isZoomSupported()) {
            Log.i("Utils", "Zoom is not supported");
            return;
        }
        String zoomSupported = parameters.get("zoom-supported");
        // An explicit false here skips configuration even though isZoomSupported returned true. An
        // absent value does not skip it.
        if (zoomSupported != null && !Boolean.parseBoolean(zoomSupported)) {
            return;
        }
        int zoom = 27;
        String maxZoom = parameters.get("max-zoom");
        if (maxZoom != null) {
            try {
                double max = Double.parseDouble(maxZoom);
                int scaledMax = (int) (10.0 * max);
                if (zoom > scaledMax) {
                    zoom = scaledMax;
                }
            } catch (NumberFormatException nfe) {
                Log.w("Utils", "Bad max-zoom: " + maxZoom);
            }
        }
        String takingPictureZoomMax = parameters.get("taking-picture-zoom-max");
        if (takingPictureZoomMax != null) {
            try {
                int tpzm = Integer.parseInt(takingPictureZoomMax);
                if (zoom > tpzm) {
                    zoom = tpzm;
                }
            } catch (NumberFormatException nfe) {
                Log.w("Utils", "Bad taking-picture-zoom-max: " + takingPictureZoomMax);
            }
        }
        String motZoomValues = parameters.get("mot-zoom-values");
        if (motZoomValues != null) {
            zoom = parseClosestZoom(motZoomValues, zoom);
        }
        String motZoomStep = parameters.get("mot-zoom-step");
        if (motZoomStep != null) {
            try {
                double motZoomStepDouble = Double.parseDouble(motZoomStep.trim());
                int motZoomStepInt = (int) (10.0 * motZoomStepDouble);
                // Steps of 0.1 or less (one tenth or less) are ignored, which also avoids a modulo
                // by zero. Example: zoom 27 with step 0.5 gives 27 - 27 % 5 = 25.
                if (motZoomStepInt > 1) {
                    zoom -= zoom % motZoomStepInt;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // "zoom" is written in whole units (tenths divided by 10) only if a max-zoom or value list
        // was present. "taking-picture-zoom" gets the tenths value only when its maximum was
        // present.
        if (maxZoom != null || motZoomValues != null) {
            parameters.set("zoom", String.valueOf(zoom / 10.0));
        }
        if (takingPictureZoomMax != null) {
            parameters.set("taking-picture-zoom", zoom);
        }
    }

    /**
     * True for quarter-turn angles, where a frame's width and height swap.
     */
    public static boolean isRotated90(int rotation) {
        return (rotation == 90) || (rotation == 270);
    }

    /**
     * Attempts to set the flash mode on the given parameters.
     *
     * @param mode flash mode
     * @return {@code true} if mode was set
     */
    public static boolean setFlashMode(Camera.Parameters parameters, String mode) {
        // Returns false when the mode is already active, so true means the parameters actually
        // changed. A null list of supported modes also returns false.
        if (mode.equals(parameters.getFlashMode())) {
            return false;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            if (modes.contains(mode)) {
                parameters.setFlashMode(mode);
                return true;
            }
        }
        return false;
    }

    /**
     * KitKat and later ask the view directly. Older versions count any view with positive width
     * and height as laid out.
     */
    public static boolean isViewLaidOut(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isLaidOut();
        } else {
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
    }

    /**
     * Rotates an NV21 frame, a width*height luma plane followed by interleaved chroma pairs, one
     * pair per 2x2 block. For 90, input pixel (x, y) lands at (height-1-y, x) in a height-wide
     * output. For 180 it lands at (width-1-x, height-1-y), and for 270 at (y, width-1-x).
     * Rotations of 0 and 360 return the input array itself, and any other angle throws.
     */
    public static byte[] rotateNv21(byte[] data, int width, int height, int rotation) {
        if (rotation == 0) {
            return data;
        }
        if (rotation == 360) {
            return data;
        }
        if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
            throw new IllegalArgumentException("Invalid rotation (valid: 0, 90, 180, 270)");
        }
        // Rotation only moves samples around, so the output has the input's length. data must hold
        // at least width*height*3/2 bytes.
        byte[] output = new byte[data.length];
        int frameSize = width * height;
        boolean swap = rotation % 180 != 0;
        boolean yflip = rotation % 270 != 0;
        boolean xflip = rotation >= 180;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yIn = y * width + x;
                int uIn = frameSize + (y >> 1) * width + (x & ~1);
                int vIn = uIn + 1;
                int wOut = swap ? height : width;
                int hOut = swap ? width : height;
                int xOut = swap ? y : x;
                int yOut = swap ? x : y;
                if (yflip) {
                    xOut = wOut - xOut - 1;
                }
                if (xflip) {
                    yOut = hOut - yOut - 1;
                }
                int uOut = frameSize + (yOut >> 1) * wOut + (xOut & ~1);
                int vOut = uOut + 1;
                output[yOut * wOut + xOut] = (byte) (0xff & data[yIn]);
                output[uOut] = (byte) (0xff & data[uIn]);
                output[vOut] = (byte) (0xff & data[vIn]);
            }
        }
        return output;
    }

    /**
     * Reads the index saved by applyZoom, defaulting to one tenth of the maximum. It sets that
     * index and returns it as a percentage of the maximum. Example: saved 30 with max 60 returns
     * 50. Returns -1 when zoom is unsupported.
     */
    public static int getSavedZoom(Context context, Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            int maxZoom = parameters.getMaxZoom();
            int defaultValue = maxZoom / 10;
            SharedPreferences sharedPreferences = context
                    .getSharedPreferences("LastZoom", Context.MODE_PRIVATE);
            int zoom = sharedPreferences.getInt("zoom", defaultValue);
            parameters.setZoom(zoom);
            return (zoom * 100) / maxZoom;
        }
        return -1;
    }

    /**
     * Prefers FOCUS_MODE_AUTO, then FOCUS_MODE_MACRO. Returns true only if one of them was set; a
     * null or empty list, or neither mode being supported, returns false.
     */
    public static boolean setAutoFocus(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null) {
            if (modes.isEmpty()) {
                return false;
            }
            for (String mode : new String[]{
                    Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO}) {
                if (modes.contains(mode)) {
                    parameters.setFocusMode(mode);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Backs ErrorCallback.NO_OP, which discards every error.
     */
    public static final class NoOpErrorCallback implements ErrorCallback {
        @Override
        public void onError(Exception error) {
        }
    }

    /**
     * Orders sizes by descending pixel area so that the largest are tried first. Equal areas
     * compare as 0, and because Collections.sort is stable they keep their order.
     */
    private static final class SizeAreaComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            int area1 = size1.height * size1.width;
            int area2 = size2.height * size2.width;
            if (area1 < area2) {
                return 1;
            } else if (area1 == area2) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
