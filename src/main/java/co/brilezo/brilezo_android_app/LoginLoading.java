/*
 * Splash screen that spins a gear image and, after a short wait, sends the user to Platform_new
 * unless they are offline. Two delayed runnables on the main thread share offlineDialog. At one
 * second the first checks the network and creates and shows the dialog when there is none. At two
 * seconds the second returns early if that dialog is still showing; otherwise it opens
 * Platform_new and finishes. Back sends the app to the background.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.HashMap;

public class LoginLoading extends Activity {
	
	/**
	 * Stays null while online; set only by the one-second check and read by the two-second
	 * runnable.
	 */
	private AlertDialog offlineDialog;
	// Session Manager Class
	SessionManagement session;
	Animation.AnimationListener listener;
    ImageView my_image;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_loading);
		
		// Set a delay for check
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// A null NetworkInfo means no active network, and a present but unconnected one is
				// treated the same way.
				if (netInfo == null || !netInfo.isConnected()){
					// Show dialog saying that they must connect to the Internet
				    AlertDialog.Builder builder = new AlertDialog.Builder(LoginLoading.this);
				    offlineDialog = builder.create();
				    offlineDialog.setTitle("Server Connection Interrupted");
				    offlineDialog.setMessage("Oh no! It seems you may have lost internet connectivity. Please re-establish it to continue using the application.");
				    offlineDialog.setCancelable(true);
				    offlineDialog.setCanceledOnTouchOutside(true);
				    offlineDialog.setButton("OK", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	// Closes this activity and any below it in the same task.
				        	finishAffinity();
				        }
				    });
				    offlineDialog.show();
				}
			}
		}, 1000);
		
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// While the offline warning shows, stay on this screen under it
				if (offlineDialog != null && offlineDialog.isShowing()) {
					return;
				}
				// Session class instance
				Context appContext = LoginLoading.this.getApplicationContext();
				session = new SessionManagement(appContext);
				HashMap<String, String> user = session.getUserDetails();
				
				String client_id = user.get("name");
				
				Intent i = new Intent(LoginLoading.this, Platform_new.class);
				startActivity(i);
				// Finished after starting Platform_new so back from there does not return to the
				// splash screen.
				finish();
			}
		}, 2000);
		
		listener = new Animation.AnimationListener(){
			@Override
	        public void onAnimationStart(Animation animation) {

	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	            System.out.println("End Animation!");
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {

	        }
		
		};
		
        my_image = findViewById(R.id.gear);

        // my_image must be found first, because load_animations starts the rotation on it.
        load_animations();
	}
	
	@Override
	public void onBackPressed() {
	   // Send the app to the background instead of closing this screen
	    moveTaskToBack(true);
	}

	void load_animations(){
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);

        rotateAnimation.setAnimationListener(listener);

        my_image.startAnimation(rotateAnimation);
	}

}
