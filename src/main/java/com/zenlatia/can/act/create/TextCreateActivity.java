/*
 * Free-text creation screen. The content is exactly what was typed, and validation only needs at
 * least one character.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;

public class TextCreateActivity extends BaseCreateActivity {
    private EditText textInput;

    @Override
    public String getContent() {
        // No prefix is added, so the result carries the bare text.
        return textInput.getText().toString();
    }

    @Override
    public String getType() {
        return "Text";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_text_create_layout;
    }

    @Override
    public boolean isInputValid() {
        // A single space counts as valid input.
        return textInput.getText().toString().length() > 0;
    }

    @Override
    public int getColorRes() {
        return R.color.tt_green;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textInput = (EditText) findViewById(R.id.etContent);
    }
}
