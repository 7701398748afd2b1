/*
 * Walks the create tab end to end under Robolectric with native graphics. openCreateTab launches
 * the home activity on the create page; fillIn opens one input screen from its tile, fills its
 * fields and presses next; start turns each recorded start into a real activity. SCREENS drives
 * the first two tests over every screen. A valid input must give a result screen whose image
 * decodes, through ZXing, to the expected payload and adds one creation record; a rejected input
 * must toast the incorrect-input text and start nothing. The third test saves the result image to
 * the public Pictures folder and shares it through a content URI.
 */
package com.zenlatia.can.act.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.CreateResultActivity;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.bean.CreateHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateFlowTest {
    /** 129 characters on the clipboard: the clipboard screen pastes the first 100. */
    private static final String CLIP = String.join("", Collections.nCopies(43, "ab "));

    /** Tile; fields (view id, value) of a valid input; the payload it builds; fields of a rejected input. */
    private static final Object[][] SCREENS = {
            {R.id.rlText, new Object[]{R.id.etContent, "Grüße 你好"}, "Grüße 你好",
                    new Object[]{R.id.etContent, ""}},
            {R.id.rlClipBoard, new Object[]{}, CLIP.substring(0, 100), new Object[]{R.id.etContent, ""}},
            {R.id.rlContacts, new Object[]{R.id.etContent, "Ann", R.id.etNumber, "+4915123456789"},
                    "MECARD:N:Ann;TEL:+4915123456789;", new Object[]{R.id.etContent, "", R.id.etNumber, "5551234"}},
            {R.id.rlEmail, new Object[]{R.id.etContent, "ann@example.org"}, "mailto:ann@example.org",
                    new Object[]{R.id.etContent, "ann@example"}},
            {R.id.rlMessage, new Object[]{R.id.etNumber, "5551234567", R.id.etContent, "hi"}, "SMSTO:5551234567:hi",
                    new Object[]{R.id.etNumber, "030-1234567", R.id.etContent, "hi"}},
            {R.id.rlTel, new Object[]{R.id.etContent, "(030) 1234567"}, "tel:(030) 1234567",
                    new Object[]{R.id.etContent, ""}},
            {R.id.rlWifi, new Object[]{R.id.etContent, "Home", R.id.spMode, 2, R.id.swHidden, true},
                    "WIFI:S:Home;T:nopass;P:;H:true;", new Object[]{R.id.etContent, "Home"}},
            {R.id.rlWebsite, new Object[]{R.id.etContent, "example.com/a"}, "URLTO:http://example.com/a",
                    new Object[]{R.id.etContent, "example"}},
    };

    private Application app;
    private QMActivity home;

    @Before
    public void openCreateTab() {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the clipboard is filled before the home activity is built,
        // so both are in place before any screen reads them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", CLIP));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(QMActivity.class, launcher).setup().get();
        // The looper is idled before switching to page 2 so work posted during setup has run, and
        // idled again afterwards so the create page's views exist before any tile is clicked.
        ShadowLooper.idleMainLooper();
        ((ViewPager) home.findViewById(R.id.vpFragment)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
    }

    private Activity start(Activity from) {
        // Builds and sets up the activity named by the next recorded start, so each call consumes
        // exactly one recorded intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component that names no loadable class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private Activity fillIn(Object[] screen, Object[] fields) {
        home.findViewById((Integer) screen[0]).performClick();
        Activity activity = start(home);
        // fields holds view id and value pairs, so the index steps by two; an empty array leaves
        // the screen exactly as it opened.
        for (int i = 0; i < fields.length; i += 2) {
            View view = activity.findViewById((Integer) fields[i]);
            if (view instanceof Spinner) {
                ((Spinner) view).setSelection((Integer) fields[i + 1]);
            } else if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked((Boolean) fields[i + 1]);
            } else {
                ((EditText) view).setText((String) fields[i + 1]);
            }
            // Idling after each field lets any work posted by the change run before the next field
            // is set or next is pressed.
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.tvNext).performClick();
        ShadowLooper.idleMainLooper();
        // The input screen is returned, not the result: the result screen is the next start
        // recorded on it.
        return activity;
    }

    private static int historyCount() {
        // The query caps the count at 150; the tests add only a few records, so the before and
        // after counts stay below that cap.
        return LitePal.order("time").limit(150).find(CreateHistory.class).size();
    }

    private static String decode(Activity result) throws Exception {
        // Reads back the bitmap shown in the result image view and decodes its pixels with ZXing,
        // so the check covers the drawn code rather than a stored string.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.ivResult)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void eachScreenMakesACodeOfItsPayloadAndKeepsIt() throws Exception {
        for (Object[] screen : SCREENS) {
            int before = historyCount();
            Activity result = start(fillIn(screen, (Object[]) screen[1]));
            assertTrue(result instanceof CreateResultActivity);
            assertEquals(screen[2], decode(result));
            // The payload doubles as the failure message, naming the screen whose record went
            // missing.
            assertEquals((String) screen[2], before + 1, historyCount());
        }
    }

    @Test
    public void rejectedInputShowsIncorrectAndOpensNothing() {
        for (Object[] screen : SCREENS) {
            // Toasts from earlier screens are cleared, so a screen that shows no toast cannot pass
            // on an old one.
            ShadowToast.reset();
            Activity activity = fillIn(screen, (Object[]) screen[3]);
            assertEquals(app.getString(R.string.string_input_incorrect), ShadowToast.getTextOfLatestToast());
            // A rejected input must start nothing at all, not even a result screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void resultIsSavedToThePicturesAndSharedThroughTheFileProvider() {
        // Uses the text screen's valid input from SCREENS.
        Activity result = start(fillIn(SCREENS[0], (Object[]) SCREENS[0][1]));

        result.findViewById(R.id.tvSave).performClick();
        assertEquals(app.getString(R.string.tv_save_bitmap_success), ShadowToast.getTextOfLatestToast());
        // The shadow media scanner records every path handed to it. The first one is the saved
        // image, which must lie under the public Pictures folder and not be empty.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getPath()));
        assertTrue(new File(saved).length() > 0);

        result.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share must carry the image as EXTRA_STREAM with a content URI from the app's file
        // provider authority, not a file URI.
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.qrcode.scanner.reader.mobi.pro.fileprovider", uri.getAuthority());
    }
}
