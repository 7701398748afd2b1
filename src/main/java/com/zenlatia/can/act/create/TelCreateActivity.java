/*
 * Encodes a phone number as a tel: string, and the input passes when InputValidator accepts it as
 * either a mobile or a landline number.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.InputValidator;

public class TelCreateActivity extends BaseCreateActivity {
    private EditText phoneInput;

    @Override
    public String getContent() {
        // For example, 5551234 becomes "tel:5551234".
        return "tel:" + phoneInput.getText().toString();
    }

    @Override
    public String getType() {
        return "Tel";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_tel_create_layout;
    }

    @Override
    public boolean isInputValid() {
        String tel = phoneInput.getText().toString();
        // Either check is enough, and both run on the same untrimmed text.
        return InputValidator.isMobileNumber(tel) || InputValidator.isLandlineNumber(tel);
    }

    @Override
    public int getColorRes() {
        return R.color.tl_purple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneInput = (EditText) findViewById(R.id.etContent);
    }
}
