/*
 * Drives the scan result screen under Robolectric. open builds the screen from the three extras a
 * scan hands it, and act presses its main action button and returns the intent the screen then
 * started. The tests check that each payload shape leads to its own action and extras: link,
 * phone, mail, SMS, MECARD, plain text and Wi-Fi. Wi-Fi codes start no activity, so their effect
 * is read back from the shadow WifiManager's configured networks. A last test covers the copy and
 * share buttons through the clipboard, the latest toast and the chooser intent.
 */
package com.zenlatia.can.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.qrcode.scanner.reader.mobi.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every screen here gets type QR_CODE and the same time string, so any difference in behaviour
     * comes from the content alone.
     */
    private ResultActivity open(String content) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("codeContent", content)
                .putExtra("codeType", "QR_CODE").putExtra("time", "2024-05-06");
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Each call builds a fresh activity, so several calls in one test never share a started-intent
     * queue. With action null the checks are skipped and the started intent, possibly null, is
     * returned as it is; the Wi-Fi cases rely on that.
     */
    private Intent act(String content, String action, String data) {
        ResultActivity activity = open(content);
        activity.findViewById(R.id.rlAction).performClick();
        // Robolectric records starts instead of performing them; this takes the first one the
        // click caused.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (action != null) {
            assertEquals(action, started.getAction());
            assertEquals(data, started.getDataString());
        }
        return started;
    }

    @Test
    public void eachKindOfCodeStartsItsOwnAction() {
        act("https://example.org/a", Intent.ACTION_VIEW, "https://example.org/a");
        act("tel:5551234", Intent.ACTION_DIAL, "tel:5551234");
        act("mailto:a@example.org", Intent.ACTION_SENDTO, "mailto:a@example.org");
        // Only the first two colons split the payload. The number ends at the second colon, and
        // the colon inside the time stays in the body.
        Intent sms = act("SMSTO:+15551234567:Meet at 8:30 sharp", Intent.ACTION_SENDTO, "smsto:+15551234567");
        assertEquals("Meet at 8:30 sharp", sms.getStringExtra("sms_body"));
        // A contact insert carries no data URI, hence null; the MECARD fields arrive as extras
        // instead.
        Intent card = act("MECARD:N:Doe;TEL:123;EMAIL:d@example.org;;", Intent.ACTION_INSERT, null);
        assertEquals("Doe", card.getStringExtra("name"));
        assertEquals("123", card.getStringExtra("phone"));
        assertEquals("d@example.org", card.getStringExtra("email"));
        Intent search = act("plain words", Intent.ACTION_WEB_SEARCH, null);
        assertEquals("plain words", search.getStringExtra(SearchManager.QUERY));

        // Wi-Fi is enabled before the code is acted on. The joined network is read back from the
        // shadow's configured list, which starts empty in each test, so index 0 is the one added.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The app's own Wi-Fi code: each field by its prefix, whatever letters the values hold.
        assertNull(act("WIFI:S:BarNet;T:WPA/WPA2;P:Sunny2024;H:false;", null, null));
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        // SSID and key are stored wrapped in double quotes, the WifiConfiguration form for plain
        // text values.
        assertEquals("\"BarNet\"", added.SSID);
        assertEquals("\"Sunny2024\"", added.preSharedKey);
    }

    @Test
    public void codesOfOtherShapesStillStartTheirOwnAction() {
        // A message that mentions a link is a message; an empty one is sent with an empty body.
        Intent sms = act("SMSTO:555:see https://example.org", Intent.ACTION_SENDTO, "smsto:555");
        assertEquals("see https://example.org", sms.getStringExtra("sms_body"));
        // A message with nothing after the second colon still sends, with the empty string as its
        // body rather than no extra at all.
        assertEquals("", act("SMSTO:555:", Intent.ACTION_SENDTO, "smsto:555").getStringExtra("sms_body"));
        // A card's fields in another order, with an address: each value by its tag.
        Intent card = act("MECARD:TEL:123;N:Doe;ADR:Main St 1;EMAIL:d@example.org;;", Intent.ACTION_INSERT, null);
        assertEquals("Doe", card.getStringExtra("name"));
        assertEquals("123", card.getStringExtra("phone"));
        assertEquals("d@example.org", card.getStringExtra("email"));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A standard Wi-Fi code of type WPA joins with its key.
        act("WIFI:T:WPA;S:Cafe;P:latte42;;", null, null);
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", added.SSID);
        assertEquals("\"latte42\"", added.preSharedKey);
        // Type WPA must also set WPA_PSK key management, not only store the key.
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void copyPutsTextOnClipboardAndShareSendsIt() {
        ResultActivity activity = open("some text");
        activity.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The expected toast text comes from the app's own string resource, so the check holds in
        // any locale.
        assertEquals(app.getString(R.string.str_coped_code), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rlShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent in a chooser, and the inner intent travels as
        // EXTRA_INTENT. Only the start of the text is checked, so the screen may append more after
        // the content.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("some text"));
    }
}
