/*
 * Animator listener that ends its transition when the animation finishes, then removes itself so a
 * reused animator won't end that transition again.
 */
package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final Transition transition;

    public TransitionEndListener(Transition transition) {
        this.transition = transition;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.transition.end();
        animator.removeListener(this);
    }
}
