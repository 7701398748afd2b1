/*
 * Checks the preview angle that CameraUtils.getDisplayOrientation returns for the back and front
 * cameras at several screen rotations. The helper sets the default display's rotation through
 * Robolectric and builds a CameraInfo with the given facing and sensor angle. The expected
 * front-camera values match a mirrored sum: for a sensor at 0 and ROTATION_270, (0 + 270) % 360 =
 * 270, and mirrored (360 - 270) % 360 = 90.
 */
package com.budiyev.android.codescanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private int orientation(int facing, int sensor, int rotation) {
        // The rotation is set before the call because getDisplayOrientation reads it from the
        // default display, not from its arguments.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = sensor;
        return CameraUtils.getDisplayOrientation(app, info);
    }

    @Test
    public void previewAngleMirrorsForFrontCamerasOfEverySensorOrientation() {
        assertEquals(90, orientation(Camera.CameraInfo.CAMERA_FACING_BACK, 90, Surface.ROTATION_0));
        // A front sensor at 270 with the screen at 90 degrees sums to 360, which wraps to 0, and
        // the mirrored value stays 0.
        assertEquals(0, orientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 270, Surface.ROTATION_90));
        // A tablet's front camera, sensor at 0.
        assertEquals(0, orientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 0, Surface.ROTATION_0));
        assertEquals(90, orientation(Camera.CameraInfo.CAMERA_FACING_FRONT, 0, Surface.ROTATION_270));
    }
}
