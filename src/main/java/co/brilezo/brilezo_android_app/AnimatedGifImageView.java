/*
 * An ImageView that plays a GIF from res/raw, fitted to the centre or stretched to fill the view.
 * setImageResource still shows a plain image.
 */
package co.brilezo.brilezo_android_app;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

public class AnimatedGifImageView extends ImageView {

    public enum TYPE { FIT_CENTER, STREACH_TO_FIT }

    public AnimatedGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedGif(int rawResourceId, TYPE type) {
        setScaleType(type == TYPE.STREACH_TO_FIT ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), rawResourceId));
            setImageDrawable(gif);
            if (gif instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) gif).start();
            }
        } catch (IOException e) {
            Log.e("AnimatedGifImageView", "Cannot decode GIF: " + e);
        }
    }
}
