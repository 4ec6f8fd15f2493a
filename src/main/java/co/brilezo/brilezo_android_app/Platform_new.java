/*
 * The search form: a product, a price range and a brand. The server validates the search, then
 * SearchLoading fetches its pages. From here the user also reaches the saved searches, the invite
 * list and the in-app browser on the home site.
 */
package co.brilezo.brilezo_android_app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Platform_new extends AppCompatActivity implements View.OnClickListener {
	JSONParser_Search jsonParser = new JSONParser_Search();
	Context context = this;
	SessionManagement session;

	private static final String LOGIN_URL = "http://www.shop.example/android_search_validation.php";

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SEARCH = "search";

	/**
	 * Created in AttemptLogin's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pDialog;

	public EditText user_term;
	public EditText user_price;
	public EditText brand_name;

	/**
	 * Copied from the text fields on the UI thread in onClick before the task starts, so
	 * doInBackground reads plain strings and never touches views off the UI thread.
	 */
	private String final_term;
	private String final_price;
	private String final_brand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_new);

		session = new SessionManagement(getApplicationContext());

		user_term = findViewById(R.id.user_term);
		user_price = findViewById(R.id.user_price);
		brand_name = findViewById(R.id.brand_name);

		findViewById(R.id.searchBtn).setOnClickListener(this);
		findViewById(R.id.savedBtn).setOnClickListener(this);
		findViewById(R.id.inviteBtn).setOnClickListener(this);
		findViewById(R.id.browseBtn).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Connectivity is checked before every button, including those that only open local
		// screens; with no active network only the toast appears and no screen or request starts.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null) {
			Toast.makeText(this, "Please Connect to the Internet", Toast.LENGTH_LONG).show();
		} else {
			switch (v.getId()) {
			case R.id.searchBtn:
				final_term = user_term.getText().toString();
				final_price = user_price.getText().toString();
				final_brand = brand_name.getText().toString();
				new AttemptLogin().execute();
				break;
			case R.id.savedBtn:
				startActivity(new Intent(this, SavedSearch.class));
				break;
			case R.id.inviteBtn:
				startActivity(new Intent(this, InviteList.class));
				break;
			case R.id.browseBtn:
				// WebBrowser opens the home site when the origin is "platform"
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				// commit writes the preference synchronously, so "origin" is stored before
				// WebBrowser starts and reads it.
				editor.putString("origin", "platform");
				editor.commit();
				startActivity(new Intent(this, WebBrowser.class));
				break;
			}
		}
	}

	/**
	 * Validates the search with the server, stores the session and opens SearchLoading.
	 */
	class AttemptLogin extends AsyncTask<String, String, String> {

		/**
		 * Shows the progress dialog on the UI thread before doInBackground runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Platform_new.this);
			pDialog.setMessage("Validating Search...");
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Read on the background thread; any key missing from the session comes back null and
			// is posted as an empty field.
			HashMap<String, String> user = session.getUserDetails();
			String name = user.get("name");
			String engine = user.get("engine");
			// A new user's first search moves the session from "1" to "2", which starts the intro
			// dialogs of the result list and the browser.
			String sess = "1".equals(user.get("session")) ? "2" : user.get("session");

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("search_engine", engine));
				params.add(new BasicNameValuePair("price", final_price));
				params.add(new BasicNameValuePair("exact_term", final_term));
				params.add(new BasicNameValuePair("clientid", name));
				params.add(new BasicNameValuePair("brand", final_brand));

				// A failed request yields an empty object, so getInt throws, the catch logs it and
				// null is returned: no toast and no new screen.
				JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);
				Log.d("Search attempt", json.toString());

				if (json.getInt(TAG_SUCCESS) == 1) {
					// Rewrites the session with the stored values except two: the session value (a
					// stored "1" becomes "2", "5" stays "5") and the promo slot, the eighth
					// argument, which takes the server's "search" value.
					session.createLoginSession(name, user.get("email"), engine, sess, user.get("paid"),
							user.get("limit"), user.get("time"), json.getString(TAG_SEARCH), user.get("bing"),
							user.get("yahoo"), user.get("duck"), user.get("search_count"), user.get("account"));

					// SearchLoading gets the raw form values; the price range sent here as "price"
					// is the one it later forwards as "num_price".
					Intent i = new Intent(Platform_new.this, SearchLoading.class);
					i.putExtra("price", final_price);
					i.putExtra("exact_term", final_term);
					i.putExtra("clientid", name);
					i.putExtra("brand", final_brand);
					startActivity(i);
				} else {
					// Becomes file_url in onPostExecute, the only case in which it is non-null.
					return json.getString(TAG_MESSAGE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground; the dialog is dismissed whether the search
		 * succeeded, was refused or failed.
		 */
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			if (file_url != null) {
				Toast.makeText(Platform_new.this, file_url, Toast.LENGTH_LONG).show();
			}
		}
	}
}
