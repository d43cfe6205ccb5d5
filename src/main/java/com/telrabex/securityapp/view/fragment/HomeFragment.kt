/*
 * Runs the home screen: a ViewPager2 of pages with tabs, a toolbar menu that leads to settings,
 * and a back-press hook. On every resume it checks the draw-over-other-apps permission. Without
 * the permission, it shows a dialog that cannot be cancelled and whose OK button goes through
 * OverlayPermissionRequester. With the permission, it starts or stops the screen-lock and app-lock
 * services to match LockSettings. If the permission is still missing when request 1000 returns,
 * the activity closes.
 */
package com.telrabex.securityapp.view.fragment

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.faceid.lockapp.R
import com.google.android.material.tabs.TabLayoutMediator
import com.telrabex.securityapp.base.BaseFragment
import com.telrabex.securityapp.service.AppLockService
import com.telrabex.securityapp.service.ScreenLockService
import com.telrabex.securityapp.view.dialog.AppStoreDialog
import unnamed.HomeFragmentAdapter
import unnamed.LockSettings
import unnamed.OverlayPermissionRequester
import unnamed.PermissionDialogButtonListener

class HomeFragment : BaseFragment() {
    private lateinit var pagerAdapter: HomeFragmentAdapter

    public override fun initViews() {
        pagerAdapter = HomeFragmentAdapter(this)
        val vpgHome = requireView().findViewById<ViewPager2>(R.id.vpgHome)
        vpgHome.adapter = pagerAdapter
        // The mediator labels tab N with names[N] and links tab taps to pager paging. The link
        // only takes effect after attach().
        TabLayoutMediator(
            this.requireView()
                .findViewById(R.id.tabLayout), vpgHome
        ) { tab, position -> tab.setText(pagerAdapter.names.get(position)) }.attach()
    }

    public override fun initListeners() {
        requireView().findViewById<ViewPager2>(R.id.vpgHome).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                incrementAdCounter()
            }
        })
    }

    public override fun initObservers() {
    }

    /**
     * This runs every time the fragment comes back to the front, including after the system
     * permission screen, so the dialog keeps returning until the permission is granted.
     */
    public override fun onResume() {
        super.onResume()
        if (!hasOverlayPermission()) {
            val context = requireContext()
            val permissionCallback = OverlayPermissionRequester(this)
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_permission_overlay, null)
            val appName = context.getString(R.string.app_name_display)
            val text = context.getString(R.string.permission_overlay_message, appName)
            val spanned: Spanned =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Html.fromHtml(text)
                } else {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                }
            (contentView.findViewById(R.id.txtMessage) as TextView).text = (spanned)
            val btnOK = contentView.findViewById(R.id.btnOK) as TextView
            // The dialog cannot be cancelled, so the OK button is the only way to leave it.
            val dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(contentView)
                .create()
            // A transparent window background lets the inflated layout's own background and shape
            // show instead of the default dialog frame.
            dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
            btnOK.setOnClickListener(PermissionDialogButtonListener(dialog, permissionCallback))
            dialog.show()
        } else {
            val context = requireContext()
            // The services follow the current settings on every resume, so a setting turned off
            // elsewhere stops its service here. Calling stopService on a service that is not
            // running has no effect.
            if (LockSettings.isScreenLockEnabled()) {
                ScreenLockService.start(context)
            } else {
                context.stopService(Intent(context, ScreenLockService::class.java))
            }
            if (LockSettings.isAppLockEnabled()) {
                AppLockService.start(context)
            } else {
                context.stopService(Intent(context, AppLockService::class.java))
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from request 1000 without the permission closes the whole activity.
        if (requestCode == 1000 && !hasOverlayPermission()) {
            requireActivity().finish()
        }
    }

    override fun handlesBackPress(): Boolean {
        // The dialog shows only when the stored count is a multiple of 3. A missing count defaults
        // to 0, so the dialog shows. A count of 4 gives a remainder of 1, so the method returns
        // false and the press is not handled here.
        if (LockSettings.preferences.getInt("count_back", 0) % 3 != 0) {
            return false
        }
        AppStoreDialog().show(parentFragmentManager, AppStoreDialog::class.java.name)
        return true
    }

    fun hasOverlayPermission(): Boolean {
        val context = requireContext()
        // Before API 23 the overlay permission is granted at install time, so there is nothing to
        // check and the method returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context)
        else true
    }

    public override fun initData() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        // Without this call, onCreateOptionsMenu would not be called and the settings item would
        // never appear.
        setHasOptionsMenu(true)
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onClick(view: View) {
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        requireActivity().menuInflater.inflate(R.menu.menu_home, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only the settings item navigates, but the method returns true for every item, so no
            // item is passed on to other handlers.
            R.id.mnuSettings -> NavHostFragment.findNavController(this).navigate(R.id.actSettingsFragment, null)
        }
        return true
    }
}
