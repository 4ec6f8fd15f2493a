/*
 * Robolectric tests of the Password, Username and Deactivate screens against the test ShopServer.
 * Each test signs a user into the session, fills and submits a form, then checks the screen
 * started next, the server's accounts, the stored session values or the latest toast.
 */
package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password, change username and deactivate. */
public class AccountTest extends AppTest {

    @Test
    public void aNewPasswordIsKeptByTheServer() {
        signIn("maria", "5");
        submit(start(Password.class), R.id.new_password, "s3cret");
        started(LoginLoading.class);
        assertEquals("s3cret", server.account("maria").password);
    }

    @Test
    public void aBlankPasswordShowsTheServersMessage() {
        signIn("maria", "5");
        submit(start(Password.class), R.id.new_password, "");
        // The request runs on a background thread and the toast appears only after onPostExecute
        // runs on the main looper, so the test keeps idling until a toast exists.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a new password", ShadowToast.getTextOfLatestToast());
        // A refused change must start no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewUsernameRenamesTheAccountAndTheSession() {
        signIn("login", "5");
        // Gives the old name a saved search so the test can check that renaming moves it to the
        // new account.
        server.account("login").saved.add(Map.of("product", "laptop", "price", "", "brand", ""));
        submit(start(Username.class), R.id.new_username, "maria");
        started(LoginLoading.class);
        assertEquals("maria", stored("name"));
        // The rename keeps the other stored values, here the session value.
        assertEquals("5", stored("session"));
        assertFalse(server.accounts.containsKey("login"));
        assertEquals(1, server.accounts.get("maria").saved.size());
    }

    @Test
    public void aTakenUsernameShowsTheServersMessage() {
        signIn("login", "5");
        server.account("maria");
        submit(start(Username.class), R.id.new_username, "maria");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("That username is taken", ShadowToast.getTextOfLatestToast());
        assertEquals("login", stored("name"));
    }

    @Test
    public void deactivationDropsTheAccountAndLogsOut() {
        signIn("maria", "5");
        server.account("maria");
        start(Deactivate.class).findViewById(R.id.submitBtn).performClick();
        follow(CancelLoading.class);
        assertFalse(server.accounts.containsKey("maria"));
        // Runs six seconds of the main looper's delayed work; the checks below expect the session
        // to be cleared and AppLauncher started by then.
        idle(6000);
        assertNull(stored("name"));
        started(AppLauncher.class);
    }

    /**
     * Every form under test uses the same submitBtn id, so one helper fills any field and submits.
     */
    static void submit(android.app.Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        form.findViewById(R.id.submitBtn).performClick();
    }
}
