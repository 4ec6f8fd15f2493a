/*
 * Robolectric tests of AppLauncher against the test ShopServer: launch for a new user, a returning
 * user and no network, the Block and Thanks push notifications, and logout from a menu. Each
 * checks the screen started next, the stored session values or the block and push requests the
 * server recorded.
 */
package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;

/** Launch, the two pushes and logout. */
public class AppLauncherTest extends AppTest {

    @Test
    public void launchRegistersANewSessionAndOpensTheSearchForm() throws Exception {
        start(AppLauncher.class);
        // Advances the main looper by 4.5 seconds before the search form is expected to be
        // started.
        idle(4500);
        follow(Platform_new.class);
        waitUntil(() -> "login".equals(stored("name")));
        // A newly registered user starts with session "1", which Platform_new's first search moves
        // to "2".
        assertEquals("1", stored("session"));
    }

    @Test
    public void launchWithoutNetworkOffersOnlyToClose() {
        // Leaves the app with no active network.
        disconnect();
        AppLauncher launcher = start(AppLauncher.class);
        idle(4500);
        AlertDialog dialog = dialog();
        assertEquals("Server Connection Interrupted", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(launcher.isFinishing());
        // Closing the dialog finishes the launcher without opening any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchRefreshesAReturningUser() throws Exception {
        // Every stored value differs from the defaults, so each check below shows whether launch
        // kept or refreshed it: session "9" becomes "10" while name, email, promo and search count
        // are kept.
        returningUser();
        start(AppLauncher.class);
        idle(4500);
        started(Platform_new.class);
        waitUntil(() -> "10".equals(stored("session")));
        assertEquals("maria", stored("name"));
        assertEquals("m@mail.example", stored("email"));
        assertEquals("p1", stored("promo"));
        assertEquals("12", stored("search_count"));
    }

    @Test
    public void blockPushAddsTheBlockOnceAndReportsTheOutcome() throws Exception {
        start(AppLauncher.class);
        JSONObject block = new JSONObject().put("Attempt", "Block").put("Sender", "s1").put("Receiver", "r1")
                .put("SendDevice", "dev1").put("Term", "laptop");
        OneSignal.openNotification(block);
        waitUntil(() -> server.pushes.size() == 1);
        // The block is recorded as "term|sender|receiver", and the success push goes to the
        // SendDevice with an empty third field.
        assertEquals("laptop|s1|r1", server.blocks.get(0));
        assertArrayEquals(new String[]{"push_block_success.php", "dev1", ""}, server.pushes.get(0));

        // Repeating the same block adds no second entry, and the push sent this time is the failed
        // one.
        OneSignal.openNotification(block);
        waitUntil(() -> server.pushes.size() == 2);
        assertEquals(1, server.blocks.size());
        assertEquals("push_block_failed.php", server.pushes.get(1)[0]);
    }

    @Test
    public void thanksPushGoesToTheSendersDevice() throws Exception {
        start(AppLauncher.class);
        OneSignal.openNotification(new JSONObject().put("Attempt", "Thanks").put("Sender", "s1").put("SendDevice", "dev2"));
        waitUntil(() -> server.pushes.size() == 1);
        // A Thanks push goes to the SendDevice and names the Sender.
        assertArrayEquals(new String[]{"push_link_thanks.php", "dev2", "s1"}, server.pushes.get(0));
    }

    @Test
    public void logoutFromAMenuLeadsToAFreshSession() throws Exception {
        signIn("maria", "6");
        WebBrowser browser = start(WebBrowser.class,
                new Intent(app, WebBrowser.class).putExtra("final_term", "https://shop.example/a"));
        // Logout clears the session at once, before the follow below; the relaunched AppLauncher
        // then registers a fresh "login" user.
        shadowOf(browser).clickMenuItem(R.id.action_logout);
        assertNull(stored("name"));
        follow(AppLauncher.class);
        idle(4500);
        waitUntil(() -> "login".equals(stored("name")));
    }
}
