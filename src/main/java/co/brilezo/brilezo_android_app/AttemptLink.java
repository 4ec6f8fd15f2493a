package co.brilezo.brilezo_android_app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All input comes from the browser's intent extras and session, not from the execute arguments.
 */
class AttemptLink  extends AsyncTask<String, String, String> {

    /**
     * Activity that owns the views, session and result fields this task reads and writes, touched
     * from both the worker thread and the main thread.
     */
    final BrileZoBrowser browser;
    boolean failure = false;
    String name;
    final String email;

    /**
     * Drawable ids for list rows, indexed by the inner loop counter; that loop runs once per
     * result, so only index 0 is read.
     */
    int[] newimage = new int[]{R.drawable.icon_icon};

    /**
     * Reads name and email from the session once, at construction, so these fields keep the values
     * present at that moment.
     */
    AttemptLink(BrileZoBrowser browser) {
        this.browser = browser;
        HashMap<String, String> user = browser.session.getUserDetails();

        name = user.get("name");
        email = user.get("email");

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The spin repeats forever, so it stops only when doInBackground posts clearAnimation at
        // its end.
        Animation startSpinAnimation = AnimationUtils.loadAnimation(browser, R.anim.infinite_spin);
        startSpinAnimation.setRepeatCount(Animation.INFINITE);
        browser.btnDelete.startAnimation(startSpinAnimation);
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            // The extras must hold a non-null "price" string, since links.isEmpty() below is
            // called on it directly.
            Intent i = browser.getIntent();
            Bundle extras = i.getExtras();
            String links = extras.getString("price");

            Log.d("Links", links);

            // Stored on the browser before any filtering, so the raw result string is kept even
            // when nothing survives the filters.
            browser.savedlinks=links;

            Log.d("Check Links", links);

            // An empty string means no results: the retry dialog is posted and parsing is skipped;
            // the names check further down then posts no second one.
            if (links.isEmpty()) {
                Log.d("Status:", "Links Empty");

                browser.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is not cancelable, so its Try Again button, which opens
                        // Platform_new, is the way out.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(browser.context);
                        builder2.setIcon(R.drawable.magnifying_glass);
                        builder2.setMessage("Sorry, we couldn't find any private results for that search at the moment. Our bots are constantly hunting for the most secure websites, so please feel free to check back on this search later today.");
                        builder2.setCancelable(false);
                        builder2.setIcon(R.drawable.icon_icon);
                        builder2.setPositiveButton(
                            "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(browser, Platform_new.class);
                                    browser.startActivity(intent);

                                }
                            });
                        final AlertDialog alert2 = builder2.create();
                        alert2.show();

                        // Styling must follow show(), because the message view and buttons are
                        // only available once the dialog is shown.
                        TextView alertMessage = alert2.findViewById(android.R.id.message);
                        alertMessage.setTextSize(13);
                        int alertColor = Color.parseColor("#102433");
                        alert2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertColor);
                        alert2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertColor);
                        alert2.getButton(alert2.BUTTON_POSITIVE).setTextSize(13);
                        alert2.getButton(alert2.BUTTON_NEGATIVE).setTextSize(13);


                    }
                });

            } else {
                //links are available
                browser.contacts = new JSONArray(links);
                // contacts now holds the parsed array; a string that isn't a JSON array throws
                // JSONException and jumps straight to the catch.
                Log.d("Dirty Array:", String.valueOf(browser.contacts));

                // data feeds the adapter with one map per kept result; unionList collects every
                // kept link and title for the duplicate test.
                List<Map<String, String>> data = new ArrayList<>();
                List<String> unionList = new ArrayList<>();

                // exact_term is the term titles are matched against, and num_price is appended to
                // rewritten titles unless it contains "Price".
                String term = extras.getString("exact_term");
                String num_price = extras.getString("num_price");

                // Each entry needs string fields link and title; if either is missing,
                // JSONException ends the whole loop before the adapter is built.
                for (int j = 0; j < browser.contacts.length(); j++) {
                    List<String> newArray = new ArrayList<>();
                    JSONObject c = browser.contacts.getJSONObject(j);
                    Log.i("Dirty Link", c.getString("link"));
                    Log.i("Dirty Title", c.getString("title"));

                    // link and realtitle are browser fields used as scratch for the current entry,
                    // so after the loop they hold the last entry's values.
                    browser.link = c.getString("link");
                    browser.realtitle = c.getString("title");


                        // Only https links pass, and any link containing either excluded word is
                        // dropped too.
                        if (!browser.link.contains("https://") || browser.link.contains("microsoft") || browser.link.contains("wikipedia")) {
                            Log.i("Status:", "Remove Link");
                        } else {

                            // A title that lacks the term, or contains "optional", is replaced by
                            // the term with its first letter uppercased, plus num_price when that
                            // lacks "Price". For example, term "laptop" and num_price "100-200"
                            // turn "Cheap notebooks" into "Laptop 100-200". The term must be
                            // non-empty or substring throws.
                            if (!browser.realtitle.contains(term) || browser.realtitle.contains("optional")) {
                                if (!num_price.contains("Price")) {

                                    String capitalTerm = term.substring(0, 1).toUpperCase() + term.substring(1);
                                    browser.realtitle = capitalTerm+" "+num_price;

                                }
                                else{
                                    String capitalTerm = term.substring(0, 1).toUpperCase() + term.substring(1);

                                    browser.realtitle = capitalTerm;

                                }

                            }


                            // The test is case-sensitive. A title rewritten above from a lowercase
                            // term, such as "Laptop 100-200" for "laptop", fails it and is rebuilt
                            // the same way, while a title like "laptop sale" passes and is kept as
                            // is.
                            if (!browser.realtitle.startsWith(term)) {// doesn't start with what user ordered
                                if (!num_price.contains("Price")) {// we have a price range
                                    String capitalTerm = term.substring(0, 1).toUpperCase() + term.substring(1);
                                    browser.realtitle = capitalTerm+" "+num_price;

                                }
                                else{ //doesn't have price in it
                                    String capitalTerm = term.substring(0, 1).toUpperCase() + term.substring(1);
                                    browser.realtitle = capitalTerm;


                                }

                            }



                            // unionList holds both links and titles, so the first entry with a
                            // given link wins and later ones are skipped.
                            if (!unionList.contains(browser.link)) {

                                Log.i("Status", "Added");

                                unionList.add(browser.link);
                                unionList.add(browser.realtitle);

                                // names receives the link and title joined by "•";
                                // openConversation is later given this list with the tapped
                                // position.
                                String[] nameEntries = {

                                        browser.link + "•" + browser.realtitle



                                };
                                String[] rowEntries = {

                                        browser.link + browser.realtitle






                                };

                                // rowEntries has exactly one element, so the loop below adds one
                                // adapter row and one names entry per kept result.
                                int count = rowEntries.length;

                                for (int i2 = 0; i2 < count; i2++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // Only the first character is uppercased for display; for
                                    // example, "laptop sale" is shown as "Laptop sale".
                                    String capitalTitle = browser.realtitle.substring(0, 1).toUpperCase() + browser.realtitle.substring(1);

                                    map.put("listview_title", capitalTitle);
                                    map.put("listview_description", browser.link);
                                    map.put("listview_image", Integer.toString(newimage[i2]));

                                    data.add(map);

                                    // Rows in data and entries in names grow together, so a list
                                    // position maps to the same index in names only when names
                                    // starts empty.
                                    browser.names.add(nameEntries[i2]);

                                }
                            } else {
                                Log.i("Status:", "Duplicated");

                        }



                    }

                }



                // from and to pair map keys with view ids in user_list_item by position; the image
                // value is the drawable id written as a string.
                String[] from = {"listview_title", "listview_description", "listview_image"};
                int[] to = {R.id.userListTitle, R.id.userListItem, R.id.listview_image};



                final SimpleAdapter adapter2 = new SimpleAdapter(browser.getBaseContext(), data, R.layout.user_list_item, from, to) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (position > 99999) {
                            view.setBackgroundColor(Color.parseColor("#66c6d8f4"));
                        } else {
                            view.setBackgroundColor(Color.WHITE);
                        }
                        return view;
                    }
                };



                final ListView view2 = browser.findViewById(R.id.aisalistView);

                //display my data

                browser.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is bound on the main thread through runOnUiThread, and a tap
                        // passes the row position to openConversation.
                        view2.setAdapter(adapter2);  //set on list view
                        view2.setOnItemClickListener(
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View container,
                                            int position,
                                            long id) {
                                        browser.openConversation(browser.names, position); //open web view
                                    }
                                });
                        }



                });
            }


        } catch (JSONException e) {
            // Parse or field errors only print a stack trace; control then continues to the names
            // check with whatever names already holds.
            e.printStackTrace();
        }

        // This check runs after both branches above, so it decides between the retry dialog
        // and the intro dialogs.
        if (browser.names.isEmpty()) {
            Log.d("Status:", "Names Empty");
            Intent i = browser.getIntent();
            Bundle extras = i.getExtras();
            // Read again to be logged, and to skip the dialog the empty branch already posted.
            String links = extras.getString("price");
            Log.d("Empty Links", links);

            if (!links.isEmpty()) {
            browser.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(browser.context);
                    builder2.setIcon(R.drawable.magnifying_glass);
                    builder2.setMessage("Sorry. We couldn't find any private results for that search at the moment. " +
                            "Our bots are constantly hunting for the most secure websites, so please feel free to check back on this search later today.");
                    builder2.setCancelable(false);
                    builder2.setIcon(R.drawable.icon_icon);
                    builder2.setPositiveButton(
                            "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(browser, Platform_new.class);
                                    browser.startActivity(intent);

                                }
                            });
                    final AlertDialog alert2 = builder2.create();
                    alert2.show();

                    TextView alertMessage = alert2.findViewById(android.R.id.message);
                    alertMessage.setTextSize(13);
                    int alertColor = Color.parseColor("#102433");
                    alert2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertColor);
                    alert2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertColor);
                    alert2.getButton(alert2.BUTTON_POSITIVE).setTextSize(13);
                    alert2.getButton(alert2.BUTTON_NEGATIVE).setTextSize(13);


                }
            });
            }



        } else { //links finished
            browser.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posting with zero delay queues the dialog behind work already waiting on the
                    // main thread, including the adapter setup posted earlier.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            // user is read from the old session before session is replaced, so the
                            // values passed to createLoginSession come from the previously stored
                            // state.
                            HashMap<String, String> user = browser.session.getUserDetails();
                            browser.session = new SessionManagement(browser.getApplicationContext());


                            // The intro dialogs appear only when the stored "session" value is
                            // "2"; any other value, or null, shows nothing here.
                            String session_status =  user.get("session");
                            //check for session status
                            if ("2".equals(session_status)) {

                                // Rewrites the stored session from the saved name and email, fixed
                                // literal values and the browser's four search link fields.
                                browser.session.createLoginSession(user.get("name"), user.get("email"),"google","3",
                                        "0","3","0",browser.googleLink,browser.bingLink,browser.yahooLink,
                                        browser.duckLink,"0","0");

                                // Tapping Continue dismisses this dialog and opens a second one,
                                // whose button opens an info page through an ACTION_VIEW intent.
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(browser.context);
                                builder2.setTitle("");
                                builder2.setMessage("These are the results of your private search." +
                                        " Tap one of the listings to view the result in the secure browser." +
                                        " To go back, tap the reload icon on the top right");
                                builder2.setCancelable(true);
                                builder2.setIcon(R.drawable.icon_icon);
                                builder2.setPositiveButton(
                                        "Continue",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                                AlertDialog.Builder builder2 = new AlertDialog.Builder(browser.context);
                                                builder2.setTitle("");
                                                builder2.setMessage("The collected results of your ShopSeek search are filtered by sites made private with at least 168-bit encryption");
                                                builder2.setCancelable(true);
                                                builder2.setIcon(R.drawable.icon_icon);
                                                builder2.setPositiveButton(
                                                        "More Information",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                                try {
                                                                    Uri location1 = Uri.parse("https://blog.shopseek.example/security/");
                                                                    Intent explicitIntent1 = new Intent(Intent.ACTION_VIEW, location1);
                                                                    browser.startActivity(explicitIntent1);
                                                                } catch (ActivityNotFoundException e) {
                                                                    // If no app can handle the view intent, a toast is
                                                                    // shown instead of the exception escaping.
                                                                    Toast.makeText(browser, "Server Error", Toast.LENGTH_LONG).show();
                                                                }


                                                            }
                                                        });





                                                final AlertDialog alert2 = builder2.create();
                                                alert2.show();

                                                TextView alertMessage = alert2.findViewById(android.R.id.message);
                                                alertMessage.setTextSize(12);
                                                int alertColor = Color.parseColor("#102433");
                                                alert2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertColor);
                                                alert2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertColor);
                                                alert2.getButton(alert2.BUTTON_POSITIVE).setTextSize(12);
                                                alert2.getButton(alert2.BUTTON_NEGATIVE).setTextSize(12);


                                            }
                                        });





                                final AlertDialog alert2 = builder2.create();
                                alert2.show();






                                // Styled after show() for the same reason as the dialogs above.
                                TextView alertMessage = alert2.findViewById(android.R.id.message);
                                alertMessage.setTextSize(12);
                                int alertColor = Color.parseColor("#102433");
                                alert2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertColor);
                                alert2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertColor);
                                alert2.getButton(alert2.BUTTON_POSITIVE).setTextSize(12);
                                alert2.getButton(alert2.BUTTON_NEGATIVE).setTextSize(12);


                            }


                        }
                    }, 0);




                }
            });
        }








        // Runs on every path that reaches the return, stopping the spin begun in onPreExecute.
        browser.runOnUiThread(new Runnable() {
            public void run() {

                browser.btnDelete.clearAnimation();


            }
        });
        return null;


    }

    @Override
    protected void onPostExecute(String file_url) {
        // Shows any returned text as a long toast; doInBackground as written returns null.
        if (file_url != null){
            Toast.makeText(browser, file_url, Toast.LENGTH_LONG).show();
        }

    }


}
