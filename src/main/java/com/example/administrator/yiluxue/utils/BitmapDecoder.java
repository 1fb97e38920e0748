/*
 * Turns Base64 text or a downloaded URL into a Bitmap, and offers transforms on existing bitmaps:
 * a circular crop, a resize and PNG encoding to bytes. The methods are independent and keep no
 * state.
 */
package com.example.administrator.yiluxue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import com.example.administrator.yiluxue.http.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片的解码、下载、圆形裁剪和缩放
 */
public class BitmapDecoder {

    /** Base64 文本（可带 data:image/...;base64, 前缀）解成图片 */
    public static Bitmap decode(String data) {
        // Everything after the first comma is decoded, so "data:image/png;base64,AAAA" yields
        // "AAAA"; without a comma, indexOf gives -1 and the whole string is decoded.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 下载网络图片，失败返回 null */
    public static Bitmap getBitmap(String url) {
        // The address goes through ApiClient.serverUrl before it is opened. Any exception is
        // logged and becomes null, and try-with-resources closes the stream.
        try (InputStream in = new URL(ApiClient.serverUrl(url)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.error("getBitmap " + url + ": " + e);
            return null;
        }
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // For a 200x300 source, size is 200: the circle has radius 100 at (100,100) and the bitmap
        // is drawn at (0,-50), so its middle 200x200 square is kept.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was already painted, leaving the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return out;
    }

    public static Bitmap scale(Bitmap bitmap, double width, double height) {
        // Fractions are truncated, so a width of 99.9 becomes 99.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
