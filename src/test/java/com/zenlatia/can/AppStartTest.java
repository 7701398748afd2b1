/*
 * Starts the app the way a launcher does and checks the home screen. The activity comes from the
 * package manager's launch intent, not from a fixed class. The test reads the tab bar's four icons
 * and checks the first tab is selected. It prints the home activity's name, the tab icons and the
 * first fragment's class. It then lays the window out at 480×800 and draws it into a bitmap saved
 * as a PNG file.
 */
package com.zenlatia.can;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.qrcode.scanner.reader.mobi.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does (ScannerApp, then the launcher intent's activity), prints what the
 * home screen shows and saves a picture of it to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentShowsTheHomeScreenWithFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application object is the class named in the manifest, so ScannerApp has already run
        // its start code.
        assertTrue(app instanceof ScannerApp);
        // Granting the permissions first lets the home screen build its tabs without waiting for a
        // permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, and the looper then runs what
        // those steps posted.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(home, launch).setup().get();
        ShadowLooper.idleMainLooper();

        // The history page holds a tab bar with the same id, so the home bar is looked up among the
        // layout's own children.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        CommonTabLayout tabs = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only direct children of the layout are checked, so the history page's tab bar with
            // the same id is never picked.
            if (layout.getChildAt(i).getId() == R.id.tlTop) {
                tabs = (CommonTabLayout) layout.getChildAt(i);
            }
        }
        ViewPager pager = activity.findViewById(R.id.vpFragment);
        assertEquals(4, tabs.getChildCount());
        assertEquals(4, pager.getAdapter().getCount());
        // The names follow the pager's page order. There are exactly four, matching the counts
        // asserted above.
        String[] names = {"scan", "history", "create", "settings"};
        StringBuilder shown = new StringBuilder("Home screen " + home.getSimpleName() + ", tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            // Robolectric records the resource a drawable was loaded from, so the icon can be
            // named by its resource entry.
            int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
            shown.append(' ').append(names[i]).append('=')
                    .append(app.getResources().getResourceEntryName(iconId));
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        shown.append("; page shown: ")
                .append(activity.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        System.out.println(shown);

        View root = activity.getWindow().getDecorView();
        // No real window lays out the decor view here, so it is measured and laid out by hand.
        // Without that it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/home-screen.png");
        // The path is relative to the working directory, so the target folder is created there if
        // it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG compression is lossless, so the quality value of 100 does not change the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the home screen: " + out.getAbsolutePath());
    }
}
