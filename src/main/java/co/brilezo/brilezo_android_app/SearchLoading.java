/*
 * Gear screen that fetches the pages of a validated search from the server and hands them to
 * BrileZoBrowser: "price" carries the pages as a JSON array string ("" when there are none),
 * "num_price" the price range.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLoading extends Activity {

	JSONParser_Search jsonParser = new JSONParser_Search();
	SessionManagement session;
	ImageView my_image;

	private static final String RESULTS_URL = "http://www.shopapp.example/shopapp-android_search_results.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_loading);

		session = new SessionManagement(getApplicationContext());

		my_image = findViewById(R.id.gear);
		my_image.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_image));

		new AttemptResults().execute();
	}

	@Override
	public void onBackPressed() {
		// Send the app to the background instead of closing this screen
		moveTaskToBack(true);
	}

	class AttemptResults extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			Bundle extras = getIntent().getExtras();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("exact_term", extras.getString("exact_term")));
			params.add(new BasicNameValuePair("price", extras.getString("price")));
			params.add(new BasicNameValuePair("brand", extras.getString("brand")));
			params.add(new BasicNameValuePair("clientid", extras.getString("clientid")));
			params.add(new BasicNameValuePair("search_engine", session.getUserDetails().get("engine")));
			// SavedSearch marks a search that is already saved
			for (String flag : new String[]{"CLOUD", "updated_search_count"}) {
				if (extras.getString(flag) != null) {
					params.add(new BasicNameValuePair(flag, extras.getString(flag)));
				}
			}

			JSONObject json = jsonParser.makeHttpRequest(RESULTS_URL, "POST", params);
			Log.d("Search results", json.toString());
			JSONArray links = json.optJSONArray("links");

			Intent i = new Intent(SearchLoading.this, BrileZoBrowser.class);
			i.putExtra("price", links == null ? "" : links.toString());
			i.putExtra("exact_term", extras.getString("exact_term"));
			i.putExtra("num_price", extras.getString("price"));
			finish();
			startActivity(i);
			return null;
		}
	}
}
