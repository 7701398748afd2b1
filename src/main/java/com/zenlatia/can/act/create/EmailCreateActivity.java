/*
 * Encodes one e-mail address as a mailto: string, and accepts it only when InputValidator.isEmail
 * returns true for the raw text.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.InputValidator;

public class EmailCreateActivity extends BaseCreateActivity {
    private EditText emailInput;

    @Override
    public String getContent() {
        return "mailto:" + emailInput.getText().toString();
    }

    @Override
    public String getType() {
        return "E-Mail";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_email_create_layout;
    }

    @Override
    public boolean isInputValid() {
        return InputValidator.isEmail(emailInput.getText().toString());
    }

    @Override
    public int getColorRes() {
        return R.color.em_yellow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound after super.onCreate, which has already set the layout.
        emailInput = (EditText) findViewById(R.id.etContent);
    }
}
