/*
 * The SDK platform module links game-facing calls to the server and to ContainerActivity pages.
 * init opens the local DB and fetches remote config. Outcomes of init, logout, pay failure and
 * game exit go to ModuleManager's module listener tagged with a QSFunType code. Login and the user
 * center open ContainerActivity with a FUNCTION_CODE extra that selects the page. pay creates a
 * server order first, then hands the pay URL either to another module or to ContainerActivity.
 * init must run first, because every launch and the float dialog use the activity it stores.
 */
package com.zalneria.qssdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqCreateOrder;
import com.zalneria.qssdk.http.request.ReqInitial;
import com.zalneria.qssdk.http.request.ReqLogout;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.http.response.bean.RespCreateOrderBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaFloatDialog;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;
import com.zalneria.qssdk.utils.QSToolsUtils;

import java.util.List;
import java.util.Map;

public class QsPlatformImp extends QSBaseModule {
    /**
     * Host activity stored by init. It is used to start every ContainerActivity page and to build
     * the float dialog, so it is null until init runs.
     */
    private Activity mActicity;
    /**
     * Request code for both login launches, and for each login page's launch of the next page. pay
     * opens ContainerActivity with startActivity and no request code.
     */
    public static final int LOGIN_REQUEST_CODE = 1200;
    /**
     * Created lazily by callFun and cleared by hideFloat, so the next float request builds a fresh
     * dialog with newly read margins.
     */
    private ZalneRiaFloatDialog floatDialog;

    /**
     * Opens the local DB, then fetches the remote config; getHttpConfig reports the outcome.
     */
    @Override
    public void init(Activity acticity) {
        mActicity = acticity;
        DBHandler.getInstance().init();
        getHttpConfig();
    }

    private void getHttpConfig() {
        ReqInitial reqInitial = new ReqInitial();
        reqInitial.version = "1";
        QsHttpManager.getInstance().sendPost(reqInitial, new HttpBackListener<RespDTO<RespConfigBean>>() {
            @Override
            public void onResult(RespDTO<RespConfigBean> result) {
                // On success the config is stored before the listener is notified, so the listener
                // can already read it through ConfigHandler. On both branches the server's msg is
                // replaced with fixed text.
                if (result.code == 0) {
                    ConfigHandler.getInstance().setInitialData(result.data);
                    result.msg = "init success";
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE,
                            result);
                } else {
                    result.msg = "init fail";
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE,
                            result);
                }

            }

            @Override
            public void onError(RespDTO error) {
                // Transport errors are reported under the same FUN_INIT_TYPE with the same "init
                // fail" text, so the listener cannot tell them apart from a non-zero code except
                // by the code itself.
                error.msg = "init fail";
                ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_INIT_TYPE,
                        error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public String getModuleName() {
        return QsPlatformImp.class.getName();
    }

    @Override
    public void callFun(int funType, Map<String, Object> parmar) {
        // Only FUN_FLOAT_TYPE is handled; the parameter map and every other funType are ignored.
        if (funType == QSFunType.FUN_FLOAT_TYPE) {
            RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
            // The float icon is shown only for a logged-in user, meaning one with a stored,
            // non-empty token.
            if (respLoginBean == null || TextUtils.isEmpty(respLoginBean.getToken())) {
                return;
            }
            // If the config chain throws, the margins stay 0. They are read only when the dialog
            // is created, so an existing dialog keeps its original position.
            float iconLeftMar = 0, iconTopMar = 0;
            try {
                iconLeftMar = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getIcon_place_x();
                iconTopMar = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getIcon_resource().getIcon_place_y();
            } catch (Exception e) {

            }
            if (floatDialog == null) {
                floatDialog = new ZalneRiaFloatDialog(mActicity, iconLeftMar, iconTopMar);
            }
            if (!floatDialog.isShowing()) {
                floatDialog.show();
            }
        }
    }

    @Override
    public void login() {
        RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
        // With a saved token, the page with FUNCTION_CODE 9 opens and receives the token.
        if (respLoginBean != null && !TextUtils.isEmpty(respLoginBean.getToken())) {
            String token = respLoginBean.getToken();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putInt("FUNCTION_CODE", 9);
            intent.putExtras(bundle);
            intent.setClass(mActicity, ContainerActivity.class);
            mActicity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            try {
                List<QsUserInfoBean> list = DBHandler.getInstance().queryDatas();
                // Without a token, any saved account in the DB selects 17. Otherwise a config
                // login_status of 1 or 3 selects 4, and any other value selects 1. Example: an
                // empty DB with login_status 3 gives 4.
                if (list != null && list.size() > 0) {
                    bundle.putInt("FUNCTION_CODE", 17);
                } else {
                    int loginStatus = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getLogin_status();
                    if (loginStatus == 1 || loginStatus == 3) {
                        bundle.putInt("FUNCTION_CODE", 4);
                    } else {
                        bundle.putInt("FUNCTION_CODE", 1);
                    }
                }
            } catch (Exception e) {
                // Reached when the config chain throws. The DB is queried again and the choice is
                // only between 17 and 1, because login_status is unavailable.
                List<QsUserInfoBean> list = DBHandler.getInstance().queryDatas();
                if (list != null && list.size() > 0) {
                    bundle.putInt("FUNCTION_CODE", 17);
                } else {
                    bundle.putInt("FUNCTION_CODE", 1);
                }
            }
            intent.putExtras(bundle);
            intent.setClass(mActicity, ContainerActivity.class);
            mActicity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }

    }

    @Override
    public void logout(final int type) {
        // Type 0 logs out on the server and clears local user info and the float only when the
        // result code is 0. The listener gets the server result either way. Any other type clears
        // local state at once and reports a synthetic success without a request.
        if (type == 0) {
            final RespLoginBean respLoginBean = QSUserInfoUtils.getUserInfo();
            // With no stored user, this returns without calling the listener at all.
            if (respLoginBean == null) {
                return;
            }
            ReqLogout reqLogout = new ReqLogout();
            reqLogout.token = respLoginBean.getToken();
            reqLogout.user_id = respLoginBean.getUser_id();
            QsHttpManager.getInstance().sendPost(reqLogout, new HttpBackListener<RespDTO<String>>() {
                @Override
                public void onResult(RespDTO<String> result) {
                    if (result.getCode() == 0) {
                        QSUserInfoUtils.removeUserinfo();
                        hideFloat();
                    }
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, result);
                }

                @Override
                public void onError(RespDTO error) {
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, error);
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            QSUserInfoUtils.removeUserinfo();
            hideFloat();
            RespDTO<String> result = new RespDTO<String>();
            result.code = 0;
            result.msg = "success";
            ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGOUT_TYPE, result);
        }

    }

    @Override
    public void pay(final QsSdkOrderInfo payInfo) {
        ReqCreateOrder reqCreateOrder = new ReqCreateOrder();
        reqCreateOrder.user_id = payInfo.getUser_id();
        reqCreateOrder.product_id = payInfo.getProduct_id();
        reqCreateOrder.server_id = payInfo.getServer_id();
        reqCreateOrder.server_name = payInfo.getServer_name();
        reqCreateOrder.role_id = payInfo.getRole_id();
        reqCreateOrder.role_name = payInfo.getRole_name();
        reqCreateOrder.props_name = payInfo.getProps_name();
        reqCreateOrder.body = payInfo.getBody();
        reqCreateOrder.cp_order_number = payInfo.getCp_order_number();
        reqCreateOrder.price = payInfo.getPrice();
        reqCreateOrder.extra = payInfo.getExtra();
        // The order is always created with is_box 0.
        reqCreateOrder.is_box = 0;
        QsHttpManager.getInstance().sendPost(reqCreateOrder, new HttpBackListener<RespDTO<RespCreateOrderBean>>() {
            @Override
            public void onResult(RespDTO<RespCreateOrderBean> result) {
                if (result.getCode() == 0) {
                    String orderId = result.getData().getPay_order_number();
                    // The pay URL joins the SERVER_MAP entry "qs_url_pay" with the "/pay/index"
                    // path and the order number as the pay_order_number query parameter.
                    String payurl = BaseParamsBuilder.SERVER_MAP.get("qs_url_pay") + "/pay/index?pay_order_number=" + orderId;
                    QSBaseModule module = ModuleManager.getInstance().getCmBaseModuleInstance();
                    // If another module instance is registered, payment is handed to it through
                    // QSToolsUtils.sendCloud. Otherwise ContainerActivity opens with code 7, the
                    // URL, the order id and the serializable payInfo. Neither path reports success
                    // to the listener here; only failures are reported.
                    if (module != null) {
                        QSToolsUtils.sendCloud(orderId, "" + payInfo.getPrice(), payurl, module);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("FUNCTION_CODE", 7);
                        bundle.putString("weburl", payurl);
                        bundle.putString("orderId", orderId);
                        bundle.putSerializable("payInfo", payInfo);
                        intent.putExtras(bundle);
                        intent.setClass(mActicity, ContainerActivity.class);
                        mActicity.startActivity(intent);
                        //关闭切换动画
                        mActicity.overridePendingTransition(0, 0);
                    }
                } else {
                    // A non-zero order code reaches the listener as FUN_PAY_TYPE with the server's
                    // own message, and no page is opened.
                    ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_PAY_TYPE, result);
                }
            }

            @Override
            public void onError(RespDTO error) {
                ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_PAY_TYPE, error);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    public void doReportRoleInfo(QsReportUserGameData qsUserGameInfoData) {
        super.doReportRoleInfo(qsUserGameInfoData);
    }

    @Override
    public void openUserCenter() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Unlike login, the user center page opens with startActivity, so no result comes back
        // under LOGIN_REQUEST_CODE.
        bundle.putInt("FUNCTION_CODE", 6);
        intent.putExtras(bundle);
        intent.setClass(mActicity, ContainerActivity.class);
        mActicity.startActivity(intent);
    }

    @Override
    public void onExitGame() {
        // Exit is confirmed at once with a locally built success result; no server request is
        // made.
        RespDTO<String> result = new RespDTO<String>();
        result.code = 0;
        result.msg = "success";
        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_GAME_EXIT, result);
    }

    @Override
    public String getVersion() {
        return "V1.0.2";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {


    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {


    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public int showAgreementAndAgeTip() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void hideFloat() {
        // Only a showing dialog is dismissed and dropped. One that exists but is hidden keeps its
        // reference, so callFun reuses it with its old margins.
        if (floatDialog != null && floatDialog.isShowing()) {
            floatDialog.dismiss();
            floatDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
