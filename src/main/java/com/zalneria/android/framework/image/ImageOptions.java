/*
 * Options for QS image binding, made through Builder. The only option is a scale type; it stays
 * null unless set, and then the view keeps its own scale type.
 */
package com.zalneria.android.framework.image;

import android.widget.ImageView;

public class ImageOptions {
    private ImageView.ScaleType imageScaleType;

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public static class Builder {
        /**
         * build returns this same instance, so changes made after build still reach it.
         */
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.imageScaleType = scaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
