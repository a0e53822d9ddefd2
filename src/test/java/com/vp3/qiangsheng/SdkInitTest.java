/*
 * Checks the SDK's startup and the plumbing below its pages: Config/init and the config it stores,
 * the failure path when no server answers, how QsHttpManager reports a refused post to its
 * listener and toasts the server's message, and the DBHandler table of saved accounts. The network
 * tests run through the base class's initSdk and waitFor, while the database test uses DBHandler
 * alone, with no server request.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqUserLogin;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkInitTest extends SdkTestBase {

    /**
     * Init fetches the server's config, with the common params, stores it and says so once.
     */
    @Test
    public void initStoresServerConfig() {
        initSdk();
        // initSdk has already awaited this callback, so it can be read without waiting.
        RespDTO result = callback(QSFunType.FUN_INIT_TYPE);
        assertEquals(0, result.code);
        assertEquals("init success", result.msg);
        RespConfigBean config = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean();
        // Compared with the server's own config map, so the check holds if that text is changed.
        assertEquals(server.config.get("config_resource").get("child_explain"), config.getConfig_resource().getChild_explain());
        assertEquals(server.url() + "/pact", config.getProtocol_resource().getPact_url());
        assertEquals("800012345", config.getKf_resource().getKf_qq());

        // The common params that the init post carries.
        Map<String, String> form = server.lastForm("Config/init");
        assertEquals("1", form.get("version"));
        assertEquals("1001", form.get("promote_id"));
        assertEquals("2001", form.get("cloud_promote_id"));
        assertFalse(form.get("device_id").isEmpty());
        assertEquals("1.0_V1.0.2", form.get("app_info_version"));
        // One more 10 ms of looper time, so a second init callback would have its chance to arrive
        // before the count.
        waitFor(() -> true);
        assertEquals(1, callbacks.size());
    }

    @Test
    public void initAgainstServerThatIsDownReportsFailure() {
        // With the server stopped its port accepts no connections, so init's post fails.
        server.stop();
        initSdk();
        // The code is only required to be non-zero; the test pins the msg and that no config was
        // stored.
        RespDTO result = callback(QSFunType.FUN_INIT_TYPE);
        assertNotEquals(0, result.code);
        assertEquals("init fail", result.msg);
        assertNull(ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean());
    }

    /**
     * A refused request reaches onResult with the server's code, its msg is toasted, then onFinish.
     */
    @Test
    public void refusedRequestReachesResultAndToastsMsg() {
        initSdk();
        final List<String> steps = new ArrayList<>();
        ReqUserLogin login = new ReqUserLogin();
        // This user does not exist on the new server, so User/login answers code 1 with its
        // wrong-account-or-password message.
        login.username = "nobody01";
        login.password = "wrong-password";
        QsHttpManager.getInstance().sendPost(login, new HttpBackListener<RespDTO<RespLoginBean>>() {
            @Override
            public void onResult(RespDTO<RespLoginBean> result) {
                steps.add("result " + result.code);
            }

            @Override
            public void onError(RespDTO error) {
                steps.add("error");
            }

            @Override
            public void onFinish() {
                steps.add("finish");
            }
        });
        // onFinish is the last step, so waiting for it covers the whole callback sequence.
        waitFor(() -> steps.contains("finish"));
        // A refusal from the server with code 1 goes to onResult, not onError.
        assertEquals(List.of("result 1", "finish"), steps);
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The saved accounts keep one row per username, newest login first.
     */
    @Test
    public void savedAccountsOneRowPerUsernameNewestFirst() throws InterruptedException {
        DBHandler db = DBHandler.getInstance();
        // The table must start empty, or the row counts below would not hold.
        db.init();
        assertFalse(db.hasDatas());
        db.saveUser(loginBean("alice01", "pw1"));
        // Keeps each save at least 2 ms after the previous one, so an order by time has no ties.
        Thread.sleep(2);
        db.saveUser(loginBean("bobby02", "pw2"));
        Thread.sleep(2);
        // Saving alice01 again replaces her row instead of adding one, so two rows remain, with
        // her newest password at the head.
        db.saveUser(loginBean("alice01", "pw3"));
        List<QsUserInfoBean> rows = db.queryDatas();
        assertEquals(2, rows.size());
        assertEquals("alice01", rows.get(0).getUsername());
        assertEquals("pw3", rows.get(0).getPassword());

        QsUserInfoBean bob = rows.get(1);
        // A login time one second ahead makes bobby02 the newest, which queryDataFirst must then
        // return.
        bob.setLoginTime(System.currentTimeMillis() + 1000);
        db.updateUser(bob);
        assertEquals("bobby02", db.queryDataFirst().getUsername());
        db.deleteUser(bob);
        assertEquals("alice01", db.queryDataFirst().getUsername());
        assertTrue(db.hasDatas());
    }

    /**
     * Only username and password are set; every other field keeps its default.
     */
    private static RespLoginBean loginBean(String username, String password) {
        RespLoginBean bean = new RespLoginBean();
        bean.setUsername(username);
        bean.setPassword(password);
        return bean;
    }
}
