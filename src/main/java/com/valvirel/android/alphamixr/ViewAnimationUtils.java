/*
 * Chains view animations by giving each one a listener that starts the next when it ends. After
 * the last one ends, the method calls itself again with one repeat fewer, which replaces every
 * listener, until the count reaches zero. Animation.INFINITE is passed on unchanged, so that chain
 * never stops.
 */
package com.valvirel.android.alphamixr;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    /**
     * Plays the animations on the view one after another, then the whole sequence again
     * repeatCount more times, or for ever with Animation.INFINITE.
     */
    public static void startAnimationSequence(final View view, final int repeatCount, final Animation... animations) {
        for (int i = 0; i < animations.length; i++) {
            final int next = i + 1;
            animations[i].setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With animations A and B and repeatCount 1, the view plays A, B, A, B. The
                    // second pass gets 0 and stops after its B.
                    if (next < animations.length) {
                        view.startAnimation(animations[next]);
                    } else if (repeatCount != 0) {
                        startAnimationSequence(view, repeatCount == Animation.INFINITE ? repeatCount : repeatCount - 1,
                                animations);
                    }
                }
            });
        }
        // An empty array throws here, because index 0 does not exist.
        view.startAnimation(animations[0]);
    }
}
