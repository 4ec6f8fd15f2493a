/*
 * Covers the saved-selections screen against the test server's per-account list. Rows are seeded
 * with save, the screen fetches and lists them, and tapping a row runs its search again. The tests
 * also cover clearing the list, the empty-list and first-session messages, the guest lock on
 * account changes, and the menu. The list fills only after the server answers, so listed polls
 * until the adapter is set before any row is read.
 */
package co.brilezo.brilezo_android_app;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Saved searches. */
public class SavedSearchTest extends AppTest {

    @Test
    public void aSavedSelectionIsSearchedAgainWithTheShownEngine() {
        signIn("login", "5");
        save("laptop", "100-200", "Acme");
        save("phone", "50-90", "Zed");
        start(Platform_new.class).findViewById(R.id.savedBtn).performClick();
        ListView list = listed(follow(SavedSearch.class));
        // Each row joins product, price and brand with bullets and ends in three spaces, and the
        // seeded order is kept, so index 0 is the laptop.
        assertEquals("laptop • 100-200 • Acme   ", list.getAdapter().getItem(0));
        assertEquals("phone • 50-90 • Zed   ", list.getAdapter().getItem(1));

        // Tapping row 0 hands its three fields to SearchLoading, and the extras are compared after
        // trim so that padding around them does not matter.
        list.performItemClick(null, 0, 0);
        Intent search = started(SearchLoading.class);
        assertEquals("enabled", search.getStringExtra("CLOUD"));
        assertEquals("laptop", search.getStringExtra("exact_term").trim());
        assertEquals("100-200", search.getStringExtra("price").trim());
        assertEquals("Acme", search.getStringExtra("brand").trim());
        // The screen also stores the engine and the session, and the session stays at 5, the value
        // given at sign-in.
        assertEquals("google", stored("engine"));
        assertEquals("5", stored("session"));

        // Running that search intent must reach the results without saving the selection again, so
        // the account still holds its two seeded rows.
        start(SearchLoading.class, search);
        started(BrileZoBrowser.class);
        assertEquals(2, server.account("login").saved.size());
    }

    @Test
    public void clearingEmptiesTheServersListAndReloads() {
        signIn("login", "5");
        save("laptop", "100-200", "Acme");
        SavedSearch saved = start(SavedSearch.class);
        listed(saved);
        // The trash button asks for confirmation first, and the positive answer empties the
        // server's list and goes back through LoginLoading.
        saved.findViewById(R.id.whitetrashs).performClick();
        press(BUTTON_POSITIVE);
        started(LoginLoading.class);
        assertTrue(server.account("login").saved.isEmpty());
    }

    @Test
    public void nothingSavedShowsTheServersMessage() {
        signIn("login", "5");
        start(SavedSearch.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("No saved selections yet"));
    }

    @Test
    public void aFreshSessionGetsTheTip() {
        // A session of 0 counts as fresh and brings up the Saved Selections tip when the screen
        // opens.
        signIn("login", "0");
        start(SavedSearch.class);
        assertEquals("Saved Selections", shadowOf(dialog()).getTitle());
    }

    @Test
    public void aGuestCannotChangeTheAccount() {
        // A user signed in under the name Guest gets the Disabled dialog from each of the three
        // account items.
        signIn("Guest", "5");
        SavedSearch saved = start(SavedSearch.class);
        for (int item : new int[]{R.id.action_password, R.id.action_username, R.id.action_deactivate}) {
            shadowOf(saved).clickMenuItem(item);
            assertEquals("Disabled", shadowOf(dialog()).getTitle());
        }
    }

    @Test
    public void menuOpensTheOtherScreens() {
        signIn("maria", "5");
        SavedSearch saved = start(SavedSearch.class);
        shadowOf(saved).clickMenuItem(R.id.action_browse);
        started(Platform_new.class);
        shadowOf(saved).clickMenuItem(R.id.action_password);
        started(Password.class);
        shadowOf(saved).clickMenuItem(R.id.action_username);
        started(Username.class);
        shadowOf(saved).clickMenuItem(R.id.action_deactivate);
        started(Deactivate.class);
        shadowOf(saved).clickMenuItem(R.id.action_help);
        assertEquals("Storage", shadowOf(dialog()).getTitle());
        shadowOf(saved).clickMenuItem(R.id.action_logout);
        started(AppLauncher.class);
    }

    @Test
    public void feedbackIsSent() {
        signIn("maria", "5");
        SavedSearch saved = start(SavedSearch.class);
        shadowOf(saved).clickMenuItem(R.id.action_contact);
        press(BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.messageText)).setText("great app");
        press(BUTTON_POSITIVE);
        started(ContactLoading.class);
        assertArrayEquals(new String[]{"maria", "great app"}, server.feedback.get(0));
    }

    /**
     * This always seeds the account named login, whichever name signed in, so the tests that use
     * it sign in as login.
     */
    void save(String product, String price, String brand) {
        server.account("login").saved.add(Map.of("product", product, "price", price, "brand", brand));
    }

    static ListView listed(SavedSearch saved) {
        ListView list = saved.findViewById(R.id.aisalistView);
        // The adapter is set only once the server's answer is in, so the list is polled until
        // then.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }
}
