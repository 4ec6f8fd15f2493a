/*
 * Shows web pages inside the app in a WebView, opening either the "final_term" extra of the
 * launching intent or a fixed home site, chosen by the "origin" value in default shared
 * preferences. onCreate sets up the address bar, buttons and action bar, turns off cookies and
 * form and password saving, starts a repeating connectivity check, and posts further checks plus a
 * session prompt to the main thread. The back button and the dock menu item send the user either
 * to BrileZoBrowser, with the extras this screen was started with, or to Platform_new. Two
 * AsyncTasks post to remote scripts through JSONParser_Search: AttemptStatus refreshes the stored
 * login session at start-up, and AttemptContact sends feedback typed into a dialog.
 */
package co.brilezo.brilezo_android_app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the in-app browser and also acts as the click listener for its own toolbar
 * buttons, routing every button through onClick.
 */
public class WebBrowser extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default analytics tracker taken from MyApplication during onCreate.
     */
    private Tracker mTracker;

    // Declare Variables
    Context context = this;
    /**
     * Shared by both AsyncTasks to POST form parameters; each call returns a JSONObject whose
     * "success" field decides what happens next.
     */
    JSONParser_Search jsonParser = new JSONParser_Search();

    /**
     * Created in AttemptContact.onPreExecute and dismissed in its onPostExecute, so it exists only
     * while a feedback request is running.
     */
    private ProgressDialog pDialog;

    private ImageButton backBtn, menuBtn, connectBtn, returnBtn, vpnBtn;
    private TextView aisaBtn;

    private String progressCountdown;
    private String yahooLink, bingLink, duckLink;
    private String yahooSearched, bingSearched, googleSearched, aolSearched, askSearched, duckSearched;

    private WebView webView;
    private EditText urlText;

    private URL feelUrl;

    /**
     * Address loaded when the screen starts. Both "Open in Browser" dialogs reuse this value, so
     * they open the starting page, not the page currently shown after the user has navigated.
     */
    private String browser_address;

    /**
     * Replaced with a fresh SessionManagement in several places, including background threads, so
     * any later call uses whichever instance was assigned last.
     */
    SessionManagement session;

    /**
     * Cached copy of the "origin" preference; it is read again before each routing decision
     * because other screens can change the stored value.
     */
    private String originCheck;
    private String gps2;

    /**
     * Built by the one-second delayed check. Unlike the timer's dialog, this one can be dismissed
     * by back or by touching outside it.
     */
    private AlertDialog offlineDialog;
    /**
     * Kept as a field so that the timer task can cancel itself on the first offline result, and so
     * that onDestroy can stop it.
     */
    java.util.Timer timerObj;

    private String search_engines;
    private String saved;

    /**
     * Endpoint that AttemptContact posts the feedback text and client id to.
     */
    private static final String MESSAGE_URL = "http://www.shop-app.example/shop-android_contact_validation.php";
    /**
     * Endpoint that AttemptStatus posts the client id to when the screen opens.
     */
    private static final String STATUS_URL = "http://www.shop-app.example/shop-status-check.php";

    // JSON Response node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Response keys that AttemptStatus reads to rebuild the session when the status call reports
     * success.
     */
    private static final String TAG_REALDEVICE = "real_deviceid";
    private static final String TAG_REALSESSION = "real_session";
    private static final String TAG_REALCLIENT = "real_clientid";
    private static final String TAG_REALACCOUNT = "real_accountlevel";
    private static final String TAG_MESSAGE = "message";
    /**
     * message_text is replaced each time the feedback dialog opens; AttemptContact reads whichever
     * instance was assigned last.
     */
    public EditText user, idnum, pass, message_text;



    /**
     * Order matters here. The layout must be set before any findViewById, the WebView must be
     * found and configured before loadUrl, and AttemptStatus is started last, once the session
     * object exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the manifest's application class to be MyApplication; any other
        // application class throws ClassCastException here.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Session Manager
        session = new SessionManagement(getApplicationContext());

        // Set View
        setContentView(R.layout.web_browser);

        // The timer thread checks connectivity at once and then every 10 seconds. On the first
        // check with no active network it stops itself and shows a dialog that cannot be
        // cancelled. Its OK button calls finishAffinity, which closes every activity below this
        // one in the task. onDestroy stops it too.
        timerObj = new java.util.Timer();
        // Runs on the Timer's own background thread, which is why the dialog work below is posted
        // through runOnUiThread.
        TimerTask timer = new TimerTask() {
            @Override
            public void run() {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network means the device has no default connection at the moment
                // of the check.
                if (activeNetwork == null) {
                    // Cancelling before posting the dialog stops any further runs, so the timer
                    // can raise at most one offline dialog.
                    timerObj.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {

                            // Skips the dialog when the activity is already closing, since its
                            // window may be gone by the time this runnable runs.
                            if (!isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Server Connection Interrupted");
                                builder.setMessage(Html.fromHtml("It seems you may have lost internet connectivity. Please re-establish it to continue using the application."));
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finishAffinity();
                                            }
                                        });

                                AlertDialog alert11 = builder.create();
                                alert11.show();
                                // The message view and the buttons exist only after show(), so
                                // these lookups must come after it.
                                TextView messageText = alert11.findViewById(android.R.id.message);
                                messageText.setTextSize(12);

                                int colour = Color.parseColor("#102433");

                                //find the button and make the changes
                                Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                                negativeButton.setTextColor(colour);

                                Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTextColor(colour);
                                positiveButton.setTextSize(12);
                                negativeButton.setTextSize(12);

                            }

                        }
                    });

                }
            }
        };

        // A delay of 0 and a period of 10000 ms: the first check runs at once, then one every 10
        // seconds until it is cancelled.
        timerObj.schedule(timer,0 ,10000);

        // A zero delay still defers this to the main looper, so this check runs just after
        // onCreate returns, on the UI thread, and needs no runOnUiThread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    // Also stops the repeating timer, so an offline start does not keep polling in
                    // the background.
                    timerObj.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Server Connection Interrupted");
                    builder.setMessage(Html.fromHtml("It seems you may have lost internet connectivity. Please re-establish it to continue using the application."));
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finishAffinity();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    TextView messageText = alert11.findViewById(android.R.id.message);
                    messageText.setTextSize(12);

                    int colour = Color.parseColor("#102433");

                    //find the button and make the changes
                    Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(colour);

                    Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(colour);
                    positiveButton.setTextSize(12);
                    negativeButton.setTextSize(12);

                }
            }
        }, 0);

        final Bundle extras = getIntent().getExtras();

        // shared preferences storage
        final SharedPreferences telaSharePref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults to an empty string when the key was never written, so the comparison below is
        // always made against a non-null value.
        originCheck = telaSharePref.getString("origin", "");
        Log.d("Origin:", originCheck);

        // Example: origin "platform" loads the fixed home site; any other value, including the
        // default "", loads the "final_term" extra instead.
        if (!originCheck.equals("platform"))
        {
            browser_address = extras.getString("final_term");
        }
        else
        {
            browser_address = "http://shop-app.example";
        }

        // A third check one second after start; if it finds no network it shows a separate dialog
        // that can be cancelled, and its OK button still closes the task's activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    offlineDialog = new AlertDialog.Builder(WebBrowser.this).create();

                    offlineDialog.setTitle("Server Connection Interrupted");
                    offlineDialog.setMessage("Oh no! It seems you may have lost internet connectivity. Please re-establish it to continue using the application.");
                    offlineDialog.setCancelable(true);
                    offlineDialog.setCanceledOnTouchOutside(true);
                    offlineDialog.setButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finishAffinity();
                                }
                            });

                    offlineDialog.show();

                }


            }
        }, 1000);



        // Session prompt, posted with zero delay so that it runs after onCreate has finished
        // building the views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check session for log-off state
                HashMap<String, String> user = session.getUserDetails();
                // The user details were read from the previous instance before this replacement,
                // so the values used below come from the older object.
                session = new SessionManagement(getApplicationContext());

                String session_status = user.get("session");

                // The literal sits on the left, so a missing "session" value simply gives false
                // rather than throwing.
                if("3".equals(session_status)){

                    // get stored single sign on variables

                    String newclient_id = user.get("name");

                    String newgmail_id = user.get("email");

                    String newtela_promo = user.get("promo");

                    // create new session for google
                    session.createLoginSession(newclient_id, newgmail_id, "google", "4", "0", "3", "0", newtela_promo, bingLink, yahooLink, duckLink, "0", "0");


                    // The introduction dialog appears only on the pass where the stored session
                    // status was "3".
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("");
                    builder.setMessage("Preview the results of your search with our secure browser. All of your browsing is protected against cookies, and other forms of online eavesdropping");
                    builder.setCancelable(true);
                    builder.setIcon(R.drawable.icon_icon);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    TextView messageText = alert11.findViewById(android.R.id.message);
                    messageText.setTextSize(12);

                    int colour = Color.parseColor("#102433");

                    //find the button and make the changes
                    Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(colour);

                    Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(colour);
                    positiveButton.setTextSize(12);
                    negativeButton.setTextSize(12);


                }

            }
        }, 0);


        // Get Link in EditText & BackBtn
        urlText = findViewById(R.id.urlTxt);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        // Both fields resolve to the same view, R.id.backBtn, so this second setOnClickListener
        // only sets the same listener again on it.
        returnBtn = findViewById(R.id.backBtn);
        returnBtn.setOnClickListener(this);

        vpnBtn = findViewById(R.id.vpnBtn);
        vpnBtn.setOnClickListener(this);
        // browserBtn has no field; its clicks reach the R.id.browserBtn case in onClick.
        findViewById(R.id.browserBtn).setOnClickListener(this);

        // Handles only the keyboard's Done action; every other action returns false so the default
        // handling still runs.
        urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (urlText.equals(null)) {
                    } else {

                        Log.d("Product", urlText.getText().toString());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before loading, so the page is not covered by the
                        // input method.
                        imm.hideSoftInputFromWindow(urlText.getWindowToken(), 0);

                        // complete the typed address with scheme, and ".com" where it names no domain
                        if(urlText.getText().toString().contains(".") || urlText.getText().toString().contains("http")){

                            if(!urlText.getText().toString().contains("http")){
                                // loadUrl runs before setText, so both lines read the text the
                                // user typed; if the order were swapped, the second read would
                                // already carry the prefix and the prefix would be added twice.
                                webView.loadUrl("http://" + urlText.getText().toString());
                                urlText.setText("http://" + urlText.getText().toString());
                            }else{
                                if(!urlText.getText().toString().contains(".")){
                                    webView.loadUrl(urlText.getText().toString() + ".com");
                                    urlText.setText(urlText.getText().toString() + ".com");
                                }
                                else{
                                    webView.loadUrl(urlText.getText().toString());
                                    urlText.setText(urlText.getText().toString());
                                }
                            }

                        }else{
                            webView.loadUrl("http://" + urlText.getText().toString() + ".com");
                            urlText.setText("http://" + urlText.getText().toString() + ".com");
                        }


                    }
                    // Returning true consumes Done, so the editor does not also perform its own
                    // default action.
                    handled = true;
                }
                return handled;
            }
        });

        // Setup Custom Action Bar

        ActionBar ab = getSupportActionBar();

        // getSupportActionBar returns null when the theme has no action bar, and the custom title
        // is skipped in that case.
        if (ab != null) {
            // create the custom view: a TextView
            TextView tvTitle = new TextView(getApplicationContext());

            // set the layout parameters for the custom view
            final RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitle.setLayoutParams(layoutParams);

            // set text, color and styling for the TextView
            tvTitle.setText(ab.getTitle());
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            // apply the custom view to the ActionBar
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(tvTitle);

        }

        // Get WebView & Specifiy Engine
        webView = findViewById(R.id.webView);

        // JavaScript, DOM storage and script-opened windows are enabled so that pages relying on
        // them render inside the app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(true);

        // Setting a WebViewClient keeps link navigation inside this WebView. Both callbacks copy
        // the URL into the address bar, so redirects and link clicks update what the user sees.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                urlText.setText(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                urlText.setText(url);

            }
        });
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(false);
        WebSettings settings = webView.getSettings();
        // Do not save form data or passwords
        settings.setSaveFormData( false );
        settings.setSavePassword( false );

        Log.d("Loading String URL:", browser_address);

        // Load the given address or default to the home site
        if (browser_address.isEmpty() || browser_address.equals(""))
        {
            webView.loadUrl("https://shop-app.example");
            // loadUrl is asynchronous, so getUrl right afterwards can still return the previous or
            // no URL; onPageStarted later writes the real address into the bar.
            urlText.setText(webView.getUrl());
        } else {
            // Load URL From List
            webView.loadUrl(browser_address);
            urlText.setText(webView.getUrl());
        }

        // Runs the session refresh in the background once the page load has been requested.
        new AttemptStatus().execute();
    }

    /**
     * Every button first passes a connectivity gate; when offline, a toast is shown and no button
     * does anything else.
     */
    @Override
    public void onClick(View v) {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {

            Toast.makeText(this, "Please Connect to the Internet", Toast.LENGTH_LONG).show();

        }
        else
        {

            // Find Selected View
            int currentView = v.getId();

            switch (currentView){

                case R.id.backBtn:


                    // read origin from shared preferences
                    final SharedPreferences telaSharePref = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    // Read again here because the stored origin can change while this screen is
                    // open.
                    originCheck = telaSharePref.getString("origin", "");

                    // Page history takes priority, and the return dialog appears only when the
                    // WebView has nothing to go back to.
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                        urlText.setText(webView.getUrl());
                    }
                    else
                    {
                        // Not from the platform: offer to return to the results screen
                        // (BrileZoBrowser), forwarding the "price", "exact_term" and "num_price"
                        // extras this activity was started with.
                        if (!originCheck.equals("platform"))
                        {

                            // Go Back to Local Results
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("");
                            builder.setMessage("Go back to your results?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Clear cache and history
                                            webView.clearCache(true);
                                            webView.clearHistory();

                                            // The extras are read again from the launching intent,
                                            // so the results screen gets the same "price",
                                            // "exact_term" and "num_price" values this screen
                                            // received.
                                            Bundle extras = getIntent().getExtras();

                                            // Recover Links
                                            String brilezo_url = extras.getString("price");
                                            String brilezo_query = extras.getString("exact_term");
                                            String price = extras.getString("num_price");

                                            Log.d("Product", brilezo_query);

                                            // Open Results URL
                                            Intent i = new Intent(WebBrowser.this, BrileZoBrowser.class);
                                            Log.d("Browser Links", brilezo_url);
                                            i.putExtra("price", brilezo_url);
                                            i.putExtra("exact_term", brilezo_query);
                                            i.putExtra("num_price", price);
                                            final SharedPreferences telaSharePref = PreferenceManager
                                                    .getDefaultSharedPreferences(context);
                                            Editor editor = telaSharePref.edit();
                                            // commit writes synchronously, so origin is already
                                            // reset to "" before the next activity starts and
                                            // reads it.
                                            editor.putString("origin", "");
                                            editor.commit();
                                            // This activity is not finished, so it stays on the
                                            // back stack under the new screen.
                                            startActivity(i);

                                        }
                                    });
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder.create();
                            alert11.show();

                            TextView messageText = alert11.findViewById(android.R.id.message);
                            messageText.setTextSize(13);

                            int colour = Color.parseColor("#102433");

                            //find the button and make the changes
                            Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(colour);

                            Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setTextColor(colour);

                        }
                        else
                        {

                            // The platform branch offers a return to Platform_new instead of to
                            // the results screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("");
                            builder.setMessage("Go back to the search engine?");
                            builder.setCancelable(true);
                            builder.setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Clears the cache and history so the next session in
                                            // this WebView does not start with the previous pages.
                                            webView.clearCache(true);
                                            webView.clearHistory();

                                            // reset origin in shared preferences
                                            final SharedPreferences telaSharePref = PreferenceManager
                                                    .getDefaultSharedPreferences(context);
                                            Editor editor = telaSharePref.edit();
                                            editor.putString("origin", "");
                                            editor.commit();

                                            // Return to Platform
                                            Intent i = new Intent(WebBrowser.this, Platform_new.class);
                                            startActivity(i);

                                        }
                                    });
                            builder.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder.create();
                            alert11.show();

                            TextView messageText = alert11.findViewById(android.R.id.message);
                            messageText.setTextSize(13);

                            int colour = Color.parseColor("#102433");

                            //find the button and make the changes
                            Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(colour);

                            Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setTextColor(colour);

                        }
                    }
                    break;

                case R.id.vpnBtn:

                    // The vpn button only moves focus to the address bar, so the user can start
                    // typing a new address.
                    urlText.requestFocus();

                    break;

                case R.id.browserBtn:

                    // Open in Regular Browser

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setTitle("Open in Browser");
                    builder2.setMessage("Would you like to open this found page in your Web Browser?");
                    builder2.setCancelable(true);
                    builder2.setIcon(R.drawable.icon_icon);
                    builder2.setPositiveButton("Open",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                    String url = browser_address;
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    // Uri.parse does not check the address; whichever app handles
                                    // ACTION_VIEW for that URI receives it as given.
                                    i.setData(Uri.parse(url));
                                    startActivity(i);

                                }
                            });
                    builder2.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert10 = builder2.create();
                    alert10.show();

                    TextView messageText = alert10.findViewById(android.R.id.message);
                    messageText.setTextSize(13);

                    int colour = Color.parseColor("#102433");

                    //find the button and make the changes
                    Button negativeButton = alert10.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(colour);

                    Button positiveButton = alert10.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(colour);

                    break;
            }

        }

    }

    /**
     * Only touches that no child view consumed reach the activity, for example taps on empty
     * layout areas; each one hides the keyboard of the focused view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }

        // Returning true marks the touch as handled, so it is not passed on any further.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webbroswer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();



        // Help shows the same introduction text used by the session prompt in onCreate.
        if (id == R.id.action_help) {

            String message =  "Preview the results of your search with our secure browser. All of your browsing is protected against cookies, and other forms of online eavesdropping";

            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setTitle("");
            builder1.setMessage(message);
            builder1.setCancelable(true);
            builder1.setIcon(R.drawable.icon_icon);
            builder1.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();


                        }
                    });


            AlertDialog alert12 = builder1.create();
            alert12.show();
            TextView messageText = alert12.findViewById(android.R.id.message);
            messageText.setTextSize(12);

            int colour = Color.parseColor("#102433");

            //find the button and make the changes
            Button negativeButton = alert12.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(colour);

            Button positiveButton = alert12.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(colour);
            positiveButton.setTextSize(12);
            negativeButton.setTextSize(12);


            return true;
        }else if (id == R.id.action_support){

            Intent i2 = new Intent(Intent.ACTION_VIEW);
            // A mailto URI with a preset subject and an empty body, which opens the user's mail
            // app.
            i2.setData(Uri.parse("mailto:team@shop-app.example?subject=User Support&body="));
            startActivity(i2);

            return true;
        }
        else if (id == R.id.action_contact){

            String message =  "Want to help us improve the app? Tap the button below to send us your thoughts.";

            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setIcon(R.drawable.bogusbuds);
            builder1.setTitle("App Feedback");
            builder1.setMessage(message);
            builder1.setCancelable(true);
            // The store button is set as the negative button, and the feedback button as the
            // positive one.
            builder1.setNegativeButton("Google Play",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Open the store page, falling back to the web store
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NO_HISTORY keeps the store page out of the back stack, and
                            // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY  | Intent.FLAG_ACTIVITY_NEW_DOCUMENT  | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }

                        }
                    });
            builder1.setPositiveButton("Send Feedback",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            AlertDialog.Builder builder7 = new AlertDialog.Builder(context);
                            builder7.setIcon(R.drawable.star);
                            builder7.setTitle("App Feedback");
                            builder7.setMessage("Share your thoughts below!");

                            // AttemptContact sends the text typed here
                            message_text = new EditText(WebBrowser.this);
                            message_text.setId(R.id.messageText);
                            builder7.setView(message_text);
                            builder7.setCancelable(true);
                            builder7.setPositiveButton("Send",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Sends the feedback in the background; what happens
                                            // on success or failure is decided by AttemptContact.
                                            new AttemptContact().execute();
                                        }
                                    });
                            builder7.setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder7.create().show();

                        }
                    });


            AlertDialog alert12 = builder1.create();
            alert12.show();

            return true;
        }
        else if (id == R.id.action_share){

            // Shares a fixed recommendation text through the system chooser; any exception while
            // starting the chooser is turned into a short toast.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "BrileZo - Secure Shopping");
                String sAux = "\nLet me recommend you this shopping app\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=co.brilezo.brilezo_android_app\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "BrileZo - Secure Shopping"));
            } catch(Exception e) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        // return to the results or to the platform
        else if (id == R.id.action_dock)
        {

            // Read again because the dock choice depends on the latest stored origin.
            originCheck = PreferenceManager.getDefaultSharedPreferences(context).getString("origin", "");

            if (!originCheck.equals("platform")){

            // Clear cache and history
            webView.clearCache(true);
            webView.clearHistory();

            Bundle extras = getIntent().getExtras();

            // Recover Links
            String brilezo_url = extras.getString("price");
            String brilezo_query = extras.getString("exact_term");
            String price = extras.getString("num_price");

            Log.d("Product", brilezo_query);

            // Open Results URL
            Intent i = new Intent(WebBrowser.this, BrileZoBrowser.class);
            Log.d("Browser Links", brilezo_url);
            i.putExtra("price", brilezo_url);
            i.putExtra("exact_term", brilezo_query);
            i.putExtra("num_price", price);
            final SharedPreferences telaSharePref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            Editor editor = telaSharePref.edit();
            // Passing null to putString removes the key, so a later getString(..., "") returns "",
            // the same result the back button gets by storing "".
            editor.putString("origin", null);
            editor.commit();
            startActivity(i);

            }else{

                // Clear cache and history
                webView.clearCache(true);
                webView.clearHistory();

                // Return to Platform
                Intent i = new Intent(WebBrowser.this, Platform_new.class);
                startActivity(i);

            }

            return true;
        }
        // change password
        else if (id == R.id.action_password){

            Intent i = new Intent(WebBrowser.this, Password.class);
            startActivity(i);

            return true;
        }
        // change username
        else if (id == R.id.action_username){

            Intent i = new Intent(WebBrowser.this, Username.class);
            startActivity(i);

            return true;
        }
        // log out
        else if (id == R.id.action_logout){
            // Logging out is handed over entirely to SessionManagement.
            session.logoutUser();
            return true;
        }
        // deactivate account
        else if (id == R.id.action_deactivate){
            Intent i = new Intent(WebBrowser.this, Deactivate.class);
            startActivity(i);

            return true;
        }
        else if (id == R.id.action_lock)
        {
            // Open in Regular Browser

            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            builder2.setTitle("Open in Browser");
            builder2.setMessage("Would you like to open this page in your normal web browser?");
            builder2.setCancelable(true);
            builder2.setIcon(R.drawable.icon_icon);
            builder2.setPositiveButton("Open",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                            String url = browser_address;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    });
            builder2.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder2.create();
            alert11.show();

            TextView messageText = alert11.findViewById(android.R.id.message);
            messageText.setTextSize(13);

            int colour = Color.parseColor("#102433");

            //find the button and make the changes
            Button negativeButton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(colour);

            Button positiveButton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(colour);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The system back key steps back through the page history first; with no history left,
     * moveTaskToBack sends the whole task to the background without finishing this activity.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }
        else{
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the connectivity timer so its background thread does not outlive the activity;
        // calling cancel on a timer that is already cancelled does nothing.
        timerObj.cancel();
        super.onDestroy();
    }

    /**
     * Contact Server for Contact Validation
     * */
    class AttemptContact extends AsyncTask<String, String, String> {

        boolean failure = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress dialog can be created and shown
            // here.
            pDialog = new ProgressDialog(WebBrowser.this);
            pDialog.setMessage("Sending Message...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            // get shared preferences values
            session = new SessionManagement(getApplicationContext());

            // get user data from session
            HashMap<String, String> user = session.getUserDetails();

            // retrieve each unique user item
            String client_id = user.get("name");

            String message = message_text.getText().toString();

            int success;

            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The parameter names "message_text" and "clientid" are the keys the server script
                // receives.
                params.add(new BasicNameValuePair("message_text", message));
                params.add(new BasicNameValuePair("clientid", client_id));
                Log.d("request!", "starting");
                //Posting user data to script
                JSONObject json = jsonParser.makeHttpRequest(
                        MESSAGE_URL, "POST", params);

                // full json response
                Log.d("Login attempt", json.toString());

                // json success element
                success = json.getInt(TAG_SUCCESS);
                // Only success equal to 1 opens ContactLoading. Any other value returns the
                // server's "message" text, which onPostExecute shows as a toast.
                if (success == 1) {
                    Log.d("Login Successful!", json.toString());

                    Intent i = new Intent(WebBrowser.this, ContactLoading.class);
                    finish();
                    startActivity(i);

                }else{
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);

                }

            } catch (JSONException e) {
                // A JSONException falls through to return null, so a response that cannot be
                // parsed produces no toast.
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog once the request is done
            pDialog.dismiss();
            // A null result means either success or a parse failure; only a returned server
            // message produces a toast.
            if (file_url != null){
                Toast.makeText(WebBrowser.this, file_url, Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Check the login status and refresh the session
     * */
    class AttemptStatus extends AsyncTask<String, String, String> {

        boolean failure = false;


        @Override
        protected String doInBackground(String... args) {

            // get user data from session
            HashMap<String, String> user = session.getUserDetails();
            session = new SessionManagement(getApplicationContext());

            // retrieve each unique user item
            String client_id = user.get("name");
            String email_id = user.get("email");
            String promo = user.get("promo");
            String search_count = user.get("search_count");

            // finished retrieval of session information

            int success;

            try {
                // Create Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Only the client id is sent; the server's answer decides whether the session is
                // rebuilt.
                params.add(new BasicNameValuePair("client_id", client_id));
                Log.d("request!", "starting");

                //Posting user data to script
                JSONObject json = jsonParser.makeHttpRequest(
                        STATUS_URL, "POST", params);

                // full json response
                Log.d("Login attempt", json.toString());

                // json success element
                success = json.getInt(TAG_SUCCESS);
                // On success the session is rewritten using the server's client id, session and
                // account level, while email, promo and search_count keep their local values. The
                // account level is passed in two argument positions.
                if (success == 1) {
                    Log.d("Status", "Logged-In");

                    // create new session
                    session.createLoginSession(json.getString(TAG_REALCLIENT), email_id, "google", json.getString(TAG_REALSESSION), json.getString(TAG_REALACCOUNT), "3", "0", promo, bingLink, yahooLink, duckLink, search_count, json.getString(TAG_REALACCOUNT));

                }else{
                    // Any result other than 1 is only logged, and the stored session is left as it
                    // was.
                    Log.d("STATUS:", "Lost Internet Connection");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is always null, and since this task has no onPostExecute it is never
            // used.
            return null;
        }

    }



}
