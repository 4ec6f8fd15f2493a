/*
 * Changes the password of the signed-in user, then LoginLoading returns to the search form.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class Password extends Activity implements View.OnClickListener {

	private static final String PASSWORD_URL = "http://www.shopapp.example/shopapp-android_password_validation.php";

	EditText new_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		new_password = findViewById(R.id.new_password);
		findViewById(R.id.submitBtn).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The new text goes as the "password" pair after clientid; an empty text is still posted,
		// and the server's refusal message becomes the toast, which AccountTest checks for a blank
		// password.
		new AttemptAccount(this, PASSWORD_URL, LoginLoading.class)
				.execute("password", new_password.getText().toString());
	}
}
