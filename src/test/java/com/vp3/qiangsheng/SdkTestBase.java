/*
 * Sets up each test: starts the local HTTP server on a free port, builds the game activity and
 * points the SDK's base URL at the server, then stops the server afterwards. Subclasses drive the
 * SDK through the helpers here. initSdk records every listener callback in callbacks, and waitFor
 * runs the main looper while background requests finish. The other helpers open container pages by
 * FUNCTION_CODE, find views by resource name, type and click, and read the intents that were
 * started. logIn chains these into the common path: init, an account on the server and a login on
 * page 1.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LoginPayServer;

/**
 * The game's side under Robolectric: the stand-in server on 127.0.0.1, ZalneRiaActivity, and a
 * listener that keeps every callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A new server for each test, so accounts, tokens and recorded forms never carry over between
     * tests.
     */
    protected LoginPayServer server;
    protected ZalneRiaActivity game;
    /**
     * Each entry is {funType, result}, kept in arrival order; the listener that initSdk installs
     * fills it, and callback reads it.
     */
    protected final List<Object[]> callbacks = new ArrayList<>();

    @Before
    public void startServerAndGame() throws IOException {
        // Frames only on a clock advance: the loading dialog's endless spin would never let idle() end.
        ShadowChoreographer.setPaused(true);
        server = LoginPayServer.start(0);
        game = Robolectric.buildActivity(ZalneRiaActivity.class).setup().get();
        // Every later request of the SDK goes to the local server.
        BaseParamsBuilder.setURL(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void initSdk() {
        // The module argument is dropped; only the function type and the result are kept.
        QsSdk.init(game, (module, funType, result) -> callbacks.add(new Object[]{funType, result}));
        awaitCallback(QSFunType.FUN_INIT_TYPE);
    }

    /**
     * The first callback of this funType, once it has come.
     */
    protected RespDTO awaitCallback(int funType) {
        // Later callbacks of the same type are never returned, so a test that expects a second one
        // must look in callbacks itself.
        waitFor(() -> callback(funType) != null);
        return callback(funType);
    }

    protected RespDTO callback(int funType) {
        for (Object[] callback : callbacks) {
            // The type is stored boxed in an Object array, so it is unboxed for the compare.
            if ((int) callback[0] == funType) {
                return (RespDTO) callback[1];
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds, while requests run on their threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline in wall-clock time, apart from the looper's own clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the main looper's clock by 10 ms and runs what falls due, so replies posted
            // from request threads get delivered; the condition is checked only after this, so
            // waitFor(() -> true) is a single such step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives the request threads real time between looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The next page this activity starts, once it has started one.
     */
    protected static Intent awaitStarted(Activity from) {
        // peek leaves the intent queued and get then takes it, so the next call sees only a page
        // started after this one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static ContainerActivity open(Intent intent) {
        assertNotNull(intent);
        // setup runs create, start and resume on a ContainerActivity built with the given intent.
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    protected static ContainerActivity openPage(int functionCode) {
        return open(new Intent().putExtra("FUNCTION_CODE", functionCode));
    }

    protected static int page(Intent intent) {
        // Gives -1 when the intent has no FUNCTION_CODE.
        return intent.getIntExtra("FUNCTION_CODE", -1);
    }

    protected static <T> T view(Activity activity, String id) {
        // The cast is unchecked: a wrong expected type fails with ClassCastException where the
        // caller assigns the result.
        return (T) activity.findViewById(ResourceIdUtil.getId(id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        ((View) view(activity, id)).performClick();
        // Runs the work that the click posted to the main looper; replies from the network still
        // need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(String name) {
        return ResourceIdUtil.getStringInfo(name);
    }

    protected static RespLoginBean user(String userId, String username, String password, String token) {
        // age_status 1 matches what addUser gives the account on the server.
        return JsonUtils.fromJson("{\"user_id\":\"" + userId + "\",\"username\":\"" + username + "\",\"password\":\"" + password
                + "\",\"token\":\"" + token + "\",\"age_status\":1}", RespLoginBean.class);
    }

    /**
     * Inits the SDK and logs in on page 1, as the game's user would; page 1 starts page 12.
     */
    protected RespLoginBean logIn() {
        initSdk();
        // The phone is null, so this account can log in only by password.
        server.addUser("player01", "secret1", null);
        ContainerActivity login = openPage(1);
        type(login, "qs_defaultlogin_et_user", "player01");
        type(login, "qs_defaultlogin_et_pwd", "secret1");
        click(login, "qs_defaultlogin_bt_login");
        // A successful login on page 1 starts page 12; reaching it shows the login went through
        // before the saved user is read.
        assertEquals(12, page(awaitStarted(login)));
        return QSUserInfoUtils.getUserInfo();
    }

    /**
     * Page 12 for the user, as a login opens it, once its one child is listed.
     */
    protected static ContainerActivity openChildPage(RespLoginBean user) {
        ContainerActivity page = open(new Intent().putExtra("FUNCTION_CODE", 12).putExtra("userinfo", user));
        ListView list = view(page, "qs_child_lv");
        // With the server's single child the adapter counts 2, so this waits until the child
        // list's answer has filled it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return page;
    }

    protected static View dialogView(Activity activity, String tag, String id) {
        // The dialog fragment is added asynchronously, so the looper runs until its tag is found.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(ResourceIdUtil.getId(id));
    }

    protected static void clickDialog(Activity activity, String tag, String id) {
        dialogView(activity, tag, id).performClick();
        // One 10 ms looper step for the work the click posted.
        waitFor(() -> true);
    }
}
