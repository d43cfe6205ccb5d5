/*
 * Disables a view when an animation starts and enables it again when it ends. The two subclasses
 * pick the passcode view or the pattern view of their fragment.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.faceid.lockapp.R
import com.telrabex.securityapp.view.fragment.PasswordPasscodeFragment
import com.telrabex.securityapp.view.fragment.PasswordPatternFragment

/**
 * While the keyboard effect plays between the two entries of a setup, the input takes no touches.
 */
open class InputLockAnimatorListener(private val input: () -> View?) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        // The view is looked up through the lambda on every callback, so a missing view is simply
        // skipped.
        input()?.disable()
    }

    override fun onAnimationEnd(animation: Animator) {
        input()?.enable()
    }
}

class PasscodeAnimatorListener(fragment: PasswordPasscodeFragment) :
    InputLockAnimatorListener({ fragment.findCachedView(R.id.lockViewPasscode) })

class PatternAnimatorListener(fragment: PasswordPatternFragment) :
    InputLockAnimatorListener({ fragment.findCachedView(R.id.lockViewPattern) })
