/*
 * Tests the scan tab of the home activity against Robolectric's camera, sensor and file shadows.
 * openScanTab registers a camera with zoom and torch support, launches the activity and fires the
 * surface callbacks so the scanner starts its preview; camera() then reaches the open Camera
 * through the fragment's codeScanner by reflection. Codes are drawn with ZXing's writer into
 * camera frames or picture files. Decoding runs off the main thread, so awaitResult polls until
 * the ResultActivity intent appears. Each result is checked both on the screen it opens and in the
 * saved scan history; further tests cover flash, zoom, refocus after movement, camera release and
 * format names.
 */
package com.zenlatia.can.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.budiyev.android.codescanner.ShakeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.act.ResultActivity;
import com.zenlatia.can.bean.ScanHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<QMActivity> controller;
    private QMActivity activity;
    private ScanFragment fragment;

    @Before
    public void openScanTab() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera id 0, with sensor orientation 90, is the only camera info registered.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // ShadowCamera keeps one Parameters per camera id: the app's camera gets these.
        Camera.Parameters parameters = Camera.open(0).getParameters();
        // Set before the activity opens the camera: zoom up to 30, with off and torch as the flash
        // modes.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        parameters.set("flash-mode-values", "off,torch");
        parameters.setFlashMode("off");
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(QMActivity.class, launcher).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The ScanFragment must be found here for camera() to work in the tests.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanFragment) fragment = (ScanFragment) f;
        }
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.csvScanner)).getChildAt(0);
        // The surface callbacks are fired by hand with the surface's own holder, so the scanner
        // proceeds as if its preview surface had been created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private Camera camera() {
        // Reads codeScanner.cameraHandle.camera; a null handle, as after release, gives null.
        Object handle = getField(getField(fragment, "codeScanner"), "cameraHandle");
        return handle == null ? null : (Camera) getField(handle, "camera");
    }

    /** A white width x height picture, with the code at (left, top) unless text is null. */
    private static int[] pixels(String text, int width, int height, int left, int top) throws Exception {
        // -1 is opaque white in ARGB, so the picture starts all white.
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, -1);
        // String.valueOf turns a null text into something to encode, but the loop below then draws
        // nothing, leaving a blank picture. The 300 × 300 code must fit, with left + 300 ≤ width
        // and top + 300 ≤ height, or the index leaves the array.
        BitMatrix code = new QRCodeWriter().encode(String.valueOf(text), BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300 && text != null; y++) {
            for (int x = 0; x < 300; x++) {
                // 0xFF000000 is opaque black.
                if (code.get(x, y)) pixels[(y + top) * width + x + left] = 0xFF000000;
            }
        }
        return pixels;
    }

    /** A 640x480 NV21 camera frame. */
    private static byte[] frame(String text) throws Exception {
        // With the code at (170, 90), it spans x 170 to 470 and y 90 to 390 of the 640 × 480
        // frame.
        int[] pixels = pixels(text, 640, 480, 170, 90);
        // NV21 holds width × height luminance bytes, then half as many chroma bytes: 640 × 480 ×
        // 3/2 = 460 800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Only the luminance part is filled. The cast keeps the low byte, so white (-1) becomes
        // 0xFF and black becomes 0, while the chroma bytes stay zero.
        for (int i = 0; i < pixels.length; i++) frame[i] = (byte) pixels[i];
        return frame;
    }

    private Uri picture(String text) throws Exception {
        // The picture is the code alone at 300 × 300, saved as lossless PNG in the app's files
        // folder and passed on as a file URI.
        Bitmap bitmap = Bitmap.createBitmap(pixels(text, 300, 300, 0, 0), 300, 300, Bitmap.Config.ARGB_8888);
        File file = new File(app.getFilesDir(), text + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The ResultActivity intent the app starts next, waiting for the decoding thread. */
    private Intent awaitResult(int tries) throws InterruptedException {
        // Each try runs pending main-thread work, takes the next recorded start and then sleeps 50
        // ms; starts of other activities are consumed and skipped. 200 tries allow about 10
        // seconds, and null means no result screen started.
        for (int i = 0; i < tries; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && new ComponentName(app, ResultActivity.class).equals(started.getComponent())) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static List<ScanHistory> history() {
        return LitePal.order("time").limit(10).find(ScanHistory.class);
    }

    private void assertOpenedAndSaved(Intent result, String text) {
        assertEquals(text, result.getStringExtra("codeContent"));
        assertEquals("QR_CODE", result.getStringExtra("codeType"));
        // The intent is also launched, so the content must show on the result screen as well as in
        // the extras.
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(text, ((TextView) shown.findViewById(R.id.tvCodeContent)).getText().toString());
        List<ScanHistory> saved = history();
        // Exactly one record: a decode must be saved once, not once per frame or per call.
        assertEquals(1, saved.size());
        assertEquals("QR_CODE", saved.get(0).getType());
        assertEquals(text, saved.get(0).getContent());
    }

    @Test
    public void cameraFrameWithCodeOpensResultOnceAndPauseReleasesCamera() throws Exception {
        Camera camera = camera();
        // The preview must already be running, which depends on the surface callbacks fired in
        // openScanTab.
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(frame("camera says hi"));
        assertOpenedAndSaved(awaitResult(200), "camera says hi");
        // Later frames of the same preview session give nothing more.
        shadowOf(camera).invokePreviewCallback(frame("camera says hi"));
        // The pause gives the decoding thread time to act on the second frame before a single poll
        // checks that nothing new started.
        Thread.sleep(300);
        assertNull(awaitResult(1));
        assertEquals(1, history().size());
        controller.pause();
        // Pausing the activity must release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void pickedPictureWithCodeOpensResultAndOneWithoutOpensNothing() throws Exception {
        activity.findViewById(R.id.tvPicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The image scanner's worker is fetched by reflection before any picture is delivered, so
        // its state can be polled.
        Object worker = getField(getField(fragment, "imageScanner"), "worker");
        // A blank picture: no code, so neither a result screen nor a history record may follow.
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picture(null)));
        while (!"IDLE".equals(getField(worker, "state").toString())) Thread.sleep(20);
        assertNull(awaitResult(1));
        assertEquals(0, history().size());
        Uri code = picture("picture says hi");
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(code));
        assertOpenedAndSaved(awaitResult(200), "picture says hi");
        // The user's picture stays.
        assertTrue(new File(code.getPath()).exists());
    }

    @Test
    public void largePhotoShrinksDownToQualityZeroAndIsDecoded() throws Exception {
        // 1400x1400 of black and white grain around a large code (32-pixel modules, on the JPEG
        // blocks): over 100 KB as a JPEG at any quality.
        int size = 1400;
        // The code covers 232 to 1160 on both axes (232 + 928). Both bounds are multiples of 8 (29
        // × 8 and 145 × 8), matching JPEG's 8 × 8 blocks, and everything else is random grain.
        int[] pixels = new int[size * size];
        // A fixed seed keeps the grain, and with it the encoded size, identical on every run.
        java.util.Random grain = new java.util.Random(7);
        BitMatrix code = new QRCodeWriter().encode("large photo", BarcodeFormat.QR_CODE, 928, 928);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inCode = x >= 232 && x < 1160 && y >= 232 && y < 1160;
                boolean black = inCode ? code.get(x - 232, y - 232) : grain.nextBoolean();
                pixels[y * size + x] = black ? 0xFF000000 : -1;
            }
        }
        File file = new File(app.getFilesDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Stored as PNG; bringing it down to a JPEG is left to the app, which the test expects
            // to reach quality zero and still decode.
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.tvPicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 600 tries allow about 30 seconds for shrinking and decoding.
        assertOpenedAndSaved(awaitResult(600), "large photo");
    }

    @Test
    public void flashZoomAndFocusWorkTheCameraAndOtherTabReleasesIt() throws Exception {
        Camera camera = camera();
        SeekBar zoom = activity.findViewById(R.id.sbZoom);
        // Nothing saved yet: a tenth of max-zoom 30, i.e. 10 percent.
        assertEquals(10, zoom.getProgress());
        // Each press toggles the camera's flash mode, first to torch, then back to off.
        activity.findViewById(R.id.tvFlashlight).performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        activity.findViewById(R.id.tvFlashlight).performClick();
        assertEquals("off", camera.getParameters().getFlashMode());
        // Calling the listener directly stands in for a drag to 50; half of max-zoom 30 gives zoom
        // 15.
        shadowOf(zoom).getOnSeekBarChangeListener().onProgressChanged(zoom, 50, true);
        assertEquals(15, camera.getParameters().getZoom());
        // Moved, then still for over 400 ms: focus again.
        camera.cancelAutoFocus();
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Four accelerometer readings on the z axis: 9, then 19 three times, the last one after a
        // 450 ms pause.
        for (int i = 0; i < 4; i++) {
            if (i == 3) Thread.sleep(450);
            ShakeDetector.getInstance(app).onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, i == 0 ? 9 : 19}).build());
        }
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        ((ViewGroup) activity.findViewById(R.id.tlTop)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera());
    }

    @Test
    public void typeNamesAreTheOnesResultScreenAndHistoryRead() {
        // Formats with a display name map to it, while EAN_13 comes back as its enum name.
        assertEquals("Data Matrix", ScanFragment.typeName(BarcodeFormat.DATA_MATRIX));
        assertEquals("Aztec", ScanFragment.typeName(BarcodeFormat.AZTEC));
        assertEquals("PDF 417", ScanFragment.typeName(BarcodeFormat.PDF_417));
        assertEquals("MaxiCode", ScanFragment.typeName(BarcodeFormat.MAXICODE));
        assertEquals("EAN_13", ScanFragment.typeName(BarcodeFormat.EAN_13));
    }
}
