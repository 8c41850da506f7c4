/*
 * Stand-in for android-gif-drawable's AnimationListener (the real library is native Android code
 * that does not load on the JVM). Only the member the quiz screens use.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
    /**
     * Called each time the animation finishes a loop; loopNumber counts from 0.
     */
    void onAnimationCompleted(int loopNumber);
}
