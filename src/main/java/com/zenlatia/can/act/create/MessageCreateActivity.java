/*
 * Encodes an SMS as SMSTO:number:text. Unlike the contact and phone screens, it accepts only a
 * number that passes isMobileNumber, and the message text must not be empty.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.InputValidator;

public class MessageCreateActivity extends BaseCreateActivity {
    private EditText contentInput;
    private EditText numberInput;

    @Override
    public String getContent() {
        String number = numberInput.getText().toString();
        String content = contentInput.getText().toString();
        // For example, number 5551234 and text Hi give "SMSTO:5551234:Hi".
        return "SMSTO:" + number + ":" + content;
    }

    @Override
    public String getType() {
        return "Message";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_message_create_layout;
    }

    @Override
    public boolean isInputValid() {
        String number = numberInput.getText().toString();
        String content = contentInput.getText().toString();
        // A number that passes only isLandlineNumber is rejected here.
        return (InputValidator.isMobileNumber(number) && content.length() > 0);
    }

    @Override
    public int getColorRes() {
        return R.color.ms_purple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentInput = (EditText) findViewById(R.id.etContent);
        numberInput = (EditText) findViewById(R.id.etNumber);
    }
}
