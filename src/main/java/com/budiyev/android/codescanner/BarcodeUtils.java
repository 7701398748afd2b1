/*
 * Renders text as a barcode bitmap. ZXing's MultiFormatWriter encodes the content into a bit
 * matrix using a UTF-8 character-set hint. Each set module then becomes a black pixel and each
 * clear one a white pixel of an ARGB_8888 bitmap that has the matrix's size.
 */
package com.budiyev.android.codescanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns text into a barcode image.
 */
public final class BarcodeUtils {
    private BarcodeUtils() {
    }

    /**
     * Encodes the content (as UTF-8) in the given format into a black-on-white bitmap of about the
     * given size. Returns null when the content can't be encoded.
     */
    public static Bitmap encodeBitmap(String content, BarcodeFormat format, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The hint makes the writer encode the text as UTF-8 rather than with its own default
        // character set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // Content that the chosen format can't hold, or a format the writer rejects, ends here
            // as null instead of an exception.
            return null;
        }
        // The writer may return a larger matrix than asked for, so its own size is used.
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            // Pixels are stored row by row, so (x, y) sits at y * matrixWidth + x, the order
            // createBitmap reads with a stride equal to the width; in a 3-wide matrix, (2, 1)
            // lands at index 5.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
    }
}
