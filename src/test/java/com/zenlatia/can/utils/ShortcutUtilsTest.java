/*
 * Checks ShortcutUtils through the install broadcasts it sends. A second createShortcut call for
 * the same name sends none, and createDefaultShortcut sends one that opens QMSActivity.
 */
package com.zenlatia.can.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.QMActivity;
import com.zenlatia.can.act.QMSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutUtilsTest {

    @Test
    public void createShortcutInstallsOnceAndTheDefaultOneOpensQMSActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutUtils.createShortcut(app, "QMActivity");
        ShortcutUtils.createShortcut(app, "QMActivity");
        ShortcutUtils.createDefaultShortcut(app);
        List<Intent> installs = new ArrayList<>();
        // Only install-shortcut broadcasts are kept, so other broadcasts sent during the test
        // don't change the count.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) installs.add(intent);
        }
        // Three calls give only two installs, because the repeated "QMActivity" call sent nothing.
        assertEquals(2, installs.size());
        String[] targets = {QMActivity.class.getName(), QMSActivity.class.getName()};
        for (int i = 0; i < 2; i++) {
            Intent install = installs.get(i);
            assertEquals(app.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            // The default of true makes a missing extra fail, so this checks that the extra is
            // both present and false.
            assertFalse(install.getBooleanExtra("duplicate", true));
            Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(targets[i], target.getComponent().getClassName());
        }
    }
}
