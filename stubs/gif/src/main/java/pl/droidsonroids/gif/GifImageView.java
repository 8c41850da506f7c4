/*
 * Stand-in for android-gif-drawable's GifImageView (the real library is native Android code that
 * does not load on the JVM): an ImageView that holds its android:src as a GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable src = getDrawable();
        if (src != null) {
            setImageDrawable(new GifDrawable(src));
        }
    }
}
