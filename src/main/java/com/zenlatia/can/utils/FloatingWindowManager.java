/*
 * Keeps one lazily created instance that owns an overlay ImageView in the system window manager.
 * init must run first to set the application context and the window manager. After that,
 * onAppBackground builds the layout params and adds the icon, and onAppForeground removes it;
 * floatingView tells which state holds. The icon's position lives in layoutParams: DragListener
 * changes it during a drag and stores it in AppSettings on release, and onAppBackground reads it
 * back the next time the icon is added. A tap opens whichever home activity AppSettings names as
 * the last one.
 */
package com.zenlatia.can.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.act.QMSActivity;
import com.zenlatia.can.bean.AppSettings;

/**
 * The small floating icon shown over other apps while this app is in the background. StayService
 * calls onAppBackground and onAppForeground from its poll. A drag moves the icon and stores its
 * place; a tap opens the last home screen.
 */
public class FloatingWindowManager {

    /**
     * Shared for the life of the process, so the icon's state carries over between StayService
     * polls.
     */
    private static FloatingWindowManager instance;

    private Context context;
    private WindowManager windowManager;
    /**
     * Rebuilt each time the icon is added; DragListener edits it in place and pushes it with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    // Non-null only while the icon is in the window manager.
    private ImageView floatingView;

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    /**
     * Keeps the application context of the argument. A later call with the same application keeps
     * a showing icon; one with another application forgets the icon, whose window went with the
     * old one.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != this.context) {
            floatingView = null;
        }
        this.context = appContext;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows the icon unless it already shows, init has not run, or the app may not draw over other
     * apps.
     */
    public void onAppBackground() {
        if (floatingView != null || context == null) {
            return;
        }
        // Since Android M, drawing over other apps needs the user's permission, and adding the
        // window would fail without it, so this returns quietly and a later poll tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 48 dp in pixels: a density of 3.0 gives a 144-pixel square.
        int size = (int) (48 * metrics.density);
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlays, and older versions
        // use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so touches outside the icon and the keyboard still reach the app below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TOP and LEFT make x and y offsets from the screen's top-left corner, the same frame as
        // the raw touch coordinates and the stored position.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = size;
        layoutParams.height = size;
        int[] position = new AppSettings(context).getFloatingPosition();
        // -1 on either axis means no position has been stored.
        if (position[0] == -1 || position[1] == -1) {
            // No stored place yet: the right edge, a third of the way down.
            layoutParams.x = metrics.widthPixels - size;
            layoutParams.y = metrics.heightPixels / 3;
        } else {
            layoutParams.x = position[0];
            layoutParams.y = position[1];
        }
        floatingView = new ImageView(context);
        floatingView.setImageResource(R.drawable.icon);
        // The touch listener consumes every event, so the click listener runs only through
        // DragListener's performClick.
        floatingView.setOnTouchListener(new DragListener());
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
        windowManager.addView(floatingView, layoutParams);
    }

    /**
     * Removes the icon if it shows.
     */
    public void onAppForeground() {
        if (floatingView != null) {
            // Cleared after removal, so the next onAppBackground builds a fresh icon.
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    /**
     * Opens the home screen the user last had, as NotificationClickReceiver does.
     */
    private void openHome() {
        // Any value other than "QMSActivity" opens QMActivity.
        Class clz = new AppSettings(context).getTopAct().equals("QMSActivity") ? QMSActivity.class : QMActivity.class;
        // NEW_TASK is required because the context is the application context and not an activity.
        context.startActivity(new Intent(context, clz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        EventTracker.trackFloatingIconClick(context);
    }

    /**
     * Moves the icon with the finger. A gesture that moved less than the touch slop is a tap; a
     * longer one stores the icon's new place.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Finger and icon positions at ACTION_DOWN; during a move, the finger's offset from downX
         * and downY is added to startX and startY.
         */
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    moved = false;
                    // Returning true on down is what makes the view receive the following move and
                    // up events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // With a slop of 24, a 10-pixel move leaves the icon in place, while a
                    // 30-pixel move sets moved and puts the icon at startX + 30; once moved is
                    // set, even small moves follow the finger.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        layoutParams.x = startX + dx;
                        layoutParams.y = startY + dy;
                        windowManager.updateViewLayout(v, layoutParams);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (moved) {
                        // The position is stored once at the end of a drag, not on every move.
                        new AppSettings(context).setFloatingPosition(layoutParams.x, layoutParams.y);
                    } else {
                        v.performClick();
                    }
                    return true;
            }
            // Other actions, such as ACTION_CANCEL, are returned as unhandled.
            return false;
        }
    }
}
