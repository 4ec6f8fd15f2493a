/*
 * Shows the cancel_loading layout with a gear image spun by the rotate_image animation, after
 * first running the session's login check. A handler then logs the user out six seconds later on
 * the main thread. The animation listener only prints a line when the animation ends.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class CancelLoading extends Activity {

	
    ImageView my_image;
    
    Animation.AnimationListener listener;
    
    
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    SessionManagement session;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        
        // Session class instance
        session = new SessionManagement(getApplicationContext());

        // Runs before setContentView, so it acts before any layout is shown.
        session.checkLogin();
        
        
        setContentView(R.layout.cancel_loading);
        
        Handler handler = new Handler();
        // The logout fires 6000 ms later even if the user has left this screen, since the posted
        // runnable is never removed.
        handler.postDelayed(new Runnable() {
            public void run() {
                session.logoutUser();

            }
        }, 6000); // 6000 is the delayed time in milliseconds.
        
        // to use when animation stops
        listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("End Animation!");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationStart(Animation animation) {


            }
        };
        
        // my_image and listener must both be set before load_animations, which reads them.
        my_image = findViewById(R.id.gear);
        
        
        load_animations();
        
	  
	}

    /**
     * Loads rotate_image, attaches listener and starts it on the gear; my_image must already be
     * found, or startAnimation is called on null.
     */
    void load_animations(){
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
        
        rotateAnimation.setAnimationListener(listener);
        
        my_image.startAnimation(rotateAnimation);
    }

}
