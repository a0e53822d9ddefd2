/*
 * Robolectric tests of app start. They check that the application reads its config and fills the
 * request URL map and the promote ids, and that the platform module is a QsPlatformImp. They also
 * check that the game activity's resume reaches the platform, and that the back key and
 * QsSdk.onExitGame each report a game exit through the module listener.
 */
package com.vp3.qiangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.platform.QsPlatformImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The application reads the config asset and the manifest's channels, sets the request
     * URL, and the game activity's lifecycle reaches the platform module.
     */
    @Test
    public void appStartReadsConfigAndForwardsLifecycle() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZalneRiaApplication);
        // Login and pay requests both point at the local test server.
        assertEquals("http://127.0.0.1:8090", BaseParamsBuilder.SERVER_MAP.get("qs_url_login"));
        assertEquals("http://127.0.0.1:8090", BaseParamsBuilder.SERVER_MAP.get("qs_url_pay"));
        assertEquals("1001", ConfigHandler.getInstance().getQsConfigParamsBean().getPromoteId());
        assertEquals("2001", ConfigHandler.getInstance().getQsConfigParamsBean().getCloudPromoteId());
        assertTrue(ModuleManager.getInstance().getPlatformInstance() instanceof QsPlatformImp);

        final List<String> calls = new ArrayList<>();
        // Swaps the private platformInstance field by reflection for a subclass that records
        // onResume, so only the activity's own lifecycle calls are counted.
        Field platform = ModuleManager.class.getDeclaredField("platformInstance");
        platform.setAccessible(true);
        platform.set(ModuleManager.getInstance(), new QsPlatformImp() {
            @Override
            public void onResume() {
                calls.add("onResume");
            }
        });
        // setup() drives the activity through create, start and resume, so exactly one onResume is
        // expected.
        Robolectric.buildActivity(ZalneRiaActivity.class).setup();
        assertEquals(List.of("onResume"), calls);
    }

    /**
     * The back key in the game activity ends in FUN_GAME_EXIT with code 0.
     */
    @Test
    public void backKeyExitsGame() {
        final List<RespDTO> exits = new ArrayList<>();
        // Records only FUN_GAME_EXIT results; other callbacks that reach the listener are ignored.
        ModuleManager.getInstance().setModuleListener((module, funType, result) -> {
            if (funType == QSFunType.FUN_GAME_EXIT) {
                exits.add(result);
            }
        });
        ZalneRiaActivity activity = Robolectric.buildActivity(ZalneRiaActivity.class).setup().get();
        // onKeyDown returning true means the activity consumed the back key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, exits.size());
        assertEquals(0, exits.get(0).code);
        // Calling the exit API directly adds a second exit report, so the count goes from 1 to 2.
        QsSdk.onExitGame();
        assertEquals(2, exits.size());
    }
}
