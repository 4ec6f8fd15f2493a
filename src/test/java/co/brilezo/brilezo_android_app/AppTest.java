package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/**
 * Runs the app under Robolectric with the shop server stand-in on a free port, reached through the
 * JVM's proxy settings. Screens are started from the intents the app sends, and printed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The screens a test started; they are destroyed after it, so no timer of theirs reaches the next test. */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    ShopServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        screens.clear();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        System.out.println("[screen] " + screen.getSimpleName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The last intent the app started, once one has been started. */
    static Intent started() {
        Intent[] last = {null};
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                last[0] = i;
            }
            return last[0] != null;
        });
        return last[0];
    }

    /** The last intent the app started, which must open the expected screen. */
    static Intent started(Class<?> expected) {
        Intent intent = started();
        assertEquals(expected.getName(), String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the screen that the app last started, as Android would. */
    static <T extends Activity> T follow(Class<T> expected) {
        return start(expected, started(expected));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the background tasks started so far have finished, then runs what they posted. */
    static void finishBackgroundWork() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        idle(0);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    void signIn(String name, String sess) {
        new SessionManagement(app).createLoginSession(name, "ann@mail.example", "google", sess, "0", "3", "0", "0",
                null, null, null, "0", "0");
    }

    /** A user whose every stored value differs from what the app writes by default. */
    void returningUser() {
        new SessionManagement(app).createLoginSession("maria", "m@mail.example", "bing", "9", "1", "9", "5", "p1",
                null, null, null, "12", "gold");
    }

    String stored(String key) {
        return new SessionManagement(app).getUserDetails().get(key);
    }

    void disconnect() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
