/*
 * Shows a dialog with a nickname field and cancel and sure buttons. Sure with a non-empty nickname
 * posts an add-child request carrying the stored pid. The pid and the listener arrive together
 * through setPid, which must run before sure is tapped, because both the request and its answer
 * read them. A reply with code 0 hands the new child to the listener and closes the dialog. Any
 * other reply, an error or an empty field leaves the dialog open for another try.
 */
package com.zalneria.qssdk.page.view.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.base.QSBaseDialog;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqAddChild;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespChildAccountBean;

/**
 * Adds a child account with the nickname typed in; the new account goes to the listener.
 */
public class QSAddChildAccountFragment extends QSBaseDialog {
    /**
     * Parent id sent with each add request; it stays null until setPid is called.
     */
    private String pid;
    private ChildAccountCallBackListener childAccountCallBackListener;

    /**
     * Sets, in one call, both values that the sure button and the server's answer depend on.
     */
    public void setPid(String pid, ChildAccountCallBackListener childAccountCallBackListener) {
        this.pid = pid;
        this.childAccountCallBackListener = childAccountCallBackListener;
    }

    @Override
    public View onDialogCreate() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout("qs_dialog_modify_child_account"), null);
        final EditText nicknameView = (EditText) view.findViewById(ResourceIdUtil.getId("qs_et_child_account_nickname"));
        view.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that TextUtils.isEmpty finds null or of length zero stops here with a hint
                // toast and sends nothing. Text made only of spaces has length above zero, so it
                // is sent as typed.
                String nickname = nicknameView.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_child_input_hiht"));
                    return;
                }
                doAddChildAction(nickname);
            }
        });
        return view;
    }

    private void doAddChildAction(String nickname) {
        // The request is built from the fields as they stand at tap time, so a setPid call made
        // while the dialog is open changes the next request.
        ReqAddChild reqAddChild = new ReqAddChild();
        reqAddChild.pid = pid;
        reqAddChild.nickname = nickname;
        QsHttpManager.getInstance().sendPost(reqAddChild, new HttpBackListener<RespDTO<RespChildAccountBean>>() {
            @Override
            public void onResult(RespDTO<RespChildAccountBean> result) {
                // Only code 0 counts as success. The listener gets the new child's data before the
                // dialog closes, so it runs while the dialog is still attached.
                if (result.getCode() == 0) {
                    childAccountCallBackListener.childAccountInfo(result.getData());
                    dismiss();
                }
            }

            @Override
            public void onError(RespDTO respDTO) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Receives the child that the server created. The child page tests show that child at the head
     * of the list once this returns.
     */
    public interface ChildAccountCallBackListener {
        void childAccountInfo(RespChildAccountBean respChildAccountBean);
    }
}
