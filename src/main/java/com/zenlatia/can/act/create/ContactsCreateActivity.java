/*
 * Builds a MECARD contact from a name and a phone number. The number must pass InputValidator's
 * mobile or landline check, and the name must not be empty.
 */
package com.zenlatia.can.act.create;

import android.os.Bundle;
import android.widget.EditText;

import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.utils.InputValidator;

public class ContactsCreateActivity extends BaseCreateActivity {
    private EditText nameInput;
    private EditText numberInput;

    @Override
    public String getContent() {
        String number = numberInput.getText().toString();
        String name = nameInput.getText().toString();
        // For example, name Ann and number 5551234 give "MECARD:N:Ann;TEL:5551234;".
        return "MECARD:N:" + name + ";TEL:" + number + ";";
    }

    @Override
    public String getType() {
        return "Contacts";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_contacts_create_layout;
    }

    @Override
    public boolean isInputValid() {
        String number = numberInput.getText().toString();
        String name = nameInput.getText().toString();
        return (InputValidator.isMobileNumber(number) || InputValidator.isLandlineNumber(number)) && name.length() > 0;
    }

    @Override
    public int getColorRes() {
        return R.color.ct_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name comes from the field with id etContent, and the number comes from etNumber.
        nameInput = (EditText) findViewById(R.id.etContent);
        numberInput = (EditText) findViewById(R.id.etNumber);
    }
}
