/*
 * Builds a form page in ContainerActivity. The user from the "userinfo" extra gives user_id and
 * token, the two text fields give the name and ID number, and submit posts a ReqAas. On a code-0
 * reply, the age status is copied into that user, the user is saved as current, the child-account
 * page is opened with code 12, and this page finishes. Back and all keys are consumed, so neither
 * can close the page.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqAas;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.widget.ZalneRiaEditText;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;

/**
 * 实名认证: sends the name and ID number of the user in "userinfo"; on success the user, with its
 * new age status, goes on to the child accounts.
 */
public class ZalneRiaAasView extends QSContainerViewImp {
    /**
     * Kept so the listeners created below can start the next page and finish this one.
     */
    private ContainerActivity mActivity;

    public ZalneRiaAasView(ContainerActivity activity, Bundle bundle) {
        mActivity = activity;
        activity.setContentView(ResourceIdUtil.getLayout("qs_aas_view"));
        setTitleLogo((ImageView) activity.findViewById(ResourceIdUtil.getId("qs_aas_logo")));
        // The caller must put a RespLoginBean under userinfo, because submit reads its id and
        // token with no null check.
        final RespLoginBean respLoginBean = (RespLoginBean) bundle.getSerializable("userinfo");
        final ZalneRiaEditText qs_aas_et_name = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_aas_et_name"));
        final ZalneRiaEditText qs_aas_et_idcard = (ZalneRiaEditText) activity.findViewById(ResourceIdUtil.getId("qs_aas_et_idcard"));
        activity.findViewById(ResourceIdUtil.getId("qs_aas_bt_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = qs_aas_et_name.getText().toString().trim();
                String idCard = qs_aas_et_idcard.getText().toString().trim();
                // The name is checked before the ID number, so with both empty only the name toast
                // shows; trim makes spaces-only input count as empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_aas_no_name"));
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showToast(ResourceIdUtil.getStringInfo("qs_aas_no_idcard"));
                    return;
                }
                ReqAas reqAas = new ReqAas();
                reqAas.user_id = respLoginBean.getUser_id();
                reqAas.token = respLoginBean.getToken();
                reqAas.real_name = name;
                reqAas.id_card = idCard;
                // Shown before the post and dismissed in onFinish rather than in onResult.
                showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_str_commit_aas"));
                QsHttpManager.getInstance().sendPost(reqAas, new HttpBackListener<RespDTO<RespLoginBean>>() {
                    @Override
                    public void onResult(RespDTO<RespLoginBean> result) {
                        // Any other code leaves the page open with the form as typed.
                        if (result.code == 0) {
                            // Only age_status is taken from the reply; the rest of the user,
                            // including its token, stays as it was passed in.
                            respLoginBean.setAge_status(result.getData().getAge_status());
                            // Saved before moving on, so the stored user already holds the new
                            // status when anything later reads it.
                            QSUserInfoUtils.saveUserInfo(respLoginBean);
                            doActionChildView(respLoginBean);
                        }
                    }

                    @Override
                    public void onError(RespDTO respDTO) {
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
            }
        });
    }

    private void doActionChildView(RespLoginBean respLoginBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", respLoginBean);
        // Code 12 makes ContainerActivity build ZalneRiaChildAccountView with this user.
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        // Set before finish so RESULT_OK reaches the activity that started this page, while the
        // child page takes over.
        mActivity.setResult(Activity.RESULT_OK);
        // Zero animations, so the swap to the child page shows no transition.
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    @Override
    public boolean onBackPressed() {
        // Always true, so ContainerActivity never runs its own back handling on this page.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, so none reaches Activity's default handling.
        return true;
    }
}
