/*
 * Shows an animated GIF with a login button whose clicks switch the image between a large
 * stretched GIF and the launcher icon. switchMe is the only state and is flipped on every click.
 */
package co.brilezo.brilezo_android_app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	private AnimatedGifImageView animatedGifImageView;

	/**
	 * Starts false but onCreate sets it to true, so the first click shows the launcher icon and
	 * the second shows the big stretched GIF.
	 */
	boolean switchMe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gif_main);

		animatedGifImageView = findViewById(R.id.animatedGifImageView);




		animatedGifImageView.setAnimatedGif(R.raw.animated_gif, AnimatedGifImageView.TYPE.FIT_CENTER);


		Button btnLogin = findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		switchMe = true;
	}

	@Override
	public void onClick(View view) {
		// When false the big GIF is loaded stretched to fit; when true the static launcher icon
		// replaces it.
		if (!switchMe) {
			animatedGifImageView.setAnimatedGif(R.raw.animated_gif_big, AnimatedGifImageView.TYPE.STREACH_TO_FIT);
		} else {
			animatedGifImageView.setImageResource(R.drawable.ic_launcher);
		}
		switchMe = !switchMe;



	}
	
	
}
