/*
 * Robolectric tests of the child-account pages, built on SdkTestBase's fake server and page
 * helpers. They open the child list page for a logged-in user and drive its footer actions, its
 * add and rename dialogs and its login button. Each test then checks both what the server stored
 * and what the list shows. The private helpers read rows by adapter position: the last position is
 * always the footer holding the add and manage actions, so child rows run from 0 to count minus 2.
 * The tick is found by the resource the choice icon's drawable came from.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ChildAccountTest extends SdkTestBase {

    /**
     * A child login the server refuses, for a session it no longer knows, reports nothing;
     * a child added through the dialog heads the list while the tick stays on the chosen child,
     * which is the one that logs in; the new child, once tapped, goes to the game's listener and
     * back as the page's result.
     */
    @Test
    public void addedChildHeadsListAndChosenChildLogsIn() {
        RespLoginBean user = logIn();
        String userId = user.getUser_id();
        // A user whose token the server does not know, so the child login is refused.
        ContainerActivity stale = openChildPage(user(userId, "player01", "secret1", "stale-token"));
        click(stale, "qs_defaultlogin_bt_login");
        // Waits for the server's refusal text to appear as a toast.
        waitFor(() -> "小号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal gives no login callback and leaves the page open.
        assertNull(callback(QSFunType.FUN_LOGIN_TYPE));
        assertFalse(stale.isFinishing());

        ContainerActivity page = openChildPage(user);
        ListView list = view(page, "qs_child_lv");

        footer(list, "qs_add_child").performClick();
        // The add dialog appears asynchronously, so the test waits for its fragment tag before
        // typing.
        waitFor(() -> page.getFragmentManager().findFragmentByTag("QSAddChildAccountFragment") != null);
        ((TextView) dialogView(page, "QSAddChildAccountFragment", "qs_et_child_account_nickname")).setText("大号");
        clickDialog(page, "QSAddChildAccountFragment", "qs_child_dilaog_bt_sure");
        // A count of 3 is two children plus the footer row.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("大号", ((TextView) row(list, 0, "qs_chlid_nickname")).getText().toString());
        List<Map<String, String>> children = server.children(userId);
        // The server also lists the new child first, so the server's positions and the list's
        // positions match below.
        assertEquals("大号", children.get(0).get("nickname"));

        // Before the add there was one child at position 0, and it held the tick. Putting the new
        // child at the head moved that child, and its tick, to position 1.
        assertEquals(1, tickedRow(list));
        click(page, "qs_defaultlogin_bt_login");
        // The login sends the ticked child, which matches the server's user_child_id at index 1.
        assertEquals(children.get(1).get("user_child_id"), ((QsAccountInfo) awaitCallback(QSFunType.FUN_LOGIN_TYPE).data).getUser_id());

        // Cleared so that the next awaitCallback sees only the second login.
        callbacks.clear();
        // Tapping a row moves the tick to that row.
        row(list, 0, "qs_rl_item").performClick();
        assertEquals(0, tickedRow(list));
        click(page, "qs_defaultlogin_bt_login");
        RespDTO result = awaitCallback(QSFunType.FUN_LOGIN_TYPE);
        assertEquals(0, result.code);
        QsAccountInfo account = (QsAccountInfo) result.data;
        assertEquals(children.get(0).get("user_child_id"), account.getUser_id());
        assertEquals(children.get(0).get("username"), account.getUsername());
        // The child login keeps the parent's token and takes the child's own id and username.
        assertEquals(user.getToken(), account.getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The same RespDTO goes into the result intent under "result", so the page's caller
        // receives the account as well.
        RespDTO returned = (RespDTO) shadowOf(page).getResultIntent().getSerializableExtra("result");
        assertEquals(account.getUser_id(), ((QsAccountInfo) returned.data).getUser_id());
        assertTrue(page.isFinishing());
    }

    /**
     * The info icon opens page 13. The manage footer opens page 16 and carries the logged-in user
     * as userinfo. Switch account opens page 17.
     */
    @Test
    public void childPageLinksToInfoManageAndSavedAccounts() {
        RespLoginBean user = logIn();
        ContainerActivity page = openChildPage(user);
        ListView list = view(page, "qs_child_lv");
        click(page, "qs_chlid_iv_info");
        assertEquals(13, page(shadowOf(page).getNextStartedActivity()));
        footer(list, "qs_manage_child").performClick();
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(16, page(manage));
        assertEquals(user.getUser_id(), ((RespLoginBean) manage.getSerializableExtra("userinfo")).getUser_id());
        click(page, "qs_iv_switch_account");
        assertEquals(17, page(shadowOf(page).getNextStartedActivity()));
    }

    /**
     * A rename on page 16 reaches the server and the row, the page closes with RESULT_OK,
     * and page 12 then reloads its list, showing no stale rows while the answer is on its way.
     */
    @Test
    public void renameReachesServerAndRowAndReloadsChildPage() {
        RespLoginBean user = logIn();
        String userId = user.getUser_id();
        ContainerActivity childPage = openChildPage(user);
        ListView childList = view(childPage, "qs_child_lv");
        footer(childList, "qs_manage_child").performClick();
        Intent manageIntent = shadowOf(childPage).getNextStartedActivity();

        // Opens the manage page from the intent the child page started, so it gets the same
        // userinfo.
        ContainerActivity manage = open(manageIntent);
        ListView list = view(manage, "qs_child_lv");
        waitFor(() -> list.getAdapter() != null);
        // Checks only that account info text of at least 15 characters is shown, not its wording.
        assertTrue(((TextView) view(manage, "qs_tv_manage_account_info")).getText().length() >= 15);
        // Tapping a row on the manage page opens the rename dialog for that child.
        row(list, 0, "qs_rl_item").performClick();
        ((TextView) dialogView(manage, "qsModifyChildAccountFragment", "qs_et_child_account_nickname")).setText("新昵称");
        clickDialog(manage, "qsModifyChildAccountFragment", "qs_child_dilaog_bt_sure");
        // Waits first for the server and then for the redrawn row, because the row updates only
        // after the server answers.
        waitFor(() -> "新昵称".equals(server.children(userId).get(0).get("nickname")));
        waitFor(() -> "新昵称".equals(((TextView) row(list, 0, "qs_chlid_nickname")).getText().toString()));
        click(manage, "qs_bt_close");
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        // The server answers under its own lock, so the reload stays on its way in this block.
        synchronized (server) {
            // Delivers the manage page's RESULT_OK to the child page, which starts the reload.
            shadowOf(childPage).receiveResult(manageIntent, Activity.RESULT_OK, null);
            // A single child view is the footer alone, so the old rows were cleared before any
            // answer arrived.
            waitFor(() -> childList.getChildCount() == 1);
        }
        // Once the lock is released the answer lands: one child plus the footer, with the new name
        // in row 0.
        waitFor(() -> childList.getAdapter().getCount() == 2
                && "新昵称".equals(((TextView) row(childList, 0, "qs_chlid_nickname")).getText().toString()));
    }

    /**
     * The info page shows the server's explanation and links to customer service.
     */
    @Test
    public void infoPageShowsServerExplanation() {
        initSdk();
        ContainerActivity info = openPage(13);
        // The explanation text must equal the config's child_explain exactly.
        assertEquals(server.config.get("config_resource").get("child_explain"),
                ((TextView) view(info, "qs_tv_child_account_info")).getText().toString());
        // The customer-service link opens page 15.
        click(info, "qs_tv_serivce");
        assertEquals(15, page(shadowOf(info).getNextStartedActivity()));
    }

    /**
     * An empty contact is hidden, a filled one is copied; the QR image shows, or the web
     * page when official_kf_switch is 1.
     */
    @Test
    public void servicePageHidesEmptyContactAndCopiesFilledOne() {
        initSdk();
        ContainerActivity service = openPage(15);
        // An empty QQ group row is hidden, while the filled QQ number row is shown with its value.
        assertEquals(View.GONE, ((View) view(service, "ll_service_qq_group")).getVisibility());
        assertEquals(View.VISIBLE, ((View) view(service, "ll_service_qq")).getVisibility());
        assertEquals("800012345", ((TextView) view(service, "qs_tv_qq")).getText().toString());
        // The wx copy button puts the configured id on the clipboard.
        click(service, "qs_service_tv_wx_copy");
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("qs_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ImageView qrCode = view(service, "qs_iv_server_oc");
        // The QR image loads asynchronously, so the test waits until a drawable is set.
        waitFor(() -> qrCode.getDrawable() != null);

        // Switches the fake config to web mode and initialises the SDK again, so the new page
        // reads the changed value.
        server.config.get("kf_resource").put("official_kf_switch", 1);
        callbacks.clear();
        initSdk();
        ContainerActivity web = openPage(15);
        WebView webView = view(web, "qs_service_webview");
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The web view loads the server's /kf path.
        assertEquals(server.url() + "/kf", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so any
     * position can be read even when it is not laid out. The assertion fails with the id as its
     * message if the view is missing.
     */
    private static View row(ListView list, int position, String id) {
        View row = list.getAdapter().getView(position, null, list);
        View view = row.findViewById(ResourceIdUtil.getId(id));
        assertNotNull(id, view);
        return view;
    }

    /**
     * The row whose choice icon shows the tick, or -1.
     */
    private static int tickedRow(ListView list) {
        // Stops before the last position, because that is the footer and has no choice icon.
        for (int position = 0; position < list.getAdapter().getCount() - 1; position++) {
            ImageView choice = (ImageView) row(list, position, "qs_iv_choice");
            // Compares the resource the drawable came from; qs_bt_agree is the ticked icon.
            if (shadowOf(choice.getDrawable()).getCreatedFromResId() == ResourceIdUtil.getDrawable("qs_bt_agree")) {
                return position;
            }
        }
        return -1;
    }

    /**
     * The footer is the adapter's last position, so its views are read from count minus 1.
     */
    private static View footer(ListView list, String id) {
        return row(list, list.getAdapter().getCount() - 1, id);
    }
}
