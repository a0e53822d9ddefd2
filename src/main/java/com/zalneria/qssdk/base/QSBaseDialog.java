/*
 * Base of the SDK's dialogs, built on the platform DialogFragment. A subclass supplies its whole
 * view from onDialogCreate, which onCreateView returns. confirmView builds a ready-made confirm
 * layout, looking up each part by resource name.
 */
package com.zalneria.qssdk.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;

/**
 * A dialog of the SDK's pages; its view comes from onDialogCreate.
 */
public abstract class QSBaseDialog extends DialogFragment {

    public abstract View onDialogCreate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater, container and saved state are all ignored; the subclass builds its view
        // with no parent.
        return onDialogCreate();
    }

    /**
     * Shows the given dialog, which need not be this one, on the activity's fragment manager under
     * the given tag.
     */
    public void show(Activity activity, QSBaseDialog dialog, String tag) {
        dialog.show(activity.getFragmentManager(), tag);
    }

    /**
     * A message with sure and cancel buttons; both close, sure runs onSure first.
     */
    protected View confirmView(String message, final Runnable onSure) {
        // The layout and its view ids are found by name through ResourceIdUtil, so the app needs
        // qs_dialog_confirm containing qs_dialog_tv_message, qs_dialog_bt_cancel and
        // qs_dialog_bt_sure.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout("qs_dialog_confirm"), null);
        ((TextView) view.findViewById(ResourceIdUtil.getId("qs_dialog_tv_message"))).setText(message);
        view.findViewById(ResourceIdUtil.getId("qs_dialog_bt_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ResourceIdUtil.getId("qs_dialog_bt_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null onSure makes the sure button behave like cancel.
                if (onSure != null) {
                    onSure.run();
                }
                dismiss();
            }
        });
        return view;
    }
}
