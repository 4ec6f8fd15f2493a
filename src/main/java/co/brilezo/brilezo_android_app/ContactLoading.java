/*
 * Thanks the user with a short toast, shows the register_loading layout with a spinning gear, and
 * after three seconds opens Platform_new. It then finishes itself, so going back does not return
 * to this loading screen.
 */
package co.brilezo.brilezo_android_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class ContactLoading extends Activity {

	
    ImageView my_image;
    
    Animation.AnimationListener listener;

    Handler handler = new Handler();
    

	  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_loading);

        Toast.makeText(getApplicationContext(), "Thanks for the Feedback!", Toast.LENGTH_SHORT).show();  //toast this!
        
        
        // After the 3000 ms delay, finish() follows startActivity so this screen is removed from
        // the back stack. Leaving this screen sooner drops it (onDestroy).
        handler.postDelayed(new Runnable() {
            public void run() {
            	 Intent intent = new Intent(ContactLoading.this, Platform_new.class);
		        startActivity(intent);
		        finish();

            }
        }, 3000); // 3000 is the delayed time in milliseconds.
        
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
        
        // The gear view and listener must be ready before load_animations runs, because it uses
        // both.
        my_image = findViewById(R.id.gear);
        
        
        load_animations();
        
	  
	}

    /**
     * Loads rotate_image, attaches listener and starts it on the gear image found in onCreate.
     */
    void load_animations(){
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
        
        rotateAnimation.setAnimationListener(listener);
        
        my_image.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
