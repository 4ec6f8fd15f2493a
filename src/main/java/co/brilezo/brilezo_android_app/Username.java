/*
 * Renames the signed-in user on the server and in the session, then LoginLoading returns to the
 * search form.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

public class Username extends Activity implements View.OnClickListener {

	private static final String USERNAME_URL = "http://www.shopapp.example/shopapp-android_username_validation.php";

	EditText new_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username);

		new_username = findViewById(R.id.new_username);
		findViewById(R.id.submitBtn).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Kept in a final local so the anonymous subclass's accepted can use the same name that
		// execute posts.
		final String username = new_username.getText().toString();
		// Overrides the accepted hook, which AttemptAccount calls on its background thread after
		// success and before finishing this form.
		new AttemptAccount(this, USERNAME_URL, LoginLoading.class) {
			@Override
			void accepted(HashMap<String, String> user) {
				// Stores the new name and copies the other twelve stored values unchanged, so a
				// session of "5" stays "5", as AccountTest checks.
				session.createLoginSession(username, user.get("email"), user.get("engine"), user.get("session"),
						user.get("paid"), user.get("limit"), user.get("time"), user.get("promo"), user.get("bing"),
						user.get("yahoo"), user.get("duck"), user.get("search_count"), user.get("account"));
			}
		}.execute("username", username);
	}
}
