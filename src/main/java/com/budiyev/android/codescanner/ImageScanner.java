/*
 * Decodes barcodes from images given by URI on a DecodeWorker that is started in the constructor.
 * All ZXing barcode formats are passed to the worker as an unmodifiable list, along with the
 * callback. scanUri silently ignores any request made while the worker's state is anything but
 * IDLE.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Main code scanner class
 *
 */
public class ImageScanner {

    public List<BarcodeFormat> supportedFormats;

    private DecodeCallback listener;
    private DecodeWorker worker;

    public ImageScanner(Context context, DecodeCallback listener) {
        supportedFormats = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));
        this.listener = listener;
        worker = new DecodeWorker(supportedFormats, this.listener, context);
        worker.start();
    }

    public void scanUri(Uri uri) {
        if (worker.getState() != DecodeWorker.State.IDLE) {
            return;
        }
        UriImageDecoder decoder = new UriImageDecoder(uri);
        worker.decode(decoder);
    }
}
