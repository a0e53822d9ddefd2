/*
 * Robolectric tests of the login pages, run against SdkTestBase's fake server. Each test
 * initialises the SDK, then opens a page by number or through QsSdk.login, fills fields and taps
 * buttons. It then checks the toast or the next page number, the form the server received, and
 * what was stored locally. Local storage means DBHandler's saved-account rows and QSUserInfoUtils'
 * current user. The field-rule tests run a table of inputs whose rows follow the order of the
 * checks in the page code. Each row expects the toast of the first rule its input breaks.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqUserRegister;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginPagesTest extends SdkTestBase {

    /**
     * Login opens page 1, 4 by login_status, 17 with saved accounts, 9 with a
     * stored token; page 9 shows the stored user's child accounts.
     */
    @Test
    public void loginRoutesByTokenSavedAccountsAndLoginStatus() {
        initSdk();
        QsSdk.login();
        // With nothing saved and the default config, login opens page 1.
        assertEquals(1, page(awaitStarted(game)));

        // login_status 3 sends login to page 4 instead.
        server.config.get("config_resource").put("login_status", 3);
        callbacks.clear();
        initSdk();
        QsSdk.login();
        assertEquals(4, page(awaitStarted(game)));

        // The server account and its saved row stay in place for the two steps that follow.
        String userId = server.addUser("player01", "secret1", null);
        RespLoginBean user = user(userId, "player01", "secret1", "token-1");
        // A saved-account row outranks login_status, so page 17 opens even though the status is
        // still 3.
        DBHandler.getInstance().saveUser(user);
        QsSdk.login();
        assertEquals(17, page(awaitStarted(game)));

        // A stored current user outranks saved rows, so page 9 opens.
        QSUserInfoUtils.saveUserInfo(user);
        QsSdk.login();
        Intent resumed = awaitStarted(game);
        assertEquals(9, page(resumed));
        ContainerActivity childPage = open(resumed);
        assertEquals("player01", ((TextView) view(childPage, "qs_chlid_current_account")).getText().toString());
        ListView children = view(childPage, "qs_child_lv");
        // A count of 2 is the server's one child plus the footer.
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() == 2);
    }

    /**
     * Empty fields are refused with their toasts; a good login stores the user and its row,
     * with the password just typed, and goes on to page 12.
     */
    @Test
    public void accountLoginStoresUserAndOpensChildPage() {
        initSdk();
        String userId = server.addUser("player01", "secret1", null);
        // A saved row with an old password, which a good login must overwrite.
        DBHandler.getInstance().saveUser(user(userId, "player01", "oldsecret", null));
        ContainerActivity login = openPage(1);
        // Both fields are empty, so the account rule fires first.
        type(login, "qs_defaultlogin_et_user", "");
        type(login, "qs_defaultlogin_et_pwd", "");
        click(login, "qs_defaultlogin_bt_login");
        assertEquals(text("qs_no_account"), ShadowToast.getTextOfLatestToast());
        type(login, "qs_defaultlogin_et_user", "player01");
        click(login, "qs_defaultlogin_bt_login");
        assertEquals(text("qs_no_password"), ShadowToast.getTextOfLatestToast());
        // Lets pending work run, so any login request sent would show in the server's recorded
        // forms.
        waitFor(() -> true);
        assertNull(server.lastForm("User/login"));

        type(login, "qs_defaultlogin_et_pwd", "secret1");
        click(login, "qs_defaultlogin_bt_login");
        Intent next = awaitStarted(login);
        assertEquals(12, page(next));
        assertEquals(userId, ((RespLoginBean) next.getSerializableExtra("userinfo")).getUser_id());
        assertEquals(userId, QSUserInfoUtils.getUserInfo().getUser_id());
        assertEquals("player01", DBHandler.getInstance().queryDataFirst().getUsername());
        // The saved row now holds the password just typed in place of oldsecret.
        assertEquals("secret1", DBHandler.getInstance().queryDataFirst().getPassword());
        // The welcome toast puts the username into qs_welcome_back.
        assertEquals(String.format(text("qs_welcome_back"), "player01"), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    /**
     * With no saved account quick play registers a random account and saves its picture;
     * with one, the newest saved account logs in; a row saved without a password, as phone login
     * saves it, gets the server's refusal as a toast.
     */
    @Test
    public void quickPlayRegistersRandomAccountThenLogsInSavedOne() {
        initSdk();
        ContainerActivity login = openPage(1);
        // With no saved row, quick play registers an account and goes on to page 8.
        click(login, "qs_defaultlogin_bt_fastlogin");
        assertEquals(8, page(awaitStarted(login)));
        // The random username is read from the register form the server received.
        String username = server.lastForm("User/register").get("username");
        assertEquals(username, QSUserInfoUtils.getUserInfo().getUsername());
        assertEquals(username, DBHandler.getInstance().queryDataFirst().getUsername());
        // A picture named with the username is written to the app's external Pictures directory.
        assertTrue(picture("快速游戏账号_" + username + ".png").isFile());

        ContainerActivity again = openPage(1);
        // A row now exists, so quick play logs in with the newest saved account instead of
        // registering.
        click(again, "qs_defaultlogin_bt_fastlogin");
        assertEquals(8, page(awaitStarted(again)));
        assertEquals(username, server.lastForm("User/login").get("username"));

        // The server knows this phone account, but its saved row has only a username and no
        // password; saving it makes it the newest row.
        server.addUser("13812345678", null, "13812345678");
        RespLoginBean phoneRow = new RespLoginBean();
        phoneRow.setUsername("13812345678");
        DBHandler.getInstance().saveUser(phoneRow);
        click(openPage(1), "qs_defaultlogin_bt_fastlogin");
        // The server's refusal text appears as a toast.
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A random account is offered, every rule refuses with its toast in the code's order,
     * the agreement is asked for, the captcha is checked, and a good registration goes on.
     */
    @Test
    public void registerChecksEachRuleThenRegisters() {
        // Turning the register captcha on makes the picture-code row visible.
        server.config.get("config_resource").put("register_captcha_status", 1);
        initSdk();
        ContainerActivity register = openPage(2);
        TextView user = view(register, "qs_account_register_et_user");
        // Waits until a random username is offered and the server has issued a captcha.
        waitFor(() -> user.getText().length() > 0 && server.lastCaptchaText() != null);
        assertEquals(View.VISIBLE, ((View) view(register, "qs_ll_register_pic_verify")).getVisibility());

        // Each row holds user, password, confirm and the expected toast key. For example,
        // player_02 fails on its underscore, the 12-digit name on being all numbers, and play2 on
        // having 5 characters.
        String[][] cases = {
                {"", "", "", "qs_no_account"},
                {"player02", "", "", "qs_no_password"},
                {"player02", "secret2", "", "qs_no_password"},
                {"player02", "secret2", "secret3", "qs_password_diff"},
                {"player_02", "secret2", "secret2", "qs_username_have_wrong_element"},
                {"123456789012", "secret2", "secret2", "qs_username_cannot_be_number"},
                {"play2", "secret2", "secret2", "qs_username_length_too_short"},
                {"player02", "sec2", "sec2", "qs_password_length_too_short"},
        };
        for (String[] c : cases) {
            type(register, "qs_account_register_et_user", c[0]);
            type(register, "qs_account_register_et_pwd1", c[1]);
            type(register, "qs_account_register_et_pwd2", c[2]);
            click(register, "qs_account_register_bt_register");
            // The key is used as the assertion message, so a failing row names itself.
            assertEquals(c[3], text(c[3]), ShadowToast.getTextOfLatestToast());
        }

        // The user field still holds player02 from the last row, so only the passwords are typed
        // again.
        type(register, "qs_account_register_et_pwd1", "secret2");
        type(register, "qs_account_register_et_pwd2", "secret2");
        // With the agreement unticked, register asks for it first. Confirming moves on to the
        // captcha check, which fails because no code was typed.
        click(register, "qs_account_register_bt_register");
        clickDialog(register, "qsAgreementSureFragment", "qs_dialog_bt_sure");
        assertEquals(text("qs_enter_pic_code"), ShadowToast.getTextOfLatestToast());

        // Ticks the agreement, so the next register skips the dialog.
        click(register, "qs_account_register_bt_agree");
        type(register, "qs_et_pic_code", server.lastCaptchaText());
        click(register, "qs_account_register_bt_register");
        Intent next = awaitStarted(register);
        assertEquals(8, page(next));
        assertEquals("player02", QSUserInfoUtils.getUserInfo().getUsername());
        assertEquals("player02", DBHandler.getInstance().queryDataFirst().getUsername());
        // picture with the prefix serves only to reach the Pictures directory, which must then
        // hold at least one file starting with that prefix.
        assertTrue(picture("注册_").getParentFile().list((dir, name) -> name.startsWith("注册_")).length > 0);
    }

    /**
     * The SMS code (type 2) starts the countdown, the agreement is asked for,
     * the code logs in; the links open pages 1, 2, 3 and 14.
     */
    @Test
    public void phoneLoginWithServerSmsCodeAndLinks() {
        initSdk();
        ContainerActivity phone = openPage(4);
        click(phone, "qs_phone_login_by_code_bt_getCode");
        // Asking for a code with no phone number gives the phone toast.
        assertEquals(text("qs_enter_phone"), ShadowToast.getTextOfLatestToast());
        type(phone, "qs_phone_login_by_code_et_phone", "13812345678");
        click(phone, "qs_phone_login_by_code_bt_getCode");
        Button getCode = view(phone, "qs_phone_login_by_code_bt_getCode");
        // The countdown starts at 59 seconds, and the button stays disabled while it runs.
        waitFor(() -> getCode.getText().toString().equals(String.format(text("qs_get_code_second"), 59)));
        assertFalse(getCode.isEnabled());
        // Login codes are requested with type 2.
        assertEquals("2", server.lastForm("User/sendSms").get("type"));

        type(phone, "qs_phone_login_et_code", server.smsCode("13812345678"));
        click(phone, "qs_phone_login_by_code_bt_login");
        // Phone login also asks for the agreement, which is confirmed here.
        clickDialog(phone, "qsAgreementSureFragment", "qs_dialog_bt_sure");
        Intent next = awaitStarted(phone);
        assertEquals(8, page(next));
        assertEquals("13812345678", QSUserInfoUtils.getUserInfo().getUsername());

        ContainerActivity links = openPage(4);
        List<Integer> pages = new ArrayList<>();
        // The links are tapped in turn on the same page, and each started intent is read before
        // the next tap.
        for (String link : new String[]{"qs_phone_login_bt_account_login", "qs_defaultlogin_tv_register",
                "qs_phone_login_by_code_tv_agree2", "qs_defaultlogin_tv_forgetpwd"}) {
            click(links, link);
            Intent intent = shadowOf(links).getNextStartedActivity();
            pages.add(page(intent));
            if (page(intent) == 3) {
                // Page 3 is a web page that loads the server's /pact path.
                WebView web = view(open(intent), "qs_webview");
                assertEquals(server.url() + "/pact", shadowOf(web).getLastLoadedUrl());
            }
        }
        assertEquals(List.of(1, 2, 3, 14), pages);
    }

    /**
     * Every rule refuses with its toast; the SMS code (type 7) resets the password and the
     * page closes.
     */
    @Test
    public void forgotPasswordChecksRulesThenResets() {
        initSdk();
        server.addUser("player03", "secret3", "13900001111");
        ContainerActivity forgot = openPage(14);
        // Each row holds phone, code, new password, confirm and the expected toast key.
        String[][] cases = {
                {"", "", "", "", "qs_enter_phone"},
                {"13900001111", "", "", "", "qs_no_code"},
                {"13900001111", "123456", "", "", "qs_no_password"},
                {"13900001111", "123456", "newpass1", "", "qs_no_password"},
                {"13900001111", "123456", "newpass1", "newpass2", "qs_password_diff"},
        };
        for (String[] c : cases) {
            type(forgot, "qs_forgot_pwd_by_code_et_phone", c[0]);
            type(forgot, "qs_forgot_pwd_et_code", c[1]);
            type(forgot, "qs_account_forgot_et_pwd1", c[2]);
            type(forgot, "qs_account_forgot_et_pwd2", c[3]);
            click(forgot, "qs_forgot_btn_sure");
            assertEquals(c[4], text(c[4]), ShadowToast.getTextOfLatestToast());
        }
        click(forgot, "qs_phone_login_by_code_bt_getCode");
        waitFor(() -> server.smsCode("13900001111") != null);
        // Code requests from this page use type 7.
        assertEquals("7", server.lastForm("User/sendSms").get("type"));
        type(forgot, "qs_forgot_pwd_et_code", server.smsCode("13900001111"));
        // The first password field still holds newpass1 from the last row, so only the confirm
        // field is typed again.
        type(forgot, "qs_account_forgot_et_pwd2", "newpass1");
        click(forgot, "qs_forgot_btn_sure");
        waitFor(forgot::isFinishing);
        // The server receives the new password.
        assertEquals("newpass1", server.lastForm("User/forgetPwd").get("password"));
    }

    /**
     * The newest saved account is shown (a phone masked), one is deleted through its
     * dialog, the other logs in; switching account opens the login page.
     */
    @Test
    public void savedAccountPageListsDeletesAndLogsIn() throws InterruptedException {
        initSdk();
        String userId = server.addUser("player04", "secret4", null);
        DBHandler.getInstance().saveUser(user(userId, "player04", "secret4", null));
        // Sleeps so the second row is saved later and counts as the newest.
        Thread.sleep(2);
        DBHandler.getInstance().saveUser(user("1", "13700002222", "secret5", null));
        ContainerActivity saved = openPage(17);
        // The newest row is the phone account, shown with its middle four digits masked.
        assertEquals("137****2222", ((TextView) view(saved, "qs_default_login_list_user_name")).getText().toString());
        ListView list = view(saved, "qs_defaultlogin_userlist");
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the newest, the phone account, and it is deleted once the dialog is confirmed.
        row.findViewById(ResourceIdUtil.getId("qs_default_login_list_delete_user")).performClick();
        clickDialog(saved, "zalneRiaDeleteAccountFragment", "qs_dialog_bt_sure");
        assertEquals(1, DBHandler.getInstance().queryDatas().size());
        // The remaining account becomes the one shown.
        assertEquals("player04", ((TextView) view(saved, "qs_default_login_list_user_name")).getText().toString());

        click(saved, "qs_tv_switch_account");
        Intent switched = shadowOf(saved).getNextStartedActivity();
        assertEquals(1, page(switched));
        // Switch account opens page 1 with intent_db set to 1.
        assertEquals(1, switched.getIntExtra("intent_db", 0));

        // Logging in with the remaining saved row reaches page 12.
        click(saved, "qs_defaultlogin_bt_login");
        Intent next = awaitStarted(saved);
        assertEquals(12, page(next));
        assertEquals(userId, QSUserInfoUtils.getUserInfo().getUser_id());
    }

    /**
     * The real-name page refuses empty fields and a bad ID number, then the checked user
     * goes on to page 12.
     */
    @Test
    public void realNameCheckSendsNameAndIdThenOpensChildPage() {
        initSdk();
        final List<RespLoginBean> registered = new ArrayList<>();
        ReqUserRegister register = new ReqUserRegister();
        register.username = "player05";
        register.password = "secret5";
        // Registers directly through the HTTP manager, so the user arrives without having passed
        // the real-name page.
        QsHttpManager.getInstance().sendPost(register, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> result) {
                registered.add(result.getData());
            }

            @Override
            public void onError(RespDTO error) {
            }

            @Override
            public void onFinish() {
            }
        });
        waitFor(() -> !registered.isEmpty());
        // A freshly registered user has age_status 0, and the check below must change it to 1.
        assertEquals(0, registered.get(0).getAge_status());

        // Opens page 8 directly with the registered user as userinfo.
        ContainerActivity aas = open(new Intent().putExtra("FUNCTION_CODE", 8).putExtra("userinfo", registered.get(0)));
        click(aas, "qs_aas_bt_submit");
        assertEquals(text("qs_aas_no_name"), ShadowToast.getTextOfLatestToast());
        type(aas, "qs_aas_et_name", "张三");
        click(aas, "qs_aas_bt_submit");
        assertEquals(text("qs_aas_no_idcard"), ShadowToast.getTextOfLatestToast());
        type(aas, "qs_aas_et_idcard", "12345");
        click(aas, "qs_aas_bt_submit");
        // The short id number is refused asynchronously with the server's text as a toast.
        waitFor(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));

        // A well-formed 18-character id number passes.
        type(aas, "qs_aas_et_idcard", "11010519491231002X");
        click(aas, "qs_aas_bt_submit");
        Intent next = awaitStarted(aas);
        assertEquals(12, page(next));
        // Both the next page's userinfo and the stored current user carry age_status 1.
        assertEquals(1, ((RespLoginBean) next.getSerializableExtra("userinfo")).getAge_status());
        assertEquals(1, QSUserInfoUtils.getUserInfo().getAge_status());
    }

    /**
     * Ten taps on the version show the device info; closing it starts the count again.
     */
    @Test
    public void tenTapsOnVersionShowDeviceInfo() {
        initSdk();
        ContainerActivity login = openPage(1);
        // Ten taps on the version text open the debug dialog.
        for (int i = 0; i < 10; i++) {
            click(login, "qs_defaultlogin_tv_version");
        }
        String deviceId = com.zalneria.qssdk.manager.config.ConfigHandler.getInstance().getQsConfigParamsBean().getDeviceId();
        // The message contains the device id held by the config.
        assertTrue(((TextView) dialogView(login, "qsGetDeviceiInfoDebugFragment", "qs_dialog_tv_message")).getText().toString().contains(deviceId));
        // Cancel dismisses the dialog, whose callback resets the tap count.
        clickDialog(login, "qsGetDeviceiInfoDebugFragment", "qs_dialog_bt_cancel");
        for (int i = 0; i < 9; i++) {
            click(login, "qs_defaultlogin_tv_version");
        }
        // Lets pending work run before checking that nine taps opened no dialog.
        waitFor(() -> true);
        assertNull(login.getFragmentManager().findFragmentByTag("qsGetDeviceiInfoDebugFragment"));
        // The tenth tap since the reset opens the dialog again.
        click(login, "qs_defaultlogin_tv_version");
        assertNotNull(dialogView(login, "qsGetDeviceiInfoDebugFragment", "qs_dialog_tv_message"));
    }

    /**
     * Resolves a name inside the app's external Pictures directory.
     */
    private static File picture(String name) {
        return new File(QS.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }
}
