/*
 * Plain-text creation screen that starts pre-filled from the system clipboard. The content is the
 * typed text as is, and any non-empty text passes validation.
 */
package com.zenlatia.can.act.create;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.qrcode.scanner.reader.mobi.pro.R;

public class ClipBoardCreateActivity extends BaseCreateActivity {
    private EditText editContent;
    private ClipboardManager clipboardManager;

    @Override
    public String getContent() {
        return editContent.getText().toString();
    }

    @Override
    public String getType() {
        return "Clipboard";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_clipboard_create_layout;
    }

    @Override
    public boolean isInputValid() {
        // Empty text fails, and any other text passes, including text made only of spaces.
        return editContent.getText().toString().length() > 0;
    }

    @Override
    public int getColorRes() {
        return R.color.cb_blue;
    }

    // Fills the input with the current clipboard text, cut down when longer than 100 characters
    public void pasteFromClipboard() {
        // getPrimaryClip can return null when nothing has been copied, and then the field is left
        // as it was.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            // Only the first item of the clip is read.
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                CharSequence text = item.getText();
                // Clips without text give null here, which leaves the field unchanged and shows no
                // toast.
                if (text != null) {
                    String result = text.toString();
                    // Text of 101 or more characters keeps only its first 100.
                    if (result.length() > 100) {
                        result = result.substring(0, 100);
                    }
                    editContent.setText(result);
                    // Puts the cursor after the last pasted character.
                    editContent.setSelection(result.length());
                    Toast.makeText(getApplicationContext(), R.string.tv_pasted, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so the EditText lookup below only works after it.
        super.onCreate(savedInstanceState);
        editContent = (EditText) findViewById(R.id.etContent);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs once per creation, after both fields are set, because it needs clipboardManager and
        // editContent.
        pasteFromClipboard();
    }
}
