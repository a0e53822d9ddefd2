/*
 * Runs the SDK end to end in one JVM. main starts the local login/pay server on port 8090, runs
 * the game test through JUnit, prints any failure traces, stops the server and exits with 0 on
 * success or 1 otherwise. The test builds the game activity, which brings up its Application. It
 * then calls QsSdk.init and drives the main looper until the init callback arrives, and only after
 * that calls login and opens the page that login started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.vp3.qiangsheng.ZalneRiaActivity;
import com.zalneria.qssdk.openapi.QsSdk;
import com.zalneria.qssdk.page.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.LoginPayServer;

/**
 * Starts the program: the stand-in server on 127.0.0.1:8090 (the URL of assets/QsSdkConfigs.json),
 * then ZalneRiaActivity in ZalneRiaApplication under Robolectric, where the game's part is done:
 * init with a listener that prints each callback, then login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) throws Exception {
        // Set before JUnit starts, so Robolectric loads the plain Android jars rather than
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        LoginPayServer server = LoginPayServer.start(8090);
        System.out.println("stand-in server on " + server.url());
        // The server is already listening at this point, so requests the test makes can reach it.
        Result result = JUnitCore.runClasses(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void game() {
        // With frames paused, nothing advances by itself; the test moves time forward only through
        // the looper calls below.
        ShadowChoreographer.setPaused(true);
        ZalneRiaActivity game = Robolectric.buildActivity(ZalneRiaActivity.class).setup().get();
        System.out.println("started " + game.getLocalClassName() + " in " + game.getApplication().getClass().getSimpleName());

        // The game's part.
        final AtomicBoolean initDone = new AtomicBoolean();
        QsSdk.init(game, (module, funType, result) -> {
            System.out.println("callback funType=" + funType + " code=" + result.code + " msg=" + result.msg);
            initDone.set(true);
        });
        // Idles the main looper in 10 ms steps so callbacks posted there get to run. The loop ends
        // only once the listener has set initDone, so login is never called before init has
        // answered.
        while (!initDone.get()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        QsSdk.login();

        // The Intent that login used to start its page. Its FUNCTION_CODE extra (-1 when absent)
        // is printed, and the page is built from it to see whether it closes itself at once.
        Intent page = shadowOf(game).getNextStartedActivity();
        int functionCode = page.getIntExtra("FUNCTION_CODE", -1);
        ContainerActivity shown = Robolectric.buildActivity(ContainerActivity.class, page).setup().get();
        System.out.println("login opened page FUNCTION_CODE=" + functionCode + (shown.isFinishing() ? " (closed)" : " (showing)"));
    }
}
