/*
 * Shows a QR code built from the type and content extras of the launching intent, tints the status
 * bar and background to match the type, and lets the user save the image to the gallery or share
 * it. onCreate reads the extras, encodes a square bitmap as wide as the screen, and, when isNew is
 * "0", saves a history record and sends a per-type tracking event. The bitmap lives in
 * resultBitmap so the save and share listeners can use it. onDestroy recycles the bitmap and
 * deletes any file written for sharing.
 */
package com.zenlatia.can.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.budiyev.android.codescanner.BarcodeUtils;
import com.google.zxing.BarcodeFormat;
import com.statusbar.util.StatusBarTinter;
import com.qrcode.scanner.reader.mobi.pro.R;
import com.zenlatia.can.bean.CreateHistory;
import com.zenlatia.can.utils.BitmapUtils;
import com.zenlatia.can.utils.EventTracker;

import java.io.File;

public class CreateResultActivity extends BaseActivity {
    private TextView typeText;
    private ImageView resultImage;
    private LinearLayout backgroundLayout;
    /**
     * Encoded QR image. It stays null until onCreate encodes it, and both the save and share
     * handlers do nothing while it is null.
     */
    private Bitmap resultBitmap;
    /**
     * Temporary image file written on the first share tap and reused on later taps while it still
     * exists.
     */
    private File shareFile;

    /**
     * 通过FileProvider获取分享文件的Uri
     *
     * @param context context
     * @param file    分享的文件
     * @return uri
     */
    public static Uri getShareUri(Context context, File file) {
        // Builds a content Uri under the given provider authority instead of handing out a file
        // path. The read grant on the share intent applies to this Uri.
        return FileProvider.getUriForFile(context,
                "com.qrcode.scanner.reader.mobi.pro.fileprovider", file);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // Uses the physical pixel width from the display metrics; the density is only logged.
        // onCreate passes this value for both sides of the QR bitmap, so a 1080-pixel-wide screen
        // gives a 1080 by 1080 code.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        Log.e("CreateResultActivity", "density: " + density + " width:" + screenWidth + " screenWidth:"
                + getWindowManager().getDefaultDisplay().getWidth());
        return screenWidth;
    }

    /**
     * 根据二维码类型设置视觉样式
     *
     * @param type 二维码类型
     * @return 状态栏颜色资源id，未知类型返回0
     */
    public int applyTypeStyle(String type) {
        int style = 0;
        // Matching is exact and case-sensitive, so "wifi" matches no case. A switch on a String
        // throws on null, which is why onCreate checks type for null before calling this. Each
        // case pairs a background drawable with a color resource, and onCreate turns that color
        // into the status bar tint.
        switch (type) {
            case "Text":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_text));
                style = R.color.tt_green;
                break;
            case "Clipboard":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_clipboard));
                style = R.color.cb_blue;
                break;
            case "Contacts":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_contact));
                style = R.color.ct_red;
                break;
            case "E-Mail":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_email));
                style = R.color.em_yellow;
                break;
            case "Message":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_message));
                style = R.color.ms_purple;
                break;
            case "Tel":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_tel));
                style = R.color.tl_purple;
                break;
            case "WiFi":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_wifi));
                style = R.color.wf_blue;
                break;
            case "Website":
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_website));
                style = R.color.wb_yellow;
                break;
        }
        return style;
    }

    /**
     * 保存创建二维码历史记录
     */
    public void saveCreateHistory(String content, String createType) {
        // Each call stores a new record. The format is fixed to QR_CODE because onCreate only
        // encodes that format, and the time is the current epoch milliseconds.
        CreateHistory createHistory = new CreateHistory();
        createHistory.setType("QR_CODE");
        createHistory.setContent(content);
        createHistory.setCreateType(createType);
        createHistory.setTime(System.currentTimeMillis());
        createHistory.save();
    }

    /**
     * 设置点击事件
     */
    public void setupClickListeners() {
        //回退点击事件
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //保存图片点击事件
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //二维码图片存在时才保存
                if (resultBitmap != null) {
                    // Saves through the application context. When saving fails, no toast is shown
                    // and no save event is tracked.
                    boolean saveResult = BitmapUtils.saveToGallery(mContext.getApplicationContext(), resultBitmap);
                    if (saveResult) {
                        Toast.makeText(mContext, getString(R.string.tv_save_bitmap_success),
                                Toast.LENGTH_SHORT).show();
                        EventTracker.trackCreateSave(mContext);
                    }
                }
            }
        });

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultBitmap != null) {
                    // The first tap writes the file; later taps share the same one, which
                    // onDestroy deletes.
                    if (shareFile == null || !shareFile.exists()) {
                        // saveToFile can return null; the check below then skips sharing entirely.
                        shareFile = BitmapUtils.saveToFile(resultBitmap);
                    }
                    // isFile rejects a path that exists but is a directory.
                    if (shareFile != null && shareFile.exists() && shareFile.isFile()) {
                        Uri uri = getShareUri(mContext, shareFile);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The read grant lets the chosen app open the content Uri.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/*");
                        // The chooser asks the user to pick a target app each time.
                        startActivity(Intent.createChooser(shareIntent,
                                getString(R.string.tv_share_friends)));
                        EventTracker.trackCreateShare(mContext);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_result_layout);
        // Looked up before the extras check because applyTypeStyle writes its background.
        backgroundLayout = (LinearLayout) findViewById(R.id.linBg);
        // Without extras there is nothing to encode, so the screen closes. The return keeps the
        // rest of onCreate from running on a finishing activity.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        //设置按钮监听
        setupClickListeners();

        //设置标题栏样式
        String type = getIntent().getExtras().getString("type");
        String content = getIntent().getExtras().getString("content");
        String isNew = getIntent().getExtras().getString("isNew");
        // All three extras are required; if any of them is missing, the screen finishes without
        // showing anything.
        if (type != null && content != null && isNew != null) {
            // applyTypeStyle sets the background first, and the color id it returns is resolved
            // for the status bar.
            StatusBarTinter.setColor(this, getResources().getColor(applyTypeStyle(type)));
            typeText = (TextView) findViewById(R.id.tvCodeType);
            resultImage = (ImageView) findViewById(R.id.ivResult);
            typeText.setText(type);
            //生成二维码
            resultBitmap = BarcodeUtils.encodeBitmap(content, BarcodeFormat.QR_CODE,
                    getScreenWidth(), getScreenWidth());
            // The screen width is used for both width and height, so the code is square. If
            // encoding returns null, the image stays empty and no history or event is recorded.
            if (resultBitmap != null) {
                //设置二维码
                resultImage.setImageBitmap(resultBitmap);
                // Only "0" saves history and tracks creation. Any other value just displays the
                // code.
                if (isNew.equals("0")) {
                    saveCreateHistory(content, type);
                    // The type names here are the same as in applyTypeStyle. A type outside these
                    // cases is still saved to history but sends no event.
                    switch (type) {
                        case "Text":
                            EventTracker.trackCreateTextSuccess(mContext);
                            break;
                        case "WiFi":
                            EventTracker.trackCreateWifiSuccess(mContext);
                            break;
                        case "Clipboard":
                            EventTracker.trackCreateClipboardSuccess(mContext);
                            break;
                        case "Tel":
                            EventTracker.trackCreateTelSuccess(mContext);
                            break;
                        case "Contacts":
                            EventTracker.trackCreateContactSuccess(mContext);
                            break;
                        case "Message":
                            EventTracker.trackCreateMessageSuccess(mContext);
                            break;
                        case "E-Mail":
                            EventTracker.trackCreateEmailSuccess(mContext);
                            break;
                        case "Website":
                            EventTracker.trackCreateWebsiteSuccess(mContext);
                            break;
                    }
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory; the bitmap must not be drawn after this.
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        // Removes the file written for sharing.
        if (shareFile != null && shareFile.exists()) {
            shareFile.delete();
        }
    }
}
