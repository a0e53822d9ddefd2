/*
 * Helpers for pages: formatting a time, and saving account details as PNG pictures in the app's
 * own pictures folder. Both picture methods draw onto a white bitmap and hand it to savePng, which
 * names the file and logs a write failure instead of throwing.
 */
package com.zalneria.qssdk.page.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZalneRiaUtils {

    /**
     * The time as text; a null pattern gives "yyyy-MM-dd HH:mm".
     */
    public static String timeStampToDate(long timeStamp, String pattern) {
        // A new formatter on each call, so no formatter is shared between threads; the default
        // locale and time zone apply, so the same stamp can print differently on other devices.
        return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.getDefault()).format(new Date(timeStamp));
    }

    /**
     * Saves a picture of the view (the filled-in account form) into the pictures folder.
     */
    public static void saveAccountPic(View view, String name) {
        // A view not yet laid out has zero size; measuring with UNSPECIFIED and laying it out
        // gives it the size it asks for, so the picture is not empty.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects, when the
        // view still measures to nothing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, so areas with a transparent background save as white rather than
        // as transparent pixels.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The millisecond suffix gives each picture with the same name its own file.
        savePng(bitmap, name + "_" + System.currentTimeMillis());
    }

    /**
     * Draws the account and its password onto a picture and saves it into the pictures folder.
     */
    public static void createPic(String username, String password, String title) {
        // Fixed 600 by 240 canvas; at text size 36 the three lines sit on baselines 60, 130 and
        // 190 starting at x 30, so text wider than 570 pixels is cut off at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        canvas.drawText(title, 30, 60, paint);
        canvas.drawText("帐号: " + username, 30, 130, paint);
        canvas.drawText("密码: " + password, 30, 190, paint);
        // No time suffix, so a second picture with the same title and username overwrites the
        // first.
        savePng(bitmap, title + "_" + username);
    }

    private static void savePng(Bitmap bitmap, String name) {
        // The app-specific folder needs no storage permission and is removed along with the app.
        File file = new File(QS.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not matter here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The error is only logged, so callers are not told that saving failed.
            LogUtils.e("save picture fail: " + file, e);
        }
    }
}
