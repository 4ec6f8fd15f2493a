/*
 * Drives the invite screen under Robolectric with helpers inherited from AppTest. A signed-in user
 * reaches the screen, picks friends from a fake contacts provider and sends them an SMS invite.
 * The menu's entries are then followed one by one. The nested ContentProvider answers every
 * contacts query with the same two fixed rows, and the list is filled from those rows once the
 * provider is registered under the contacts authority. Each test signs in first and then reads
 * dialogs, toasts and started intents in the order the screen produces them.
 */
package co.brilezo.brilezo_android_app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Invite friends. */
public class InviteListTest extends AppTest {

    /** The phone's contacts, as the contacts provider answers them. */
    public static class Contacts extends ContentProvider {
        /**
         * The uri, projection, selection, arguments and order are all ignored, so every query gets
         * the same cursor with an id, a display name and a number column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Row 0 is Ann and row 1 is Bob, and the send test relies on this order when it
            // expects Bob's number.
            cursor.addRow(new Object[]{1, "Ann", "555-0101"});
            cursor.addRow(new Object[]{2, "Bob", "555-0102"});
            return cursor;
        }

        /**
         * The rest only satisfy ContentProvider's abstract methods and return null or zero;
         * onCreate returning true marks the provider as loaded.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsAreListedAndInvitedBySms() {
        signIn("maria", "5");
        // This is registered before the invite screen opens, so the screen's contacts query lands
        // on the fake provider and the adapter holds exactly two rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        start(Platform_new.class).findViewById(R.id.inviteBtn).performClick();
        InviteList invites = follow(InviteList.class);
        ListView list = invites.getListView();
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, list.getChoiceMode());
        assertEquals(2, list.getAdapter().getCount());

        // Checking rows 0 and 1 and then unchecking 0 leaves only row 1, Bob, chosen, and the SMS
        // address below shows that an unchecked row drops out.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        list.setItemChecked(0, false);
        invites.findViewById(R.id.sendBtn).performClick();
        assertEquals("Confirm Invite(s)", shadowOf(dialog()).getTitle());
        // Only confirming the dialog starts the SMS intent.
        press(BUTTON_POSITIVE);
        Intent sms = started();
        assertEquals("555-0102", sms.getStringExtra("address"));
        // The body is a fixed default text, since nothing is typed on this screen.
        assertEquals("default content", sms.getStringExtra("sms_body"));
    }

    @Test
    public void withoutNetworkInvitesWait() {
        signIn("maria", "5");
        InviteList invites = start(InviteList.class);
        // The disconnect comes after the screen is up, so the connection check fires when Send is
        // pressed.
        disconnect();
        invites.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please Connect to the Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRatesSendsFeedbackAndOpensTheAccountScreens() {
        signIn("maria", "5");
        InviteList invites = start(InviteList.class);
        shadowOf(invites).clickMenuItem(R.id.action_contact);
        // In the contact dialog the negative button leads to the store listing and the positive
        // one leads to the feedback form.
        press(BUTTON_NEGATIVE);
        assertEquals("market://details?id=co.brilezo.brilezo_android_app", started().getDataString());
        shadowOf(invites).clickMenuItem(R.id.action_contact);
        press(BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.messageText)).setText("great app");
        // The second positive press sends the typed text, and the server records the signed-in
        // name and the message as a pair.
        press(BUTTON_POSITIVE);
        started(ContactLoading.class);
        assertArrayEquals(new String[]{"maria", "great app"}, server.feedback.get(0));

        // Each account item is clicked in turn and must open its own screen, and logging out
        // returns to the launcher.
        shadowOf(invites).clickMenuItem(R.id.action_password);
        started(Password.class);
        shadowOf(invites).clickMenuItem(R.id.action_username);
        started(Username.class);
        shadowOf(invites).clickMenuItem(R.id.action_deactivate);
        started(Deactivate.class);
        shadowOf(invites).clickMenuItem(R.id.action_logout);
        started(AppLauncher.class);
    }
}
