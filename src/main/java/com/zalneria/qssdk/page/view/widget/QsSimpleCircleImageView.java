/*
 * An ImageView that paints its drawable as a circle. It scales the image to cover the view and
 * centers it, then draws a circle whose diameter is the view's shorter side. On each draw the
 * drawable is turned into a bitmap and wrapped in a clamped BitmapShader, and a matrix maps the
 * bitmap into view space. When there is no drawable, or no bitmap can be made from it, ordinary
 * ImageView drawing is used instead.
 */
package com.zalneria.qssdk.page.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QsSimpleCircleImageView extends ImageView {

    private BitmapShader mShader;

    private Paint mPaint;

    private Matrix mMatrix;

    public QsSimpleCircleImageView(Context context) {
        super(context);
        init();
    }

    public QsSimpleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QsSimpleCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMatrix = new Matrix();
        // CENTER_CROP only affects the super.onDraw fallback, because the circular path computes
        // its own crop matrix and ignores the scale type.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The shader is rebuilt from the current bitmap on every draw, so a changed drawable shows
        // up without any extra invalidation hook in this class.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        int w = getWidth();
        int h = getHeight();
        // Example: a 120x80 view gives a radius of 40, so the circle fills the height and leaves
        // side margins.
        float radis = Math.min(w, h) / 2f;
        float dw = w * 1f / bitmap.getWidth();
        float dh = h * 1f / bitmap.getHeight();
        // The larger ratio makes the bitmap cover the whole view. Example: a 100x100 view and a
        // 200x100 bitmap give dw 0.5 and dh 1.0, so scale is 1.0. Then dx = (100 - 200) / 2 = -50
        // shifts the bitmap left, cropping 50 pixels from each side.
        float scale = Math.max(dw, dh);
        mMatrix.reset();
        mMatrix.setScale(scale, scale);
        float dx = (w - bitmap.getWidth() * scale) / 2f;
        float dy = (h - bitmap.getHeight() * scale) / 2f;
        mMatrix.postTranslate(dx, dy);
        mShader.setLocalMatrix(mMatrix);
        canvas.drawCircle(w / 2f, h / 2f, radis, mPaint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size. A drawable with no positive intrinsic size, such as
     * a ColorDrawable reporting -1, yields null, which onDraw treats as the fallback case.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                return bitmap;
            }
        }
        return null;
    }

}
