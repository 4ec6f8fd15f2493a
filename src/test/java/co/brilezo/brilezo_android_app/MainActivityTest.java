/*
 * Clicks the login button twice on the GIF screen and checks each state in turn: first a 32-pixel
 * GIF fit to the centre, then the launcher icon, then a 96-pixel GIF stretched to fill the view.
 */
package co.brilezo.brilezo_android_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView.ScaleType;

import org.junit.Test;

/** The animated GIF screen. */
public class MainActivityTest extends AppTest {

    @Test
    public void buttonSwitchesFromTheGifToTheIconAndToTheBigGif() {
        MainActivity main = start(MainActivity.class);
        AnimatedGifImageView gif = main.findViewById(R.id.animatedGifImageView);
        assertEquals(ScaleType.FIT_CENTER, gif.getScaleType());
        assertEquals(32, gif.getDrawable().getIntrinsicWidth());

        // The first click swaps in the icon, loaded from its resource id, in place of a GIF.
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals(R.drawable.ic_launcher, shadowOf(gif.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.btnLogin).performClick();
        assertEquals(ScaleType.FIT_XY, gif.getScaleType());
        assertEquals(96, gif.getDrawable().getIntrinsicWidth());
    }
}
