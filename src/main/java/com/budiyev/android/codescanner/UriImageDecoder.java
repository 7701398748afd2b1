/*
 * Loads the image behind a URI, shrinks it, builds a luminance plane from it and runs ZXing's
 * MultiFormatReader over it. decode returns the Result, or null. loadBitmap opens the URI twice:
 * once to read only the bounds, then to decode with a sample size. The bitmap is then re-encoded
 * as JPEG, and rgbToYuv's bytes feed a PlanarYUVLuminanceSource with a HybridBinarizer. Read
 * failures and not-found results are printed and become null instead of propagating.
 */
package com.budiyev.android.codescanner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

final class UriImageDecoder {
    private final Uri uri;

    public UriImageDecoder(Uri uri) {
        this.uri = uri;
    }

    /**
     * Fills the first width*height bytes with per-pixel luma from studio-range BT.601 integer
     * coefficients, clamped to at least 16. Only that luma plane is read by the luminance source.
     * Example: white gives ((220*255 + 128) >> 8) + 16 = 235, and black gives 16.
     */
    private byte[] rgbToYuv(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int rgba[] = new int[width * height];
        frame.getPixels(rgba, 0, width, 0, 0, width, height);

        int len = width * height;
        byte[] yuv = new byte[len * 3 / 2];
        int y, u, v;
        // 计算处yuv数
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Masking drops the alpha byte, so transparency does not affect luma.
                int rgb = rgba[i * width + j] & 0x00FFFFFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                yuv[i * width + j] = (byte) y;
            }
        }
        return yuv;
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality by 10 each round, from 90 down to 0, until the
     * encoded size is at most 100 KB. The result is that JPEG decoded back into a bitmap.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality-100 encoding is kept if length/1024 is at most 100, that is up to 103423
        // bytes. If even quality 0 stays larger, that last encoding is used anyway.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while ((baos.toByteArray().length / 1024) > 100 && options >= 0) {//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * Content URIs are deleted through the content resolver. Any other URI is resolved with
     * getFilePath, and the file is removed if it exists.
     */
    private void deleteUri(Context context, Uri uri) {
        if (uri.toString().startsWith("content://")) {
            context.getContentResolver().delete(uri, null, null);
        } else {
            File file = new File(getFilePath(context, uri));
            if (file != null && file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Returns the path for schemeless and file URIs. For content URIs it returns the MediaStore
     * DATA column of the first row. Returns null for a null URI, any other scheme, or a query with
     * no row or column.
     */
    private static String getFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    //加载屏幕适合于bitmap //读取bitmap
    public Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        // This pass decodes bounds only, so no pixels are allocated. outWidth and outHeight stay
        // -1 when the stream is not a readable image, which makes the method return null.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(inputStream, null, opts);
        inputStream.close();
        //1.获取到图片的高和宽
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        if (imgWidth == -1 || imgHeight == -1) {
            return null;
        }
        //2.根据高和宽计算比例
        int widthScale = 1;
        int heightScale = 1;
        // The sample size comes from the longer side: landscape images wider than 480 divide by
        // width/480, portrait images taller than 800 by height/800. Square images keep 1. Example:
        // 4000x3000 gives 8, decoding about 500x375.
        if (imgWidth > imgHeight && imgWidth > 480) {
            widthScale = (int) (imgWidth / 480f);
        } else if (imgWidth < imgHeight && imgHeight > 800) {
            heightScale = (int) (imgHeight / 800f);
        }
        int scale = widthScale > heightScale ? widthScale : heightScale;
        scale = scale <= 0 ? 1 : scale;
        //3.解码bitmap
        opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream inputStream1 = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream1, null, opts);
        inputStream1.close();
        // The sampled bitmap is re-encoded and decoded once more to cap its JPEG size.
        bitmap = compressBitmap(bitmap);
        //4.返回bitmap
        return bitmap;
    }


    public Result decode(Context context) {

        // Returns null for a null URI, a failed load, an empty bitmap or no barcode found.
        if (uri == null) {
            return null;
        }

        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");


        Bitmap barcode = null;
        try {
            barcode = loadBitmap(context, uri); //解码为了防止oom 导致崩溃，我这里处理了下

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (barcode == null) {
            return null;
        }
        int width = barcode.getWidth();
        int height = barcode.getHeight();
        if (width < 1 || height < 1) {
            return null;
        }
        if (barcode != null) {

            // The source spans the whole bitmap, with no crop offset and no horizontal reversal.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rgbToYuv(barcode), barcode.getWidth(), barcode.getHeight(), 0, 0, barcode.getWidth(), barcode.getHeight(), false);


            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            try {
                // decode(BinaryBitmap) tries ZXing's default set of readers.
                return multiFormatReader.decode(binaryBitmap);
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

}
