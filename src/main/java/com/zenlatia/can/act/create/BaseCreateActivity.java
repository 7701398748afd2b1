/*
 * Base screen for making one kind of code. Subclasses supply the layout, status bar color,
 * validation rule, type label and encoded content, and this class wires them together. onCreate
 * sets the layout, tints the status bar and attaches the listeners, so a subclass's onCreate can
 * find its views once super has returned. Tapping Next hands the type and content to
 * CreateResultActivity as string extras, or shows a toast when isInputValid fails.
 */
package com.zenlatia.can.act.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.statusbar.util.StatusBarTinter;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.act.BaseActivity;
import com.zenlatia.can.act.CreateResultActivity;

public abstract class BaseCreateActivity extends BaseActivity {
    private void setupListeners() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid()) {
                    Intent intent = new Intent(mContext, CreateResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", getType());
                    bundle.putString("content", getContent());
                    // isNew is passed as the string "0", not as a boolean.
                    bundle.putString("isNew", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, R.string.string_input_incorrect, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public abstract String getContent();

    public abstract String getType();

    public abstract int getLayoutRes();

    public abstract boolean isInputValid();

    public abstract int getColorRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setupListeners, which looks up ivBack and tvNext in this layout.
        setContentView(getLayoutRes());
        StatusBarTinter.setColor(this, getResources().getColor(getColorRes()));
        setupListeners();
    }
}
