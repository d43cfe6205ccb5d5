/*
 * Backs a two-page pager, with the size of names setting the page count. The titles are read from
 * resources when the adapter is built, so the fragment must be attached by then.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.faceid.lockapp.R
import com.telrabex.securityapp.view.fragment.AppLockFragment
import com.telrabex.securityapp.view.fragment.ScreenLockFragment

/**
 * Home's two tabs; names holds their titles.
 */
class HomeFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    val names = listOf(fragment.getString(R.string.common_app_lock), fragment.getString(R.string.common_screen_lock))

    override fun getItemCount() = names.size

    override fun createFragment(position: Int): Fragment =
        if (position == 0) AppLockFragment() else ScreenLockFragment()
}
