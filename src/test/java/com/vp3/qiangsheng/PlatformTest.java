/*
 * Exercises the SDK's logout, pay, float button and role report through its public static calls
 * against the local HTTP server, and checks both what reaches the game's listener and what the
 * server received. Each test starts from logIn or initSdk of the base class, which leave a
 * logged-in user in QSUserInfoUtils and the listener's callbacks in the shared list. Replies that
 * come back over the network are awaited by running the main looper, while callbacks made
 * synchronously are read at once with callback. Pages are told apart by the FUNCTION_CODE extra of
 * the intents that the game activity starts.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.ZalneRiaFloatDialog;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.platform.bean.QsReportUserGameData;
import com.zalneria.qssdk.platform.bean.QsSdkOrderInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PlatformTest extends SdkTestBase {
    /**
     * Logout type 0 ends the session on the server and here; the next login offers the
     * saved account instead of resuming the session.
     */
    @Test
    public void logoutOnServerRemovesUserAndEndsSession() {
        RespLoginBean user = logIn();
        QsSdk.logout(0);
        // Awaited because type 0 posts User/logout and calls back only when the server replies;
        // code 0 means the server accepted the token.
        assertEquals(0, awaitCallback(QSFunType.FUN_LOGOUT_TYPE).code);
        assertNull(QSUserInfoUtils.getUserInfo());
        // lastForm keeps only the newest form per path, so this is the token of the logout post
        // itself; the server accepts it only while that token still maps to the same user_id, and
        // then drops it.
        assertEquals(user.getToken(), server.lastForm("User/logout").get("token"));
        QsSdk.login();
        assertEquals(17, page(awaitStarted(game)));
    }

    @Test
    public void logoutTypeOneClearsHereOnly() {
        logIn();
        QsSdk.logout(1);
        // Read without awaiting: the looper is not run here, so this passes only if type 1 calls
        // the listener before logout returns.
        assertEquals(0, callback(QSFunType.FUN_LOGOUT_TYPE).code);
        assertNull(QSUserInfoUtils.getUserInfo());
        // No form is recorded for User/logout because no request went out; each test gets a new
        // server, so no earlier test's logout can show here.
        assertNull(server.lastForm("User/logout"));
    }

    @Test
    public void logoutRefusedByServerKeepsUser() {
        initSdk();
        // This server never issued this token, so its logout check fails and the SDK gets code 1.
        QSUserInfoUtils.saveUserInfo(user("1", "player01", "secret1", "stale-token"));
        QsSdk.logout(0);
        assertEquals(1, awaitCallback(QSFunType.FUN_LOGOUT_TYPE).code);
        // The refusal leaves the saved user untouched, token included.
        assertEquals("stale-token", QSUserInfoUtils.getUserInfo().getToken());
    }

    /**
     * Pay, with the account id that login gave the game, creates the order and opens page
     * 7 on its pay URL, where the order is unpaid; a refused order reaches the listener.
     */
    @Test
    public void payOpensPayPageWithServerOrderOrReportsRefusal() throws IOException {
        // Pressing login on the child page makes the SDK report FUN_LOGIN_TYPE with a
        // QsAccountInfo; createOrder accepts either a main user's or a child account's id, so
        // either id works here.
        click(openChildPage(logIn()), "qs_defaultlogin_bt_login");
        QsAccountInfo account = (QsAccountInfo) awaitCallback(QSFunType.FUN_LOGIN_TYPE).data;
        QsSdkOrderInfo order = new QsSdkOrderInfo();
        order.setUser_id(account.getUser_id());
        order.setProduct_id("gem_60");
        // 6.00 passes the server's price rule: digits, at most two decimals, above zero.
        order.setPrice("6.00");
        order.setCp_order_number("cp-1");
        QsSdk.pay(order);
        Intent payPage = awaitStarted(game);
        assertEquals(7, page(payPage));
        String orderNumber = payPage.getStringExtra("orderId");
        // The server numbers orders as QS plus a running counter that it shares with user and
        // child ids, so only the prefix is fixed.
        assertTrue(orderNumber.startsWith("QS"));
        assertEquals("cp-1", server.lastForm("Pay/createOrder").get("cp_order_number"));
        WebView web = view(open(payPage), "qs_webview");
        assertEquals(server.url() + "/pay/index?pay_order_number=" + orderNumber, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView records the URL but loads nothing, so the page body is fetched
        // from the server directly; the server answers unpaid for any order it holds.
        try (InputStream payPageBody = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(payPageBody.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
        }

        // -1 fails the price pattern, so createOrder answers code 1 and no page opens.
        order.setPrice("-1");
        QsSdk.pay(order);
        // awaitCallback returns the first FUN_PAY_TYPE callback, so this reads the refusal only
        // because the successful pay opened a page instead of calling back.
        RespDTO refused = awaitCallback(QSFunType.FUN_PAY_TYPE);
        assertEquals(1, refused.code);
    }

    /**
     * The float shows only for a logged-in user; a second tap opens the user centre, as
     * openUserCenter does.
     */
    @Test
    public void floatShowsForLoggedInUserAndSecondTapOpensUserCentre() {
        initSdk();
        QsSdk.showFloat();
        // With no user, no float dialog appears; the latest dialog may be another one or null, and
        // instanceof rejects both.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ZalneRiaFloatDialog);

        RespLoginBean user = logIn();
        QsSdk.showFloat();
        ZalneRiaFloatDialog dialog = (ZalneRiaFloatDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = dialog.findViewById(ResourceIdUtil.getId("qs_floatButton"));
        tap(button);
        // The first tap starts no page.
        assertNull(shadowOf(game).getNextStartedActivity());
        tap(button);
        Intent centre = shadowOf(game).getNextStartedActivity();
        assertEquals(6, page(centre));
        WebView web = view(open(centre), "qs_webview");
        // The user centre loads the server's User/center with the token of this login.
        assertEquals(server.url() + "/User/center?token=" + user.getToken(), shadowOf(web).getLastLoadedUrl());

        QsSdk.openUserCenter();
        assertEquals(6, page(shadowOf(game).getNextStartedActivity()));
    }

    /**
     * The role goes to the server with the user's id.
     */
    @Test
    public void roleReportReachesServer() {
        RespLoginBean user = logIn();
        QsReportUserGameData role = new QsReportUserGameData();
        role.setServer_id("s1");
        role.setServer_name("一区");
        role.setRole_id("r9");
        role.setRole_name("剑客");
        role.setRole_level("30");
        QsSdk.reportRoleInfo(role);
        // The report is posted from another thread, so the looper runs until the server has stored
        // it; roleReports returns a new copy on each call.
        waitFor(() -> !server.roleReports().isEmpty());
        Map<String, String> report = server.roleReports().get(0);
        // The server stores a report only when user_id names a main user, so the login's own id is
        // expected here rather than a child's.
        assertEquals(user.getUser_id(), report.get("user_id"));
        assertEquals("剑客", report.get("role_name"));
        assertEquals("30", report.get("role_level"));
    }

    /**
     * Sends a raw down and then an up at (10,10) with one timestamp instead of calling
     * performClick, so a button that reads touch events sees a tap with no movement and no delay.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
