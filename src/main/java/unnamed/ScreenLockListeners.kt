/*
 * Callbacks that drive the lock-screen overlay. A page listener and a fingerprint subscriber both
 * call ScreenLockView.unlock. An unlock callback removes the overlay through the service's window
 * manager. Each holds only the view or service it acts on and keeps no state of its own.
 */
package unnamed

import androidx.viewpager.widget.ViewPager
import com.faceid.lockapp.R
import com.github.ajalt.reprint.core.AuthenticationResult
import com.telrabex.securityapp.service.ScreenLockService
import com.telrabex.securityapp.view.widget.ScreenLockView
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * Swiping to the unlock page unlocks at once when the screen lock has no password.
 */
class ScreenLockPageListener(private val view: ScreenLockView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Page 1 is the unlock page built by ScreenLockViewAdapter; when a password is set,
        // swiping there shows the pattern or passcode page instead of unlocking.
        if (position == 1 && LockSettings.getScreenLockPasswordType() == PasswordType.NONE) {
            view.unlock()
        }
    }
}

/**
 * Removes the lock-screen overlay once it is unlocked, so the next screen-off locks again.
 */
class ScreenUnlockListener(private val service: ScreenLockService) : () -> Unit {
    override fun invoke() {
        service.windowManager.removeView(service.screenLockView)
        service.locked = false
    }
}

/**
 * Fingerprint results for the lock screen: a match unlocks it, a failure says so on the main page.
 */
class ViewSubscriber(private val view: ScreenLockView) : Subscriber<AuthenticationResult> {
    override fun onSubscribe(subscription: Subscription) {
        // Asks for unbounded demand, so every fingerprint result is delivered without further
        // requests.
        subscription.request(Long.MAX_VALUE)
    }

    override fun onNext(result: AuthenticationResult) {
        if (result.status == AuthenticationResult.Status.SUCCESS) {
            view.unlock()
        } else {
            // mainView is null until the adapter has built page 0, and the safe call then skips
            // the message.
            view.screenLockViewAdapter.mainView?.updateMessage(R.string.fingerprint_notRecognized)
        }
    }

    override fun onError(error: Throwable) {
        // Errors are only printed; unlock is not called, so the lock stays on.
        error.printStackTrace()
    }

    override fun onComplete() {
    }
}
