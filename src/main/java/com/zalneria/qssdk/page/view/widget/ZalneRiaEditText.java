/*
 * EditText subclass that adds no behaviour. It has only the constructor used when a view is
 * inflated from a layout, so it is created from layout files.
 */
package com.zalneria.qssdk.page.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK pages' text field.
 */
public class ZalneRiaEditText extends EditText {

    public ZalneRiaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
