/*
 * Runs two decoders that share one decode callback: a camera CodeScanner and an ImageScanner for
 * picked pictures. Each decoded Result is posted to the main thread, saved as a ScanHistory row
 * and passed as extras to ResultActivity. updatePreview starts or releases the camera. Both
 * onResume and setUserVisibleHint call it, so the camera runs only when this page is the one shown
 * and the fragment is resumed. The CodeScanner lives from onCreateView to onDestroyView, while the
 * ImageScanner is built once in onCreate. An image pick goes out through the host activity's
 * startActivityForResult, and its URI comes back through onActivityResult.
 */
package com.zenlatia.can.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ErrorCallback;
import com.budiyev.android.codescanner.ImageScanner;
import com.budiyev.android.codescanner.ZoomCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.ResultActivity;
import com.zenlatia.can.bean.ScanHistory;
import com.zenlatia.can.log.Logger;
import com.zenlatia.can.utils.DateFormatter;
import com.zenlatia.can.utils.EventTracker;

/**
 * The scan tab: the camera preview while the tab is shown and the app in front, a flashlight
 * button, a zoom slider and a button that reads a code from a picture. A code found either way is
 * saved to the scan history and shown on the result screen.
 */
public class ScanFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ScanFragment";
    /**
     * Request code for the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK_IMAGE = 0x0101;

    /**
     * Decoders report on their own threads, and views and startActivity must be used on the UI
     * thread, so results are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before onCreateView and after onDestroyView; onPause, onDestroyView and updatePreview
     * check for null before using it.
     */
    private CodeScanner codeScanner;
    /**
     * Reads codes from picked images and, unlike codeScanner, is kept for the fragment's whole
     * life rather than per view.
     */
    private ImageScanner imageScanner;
    private View flashButton;
    private SeekBar zoomBar;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    /**
     * Both scanners call this on their own threads; the code is handled on the main thread.
     */
    private final DecodeCallback decodeCallback = new DecodeCallback() {
        @Override
        public void onDecoded(@NonNull final Result result) {
            // The Result is final so that the posted Runnable can still read it after onDecoded
            // has returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCodeRead(result);
                }
            });
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageScanner = new ImageScanner(getActivity().getApplicationContext(), decodeCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, layout params on the layout's root element are ignored.
        View view = inflater.inflate(R.layout.fragment_scan_layout, null);
        CodeScannerView scannerView = (CodeScannerView) view.findViewById(R.id.csvScanner);
        // Each created view gets its own scanner bound to its CodeScannerView, because
        // onDestroyView released and dropped the previous one.
        codeScanner = new CodeScanner(getActivity(), scannerView);
        codeScanner.setDecodeCallback(decodeCallback);
        codeScanner.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                // Camera errors are only logged here, and the user is shown nothing.
                Logger.d(TAG, "camera: " + error);
            }
        });
        // Moves the slider to the zoom the camera reports, so slider and camera agree when the
        // preview starts.
        codeScanner.setZoomCallback(new ZoomCallback() {
            @Override
            public void onZoomReady(int zoom) {
                // -1: the camera can't zoom, the slider stays where it is.
                if (zoom >= 0) {
                    zoomBar.setProgress(zoom);
                }
            }
        });
        flashButton = view.findViewById(R.id.tvFlashlight);
        flashButton.setOnClickListener(this);
        view.findViewById(R.id.tvPicture).setOnClickListener(this);
        zoomBar = (SeekBar) view.findViewById(R.id.sbZoom);
        // The slider value goes straight to setZoom, so position 40 asks the scanner for zoom 40.
        zoomBar.setMax(100);
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves zoom: the start value comes from the camera itself.
                if (fromUser) {
                    codeScanner.setZoom(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFlashlight: {
                // Toggles from the scanner's own flash state rather than from the button, and the
                // button's selected state follows the result: flash off gives enabled true, which
                // turns the flash on and draws the button selected.
                boolean enabled = !codeScanner.isFlashEnabled();
                codeScanner.setFlashEnabled(enabled);
                flashButton.setSelected(enabled);
                EventTracker.trackFlashlightClick(getActivity());
                break;
            }
            case R.id.tvPicture: {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Started from the activity: QMActivity hands the result on to this fragment.
                getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
                EventTracker.trackPicClick(getActivity());
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other requests, a cancelled picker and a result without a URI, so only a picked
        // image reaches the scanner.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // A code found in the image goes to decodeCallback, the same path a camera scan takes.
        imageScanner.scanUri(data.getData());
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePreview();
    }

    @Override
    public void onPause() {
        // The camera is freed whenever the screen leaves the foreground, even when this tab is
        // shown; onResume starts it again through updatePreview.
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field makes updatePreview and onPause skip the camera once the view is
        // gone; onCreateView builds a new scanner.
        if (codeScanner != null) {
            codeScanner.releaseResources();
            codeScanner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can run before the view exists, and updatePreview then returns at its null check.
        super.setUserVisibleHint(isVisibleToUser);

        // Logged every time this page becomes visible inside a pager.
        if (isVisibleToUser) {
            EventTracker.trackScannerPage(getActivity());
        }
        updatePreview();
    }

    /**
     * The camera runs only while this tab is the one shown and the screen is resumed.
     */
    private void updatePreview() {
        if (codeScanner == null) {
            return;
        }
        // Both checks are needed: a pager keeps neighbouring pages resumed, so isResumed alone
        // would run the camera on a hidden tab, and the hint alone would run it while the app is
        // paused.
        if (getUserVisibleHint() && isResumed()) {
            codeScanner.startPreview();
        } else {
            // Releasing is also how the preview stops when the user swipes to another tab.
            codeScanner.releaseResources();
        }
    }

    /**
     * Saves the code to the scan history and opens the result screen.
     */
    private void onCodeRead(Result result) {
        // A posted result can arrive after the fragment was detached, when getActivity() would
        // return null in the steps below.
        if (!isAdded()) {
            return;
        }
        EventTracker.trackScanRead(getActivity());
        // Goes through typeName so that the saved row and the result screen carry the same label:
        // PDF_417 becomes "PDF 417", and QR_CODE stays "QR_CODE".
        String type = typeName(result.getBarcodeFormat());
        String content = result.getText();
        // One timestamp feeds both the stored row and the date string sent to the result screen,
        // so the two match.
        long time = System.currentTimeMillis();
        ScanHistory history = new ScanHistory();
        history.setType(type);
        history.setContent(content);
        history.setTime(time);
        // The row is saved before the result screen opens, so the history list already holds it
        // when the user comes back.
        history.save();
        Intent intent = new Intent(getActivity(), ResultActivity.class);
        intent.putExtra("codeContent", content);
        intent.putExtra("codeType", type);
        intent.putExtra("time", DateFormatter.formatDate(time));
        startActivity(intent);
    }

    /**
     * The type name ResultActivity and ScanHistoryAdapter read: their five 2D names, and the zxing
     * name for every other format.
     */
    static String typeName(BarcodeFormat format) {
        // Only DATA_MATRIX, AZTEC, PDF_417 and MAXICODE get spaced names; QR_CODE, EAN_13 and
        // every other format fall through to the enum constant's name.
        switch (format) {
            case DATA_MATRIX:
                return "Data Matrix";
            case AZTEC:
                return "Aztec";
            case PDF_417:
                return "PDF 417";
            case MAXICODE:
                return "MaxiCode";
            default:
                return format.name();
        }
    }
}
