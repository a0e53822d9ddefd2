/*
 * One activity hosts every SDK page: onCreate reads FUNCTION_CODE from the intent, builds the
 * matching IContainerView, and then passes resume, back, key, destroy, activity-result and
 * permission calls to it. Codes not listed, such as 5, 10 and 11, and code 6 with no logged-in
 * user, build no view, and the activity finishes at once. Each view sets the activity's content
 * view in its own constructor.
 */
package com.zalneria.qssdk.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.interfaces.IContainerView;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaAasView;
import com.zalneria.qssdk.page.view.ZalneRiaChildAccountView;
import com.zalneria.qssdk.page.view.ZalneRiaChildInfoView;
import com.zalneria.qssdk.page.view.ZalneRiaDefaultLoginDBView;
import com.zalneria.qssdk.page.view.ZalneRiaDefaultLoginView;
import com.zalneria.qssdk.page.view.ZalneRiaForgotPwdView;
import com.zalneria.qssdk.page.view.ZalneRiaManageChildAccountView;
import com.zalneria.qssdk.page.view.ZalneRiaPhoneLoginView;
import com.zalneria.qssdk.page.view.ZalneRiaRegisterView;
import com.zalneria.qssdk.page.view.ZalneRiaServiceView;
import com.zalneria.qssdk.page.view.ZalneRiaWebPageView;

/**
 * Shows the SDK's page named by the extra FUNCTION_CODE and hands it the activity's calls.
 */
public class ContainerActivity extends Activity {
    /**
     * Null when onCreate built no view; every forwarding method checks it, because callbacks can
     * still arrive before finish takes effect.
     */
    private IContainerView containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so getInt returns 0 and the switch falls through
        // to default, which finishes the activity.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        containerView = createView(bundle.getInt("FUNCTION_CODE"), bundle);
        if (containerView == null) {
            // Finishing from onCreate still leads to onDestroy, where the null check skips the
            // absent view.
            finish();
        }
    }

    private IContainerView createView(int functionCode, Bundle bundle) {
        switch (functionCode) {
            case 1:
                return new ZalneRiaDefaultLoginView(this, bundle);
            case 2:
                return new ZalneRiaRegisterView(this, bundle);
            case 3:
            // Codes 3 and 7 share the web page; which URL it shows comes from the extras the
            // caller supplied, with SJXY_URL taking precedence over weburl.
            case 7:
                return new ZalneRiaWebPageView(this, bundle);
            case 4:
                return new ZalneRiaPhoneLoginView(this, bundle);
            case 6:
                // 用户中心: the account's page on the login host
                RespLoginBean user = QSUserInfoUtils.getUserInfo();
                if (user == null) {
                    return null;
                }
                // For a login host H and token T this gives H/User/center?token=T; if SERVER_MAP
                // has no qs_url_login entry, the URL begins with the text null.
                bundle.putString("weburl", BaseParamsBuilder.SERVER_MAP.get("qs_url_login") + "/User/center?token=" + user.getToken());
                return new ZalneRiaWebPageView(this, bundle);
            case 8:
                return new ZalneRiaAasView(this, bundle);
            case 9:
                // 恢复登录: the stored user goes on to the child accounts
                bundle.putSerializable("userinfo", QSUserInfoUtils.getUserInfo());
                return new ZalneRiaChildAccountView(this, bundle);
            case 12:
                // Unlike code 9, the caller supplies userinfo itself, as ZalneRiaAasView does.
                return new ZalneRiaChildAccountView(this, bundle);
            case 13:
                return new ZalneRiaChildInfoView(this, bundle);
            case 14:
                return new ZalneRiaForgotPwdView(this, bundle);
            case 15:
                return new ZalneRiaServiceView(this, bundle);
            case 16:
                return new ZalneRiaManageChildAccountView(this, bundle);
            case 17:
                return new ZalneRiaDefaultLoginDBView(this, bundle);
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (containerView != null) {
            containerView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // A view returning true keeps the activity open; ZalneRiaAasView does this for every back
        // press.
        if (containerView == null || !containerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the view consumes never reaches Activity's default handling.
        if (containerView != null && containerView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (containerView != null) {
            // Runs after super.onDestroy, so the view is told last.
            containerView.onDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (containerView != null) {
            // Every result goes to the view whatever its request code, so the view must filter
            // results itself.
            containerView.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (containerView != null) {
            containerView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
