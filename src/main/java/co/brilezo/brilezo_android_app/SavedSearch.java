/*
 * Shows the signed-in user's saved product searches, loaded from a server, and lets the user
 * replay one or clear them all. onCreate runs zero-delay and delayed network checks, shows a
 * first-run tip when the session value "session" is "0", and, if a network is active, starts
 * AttemptSave, which posts the username and fills the list with rows of the form "product • price
 * • brand". Tapping a row calls openConversation, which splits the row back into term, price and
 * brand, reads the chosen engine from the icon on btnEngine, and runs AttemptLogin to post the
 * search and hand off to SearchLoading. The trash button confirms and then runs AttemptDelete. The
 * options menu leads to account screens, feedback sent by AttemptContact, help and logout. The
 * fields final_term, final_price, final_brand and search_engines carry the tapped row's values to
 * the background task, so openConversation must set them before AttemptLogin runs.
 */
package co.brilezo.brilezo_android_app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for btnEngine and the trash button, and onClick routes between them
 * by view id.
 */
public class SavedSearch extends AppCompatActivity implements View.OnClickListener  {
	/**
	 * One parser instance is shared by all four background tasks for their POST requests.
	 */
	JSONParser_Search jsonParser = new JSONParser_Search();
	Context context = this;
	SessionManagement session;

	/**
	 * Each endpoint is posted to by one task: LOGIN_URL by AttemptLogin, DELETE_URL by
	 * AttemptDelete, SAVED_URL by AttemptSave and MESSAGE_URL by AttemptContact.
	 */
	private static final String LOGIN_URL = "http://www.shopapp.example/shopapp-android_search_validation_test.php";
	private static final String DELETE_URL = "http://www.shopapp.example/shopapp-iphone_clearsave_validation.php";
	private static final String SAVED_URL = "http://www.shopapp.example/shopapp-androidDroid_saved_validation.php";
	private static final String MESSAGE_URL = "http://www.shopapp.example/shopapp-android_contact_validation.php";

	/**
	 * Shared by AttemptLogin and AttemptDelete: each onPreExecute creates and shows a new dialog
	 * in this field, and the matching onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	private ProgressDialog progressDialog;
	private ImageButton btnEngine;
	private AlertDialog offlineDialog;
	private ImageButton mSubmit;
	private ImageButton btnDelete;
	private Button logoutButton;
	private TextView noSaved;

	private BroadcastReceiver receiver = null;

	ArrayAdapter<String> namesArrayAdapter;
	/**
	 * Backs the list view: AttemptSave appends one formatted row per saved item, and
	 * openConversation reads a row back by its list position.
	 */
	ArrayList<String> names;

	private ArrayAdapter<String> namesArrayAdapter2;
	JSONArray contacts = null;
	ListView usersListView;

	private String currentUserId;
	/**
	 * Holds "" until openConversation matches the btnEngine icon to an engine; an empty value
	 * makes openConversation show a toast instead of sending a request.
	 */
	private String search_engines;
	private String final_term;
	private String final_price;
	private String final_brand;
	private String bingLink;
	private String yahooLink;
	private String duckLink;

	/**
	 * JSON keys read from server responses; a value of 1 under TAG_SUCCESS means the request
	 * succeeded, and TAG_MESSAGE holds the text shown on failure.
	 */
	private static final String TAG_BRAND = "brand";
	private static final String TAG_PRICE = "price";
	private static final String TAG_PAID = "account_level";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SEARCH = "search";
	private static final String TAG_CONTACTS="info";
	private static final String TAG_PRODUCT="product";
	private ArrayList<Image> pics ;

	GPSTracker gps;
	public EditText message_text;
	public EditText message_text2;
	public EditText user_term;
	public EditText user_type;
	public EditText user_price;
	public EditText brand_name;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_search);

		// Posting with zero delay runs the check after onCreate returns. With no active network, a
		// non-cancelable dialog appears whose OK button closes every activity in the task through
		// finishAffinity.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo == null){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Server Connection Interrupted");
					builder.setMessage(Html.fromHtml("It seems you may have lost internet connectivity. Re-establish it to continue using the application."));
					builder.setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finishAffinity();
						}});
					// Create the alert dialog and change alertdialog font size 
					AlertDialog alert = builder.create();
					alert.show();

					// The message view and buttons exist only after show(), so the styling has to
					// follow it.
					TextView messageText = alert.findViewById(android.R.id.message);
					messageText.setTextSize(12);

					//set selected colors of prompt and buttons
					int selectColor = Color.parseColor("#102433");
					alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(selectColor);
					alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(selectColor);
					alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(12);
					alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(12);
				} 
			}
		}, 0);
		message_text= findViewById(R.id.messageText);
		//Session class instance
		session = new SessionManagement(getApplicationContext());

		session.checkLogin();
		// Starts empty so a row tap with an unrecognised engine icon reaches the "Choose a Search
		// Engine" toast.
		search_engines="";

		Toast.makeText(getApplicationContext(),"Loading Info..." , Toast.LENGTH_SHORT).show();

		image = findViewById(R.id.mobileCart);
		Animation a = AnimationUtils.loadAnimation(context,R.anim.float_anim);
		image.startAnimation(a);

		mSubmit = findViewById(R.id.whitetrashs);
		btnEngine = findViewById(R.id.btnEngine);

		currentUserId="true";
		names = new ArrayList<String>();
		btnDelete = findViewById(R.id.whitetrashs);
		// Both buttons share this activity as their listener, and onClick decides what to do by
		// view id.
		btnDelete.setOnClickListener(this);
		btnEngine.setOnClickListener(this);


		// Repeats the offline check one second later, but this dialog can be dismissed by back or
		// an outside touch. OK still closes the task.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo == null){
					offlineDialog = new AlertDialog.Builder(SavedSearch.this).create();
					offlineDialog.setTitle("Server Connection Interrupted");             
					offlineDialog.setMessage("Oh no! It seems you may have lost internet connectivity. Please re-establish it to continue using the application.");
					offlineDialog.setCancelable(true); 
					offlineDialog.setCanceledOnTouchOutside(true);
					offlineDialog.setButton("OK", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { finishAffinity();}});
					offlineDialog.show();
				} 
			}
		}, 1000);

		new Handler().postDelayed(new Runnable() {
			public void run() {

				// The details are read from the existing session before the field is replaced by a
				// fresh instance.
				HashMap<String, String> user = session.getUserDetails();

				session = new SessionManagement(getApplicationContext());
				session.checkLogin();

				// Calling equals on the literal makes a missing "session" entry, which gives null,
				// count as "not first run" rather than throwing.
				if("0".equals(user.get("session"))){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Saved Selections");
					builder.setMessage("Here is where your ShopApp selections are saved for one touch shopping!");
					builder.setCancelable(true);
					builder.setIcon(R.drawable.tipcon);
					builder.setPositiveButton("Get Started", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							//close
							dialog.cancel();
						}
					});
					builder.setNegativeButton("How To Video", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							//close
							dialog.cancel();
							//then go to video link
							Uri uri = Uri.parse("https://www.youtube.com/");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);


						}
					});
					builder.create().show();

				}
			}
		}, 0);
		// The saved list is only requested when a network is active; otherwise the same
		// dismissible offline dialog is shown.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo == null){
					offlineDialog = new AlertDialog.Builder(SavedSearch.this).create();
					offlineDialog.setTitle("Server Connection Interrupted");             
					offlineDialog.setMessage("Oh no! It seems you may have lost internet connectivity. Please re-establish it to continue using the application.");
					offlineDialog.setCancelable(true); 
					offlineDialog.setCanceledOnTouchOutside(true);
					offlineDialog.setButton("OK", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { finishAffinity();}});
					offlineDialog.show();
				} else {
					// Constructing AttemptSave here runs its field initialisers on the UI thread,
					// which read the user name and email from session.
					new AttemptSave().execute();
				}
			}
		}, 0);


	}

	// Open Conversation Method
	public void openConversation(ArrayList<String> names2 , int x ) {

		//contact array
		String findStatus = names2.get(x);
		//it is the split string
		String[] separated = findStatus.split("•");
		// A row such as "shoes • 50 • acme   " splits on the bullet into "shoes ", " 50 ", " acme
		// ", and the spaces are kept in the values sent on. A row with fewer than two bullets has
		// no index 1 or 2 and throws.
		final_term=separated[0];
		final_price=separated[1];
		final_brand=separated[2];

		//search engine logic
		Drawable engineIcon = btnEngine.getDrawable();
		Drawable googleIcon = getResources().getDrawable(R.drawable.store_on_google);
		Drawable bingIcon = getResources().getDrawable(R.drawable.store_on_bing);
		Drawable yahooIcon = getResources().getDrawable(R.drawable.store_on_yahoo);
		Drawable duckIcon = getResources().getDrawable(R.drawable.store_on_duck);
		if (engineIcon.getConstantState() == googleIcon.getConstantState()) 
		{  search_engines="google" ;  }
		if (engineIcon.getConstantState() == bingIcon.getConstantState()) 
		{  search_engines="bing" ;  }
		if (engineIcon.getConstantState() == yahooIcon.getConstantState()) 
		{  search_engines="yahoo" ;  }
		if (engineIcon.getConstantState() == duckIcon.getConstantState()) 
		{  search_engines="duck" ;  }

		// Only an empty engine stops the request. Otherwise AttemptLogin reads the final_* fields
		// just set above.
		if(search_engines.equals("")){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(SavedSearch.this, "Choose a Search Engine", Toast.LENGTH_SHORT).show();
				} });	}
		else{
			new AttemptLogin().execute();
		}
	}


	public void onClick(View v) {
		// Every button click is refused with a toast while no network is active.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null){
			Toast.makeText(this, "Please Connect to the Internet", Toast.LENGTH_LONG).show();			 
		} else {

			switch (v.getId()) {

			// The engine button has no action here, so the click is consumed without effect.
			case R.id.btnEngine: 
				break;

			case R.id.whitetrashs: 
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Clear Saved Selections?");
				builder.setCancelable(true);
				// Clearing runs only on Confirm. AttemptDelete then posts the client id and, on
				// success, leaves this screen.
				builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new AttemptDelete().execute();

					}
				});
				builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//close
						dialog.cancel();
					}

				});



				// create alert dialog
				AlertDialog alertDialog = builder.create();
				// show it
				alertDialog.show();


				break;
			}}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_saved, menu);
		return true;
	}


	/**
	 * Returns true for every item handled in the switch and defers anything else to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {

		case R.id.action_browse:
			Intent browse = new Intent(this, Platform_new.class);
			startActivity(browse);
			break;
		case R.id.action_password:
			// An account whose session name is "Guest" gets a "Disabled" dialog instead of the
			// Password screen. A missing name would make equals throw, so a name must be stored in
			// the session.
			HashMap<String, String> user2 = session.getUserDetails();
			String name2 = user2.get("name");

			session = new SessionManagement(getApplicationContext());
			if(name2.equals("Guest")){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Disabled");
				builder.setMessage("You're currently using a ShopApp guest account. ");
				builder.setCancelable(true);
				builder.setIcon(R.drawable.lock_btn_browser);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//close
					}
				});
				// create alert dialog
				AlertDialog alertDialog = builder.create();
				// show it
				alertDialog.show();}
			else{
				Intent change = new Intent(this, Password.class);
				startActivity(change);
			}
			break;
		// Uses the same guest check as the password item and opens Username only for named
		// accounts.
		case R.id.action_username:
			HashMap<String, String> user3 = session.getUserDetails();
			String name3 = user3.get("name");

			session = new SessionManagement(getApplicationContext());
			if(name3.equals("Guest")){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Disabled");
				builder.setMessage("You're currently using a ShopApp guest account. ");
				builder.setCancelable(true);
				builder.setIcon(R.drawable.lock_btn_browser);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//close
					}
				});
				// create alert dialog
				AlertDialog alertDialog2 = builder.create();
				// show it
				alertDialog2.show();}
			else{
				Intent change = new Intent(this, Username.class);
				startActivity(change);
			}
			break;
		// Uses the same guest check and opens Deactivate only for named accounts.
		case R.id.action_deactivate:
			HashMap<String, String> user4 = session.getUserDetails();
			String name4 = user4.get("name");
			session = new SessionManagement(getApplicationContext());
			if(name4.equals("Guest")){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Disabled");
				builder.setMessage("You're currently using a ShopApp guest account. ");
				builder.setCancelable(true);
				builder.setIcon(R.drawable.lock_btn_browser);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//close
					}
				});
				// create alert dialog
				AlertDialog alertDialog3 = builder.create();
				// show it
				alertDialog3.show();}
			else{

				Intent change = new Intent(this, Deactivate.class);
				startActivity(change);}
			break;
		case R.id.action_contact:

			AlertDialog.Builder builder2 = new AlertDialog.Builder(context);

			builder2.setIcon(R.drawable.staricon);
			builder2.setTitle("Rate the App");// Start contact
			builder2.setMessage("Choose one of the options below to share your feedback on the app. We appreciate any thoughts you wish to pass on.");
			builder2.setCancelable(true);
			builder2.setNegativeButton("Google Play", new DialogInterface.OnClickListener() {


				public void onClick(DialogInterface dialog, int id3) {

					// Tries the market URI first and falls back to the web store page when no
					// installed activity can handle it.
					Uri playStore = Uri.parse("market://details?id=" + context.getPackageName());
					Intent approve = new Intent(Intent.ACTION_VIEW,playStore);
					approve.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(approve);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}

				}
			});  
			builder2.setPositiveButton("Send Feedback", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id2) {


					//message dialog
					AlertDialog.Builder builder7 = new AlertDialog.Builder(context);
					builder7.setIcon(R.drawable.star);
					builder7.setTitle("App Feedback");
					builder7.setMessage("Share your thoughts below!");

					//set message layout
					final EditText input = new EditText(SavedSearch.this);
					input.setId(R.id.messageText);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					input.setLayoutParams(lp);
					builder7.setView(input);

					builder7.setCancelable(true);
					builder7.setPositiveButton("Send", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							message_text2 = input;
							new AttemptContact().execute();

						}
					});
					builder7.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}

					});


					// create alert dialog
					AlertDialog alertDialog7 = builder7.create();
					// show it
					alertDialog7.show();



				}});

			// create alert dialog
			AlertDialog alertDialog2 = builder2.create();
			// show it
			alertDialog2.show();

			break;	
		case R.id.action_help:
			AlertDialog.Builder builder5 = new AlertDialog.Builder(context);
			builder5.setTitle("Storage");
			builder5.setMessage("Here is where your previous selections have been saved in the cloud. Simply tap a row to send it to your shopping A.I.");
			builder5.setCancelable(true);
			builder5.setIcon(R.drawable.bogusbuds);
			builder5.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					//close
					dialog.cancel();
				}
			});
			//how to video
			builder5.setNegativeButton("Intro Video", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog2, int id) {
					//close
					dialog2.cancel();
					//then go to video link
					Uri uri = Uri.parse("https://youtu.be/df4onlaSVek");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);


				}
			});


			// create alert dialog
			AlertDialog alertDialog4 = builder5.create();
			// show it
			alertDialog4.show();
			break;

		case R.id.action_logout:
			// Logout is handed to the session, and this activity itself does not finish here.
			session.logoutUser();

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so this screen stays
		// alive underneath.
		moveTaskToBack(true);
	}

	/**
	 * Sends the tapped saved search to LOGIN_URL and, on success, opens SearchLoading with the
	 * search values. It depends on openConversation having set final_term, final_price,
	 * final_brand and search_engines first.
	 */
	class AttemptLogin extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SavedSearch.this);
			pDialog.setMessage("Collecting Info...");
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			int success;     

			// Reads every session value up front because createLoginSession below rewrites the
			// whole session. Values the server does not return are carried over unchanged.
			session = new SessionManagement(getApplicationContext());
			HashMap<String, String> user = session.getUserDetails();
			String name = user.get("name");
			String time = user.get("time");
			String paid = user.get("paid");
			String limit = user.get("limit");
			String promo = user.get("promo");
			String search_count = user.get("search_count");
			String email=user.get("email");
			String account=user.get("account");


			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("search_engine", search_engines));
				params.add(new BasicNameValuePair("price", final_price));
				params.add(new BasicNameValuePair("exact_term", final_term));
				params.add(new BasicNameValuePair("clientid", name));
				params.add(new BasicNameValuePair("brand", final_brand));
				Log.d("request!", "starting");

				JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);

				// checking  log for json response
				Log.d("Login attempt", json.toString());

				success = json.getInt(TAG_SUCCESS);

				// On success the session is rewritten with the chosen engine and the server's
				// "search" value, and SearchLoading receives the term, price, brand and client id
				// plus the flags "updated_search_count"="1" and "CLOUD"="enabled".
				if (success == 1) {

					Log.d("Login Successful!", json.toString());
					// save user data

					session.createLoginSession(name, email,search_engines,user.get("session"),paid,limit,time,json.getString(TAG_SEARCH),bingLink,yahooLink,duckLink,search_count,account);

					Intent i = new Intent(SavedSearch.this, SearchLoading.class);
					//Replace one search, parse out new search infro from saved and send to search loading to populate search result

					i.putExtra("price", final_price);
					i.putExtra("exact_term", final_term);
					i.putExtra("clientid", name);
					i.putExtra("brand", final_brand);
					//flag for updated search
					i.putExtra("updated_search_count", "1");
					i.putExtra("CLOUD", "enabled");

					Log.d("Price", final_price);
					finish();
					startActivity(i);

				}else{

					Log.d("Login Failure!", json.getString(TAG_MESSAGE));
					// A failure returns the server message for onPostExecute to toast. A
					// JSONException falls through to return null, which shows nothing.
					return json.getString(TAG_MESSAGE);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * The parameter carries the failure message, not a URL; null means success or a parse
		 * error, and in both cases no toast is shown.
		 */
		protected void onPostExecute(String file_url) {
			// dismiss the progress dialog
			pDialog.dismiss();
			if (file_url != null){
				Toast.makeText(SavedSearch.this, file_url, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Posts the feedback text and the client id to MESSAGE_URL without a progress dialog, and
	 * opens ContactLoading on success. message_text2 must be set before execute, as the Send
	 * button does.
	 */
	class AttemptContact extends AsyncTask<String, String, String> {

		boolean failure = false;


		@Override
		protected String doInBackground(String... args) {


			int success;
			Context appContext = SavedSearch.this.getApplicationContext();
			//session handler
			session = new SessionManagement(appContext);

			// get user data from session
			HashMap<String, String> user = session.getUserDetails();

			String client_uuid = user.get("name");



			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("message_text", message_text2.getText().toString()));
				params.add(new BasicNameValuePair("clientid", client_uuid));

				Log.d("request!", "starting");

				JSONObject json = jsonParser.makeHttpRequest(MESSAGE_URL, "POST", params);

				// checking  log for json response
				Log.d("Login attempt", json.toString());

				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {

					Log.d("Login Successful!", json.toString());
					Intent i = new Intent(SavedSearch.this, ContactLoading.class);
					finish();
					startActivity(i);

				}else{

					Log.d("Login Failure!", json.getString(TAG_MESSAGE));
					return json.getString(TAG_MESSAGE);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}


		/**
		 * Shows the server message only when doInBackground returned one, which happens only on a
		 * non-1 success value.
		 */
		protected void onPostExecute(String file_url) {

			if (file_url != null){
				Toast.makeText(SavedSearch.this, file_url, Toast.LENGTH_LONG).show();
			}

		}
	}
	/**
	 * Posts only the client id to DELETE_URL to clear the saved searches. On success it opens
	 * LoginLoading; otherwise the server message is toasted.
	 */
	class AttemptDelete extends AsyncTask<String, String, String> {

		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SavedSearch.this);
			pDialog.setMessage("Validating...");
			pDialog.setIndeterminate(false);
			// Unlike AttemptLogin's dialog, this one can be cancelled with back. Cancelling only
			// hides it and does not stop the request.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			int success;

			Context appContext = SavedSearch.this.getApplicationContext();
			//session handler
			session = new SessionManagement(appContext);

			// get user data from session
			HashMap<String, String> user = session.getUserDetails();

			String name = user.get("name");


			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("clientid", name));

				Log.d("request!", "starting");

				JSONObject json = jsonParser.makeHttpRequest(DELETE_URL, "POST", params);

				// checking  log for json response
				Log.d("Login attempt", json.toString());

				success = json.getInt(TAG_SUCCESS);

				if (success == 1) {

					Log.d("Login Successful!", json.toString());

					Intent i = new Intent(SavedSearch.this, LoginLoading.class);
					finish();
					startActivity(i);

				}else{

					Log.d("Login Failure!", json.getString(TAG_MESSAGE));
					return json.getString(TAG_MESSAGE);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			// dismiss the progress dialog
			pDialog.dismiss();
			if (file_url != null){
				Toast.makeText(SavedSearch.this, file_url, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Loads the saved searches for the session name from SAVED_URL and binds them to the list. The
	 * field initialisers below read the session when the task is constructed, not when it runs, so
	 * name must be non-null then.
	 */
	class AttemptSave extends AsyncTask<String, String, String> {

		boolean failure = false;
		HashMap<String, String> user = session.getUserDetails();
		// get name
		String name = user.get("name");
		final  String email = user.get("email");

		@Override
		protected String doInBackground(String... args) {

			String client_id = name.toString();

			Log.d("client id",client_id);

			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("username", client_id));

				Log.d("request!", "starting");

				JSONObject json = jsonParser.makeHttpRequest(SAVED_URL, "POST", params);

				int success;
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// Each element of the "cream" array is an object with product, price and brand
					// strings, and each element becomes one list row.
					contacts = json.getJSONArray("cream"); // JSON Array
					for(int i = 0; i < contacts.length(); i++){
						JSONObject c = contacts.getJSONObject(i);

						String search = c.getString(TAG_PRODUCT);
						String price = c.getString(TAG_PRICE);
						String brand = c.getString(TAG_BRAND);

						// Removes every "null" substring, so a brand "null" becomes "" and the row
						// for product "shoes", price "50" reads "shoes • 50 •    ". The brand
						// "nullify" would become "ify".
						brand = brand.replace("null", "");
						price = price.replace("null", "");

						usersListView = findViewById(R.id.aisalistView);

						// row text: product • price • brand
						String[] namesArray = {
								search + " • " + price + " • "+ brand +"   "};
						// The array always holds one row, so each response item adds exactly one
						// entry to names. A second run appends to the rows already there.
						for (int x = 0; x < namesArray.length; x++) {
							names.add(namesArray[x]);
						}

					}
					// Wraps the shared names list, so a row's position in the list view equals its
					// index in names.
					namesArrayAdapter = new ArrayAdapter<String>(
							context, 
							R.layout.user_list_item, 
							names);

					// Binding the adapter and click listener touches views, so it runs on the UI
					// thread. Each tap passes the row's position to openConversation.
					runOnUiThread(new Runnable() {
						public void run() {

							usersListView.setAdapter(namesArrayAdapter);
							usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick( AdapterView<?> parent, View view,
										final int position, long id) {
									openConversation (names, position );}});
						} });

					}else{

						Log.d("No Saves", json.getString(TAG_MESSAGE));
						// A non-1 response returns the server message, for example when there are
						// no saves, and onPostExecute toasts it. The list is then left unbound.
						return json.getString(TAG_MESSAGE);

					}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}
		/**
		 * Toasts only the failure message. A successful load returns null, and the list bound
		 * above is the only result shown.
		 */
		protected void onPostExecute(String file_url) {

			if (file_url != null){
				Toast.makeText(SavedSearch.this, file_url, Toast.LENGTH_LONG).show();
			}

		}

	}
}
