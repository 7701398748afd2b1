package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.InputValidator;

/**
 * Creates a website code from a typed address.
 */
public class WebsiteCreateActivity extends BaseCreateActivity {
    private EditText urlInput;

    @Override
    public String getContent() {
        String input = urlInput.getText().toString();
        if (input.contains("http")) {
            return "URLTO:" + input;
        } else {
            return "URLTO:http://" + input;
        }
    }

    @Override
    public String getType() {
        return "Website";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_website_create_layout;
    }

    @Override
    public boolean isInputValid() {
        // Validation sees the raw input, before any scheme is added.
        return InputValidator.isUrl(urlInput.getText().toString());
    }

    @Override
    public int getColorRes() {
        return R.color.wb_yellow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urlInput = (EditText) findViewById(R.id.etContent);
    }
}
