/*
 * Checks the timed loading screens by starting each one and advancing the scheduler with idle. It
 * then reads which screen started next and whether the loading screen is finishing. The delays
 * used here are one, two, three and six seconds, and they are the timing each screen is held to.
 */
package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The loading screens. */
public class LoadingScreensTest extends AppTest {

    @Test
    public void contactLoadingThanksThenOpensTheSearchForm() {
        ContactLoading loading = start(ContactLoading.class);
        assertEquals("Thanks for the Feedback!", ShadowToast.getTextOfLatestToast());
        idle(3000);
        started(Platform_new.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void loginLoadingOpensTheSearchFormAfterTwoSeconds() {
        signIn("maria", "5");
        LoginLoading loading = start(LoginLoading.class);
        idle(2000);
        started(Platform_new.class);
        assertTrue(loading.isFinishing());
        assertNull(dialog());
    }

    @Test
    public void loginLoadingWithoutNetworkWarnsAfterOneSecondAndStays() {
        disconnect();
        LoginLoading loading = start(LoginLoading.class);
        // The warning appears at one second. A further second reaches the two-second mark at which
        // a connected session moves on, but the screen stays open with the dialog showing and
        // nothing started.
        idle(1000);
        assertEquals("Server Connection Interrupted", shadowOf(dialog()).getTitle());
        idle(1000);
        assertTrue(dialog().isShowing());
        assertFalse(loading.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelLoadingLogsOutAfterSixSeconds() {
        signIn("maria", "5");
        start(CancelLoading.class);
        idle(6000);
        // Logging out clears the stored name before the launcher opens.
        assertNull(stored("name"));
        started(AppLauncher.class);
    }
}
