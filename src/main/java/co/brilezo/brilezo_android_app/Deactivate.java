/*
 * Deactivates the signed-in user's account; CancelLoading then logs the user out.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Deactivate posts to the server only through AttemptAccount, which carries the account from the
 * session; this screen sends no extra fields and has no fields of its own to read.
 */
public class Deactivate extends Activity implements View.OnClickListener {

	private static final String DEACTIVATE_URL = "http://www.shopapp.example/shopapp-android_deactivate_validation.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deactivate);

		findViewById(R.id.submitBtn).setOnClickListener(this);
	}

	public void onClick(View v) {
		// execute gets no arguments, so the POST holds only the clientid from the session; on
		// success this form finishes and CancelLoading opens, otherwise the server's message shows
		// as a toast.
		new AttemptAccount(this, DEACTIVATE_URL, CancelLoading.class).execute();
	}
}
