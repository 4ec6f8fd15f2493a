/*
 * Tests the in-app browser, opened with a page link and the result extras it must hand back. It
 * covers loading and address entry, the back button's history walk and exits, the connectivity
 * warning and its timer, the session status check, and the menu. Most tests open the browser
 * through open, which supplies the link, an empty pages list, the term and the price range. Going
 * back to the results must return those same extras.
 */
package co.brilezo.brilezo_android_app;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser and its menu. */
public class WebBrowserTest extends AppTest {

    @Test
    public void browserLoadsThePageCompletesAddressesAndWalksBackToTheResults() {
        signIn("login", "5");
        WebBrowser browser = open();
        WebView web = browser.findViewById(R.id.webView);
        EditText address = browser.findViewById(R.id.urlTxt);
        assertEquals("https://shop.example/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://shop.example/a", address.getText().toString());

        address.setText("example");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.com", address.getText().toString());
        address.setText("example.org");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("http://example.org", shadowOf(web).getLastLoadedUrl());
        address.setText("https://shop.example/b");
        address.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("https://shop.example/b", shadowOf(web).getLastLoadedUrl());

        // The pages as the WebView's engine would have recorded them
        shadowOf(web).pushEntryToHistory("https://shop.example/a");
        shadowOf(web).pushEntryToHistory("http://example.com");
        // With two pushed entries, the first back press lands on the earlier one, and once no
        // earlier page remains, back asks whether to return to the results.
        browser.findViewById(R.id.backBtn).performClick();
        assertEquals("https://shop.example/a", address.getText().toString());
        browser.findViewById(R.id.backBtn).performClick();
        assertEquals("Go back to your results?", message());
        press(BUTTON_POSITIVE);
        Intent results = started(BrileZoBrowser.class);
        // The extras given when the browser opened come back unchanged, so the result list is
        // rebuilt from them.
        assertEquals("[]", results.getStringExtra("price"));
        assertEquals("laptop", results.getStringExtra("exact_term"));
        assertEquals("100-200", results.getStringExtra("num_price"));
    }

    @Test
    public void browsingFromTheFormShowsTheHomeSiteAndLeadsBackToTheForm() {
        signIn("login", "5");
        start(Platform_new.class).findViewById(R.id.browseBtn).performClick();
        WebBrowser browser = follow(WebBrowser.class);
        // Opened from the form's browse button, the browser loads the home site, and its exits
        // lead to the form instead of the results.
        assertEquals("http://shop-app.example", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        shadowOf(browser).clickMenuItem(R.id.action_dock);
        started(Platform_new.class);
        browser.findViewById(R.id.backBtn).performClick();
        assertEquals("Go back to the search engine?", message());
        press(BUTTON_POSITIVE);
        started(Platform_new.class);
        // Leaving this way sets the stored origin to an empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("origin", null));
    }

    @Test
    public void addressButtonFocusesTheBarAndOpenButtonHandsThePageOn() {
        signIn("login", "5");
        WebBrowser browser = open();
        browser.findViewById(R.id.backBtn).requestFocus();
        assertFalse(browser.findViewById(R.id.urlTxt).hasFocus());
        // Focus is moved elsewhere first, so that the address button visibly moves it into the
        // bar.
        browser.findViewById(R.id.vpnBtn).performClick();
        assertTrue(browser.findViewById(R.id.urlTxt).hasFocus());

        // After confirmation, the open button hands the current page to an ACTION_VIEW intent.
        browser.findViewById(R.id.browserBtn).performClick();
        press(BUTTON_POSITIVE);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/a", view.getDataString());
    }

    @Test
    public void withoutNetworkTheBrowserOffersOnlyToClose() {
        signIn("login", "5");
        disconnect();
        WebBrowser browser = open();
        // Without a network the warning appears after one second, and its positive button finishes
        // the browser.
        idle(1000);
        assertEquals("Server Connection Interrupted", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void closingTheBrowserStopsItsConnectivityTimer() {
        signIn("login", "5");
        ActivityController<WebBrowser> browser = Robolectric.buildActivity(WebBrowser.class, new Intent(app, WebBrowser.class)
                .putExtra("final_term", "https://shop.example/a")).setup();
        // After destroy, the timer has been cancelled, and java.util.Timer then rejects any new
        // task with IllegalStateException, which is what the test checks.
        browser.destroy();
        assertThrows(IllegalStateException.class, () -> browser.get().timerObj.schedule(new TimerTask() {
            public void run() {}
        }, 0));
    }

    @Test
    public void aNewUsersFirstPageIsIntroduced() {
        // Opening the browser in session 3 moves the session to 4 and shows the preview message.
        signIn("login", "3");
        open();
        assertEquals("4", stored("session"));
        assertTrue(message().startsWith("Preview the results"));
    }

    @Test
    public void statusCheckRebuildsTheSessionOfAKnownAccount() {
        // The status check runs in the background, so the test waits for the session to reach 4
        // before reading the values rebuilt from the server's account.
        returningUser();
        server.account("maria");
        open();
        waitUntil(() -> "4".equals(stored("session")));
        assertEquals("google", stored("engine"));
        assertEquals("0", stored("account"));
        assertEquals("m@mail.example", stored("email"));
        assertEquals("p1", stored("promo"));
        assertEquals("12", stored("search_count"));
    }

    @Test
    public void statusCheckLeavesAnUnknownAccountAlone() throws Exception {
        returningUser();
        // With no such account on the server, the stored session 9 and engine bing remain once the
        // background work has finished.
        open();
        finishBackgroundWork();
        assertEquals("9", stored("session"));
        assertEquals("bing", stored("engine"));
    }

    @Test
    public void menuHelpSupportShareAndLock() {
        signIn("login", "5");
        WebBrowser browser = open();
        shadowOf(browser).clickMenuItem(R.id.action_help);
        assertTrue(message().startsWith("Preview the results"));
        shadowOf(browser).clickMenuItem(R.id.action_support);
        // The support item opens a mail link with a fixed subject and an empty body, and the share
        // item wraps its intent in a chooser.
        assertEquals("mailto:team@shop-app.example?subject=User Support&body=", started().getDataString());
        shadowOf(browser).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // Once confirmed, the lock item opens the current page's address.
        shadowOf(browser).clickMenuItem(R.id.action_lock);
        press(BUTTON_POSITIVE);
        assertEquals("https://shop.example/a", started().getDataString());
    }

    @Test
    public void feedbackSendsTheTypedText() {
        signIn("maria", "5");
        sendFeedback(open(), "great app");
        started(ContactLoading.class);
        assertArrayEquals(new String[]{"maria", "great app"}, server.feedback.get(0));
    }

    @Test
    public void blankFeedbackShowsTheServersMessage() {
        signIn("maria", "5");
        // A single space counts as blank. The server's answer shows as a toast, so the test waits
        // for it before reading.
        sendFeedback(open(), " ");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuDocksAtTheResultsAndOpensTheAccountScreens() {
        signIn("login", "5");
        WebBrowser browser = open();
        // Docking from a page goes back to the results and keeps the term.
        shadowOf(browser).clickMenuItem(R.id.action_dock);
        assertEquals("laptop", started(BrileZoBrowser.class).getStringExtra("exact_term"));
        shadowOf(browser).clickMenuItem(R.id.action_password);
        started(Password.class);
        shadowOf(browser).clickMenuItem(R.id.action_username);
        started(Username.class);
        shadowOf(browser).clickMenuItem(R.id.action_deactivate);
        started(Deactivate.class);
    }

    WebBrowser open() {
        // The page link goes in as final_term, and price holds an empty JSON array of pages.
        return start(WebBrowser.class, new Intent(app, WebBrowser.class).putExtra("final_term", "https://shop.example/a")
                .putExtra("price", "[]").putExtra("exact_term", "laptop").putExtra("num_price", "100-200"));
    }

    /**
     * Opens the contact dialog, picks its feedback button, then types the text and sends it; the
     * text field is looked up in the dialog shown after the first press.
     */
    static void sendFeedback(WebBrowser browser, String text) {
        shadowOf(browser).clickMenuItem(R.id.action_contact);
        press(BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.messageText)).setText(text);
        press(BUTTON_POSITIVE);
    }
}
