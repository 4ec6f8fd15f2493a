/*
 * Runs the launch screen: it reads stored user details, registers a OneSignal handler for opened
 * notifications, starts the Mobile Ads SDK and, after short delays, records the push user id and
 * checks for a network. A notification whose additional data has Attempt set to "Block" or
 * "Thanks" copies its sender, receiver and device values into activity fields and starts a
 * background task that posts them to a server. A "Block" reply then chains to a success or failure
 * report task. With a network, LocalStatus rewrites the stored login session and the next screen
 * opens; without one, a dialog closes the app.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncher extends Activity {


    TextView greeting;
    ImageView image;
    /**
     * Session count read once in onCreate; LocalStatus treats null or empty as "0" before parsing
     * it.
     */
    String session_count;
    /**
     * Session value that LocalStatus writes back: it starts as the stored value and is replaced by
     * the count plus one only when the count is above 4, so a count of 5 stores "6" while 3 keeps
     * the stored value.
     */
    String new_sess;
    private static final String BLOCK_URL = "http://www.shop-search.example/bf_blockchain_add.php";
    private static final String PUSH_THANKS = "http://www.shop-search.example/push_link_thanks.php";
    private static final String PUSH_SUCCESS_URL = "http://www.shop-search.example/push_block_success.php";
    private static final String PUSH_FAILED_URL = "http://www.shop-search.example/push_block_failed.php";
    private static final String STATUS_URL = "http://www.shop-search.example/app-status-check.php";
    SessionManagement session;
    /**
     * These four values come from the most recently opened notification and are read later on
     * background threads by the network tasks, so the handler sets them before starting a task.
     */
    String sender;
    String receiver;
    String sendDevice;
    String termDevice;

    /**
     * JSON keys read from server replies: the block task reads the token key, and the two block
     * report tasks read the success key.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TOKEN = "token";
    private static final String TAG_HASH = "hash";

    private static final String TAG_REALCLIENT = "real_clientid";
    private static final String TAG_REALDEVICE = "real_deviceid";
    private static final String TAG_REALSESSION = "real_session";
    private static final String TAG_REALACCOUNT = "real_accountlevel";


    /**
     * The activity itself, kept as the context for the offline dialog's builder.
     */
    Context context = this;

    private Integer blockCount;

    /**
     * One parser instance is shared by every network task in this activity.
     */
    JSONParser_Search jsonParser = new JSONParser_Search();

    private String timey;

    private String bingLink;
    private String yahooLink;
    private String duckLink;
    private String googleLink;

    private String alimit;
    private String climit;
    private String redeemcode;

    /**
     * Filled with the OneSignal user id once ids become available, so it stays null until that
     * callback runs.
     */
    private String uniqueToken;
    private String product_purchase_type;


    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    private Tracker mTracker;



    /**
     * Sets up the session, push and ads libraries at once, then schedules two delayed steps: the
     * push id lookup at 300 ms and the network check with navigation at 4500 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // session_count is read here, before any task runs, and LocalStatus later uses it to
        // decide the session value it stores.
        session = new SessionManagement(getApplicationContext());
        //Search session count
        HashMap<String, String> user = session.getUserDetails();
        session_count = user.get("session");


        // The handler is attached before init() and runs when the user opens a notification; it
        // acts only on Attempt values "Block" and "Thanks", and any other value is ignored.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        JSONObject data = result.notification.payload.additionalData;
                        String attemptText;
                        String senderText;
                        String receiverText;
                        String sendDeviceText;
                        String termDeviceText;

                        // A notification without additional data does nothing; optString returns
                        // "" for missing keys, so the equals checks below never see null.
                        if (data != null) {
                            attemptText = data.optString("Attempt", "");
                            senderText = data.optString("Sender", "");
                            receiverText = data.optString("Receiver", "");
                            sendDeviceText = data.optString("SendDevice", "");
                            termDeviceText = data.optString("Term", "");

                            if (attemptText.equals("Block")) {
                                Log.d("Push Block Chain:", "Attempted");
                                // The fields are set before execute() because the task reads them
                                // from its background thread instead of taking parameters.
                                sender = senderText;
                                receiver = receiverText;
                                sendDevice = sendDeviceText;
                                termDevice = termDeviceText;
                                new AttemptBlock().execute();
                            } else {
                                if (attemptText.equals("Thanks")) {
                                    Log.d("Push Thanks:", "Attempted");
                                    // The thanks path leaves termDevice as it was, since
                                    // PushThanks posts only the device and sender.
                                    sender = senderText;
                                    receiver = receiverText;
                                    sendDevice = sendDeviceText;
                                    new PushThanks().execute();
                                }
                            }

                        }
                    }
                })
                .init();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //OneSignal
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback fills uniqueToken asynchronously, so the field may still be null
                // right after this runnable has run.
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String _userId, String _registrationId) {
                        Log.d("debug", "User:" + _userId);
                        uniqueToken = _userId;
                        if (_registrationId != null)
                            Log.d("debug", "registrationId:" + _registrationId);
                    }
                });
            }
        }, 300);


        // After 4.5 seconds the presence of an active network decides whether the app continues to
        // the next screen or shows the offline dialog.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                // getActiveNetworkInfo returns null when no network is active, which is the only
                // case that shows the dialog.
                if (activeNetwork != null) {


                    // LocalStatus is not awaited; the next activity starts at once, so the session
                    // write may still be running when that screen opens.
                    new LocalStatus().execute();

                    Intent intent = new Intent(AppLauncher.this, Platform_new.class);
                    startActivity(intent);

                } else {
                    // The dialog cannot be cancelled, so the OK button is the only way to dismiss
                    // it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Title
                    builder.setTitle("Server Connection Interrupted");
                    // Message
                    builder.setMessage(Html.fromHtml("It seems you may have lost internet connectivity. Please re-establish it to continue using the application."));
                    // Cancelable
                    builder.setCancelable(false);
                    // Positive Button
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // finishAffinity closes this activity and those below it in the same
                            // task, so pressing OK leaves the app.
                            finishAffinity();
                        }
                    });

                    // Create the alert dialog using alert dialog builder

                    final AlertDialog dialog = builder.create();

                    // The message view and buttons are looked up after show(), once the dialog's
                    // views exist.
                    dialog.show();

                    //Get the alert dialog text view widget reference
                    TextView tv = dialog.findViewById(android.R.id.message);

                    //Set the text style to alert dialog
                    tv.setTextSize(12f);

                    //Change the alert dialog button text colors
                    int colour = Color.parseColor("#102433");

                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colour);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colour);



                    //Change the alert dialog positive button text size
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                    positiveButton.setTextSize(12f);

                    //Change the alert dialog negative button text size
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                    negativeButton.setTextSize(12f);
                }

            }
        }, 4500);

        }

    /**
     * Left empty so the back key does nothing on the launch screen; the screen moves on only
     * through the timed check.
     */
    @Override
        public void onBackPressed() {

    }

    /**
     * Background task that writes a login session: defaults for a first launch when no name is
     * stored, otherwise values rebuilt from the stored details; it returns null and does nothing
     * afterwards.
     */
    class LocalStatus extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected String doInBackground(String... args) {
            String name;
            String email;
            String limit;
            String search_count;
            String account;
            String time;
            String promo;
            String sess;


            // The details map is read from the instance created in onCreate before the field is
            // replaced by a new instance, which then does the write.
            HashMap<String, String> user = session.getUserDetails();
            // create instance of session management
            session = new SessionManagement(getApplicationContext());

            // name
            name = user.get("name");

            // No stored name is treated as a first launch and stores placeholder login values with
            // session "1", search count "0" and limit "3".
            if (name == null) {

                email = "login";
                name = "login";
                account = "google";
                sess = "1";
                search_count = "0";
                limit = "3";
                time = "0";
                promo = "0";

                Log.d("Client Status:", "Registered");

                session.createLoginSession(name, email, account, sess,search_count, limit, time, promo, bingLink, yahooLink, duckLink, "0", "0");

            } else {
                // email
                email = user.get("email");
                //Session count
                    new_sess = user.get("session");
                //check for null
                if (session_count == null || session_count.isEmpty()) {
                    session_count = "0";
                }

                int sess_count = Integer.parseInt(session_count);

                // Only counts above 4 are incremented, e.g. 7 becomes "8"; for 0 to 4, new_sess
                // keeps the value read from the stored details.
                if (sess_count > 4) {
                    int sess_num = sess_count + 1;
                    new_sess = Integer.toString(sess_num);
                }

                // search limit
                limit = user.get("limit");

                // time
                time = user.get("time");

                promo = user.get("promo");

                search_count = user.get("search_count");
                account = user.get("account");

                Log.d("Client Status:", "Logged-In");

                // Rewrites the session with the stored name, email, promo, search count and
                // account, the new session value and the fixed strings "google", "3" and "0".
                session.createLoginSession(name, email, "google", new_sess, account, "3", "0", promo, bingLink, yahooLink, duckLink, search_count, account);
            }

            return null;

        }

    }


    /**
     * Posts the term, sender and receiver from a "Block" notification to the block endpoint and
     * starts a success or failure report depending on the token in the reply.
     */
    class AttemptBlock extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected String doInBackground(String... args) {

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("exact_term", termDevice));
                params.add(new BasicNameValuePair("sender_hash", sender));
                params.add(new BasicNameValuePair("user_hash", receiver));

                JSONObject json = jsonParser.makeHttpRequest(BLOCK_URL, "POST", params);
                // getInt throws JSONException when the token key is missing or not a number; the
                // catch below logs it and then neither report task is started.
                int token = json.getInt(TAG_TOKEN);
                Log.d("Block Count:", String.valueOf(token));

                // Only a token of 1 counts as success; any other value, such as 0 or 2, starts the
                // failure report.
                if (token == 1) {
                    // Each follow-up task is started from the main thread through runOnUiThread,
                    // the thread AsyncTask expects execute() to be called on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PushBlockSuccess().execute();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PushBlockFailed().execute();
                        }
                    });

                }

                return null;

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

        }

    }

    /**
     * Posts the sending device and sender id for a "Thanks" notification; the reply is not
     * inspected, and the success log is written whenever the request returns without throwing.
     */
    class PushThanks extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected String doInBackground(String... args) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("device_id", sendDevice));
                params.add(new BasicNameValuePair("user_id", sender));

                Log.d("request!", sender);

                JSONObject json = jsonParser.makeHttpRequest(
                        PUSH_THANKS, "POST", params);

                Log.d("Push:","Thanks Success");
                return null;


            } catch (Exception e) {
                e.printStackTrace();


            }

            return null;
        }



    }

    /**
     * Reports a successful block for the sending device and only logs whether the reply's success
     * value equals 1; nothing else in the activity changes.
     */
    class PushBlockSuccess extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected String doInBackground(String... args) {

            int success;

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("device_id", sendDevice));
                Log.d("request!", "starting");

                JSONObject json = jsonParser.makeHttpRequest(
                        PUSH_SUCCESS_URL, "POST", params);


                // check your log for json response
                Log.d("Login attempt", json.toString());

                // json success tag
                success = json.getInt(TAG_SUCCESS);
                if (success == 1) {
                    Log.d("Push:","Success");

                } else {
                    Log.d("Push:","Failed");

                }

            } catch (JSONException e) {
                e.printStackTrace();


            }

            return null;

        }


    }

    /**
     * Reports a failed block for the sending device to its own endpoint; like the success report,
     * it only logs the reply's success value, with messages that tell the two reports apart.
     */
    class PushBlockFailed extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected String doInBackground(String... args) {

            int success;

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("device_id", sendDevice));
                Log.d("request!", "starting");

                JSONObject json = jsonParser.makeHttpRequest(
                        PUSH_FAILED_URL, "POST", params);

                // check your log for json response
                Log.d("Login attempt", json.toString());

                // json success tag
                success = json.getInt(TAG_SUCCESS);
                // Here a success value of 1 means the failure report itself was accepted, hence
                // the "Success but Failed" log.
                if (success == 1) {
                    Log.d("Push:","Success but Failed");

                } else {
                    Log.d("Push:","Failed with Error");

                }


            } catch (JSONException e) {
                e.printStackTrace();


            }

            return null;

        }


    }

    }
