/*
 * A dialog for renaming a child account. The cancel button closes it. The confirm button reads the
 * nickname field and rejects empty input with a toast. Otherwise it posts an update request
 * carrying the pid and child id stored earlier by setPid. Call setPid before the user can confirm,
 * or the request goes out with null ids. On result code 0 the listener receives the new nickname
 * and the dialog closes; any other result leaves it open.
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
import com.zalneria.qssdk.http.request.ReqUpdateChildNickName;
import com.zalneria.qssdk.http.response.RespDTO;

public class QSModifyChildAccountFragment extends QSBaseDialog {
    private String pid;
    private String user_child_id;
    private ChildAccountCallBackListener childAccountCallBackListener;

    @Override
    public View onDialogCreate() {
        // The layout and each view id are looked up by resource name at runtime, so renaming a
        // layout or id in the resources breaks these lookups rather than compilation.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIdUtil.getLayout("qs_dialog_modify_child_account"), null);
        View qs_child_dilaog_bt_cancel = view.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_cancel"));
        qs_child_dilaog_bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final EditText qs_child_account_nickname = (EditText) view.findViewById(ResourceIdUtil.getId("qs_et_child_account_nickname"));
        View qs_child_dilaog_bt_sure = view.findViewById(ResourceIdUtil.getId("qs_child_dilaog_bt_sure"));
        qs_child_dilaog_bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nickname = qs_child_account_nickname.getText().toString();
                // TextUtils.isEmpty only rejects null or zero-length text, so whitespace such as "
                // " passes and is sent as the nickname.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_child_input_hiht"));
                    return;
                }
                doModifyChildAction(nickname);
            }
        });
        return view;
    }

    /**
     * Despite the name, this stores both ids and the listener, and the child id comes first in the
     * argument order. The listener may be null; doModifyChildAction checks for that before calling
     * it.
     */
    public void setPid(String user_child_id, String pid, ChildAccountCallBackListener childAccountCallBackListener) {
        this.pid = pid;
        this.user_child_id = user_child_id;
        this.childAccountCallBackListener = childAccountCallBackListener;
    }


    private void doModifyChildAction(final String nickName) {
        ReqUpdateChildNickName reqUpdateChildNickName = new ReqUpdateChildNickName();
        reqUpdateChildNickName.pid = pid;
        reqUpdateChildNickName.nickname = nickName;
        reqUpdateChildNickName.user_child_id = user_child_id;
        QsHttpManager.getInstance().sendPost(reqUpdateChildNickName, new HttpBackListener<RespDTO>() {
            @Override
            public void onResult(RespDTO result) {
                // Only code 0 counts as success. Any other code, and the error callback, leave the
                // dialog open with nothing shown to the user from this class.
                if (result.getCode() == 0) {
                    if (childAccountCallBackListener != null) {
                        childAccountCallBackListener.childAccountInfo(nickName);
                    }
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
     * Called only after the server accepts the change, with the nickname exactly as it was sent.
     */
    public interface ChildAccountCallBackListener {
        void childAccountInfo(String nickname);
    }
}
