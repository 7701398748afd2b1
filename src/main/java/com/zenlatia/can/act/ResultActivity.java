/*
 * Shows one decoded barcode result and offers an action that fits its content. onCreate reads the
 * content, format name and time from the launching intent's extras, and parseContent then
 * classifies the content. It stores a three-digit key in typeKey and rewrites codeContent into the
 * form the actions expect, such as one field per line. updateTypeViews and the action button both
 * switch on typeKey, so parseContent must run before either of them. The action handlers build
 * intents from codeContent, or add and enable a Wi-Fi network through WifiManager, and copy and
 * share also send the rewritten codeContent.
 */
package com.zenlatia.can.act;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.EventTracker;

public class ResultActivity extends BaseActivity {

    private TextView codeTypeText, codeContentText, timeText, searchText;
    /**
     * typeKey is written only by parseContent and read by updateTypeViews and the action click.
     * codeContent is overwritten by parseContent, and every later use reads that rewritten value.
     * Without extras neither is touched, so typeKey keeps "001" and the action button tries to
     * open an empty link.
     */
    private String codeContent = "", codeType = "", typeKey = "001";
    private ImageView searchIcon, typeIcon;
    private WifiManager wifiManager;
    /**
     * Holds this activity so the anonymous click listeners can pass it to the tracker calls.
     */
    private FragmentActivity activity;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_result);

        // The application context is used to look up the Wi-Fi service, so the manager is not tied
        // to this activity's context.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        typeIcon = (ImageView) findViewById(R.id.ivType);
        codeTypeText = (TextView) findViewById(R.id.tvCodeType);
        codeContentText = (TextView) findViewById(R.id.tvCodeContent);
        timeText = (TextView) findViewById(R.id.tvTime);
        searchText = (TextView) findViewById(R.id.tvSearch);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras are read under the keys "codeContent", "codeType" and "time", which the
            // launching code must use.
            codeContent = bundle.getString("codeContent");
            codeType = bundle.getString("codeType");
            String time = bundle.getString("time");
            timeText.setText(time);
            // parseContent rewrites the codeContent field, so this call must come before the
            // content view is filled on the next line. Otherwise the raw text, prefix included,
            // would be shown.
            codeTypeText.setText(parseContent(codeType, codeContent));
            codeContentText.setText(codeContent);
            // This runs after parseContent because it switches on the typeKey that parseContent
            // just set.
            updateTypeViews();
        }

        setupClickListeners();
        EventTracker.trackResultPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the label for the type shown on screen and sets typeKey as a side effect. Tests are
     * made on the content parameter, but the cuts are made on the codeContent field, which
     * onCreate fills with the same string. Order matters: content holding both "mailto:" and
     * "tel:" is treated as email, because that test comes first. Each cut keeps everything after
     * the first colon of the whole string, e.g. "tel:123" becomes "123".
     */
    public String parseContent(String codeType, String content) {
        String typeLabel = getString(R.string.tv_text);
        typeKey = "002";
        // Any format outside these five 2D formats counts as a 1D barcode, gets key 007 and keeps
        // its content unchanged.
        if (!codeType.equals("QR_CODE") && !codeType.equals("Data Matrix") && !codeType.equals("Aztec") && !codeType.equals("PDF 417") && !codeType.equals("MaxiCode")) {
            typeKey = "007";
            return getString(R.string.tv_line);
        } else if (content.startsWith("URLTO:") || content.startsWith("http")) {
            typeLabel = getString(R.string.tv_link);
            typeKey = "001";
            if (content.contains("URLTO:")) {
                this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            }
            return typeLabel;
        } else if (content.contains("mailto:")) {
            typeKey = "003";
            this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            return getString(R.string.tv_email);
        } else if (content.contains("tel:")) {
            typeKey = "004";
            this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            return getString(R.string.tv_phone);
        } else if (content.contains("SMSTO:")) {
            typeKey = "005";
            this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            // Splits number from message for sendSms, e.g. "SMSTO:123:hi at 8:30" becomes
            // "123\nhi at 8:30". Colons in the message stay.
            this.codeContent = this.codeContent.replaceFirst(":", "\n");
            return getString(R.string.tv_sms);
        } else if (content.contains("WIFI:")) {
            typeKey = "008";
            this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            // Trailing semicolons are removed first, so "WIFI:S:Home;T:WPA;P:pw1;;" ends as
            // "S:Home\nT:WPA\nP:pw1" with no empty last line.
            while (this.codeContent.endsWith(";")) {
                this.codeContent = this.codeContent.substring(0, this.codeContent.length() - 1);
            }
            this.codeContent = this.codeContent.replaceAll(";", "\n");
            return getString(R.string.tv_wifi);
        } else if (!content.contains("MECARD:")) {
            // 2D content with no known prefix keeps the plain text label and key 002, set above.
            return typeLabel;
        } else {
            typeKey = "006";
            // Same reshaping as Wi-Fi: "MECARD:N:Doe;TEL:123;EMAIL:a@b;;" becomes
            // "N:Doe\nTEL:123\nEMAIL:a@b", which addContact reads by tag.
            this.codeContent = this.codeContent.substring(this.codeContent.indexOf(":") + 1);
            while (this.codeContent.endsWith(";")) {
                this.codeContent = this.codeContent.substring(0, this.codeContent.length() - 1);
            }
            this.codeContent = this.codeContent.replaceAll(";", "\n");
            return getString(R.string.tv_card);
        }
    }

    /**
     * Wires the four buttons. The action button picks its handler from the typeKey that is current
     * when it is tapped.
     */
    public void setupClickListeners() {
        findViewById(R.id.rlAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTracker.trackSearchClick(activity);
                try {
                    // Keys 002 (plain 2D text) and 007 (1D barcode) both fall to a web search of
                    // the content.
                    switch (typeKey) {
                        case "001":
                            openLink();
                            return;
                        case "002":
                        case "007":
                            webSearch();
                            return;
                        case "003":
                            sendEmail();
                            return;
                        case "004":
                            dialPhone();
                            return;
                        case "005":
                            sendSms();
                            return;
                        case "006":
                            addContact();
                            return;
                        case "008":
                            connectWifiFromContent();
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    // Any exception from a handler ends here and is passed on with its message.
                    // One example is ActivityNotFoundException from startActivity when no app can
                    // handle the intent. The handler's own result, such as
                    // connectWifiFromContent's boolean, is ignored.
                    EventTracker.trackResultOpenError(getApplicationContext(), e.getMessage());
                }
            }
        });
        findViewById(R.id.rlCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard();
                EventTracker.trackCopyClick(activity);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rlShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the rewritten codeContent followed directly by a fixed
                // recommendation suffix, with no separator between them.
                sendIntent.putExtra(Intent.EXTRA_TEXT, codeContent + "【QRScanner:https://play.google.com/store/apps/details?id=com.qrcode.scanner.reader.mobi.pro");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.str_recommend_friends)));
                EventTracker.trackShareClick(activity);
            }
        });
    }

    /**
     * Returns false when no config was built, which happens when Wi-Fi was off. Otherwise the
     * result is that of reconnect. If addNetwork fails it returns -1, and enableNetwork then fails
     * too, which is logged here but does not change the return value.
     */
    public boolean connectWifi(String name, String password, String type) {

        WifiConfiguration wifiConfig = createWifiConfig(name, password, type);
        if (null != wifiConfig) {
            int netId = wifiManager.addNetwork(wifiConfig);
            boolean enable = wifiManager.enableNetwork(netId, true);
            Log.d("ZJTest", "enable: " + enable);
            return wifiManager.reconnect();
        }
        return false;
    }

    public WifiConfiguration createWifiConfig(String name, String pwd, String type) {

        // When Wi-Fi is off, this only asks for it to be switched on and returns null. The user
        // has to tap the action again once it is on. A null manager skips this check.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            return null;
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        // WifiConfiguration expects a plain SSID wrapped in double quotes. The passwords below are
        // quoted in the same way.
        wifiConfig.SSID = "\"" + name + "\"";

        // Only "nopass", "WEP", "WPA" and "WPA/WPA2" are matched exactly. Any other type returns a
        // config with just the SSID set.
        switch (type) {
            case "nopass":
                // An open network gets an empty first WEP key and no key management.
                wifiConfig.wepKeys[0] = "";
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.wepTxKeyIndex = 0;

                //放置优先级
                wifiConfig.priority = 20000;
                break;
            case "WEP":
                wifiConfig.hiddenSSID = true;
                // The WEP key goes in slot 0 as a quoted string. Both WEP40 and WEP104 group
                // ciphers are allowed, so keys of either length are accepted.
                wifiConfig.wepKeys[0] = "\"" + pwd + "\"";
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case "WPA":
            case "WPA/WPA2":
                // WPA and WPA/WPA2 share one setup: a quoted pre-shared key with WPA_PSK and both
                // TKIP and CCMP ciphers.
                wifiConfig.preSharedKey = "\"" + pwd + "\"";
                wifiConfig.hiddenSSID = true;
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
                break;
        }
        return wifiConfig;
    }

    public void copyToClipboard() {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData myClip;
        // This copies the rewritten codeContent, so Wi-Fi and contact results are copied one field
        // per line without their prefix, not as the raw scanned text.
        myClip = ClipData.newPlainText("ScanResult", codeContent);
        assert myClipboard != null;
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(ResultActivity.this, R.string.str_coped_code, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps typeKey to a position and then sets the icons and the action label for that position. A
     * key not listed leaves pos at -1, so no view is changed and the layout's defaults stay.
     */
    public void updateTypeViews() {

        int pos = -1;
        switch (typeKey) {
            case "001":
                pos = 5;
                break;
            // Keys 002 and 007 both give a search action but show different type icons (positions
            // 0 and 1).
            case "002":
                pos = 0;
                break;
            case "003":
                pos = 2;
                break;
            case "004":
                pos = 6;
                break;
            case "005":
                pos = 3;
                break;
            case "006":
                pos = 7;
                break;
            case "007":
                pos = 1;
                break;
            case "008":
                pos = 4;
                break;
        }

        switch (pos) {
            case 0:
                typeIcon.setImageResource(R.drawable.text);
                searchIcon.setImageResource(R.drawable.search);
                searchText.setText(R.string.str_search);
                break;
            case 1:
                typeIcon.setImageResource(R.drawable.ibsn);
                searchIcon.setImageResource(R.drawable.search);
                searchText.setText(R.string.str_search);
                break;
            case 2:
                typeIcon.setImageResource(R.drawable.email);
                searchIcon.setImageResource(R.drawable.send_email);
                searchText.setText(R.string.str_send);
                break;
            case 3:
                typeIcon.setImageResource(R.drawable.sms);
                searchIcon.setImageResource(R.drawable.open_message);
                searchText.setText(R.string.str_send);
                break;
            case 4:
                typeIcon.setImageResource(R.drawable.wifi);
                searchIcon.setImageResource(R.drawable.open_wifi);
                searchText.setText(R.string.str_connect);
                break;
            case 5:
                typeIcon.setImageResource(R.drawable.link);
                searchIcon.setImageResource(R.drawable.open_link);
                searchText.setText(R.string.str_open);
                break;
            case 6:
                typeIcon.setImageResource(R.drawable.phone);
                searchIcon.setImageResource(R.drawable.call);
                searchText.setText(R.string.str_call);
                break;
            case 7:
                typeIcon.setImageResource(R.drawable.contact);
                searchIcon.setImageResource(R.drawable.add_contact);
                searchText.setText(R.string.str_add);
                break;
        }
    }

    public void webSearch() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_WEB_SEARCH);
        // The whole codeContent is the query, whether it is plain 2D text or a 1D barcode number.
        intent.putExtra(SearchManager.QUERY, codeContent);
        startActivity(intent);
    }

    public void dialPhone() {
        // The "tel:" prefix that parseContent cut off is added back, so "tel:123" is turned into
        // "123" and back into "tel:123".
        Uri uri = Uri.parse("tel:" + codeContent);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    public void sendEmail() {
        // In the same way, the "mailto:" prefix is added back to the address that parseContent
        // left.
        Uri uri = Uri.parse("mailto:" + codeContent);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(intent);
    }

    public void addContact() {
        // Fields are taken by their tag, in any order: N the name, TEL the phone and EMAIL the
        // email. Lines with other tags, such as ADR, are skipped.
        String[] split = codeContent.split("\n");
        String name = "";
        String phone = "";
        String email = "";
        for (String s : split) {
            if (s.startsWith("N:")) {
                name = s.substring(s.indexOf(":") + 1);
            } else if (s.startsWith("TEL:")) {
                phone = s.substring(s.indexOf(":") + 1);
            } else if (s.startsWith("EMAIL:")) {
                email = s.substring(s.indexOf(":") + 1);
            }
        }
        // Missing tags leave their extras as empty strings rather than leaving them out.
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("email", email);
        startActivity(intent);
    }

    public void sendSms() {
        // Content without a line break starts nothing. The second line, even an empty one, becomes
        // the body.
        if (codeContent.contains("\n")) {
            // Only the first two pieces are used, so "123\nhi" sends "hi" to 123, and any lines
            // after the second are left out of the body.
            String[] split = codeContent.split("\n", -1);
            Uri uri = Uri.parse("smsto:" + split[0]);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", split[1]);
            startActivity(intent);
        }
    }

    public void openLink() {

        // For "URLTO:" content this parses the part after the prefix. Content that starts with
        // "http" is parsed whole.
        Uri uri = Uri.parse(codeContent);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public boolean connectWifiFromContent() {
        // This expects the one-field-per-line form that parseContent builds from a "WIFI:"
        // payload.
        String[] split = codeContent.split("\n");
        String name = "";
        String type = "";
        String pwd = "";

        // Each line's field prefix decides the field, and a later matching line overwrites an
        // earlier one.
        for (String s : split) {
            if (s.startsWith("S:")) {
                name = s.substring(s.indexOf(":") + 1);
            } else if (s.startsWith("T:")) {
                type = s.substring(s.indexOf(":") + 1);
            } else if (s.startsWith("P:")) {
                pwd = s.substring(s.indexOf(":") + 1);
            }
        }
        // A payload without a "T:" field passes an empty type, so only the SSID is set. A missing
        // "P:" field passes an empty password.
        return connectWifi(name, pwd, type);
    }
}
