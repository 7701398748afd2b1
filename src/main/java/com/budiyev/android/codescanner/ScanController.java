/*
 * Runs ZXing's MultiFormatReader on camera frames on one daemon thread. decode stores a frame as
 * the pending task, but only while the state is IDLE, and wakes the thread. The thread decodes the
 * frame outside the lock, sets DECODED on a hit or IDLE otherwise, and then calls the callback
 * outside the lock. shutdown sets STOPPED, which the thread checks both before waiting and after
 * each decode, so it leaves its loop. State changes happen under lock; the volatile field lets
 * them be read without it.
 */
package com.budiyev.android.codescanner;

import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes camera preview frames on its own thread. Frames that come while one is being decoded are
 * dropped. After the first code is found no more frames are taken, so one preview session gives
 * at most one result; a new session makes a new controller.
 */
final class ScanController {
    private final Object lock = new Object();
    /**
     * Used only by the controller thread after construction, and reset after every frame, so
     * nothing carries over from one frame to the next.
     */
    private final MultiFormatReader reader;
    private final DecodeCallback callback;
    private final ControllerThread thread;
    private volatile State state;
    private FrameTask task;

    public ScanController(@NonNull List<BarcodeFormat> formats, @NonNull DecodeCallback callback) {
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to the given formats; CodeScanner passes ALL_FORMATS.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        this.callback = callback;
        thread = new ControllerThread();
        state = State.IDLE;
    }

    public void start() {
        thread.start();
    }

    /**
     * Takes a preview frame if the controller is idle.
     *
     * @param image       NV21 frame as the camera gives it
     * @param imageSize   camera preview size, in camera orientation
     * @param outputSize  size the preview is drawn at, in display orientation
     * @param frameSize   size of the visible part of the preview (the view)
     * @param orientation angle the frame has to be turned by to match the display
     * @param reverse     whether the frame is mirrored (front camera)
     */
    public void decode(@NonNull byte[] image, @NonNull Point imageSize, @NonNull Point outputSize,
                          @NonNull Point frameSize, int orientation, boolean reverse) {
        synchronized (lock) {
            // Any state other than IDLE refuses the frame: DECODING while busy, DECODED after a
            // hit, STOPPED after shutdown.
            if (state != State.IDLE) {
                return;
            }
            task = new FrameTask(image, imageSize, outputSize, frameSize, orientation, reverse);
            state = State.DECODING;
            lock.notifyAll();
        }
    }

    /**
     * Ends the decoding thread; a code found meanwhile is dropped.
     */
    public void shutdown() {
        synchronized (lock) {
            state = State.STOPPED;
            // Clearing the task keeps a frame that is still waiting from being decoded after the
            // stop.
            task = null;
            lock.notifyAll();
        }
        // The interrupt ends a wait even if the thread missed the notify; a decode already in
        // progress runs to its end and is then thrown away by the STOPPED check.
        thread.interrupt();
    }

    public enum State {
        IDLE,
        DECODING,
        DECODED,
        STOPPED
    }

    private final class ControllerThread extends Thread {
        public ControllerThread() {
            super("cs-frame-decoder");
            setDaemon(true);
        }

        @Override
        public void run() {
            for (; ; ) {
                FrameTask frame;
                synchronized (lock) {
                    while (task == null) {
                        // Checked inside the wait loop, so a thread woken after shutdown with no
                        // task returns instead of waiting again.
                        if (state == ScanController.State.STOPPED) {
                            return;
                        }
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    frame = task;
                    task = null;
                }
                // Decoding runs outside the lock, so decode and shutdown never wait on a slow
                // frame.
                Result result = frame.decode(reader);
                synchronized (lock) {
                    if (state == ScanController.State.STOPPED) {
                        return;
                    }
                    // The state is set before the callback runs, so frames arriving while the
                    // user's callback works are already refused.
                    state = result != null ? ScanController.State.DECODED
                            : ScanController.State.IDLE;
                }
                if (result != null) {
                    // Runs on this thread and outside the lock, so a slow callback never blocks
                    // decode or shutdown.
                    callback.onDecoded(result);
                }
            }
        }
    }

    private static final class FrameTask {
        private final byte[] image;
        private final Point imageSize;
        private final Point outputSize;
        private final Point frameSize;
        private final int orientation;
        private final boolean reverse;

        private FrameTask(byte[] image, Point imageSize, Point outputSize, Point frameSize,
                          int orientation, boolean reverse) {
            this.image = image;
            this.imageSize = imageSize;
            this.outputSize = outputSize;
            this.frameSize = frameSize;
            this.orientation = orientation;
            this.reverse = reverse;
        }

        /**
         * Turns the frame to the display orientation, crops it to the part the view shows and
         * reads it. Returns null when no code is found.
         */
        private Result decode(MultiFormatReader reader) {
            int width = imageSize.getX();
            int height = imageSize.getY();
            // When CameraUtils.isRotated90 holds for the orientation, the rotated frame's
            // dimensions swap; for example, 1920x1080 becomes 1080x1920.
            byte[] data = CameraUtils.rotateNv21(image, width, height, orientation);
            if (CameraUtils.isRotated90(orientation)) {
                int t = width;
                width = height;
                height = t;
            }
            // The rectangle starts as the whole view, from (0, 0) to frameSize, and is mapped into
            // the rotated frame's pixel grid using outputSize, the size the preview is drawn at.
            Rectangle rect = CameraUtils.mapRectToPreview(width, height,
                    new Rectangle(0, 0, frameSize.getX(), frameSize.getY()), outputSize, frameSize);
            // An empty crop counts as no code found.
            if (rect.getWidth() < 1 || rect.getHeight() < 1) {
                return null;
            }
            // reverse makes the luminance source mirror each row horizontally, for front-camera
            // frames.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), reverse);
            try {
                // decodeWithState reuses the format hints set in the constructor instead of
                // setting them again for every frame.
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                // The reset runs whether a code was found or not.
                reader.reset();
            }
        }
    }
}
