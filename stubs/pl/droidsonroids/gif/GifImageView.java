package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for android-gif-drawable's GifImageView: an ImageView; a GifDrawable set on it shows
 * its current frame.
 */
public class GifImageView extends android.widget.ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
