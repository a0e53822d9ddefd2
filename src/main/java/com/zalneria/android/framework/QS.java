/*
 * Holds the process-wide Application and a single image loader. The Application is set once by the
 * SDK's Application in onCreate. Toasts, resource lookups and preferences all read the context
 * through app(), so they work only after init has run; before that, app() returns null.
 */
package com.zalneria.android.framework;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.image.ImageOptions;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Framework entry: holds the application context and the image loader.
 */
public final class QS {

    /**
     * Null until init; every reader of app() depends on this being set first.
     */
    private static Application app;
    private static final ImageManager IMAGE_MANAGER = new ImageManager();

    private QS() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application app() {
        return app;
    }

    public static ImageManager image() {
        return IMAGE_MANAGER;
    }

    /**
     * Loads an image URL on a background thread and sets it on the main thread.
     */
    public static final class ImageManager {
        /**
         * A cached pool: each bind runs its download on an idle thread if there is one, or on a
         * new thread if not.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();
        /**
         * Bound to the main looper so views are touched only on the UI thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public void bind(ImageView view, String url) {
            bind(view, url, null);
        }

        public void bind(final ImageView view, final String url, final ImageOptions options) {
            // A null or empty URL loads nothing and leaves the view as it is.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The network read happens here, off the main thread. Try-with-resources
                    // closes the stream even if decoding fails.
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // decodeStream gives null for data that is not an image, and the
                                // view is then left unchanged.
                                if (bitmap == null) {
                                    return;
                                }
                                // The scale type is applied only when the options name one, and it
                                // is applied before the bitmap is set.
                                if (options != null && options.getImageScaleType() != null) {
                                    view.setScaleType(options.getImageScaleType());
                                }
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        // Any failure, such as a malformed URL or an I/O error, is only logged,
                        // and the view gets nothing.
                        LogUtils.e("image load fail: " + url, e);
                    }
                }
            });
        }
    }
}
