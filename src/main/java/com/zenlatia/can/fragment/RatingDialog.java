/*
 * Rating prompt built as a DialogFragment. showDialog stores the caller's context and callback,
 * applies the style and shows the dialog. The OK and cancel buttons lead to the store page, a
 * feedback e-mail or a plain close, and each logs its EventTracker event first. Button exits go
 * through close and system cancels through onCancel, and both end in the callback.
 */
package com.zenlatia.can.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.EventTracker;

/**
 * Asks the user to rate the app. OK with five stars opens the app's store page, OK with fewer
 * opens a feedback e-mail, cancel just closes. Every way out (OK, cancel, back or a tap outside)
 * calls RatingDialogCallback.onClose once.
 */
public class RatingDialog extends DialogFragment {
    private static final String TAG = "RatingDialog";
    /**
     * Kept from showDialog so the buttons can reach a Context; it is null when the system
     * recreated the dialog, and getContextOrOwn then falls back to the activity.
     */
    private Context mContext;
    private RatingDialogCallback callback;

    public interface RatingDialogCallback {
        void onClose();
    }

    /**
     * Shows the dialog and sends rating_show. style is the DialogFragment style
     * (DialogFragment.STYLE_NORMAL is 0).
     */
    public void showDialog(Context context, FragmentManager fragmentManager, RatingDialogCallback callback, int style) {
        this.mContext = context;
        this.callback = callback;
        // The style has to be set before show, because the dialog takes it when it is created; 0
        // as the theme means the style's default.
        setStyle(style, 0);
        show(fragmentManager, TAG);
        // show only schedules the fragment transaction, so this event is sent before the dialog is
        // on screen.
        EventTracker.trackRatingShow(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bs_rate_app, container, false);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratebar);
        view.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating is a float: 5.0 opens the store, while 4.5 or less goes to feedback.
                if (ratingBar.getRating() >= 5) {
                    EventTracker.trackRatingRate(getContextOrOwn());
                    openStorePage();
                } else {
                    EventTracker.trackRatingContact(getContextOrOwn());
                    sendFeedback();
                }
                // Runs after the intent is started, so the callback fires once, whether or not
                // another app opened.
                close();
            }
        });
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackRatingClose(getContextOrOwn());
                close();
            }
        });
        return view;
    }

    /** Back or a tap outside the dialog counts as cancel. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The buttons dismiss rather than cancel, and dismissing does not call onCancel, so no
        // exit reaches the callback twice.
        super.onCancel(dialog);
        EventTracker.trackRatingClose(getContextOrOwn());
        if (callback != null) {
            callback.onClose();
        }
    }

    private void close() {
        // Unlike dismiss, this does not throw when the activity has already saved its state, for
        // example after a button press while it is going to the background.
        dismissAllowingStateLoss();
        // The callback is gone when the system recreated this dialog without its caller.
        if (callback != null) {
            callback.onClose();
        }
    }

    private Context getContextOrOwn() {
        return mContext != null ? mContext : getActivity();
    }

    private void openStorePage() {
        Context context = getContextOrOwn();
        // The market scheme opens this package's page in whatever store app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: the dialog still closes.
        }
    }

    private void sendFeedback() {
        Context context = getContextOrOwn();
        // ACTION_SENDTO with a mailto address matches only e-mail apps. Example subject: app name,
        // " - ", then the bs_feedback text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + context.getString(R.string.bs_feedback));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No e-mail app on this device: the dialog still closes.
        }
    }
}
