package com.zenlatia.can.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.qrcode.scanner.reader.mobi.pro.R;

/**
 * Yes/no dialog whose text and button handlers are set by showDialog.
 */
public class ConfirmDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Show it only through this method, so the fields are filled before onCreateDialog reads them.
     * The instance is retained, so a dialog rebuilt after a rotation keeps them. The tag is always
     * "DialogFragment".
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, FragmentManager fragmentManager) {
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.setRetainInstance(true);
        this.show(fragmentManager, "DialogFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still closes the dialog on click and does nothing else.
        builder.setPositiveButton(R.string.str_sure, positiveListener);
        builder.setNegativeButton(R.string.str_cancel, negativeListener);
        return builder.create();
    }
}
