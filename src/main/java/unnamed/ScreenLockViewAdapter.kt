/*
 * Builds the two lock-screen pages on demand for a ViewPager. It picks the second page's view from
 * the saved screen-lock type and keeps a handle on the first page so messages can reach it.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.telrabex.securityapp.view.widget.ScreenLockMainView
import com.telrabex.securityapp.view.widget.ScreenLockPasscodeView
import com.telrabex.securityapp.view.widget.ScreenLockPatternView

/**
 * The two lock-screen pages: the main page (date and message), then the unlock page for the
 * screen-lock type. With type NONE the second page is empty: reaching it unlocks.
 */
class ScreenLockViewAdapter : PagerAdapter() {

    /**
     * Set each time page 0 is built, and read by ViewSubscriber to show fingerprint messages; it
     * stays null until then.
     */
    var mainView: ScreenLockMainView? = null

    override fun getCount() = 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val page = if (position == 0) {
            ScreenLockMainView(context).also { mainView = it }
        } else when (LockSettings.getScreenLockPasswordType()) {
            PasswordType.PASSCODE -> ScreenLockPasscodeView(context)
            PasswordType.PATTERN -> ScreenLockPatternView(context)
            else -> View(context)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        container.removeView(page as View)
    }

    override fun isViewFromObject(view: View, page: Any) = view === page
}
