/*
 * Builds a WIFI: network string from an SSID, a hidden flag, an encryption choice and a password.
 * The switch and spinner listeners keep the hidden and encryption fields current, and the spinner
 * also shows or hides the password row. isInputValid reads that row's visibility to decide whether
 * a password is required.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.qrcode.scanner.reader.mobi.pro.R;

public class WifiCreateActivity extends BaseCreateActivity {
    private EditText ssidInput;
    private Switch hiddenSwitch;
    private Spinner encryptionSpinner;
    private LinearLayout passwordLayout;
    private EditText passwordInput;

    /**
     * Mirrors the switch, and is appended to the content as "true" or "false".
     */
    private boolean hidden = false;
    /**
     * Starts at the same value that spinner position 0 sets.
     */
    private String encryption = "WPA/WPA2";

    @Override
    public String getContent() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        // For example, SSID Home with WPA/WPA2, password abc and not hidden gives
        // "WIFI:S:Home;T:WPA/WPA2;P:abc;H:false;". The password field's text is appended whatever
        // the encryption.
        return "WIFI:S:" + ssid + ";T:" + encryption + ";P:" + password + ";H:" + hidden + ";";
    }

    @Override
    public String getType() {
        return "WiFi";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_wifi_create_layout;
    }

    @Override
    public boolean isInputValid() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The row is GONE only after position 2 ("nopass") is chosen, and then an SSID alone is
        // enough.
        if (passwordLayout.getVisibility() == View.GONE) {
            return ssid.length() > 0;
        } else {
            return ssid.length() > 0 && password.length() > 0;
        }
    }

    @Override
    public int getColorRes() {
        return R.color.wf_blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ssidInput = (EditText) findViewById(R.id.etContent);
        hiddenSwitch = (Switch) findViewById(R.id.swHidden);
        encryptionSpinner = (Spinner) findViewById(R.id.spMode);
        passwordLayout = (LinearLayout) findViewById(R.id.linPassword);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        hiddenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hidden = isChecked;
            }
        });
        encryptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Any position beyond 2 leaves both the encryption value and the password row as
                // they were.
                switch (position) {
                    case 0:
                        encryption = "WPA/WPA2";
                        passwordLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        encryption = "WEP";
                        passwordLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        encryption = "nopass";
                        passwordLayout.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
