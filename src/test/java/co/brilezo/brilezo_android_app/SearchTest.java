/*
 * Tests the search path from start to end: the form's fields go to SearchLoading, which asks the
 * test server and hands the pages to BrileZoBrowser, whose list AttemptLink fills. Some tests
 * drive the form, and others start SearchLoading or BrileZoBrowser directly with the intent extras
 * those screens read. One test passes in a JSON page array built by hand. Because the list is
 * filled in the background, each result screen is read only after finished sees the reload button
 * stop spinning, and rows are read back as their listview_title values.
 */
package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The search, the result list and AttemptLink's rules. */
public class SearchTest extends AppTest {

    @Test
    public void searchIsValidatedFetchedAndListedWithSecurePagesOnly() {
        signIn("login", "1");
        Platform_new form = start(Platform_new.class);
        ((EditText) form.findViewById(R.id.user_term)).setText("laptop");
        ((EditText) form.findViewById(R.id.user_price)).setText("100-200");
        ((EditText) form.findViewById(R.id.brand_name)).setText("Acme");
        form.findViewById(R.id.searchBtn).performClick();

        follow(SearchLoading.class);
        // A search from session 1 moves the stored session to 2 and stores the search term under
        // promo.
        assertEquals("2", stored("session"));
        assertEquals("laptop", stored("promo"));
        BrileZoBrowser results = follow(BrileZoBrowser.class);
        assertEquals(Arrays.asList("Laptop Acme Pro 14", "Laptop 100-200", "Laptop 100-200"), rows(results));
        assertEquals("100-200", results.getIntent().getStringExtra("num_price"));
        // As a side effect, the search is saved to the account as one entry.
        assertEquals(1, server.account("login").saved.size());
    }

    @Test
    public void aBlankTermShowsTheServersMessage() {
        signIn("login", "1");
        start(Platform_new.class).findViewById(R.id.searchBtn).performClick();
        // The message comes from the server, so the test waits for the toast before reading it,
        // and no screen starts.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a product to search for", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheFormAsksForAConnection() {
        signIn("login", "1");
        Platform_new form = start(Platform_new.class);
        disconnect();
        form.findViewById(R.id.searchBtn).performClick();
        assertEquals("Please Connect to the Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noPagesOfferToTryAgain() {
        // Bicycle is used as a term with no pages. Pressing the dialog's positive button returns
        // to the form once idle(0) runs the work the click queued.
        signIn("login", "5");
        search("bicycle");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        started(Platform_new.class);
    }

    @Test
    public void aNewUsersFirstResultsExplainThemselvesInTwoDialogs() {
        // Session 2 marks a new user. The first results move it to 3 and show two dialogs in a
        // row, and the second dialog ends by opening a security page.
        signIn("login", "2");
        search("laptop");
        assertEquals("3", stored("session"));
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("These are the results"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("168-bit encryption"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://blog.shopseek.example/security/", started().getDataString());
    }

    @Test
    public void aTappedRowOpensItsPageAndReloadReturnsToTheForm() {
        signIn("login", "5");
        BrileZoBrowser results = search("laptop");
        assertNull(dialog());
        ListView list = results.findViewById(R.id.aisalistView);
        // Tapping row 1 opens the acme-air link. The intent carries that link as final_term,
        // together with the term, the range, and the raw pages JSON passed through unchanged.
        list.performItemClick(null, 1, 1);
        Intent page = started(WebBrowser.class);
        assertEquals("https://shop.example/laptops/acme-air", page.getStringExtra("final_term"));
        assertEquals("laptop", page.getStringExtra("exact_term"));
        assertEquals("100-200", page.getStringExtra("num_price"));
        assertEquals(results.getIntent().getStringExtra("price"), page.getStringExtra("price"));

        results.findViewById(R.id.btnDelete).performClick();
        started(Platform_new.class);
    }

    @Test
    public void resultsKeepSecureLinksOnceAndRewriteTitlesToTheTerm() throws Exception {
        signIn("login", "5");
        String pages = new JSONArray()
                .put(page("http://plain.example/a", "laptop plain"))
                .put(page("https://www.microsoft.example/x", "laptop soft"))
                .put(page("https://en.wikipedia.example/x", "laptop wiki"))
                .put(page("https://a.example/1", "laptop sale"))
                .put(page("https://a.example/1", "laptop again"))
                .put(page("https://b.example/2", "cheap notebooks"))
                .put(page("https://c.example/3", "laptop optional extras"))
                .put(page("https://d.example/4", "Laptop in capitals"))
                .toString();
        BrileZoBrowser results = list(pages, "100-200");
        // Of the eight pages, the plain-http page and the two on the filtered hosts are dropped,
        // and the repeated a.example link keeps only its first entry. Of the four pages left, only
        // the first keeps its own title, capitalised; the other three become the capitalised term
        // followed by the price range.
        assertEquals(Arrays.asList("Laptop sale", "Laptop 100-200", "Laptop 100-200", "Laptop 100-200"), rows(results));
        // The names list pairs each kept link with its untouched title, joined by a bullet.
        assertEquals("https://a.example/1•laptop sale", results.names.get(0));

        // When num_price is the word Price, a rewritten title is the capitalised term alone, with
        // no price appended.
        assertEquals(Arrays.asList("Laptop sale", "Laptop", "Laptop", "Laptop"), rows(list(pages, "Price")));
    }

    BrileZoBrowser search(String term) {
        // Price and brand are fixed so that only the term varies, and clientid is login, the name
        // these tests sign in with.
        start(SearchLoading.class, new Intent(app, SearchLoading.class).putExtra("exact_term", term)
                .putExtra("price", "100-200").putExtra("brand", "Acme").putExtra("clientid", "login"));
        return finished(follow(BrileZoBrowser.class));
    }

    BrileZoBrowser list(String pages, String numPrice) {
        // This skips the server: the pages JSON goes in under price, the key the results screen
        // reads pages from, and numPrice is the value that rewritten titles append.
        return finished(start(BrileZoBrowser.class, new Intent(app, BrileZoBrowser.class).putExtra("price", pages)
                .putExtra("exact_term", "laptop").putExtra("num_price", numPrice)));
    }

    /** AttemptLink stops the reload icon's spin when it is done. */
    static BrileZoBrowser finished(BrileZoBrowser results) {
        // Polls until btnDelete has no animation left, then hands back the same screen.
        waitUntil(() -> results.btnDelete.getAnimation() == null);
        return results;
    }

    /**
     * Each adapter item is a map, and only its listview_title is collected, in list order.
     */
    static List<String> rows(BrileZoBrowser results) {
        ListAdapter adapter = ((ListView) results.findViewById(R.id.aisalistView)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Map<?, ?>) adapter.getItem(i)).get("listview_title").toString());
        }
        return titles;
    }

    /**
     * A page is a JSON object with just a link and a title, the two fields these tests vary.
     */
    static JSONObject page(String link, String title) throws Exception {
        return new JSONObject().put("link", link).put("title", title);
    }
}
