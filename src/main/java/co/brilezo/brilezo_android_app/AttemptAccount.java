/*
 * Posts an account change of the signed-in user (clientid plus the name/value pairs given to
 * execute) for Password, Username and Deactivate. When the server accepts it, the form closes and
 * the next screen opens; otherwise the server's message is shown as a toast.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class AttemptAccount extends AsyncTask<String, String, String> {

	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";

	final Activity form;
	final String url;
	final Class<?> next;
	final SessionManagement session;
	JSONParser_Search jsonParser = new JSONParser_Search();
	private ProgressDialog pDialog;

	AttemptAccount(Activity form, String url, Class<?> next) {
		this.form = form;
		this.url = url;
		this.next = next;
		session = new SessionManagement(form.getApplicationContext());
	}

	/** Runs once the server has accepted the change, before the next screen opens. */
	void accepted(HashMap<String, String> user) {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(form);
		pDialog.setMessage("Validating...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		HashMap<String, String> user = session.getUserDetails();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("clientid", user.get("name")));
			for (int i = 0; i + 1 < args.length; i += 2) {
				params.add(new BasicNameValuePair(args[i], args[i + 1]));
			}

			JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
			Log.d("Account attempt", json.toString());

			if (json.getInt(TAG_SUCCESS) == 1) {
				accepted(user);
				Intent i = new Intent(form, next);
				form.finish();
				form.startActivity(i);
			} else {
				return json.getString(TAG_MESSAGE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String file_url) {
		pDialog.dismiss();
		if (file_url != null) {
			Toast.makeText(form, file_url, Toast.LENGTH_LONG).show();
		}
	}
}
