/*
 * The result list. AttemptLink fills it from the "price" extra, the server's pages as a JSON array;
 * a tapped row opens its page in WebBrowser and the reload icon returns to the search form.
 */
package co.brilezo.brilezo_android_app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class BrileZoBrowser extends AppCompatActivity implements View.OnClickListener {

	SessionManagement session;
	ImageButton btnDelete;
	Context context = this;

	// Written by AttemptLink
	String savedlinks;
	JSONArray contacts;
	ArrayList<String> names = new ArrayList<String>();
	String link;
	String realtitle;
	String googleLink;
	String bingLink;
	String yahooLink;
	String duckLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brilezo_browser);

		session = new SessionManagement(getApplicationContext());

		btnDelete = findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);

		new AttemptLink(this).execute();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnDelete) {
			startActivity(new Intent(this, Platform_new.class));
		}
	}

	/**
	 * Opens the page of the tapped row ("link•title") in WebBrowser, which can come back to these
	 * results with the same extras.
	 */
	public void openConversation(ArrayList<String> names2, int x) {
		String[] separated = names2.get(x).split("•");
		Bundle extras = getIntent().getExtras();

		Intent i = new Intent(this, WebBrowser.class);
		i.putExtra("final_term", separated[0]);
		i.putExtra("price", extras.getString("price"));
		i.putExtra("exact_term", extras.getString("exact_term"));
		i.putExtra("num_price", extras.getString("num_price"));
		startActivity(i);
	}
}
