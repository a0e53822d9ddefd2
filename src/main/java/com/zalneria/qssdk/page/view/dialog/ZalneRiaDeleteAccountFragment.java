/*
 * Confirm dialog with the delete-account tip; confirming calls the AgreeCallBack, and that
 * callback does the deleting, since the dialog deletes nothing itself. setAgreeCallBack must run
 * before the dialog is shown, because the confirm action calls the callback without a null check.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.view.View;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;

/**
 * Asks before a saved account is deleted; confirming runs the callback.
 */
public class ZalneRiaDeleteAccountFragment extends QSBaseDialog {
    private AgreeCallBack agreeCallBack;

    public void setAgreeCallBack(AgreeCallBack agreeCallBack) {
        this.agreeCallBack = agreeCallBack;
    }

    @Override
    public View onDialogCreate() {
        return confirmView(ResourceIdUtil.getStringInfo("qs_delete_account_tip"), new Runnable() {
            @Override
            public void run() {
                agreeCallBack.callBack();
            }
        });
    }

    public interface AgreeCallBack {
        void callBack();
    }
}
