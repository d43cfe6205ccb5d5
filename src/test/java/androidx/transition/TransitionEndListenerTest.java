/*
 * Checks that ending an animator through TransitionEndListener ends its wrapped transition exactly
 * once and detaches the listener from the animator. The package matches the transition library so
 * start() can be called here.
 */
package androidx.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionEndListenerTest {

    @Test
    public void animationEndEndsTheTransitionAndRemovesTheListener() {
        Fade transition = new Fade();
        List<Transition> ended = new ArrayList<>();
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition t) {
                ended.add(t);
            }
        });
        transition.start();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        TransitionEndListener listener = new TransitionEndListener(transition);
        animator.addListener(listener);

        // Called directly, so no animation frames run.
        listener.onAnimationEnd(animator);

        assertEquals(1, ended.size());
        assertEquals(transition, ended.get(0));
        // getListeners is null once no listeners remain, so either null or a list without this
        // listener passes.
        assertFalse(animator.getListeners() != null && animator.getListeners().contains(listener));
    }
}
