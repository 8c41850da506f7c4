/*
 * Stand-in for android-gif-drawable's GifDrawable (the real library is native Android code that
 * does not load on the JVM). It shows the still image it wraps and plays "loops" of LOOP_MILLIS
 * each on the main looper: while playing, each finished loop calls onAnimationCompleted(loopNumber)
 * on every listener, up to the loop count (0 means endlessly). Only the members the quiz screens
 * call.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable {
    static final long LOOP_MILLIS = 1000;

    private final Drawable frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private int loopCount;
    private int loopNumber;
    private boolean playing;

    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            int finished = loopNumber++;
            if (loopCount > 0 && loopNumber >= loopCount) {
                playing = false;
            } else {
                handler.postDelayed(this, LOOP_MILLIS);
            }
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCompleted(finished);
            }
        }
    };

    public GifDrawable(Drawable frame) {
        this.frame = frame;
    }

    public void start() {
        if (playing) {
            return;
        }
        playing = true;
        loopNumber = 0;
        handler.postDelayed(loopEnd, LOOP_MILLIS);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(loopEnd);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        frame.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
