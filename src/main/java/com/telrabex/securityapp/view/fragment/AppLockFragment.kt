/*
 * Runs the app-lock settings screen: a switch turns the lock on or off, and three rows open the
 * password, application list and theme screens. Turning the lock on passes up to three gates in
 * order: usage access, then a chosen password type, and only then the saved flag and a started
 * AppLockService. This fragment is the listener for the switch and every row, and each event calls
 * incrementAdCounter before acting. Views come from a per-view cache that is cleared when the view
 * goes away. A MAX interstitial is created here, reloaded with a capped backoff, and its revenue
 * is reported to Adjust.
 */
package com.telrabex.securityapp.view.fragment

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bumptech.glide.Glide
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.BaseFragment
import com.telrabex.securityapp.service.AppLockService

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.pow

import es.dmoreau.toasty.Toasty
import unnamed.AdCounter
import unnamed.LockSettings
import unnamed.PasswordAction
import unnamed.PasswordType
import unnamed.ToastConfig

/**
 * Acts as its own switch, click, interstitial and revenue listener, so all user and ad events come
 * back into this class.
 */
class AppLockFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener, MaxAdListener, MaxAdRevenueListener {


    /**
     * Attaches the listener and revenue listener before loadAd, so the first load result reaches
     * onAdLoaded or onAdLoadFailed.
     */
    override fun initObservers() {
        loadBannerAd(findCachedView(R.id.lytBannerAd) as LinearLayout)
        loadNativeAd(findCachedView(R.id.native_ad_layout_applovin) as FrameLayout)
        interstitialAd = MaxInterstitialAd(
            (getString(R.string.applovin_interstitial_id)),
            requireActivity()
        )
        interstitialAd!!.setListener(this)
        interstitialAd?.setRevenueListener(this)
        interstitialAd?.loadAd()
    }

    companion object {
        /**
         * Tags the usage-access settings launch so onActivityResult can tell its result apart.
         */
        private const val REQUEST_USAGE_ACCESS_SETTINGS = 1001
    }

    /**
     * Kept as a Double so it can go straight into min and pow in onAdLoadFailed.
     */
    private var retryCount = 0.0
    /**
     * Stays null until initObservers runs; the ad callbacks and the themes row reach it through
     * safe calls.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs when the user comes back from the usage-access settings screen. It only reports a
        // missing grant; nothing here turns the lock on, so the user has to toggle the switch
        // again.
        if (requestCode == REQUEST_USAGE_ACCESS_SETTINGS) {
            var isGranted = false
            try {
                val applicationInfo =
                    requireContext().packageManager.getApplicationInfo(
                        requireContext().packageName,
                        0
                    )
                val appOpsManager =
                    requireContext().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                // From Q on, the unsafeCheckOpNoThrow variant is used; older versions fall back to
                // checkOpNoThrow with the same op, uid and package.
                val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    appOpsManager.unsafeCheckOpNoThrow(
                        "android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName
                    )
                } else {
                    appOpsManager.checkOpNoThrow(
                        "android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName
                    )
                }
                // Only MODE_ALLOWED counts as granted; a lookup that throws leaves isGranted
                // false, so the toast below still shows.
                isGranted = (mode == AppOpsManager.MODE_ALLOWED)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!isGranted) {
                Toasty.custom(
                    requireContext(), getString(R.string.permission_grant2use),
                    null, ContextCompat.getColor(
                        requireContext(), R.color.normalColor
                    ), ContextCompat.getColor(
                        requireContext(), R.color.defaultTextColor
                    ), 0, false, true
                ).apply {
                    setGravity(Gravity.BOTTOM, 0, ToastConfig.yOffset)
                    show()
                }
            }
        }
    }

    @SuppressLint("NewApi")
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        incrementAdCounter()
        when (buttonView.id) {
            R.id.swtAppLock -> {
                // isPressed is true only for a user tap, so the programmatic isChecked writes in
                // this method and in onResume do not start this flow again.
                if (buttonView.isPressed) {
                    (findCachedView(R.id.swtAppLock) as SwitchCompat).isChecked = false
                    // Starts false, so any failure in the lookup below is treated as missing
                    // access.
                    var isEnable = false
                    try {
                        val applicationInfo =
                            requireContext().packageManager.getApplicationInfo(
                                requireContext().packageName,
                                0
                            )
                        val appOpsManager =
                            requireContext().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            appOpsManager.unsafeCheckOpNoThrow(
                                "android:get_usage_stats", applicationInfo.uid,
                                applicationInfo.packageName
                            )
                        } else {
                            appOpsManager.checkOpNoThrow(
                                "android:get_usage_stats", applicationInfo.uid,
                                applicationInfo.packageName
                            )
                        }
                        isEnable = (mode == AppOpsManager.MODE_ALLOWED)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Ask for usage access only when enabling, when it is missing and the settings
                    // screen exists. Turning the lock off needs no access.
                    if (!isEnable && !LockSettings.isAppLockEnabled() && requireContext().packageManager
                            .queryIntentActivities(
                                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                                PackageManager.MATCH_DEFAULT_ONLY
                            ).isNotEmpty()
                    ) {
                        val context = requireContext()
                        // Deferred so the settings screen opens only after the dialog has been
                        // dismissed by OK.
                        val onButtonClicked: () -> Unit = {
                            startActivityForResult(
                                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                                REQUEST_USAGE_ACCESS_SETTINGS
                            )
                        }
                        val dialogView = LayoutInflater.from(context)
                            .inflate(R.layout.dialog_permission_usage_stats, null)
                        val appNameDisplay = context.getString(R.string.app_name_display)
                        val text = context.getString(
                            R.string.permission_usageStats_message,
                            appNameDisplay,
                            appNameDisplay
                        )
                        // Before N, only the one-argument fromHtml exists; on later versions the
                        // legacy mode keeps the same parsing.
                        val message = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Html.fromHtml(text)
                        } else {
                            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                        }
                        (dialogView.findViewById<View>(R.id.txtMessage) as TextView).text = message
                        val btnOK = dialogView.findViewById<View>(R.id.btnOK) as TextView
                        val builder = AlertDialog.Builder(context)
                        // Back and outside taps cannot close it, so OK is the only way out and it
                        // always leads to the settings screen.
                        builder.setCancelable(false)
                        val dialog = builder.setView(dialogView).create()
                        // Clears the window background so only the inflated layout's own
                        // background shows.
                        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
                        btnOK.setOnClickListener {
                            dialog.dismiss()
                            onButtonClicked()
                        }
                        dialog.show()
                        // Leaves the switch off; the lock is enabled later only by another tap
                        // after access is granted.
                        return
                    }

                    // If the lock was on, this tap turns it off: the flag is cleared and the
                    // service stopped, and the switch stays off from the reset above.
                    if (LockSettings.isAppLockEnabled()) {
                        LockSettings.setAppLockEnabled(false)
                        requireContext().stopService(
                            Intent(
                                requireContext(),
                                AppLockService::class.java
                            )
                        )
                        return
                    }
                    // With no password set, the lock is not enabled yet; enable_app_lock true is
                    // passed to the password type screen instead.
                    if (LockSettings.getAppLockPasswordType() == PasswordType.NONE) {
                        findNavController().navigate(
                            R.id.actPasswordTypeFragment,
                            Bundle().apply {
                                putBoolean("from_screen_lock", false)
                                putBoolean("enable_app_lock", true)
                            }
                        )
                        return
                    }
                    (findCachedView(R.id.swtAppLock) as SwitchCompat).isChecked = true
                    // Reached only when access is present (or no settings screen exists) and a
                    // password type is set.
                    LockSettings.setAppLockEnabled(true)
                    AppLockService.start(requireContext())
                }
                return
            }
        }
    }

    override fun onClick(view: View) {
        incrementAdCounter()
        when (view.id) {
            R.id.btnAppLockType -> {
                // Every existing pattern or passcode screen is opened in VERIFY mode with
                // enable_app_lock false.
                val passwordAction = PasswordAction.VERIFY

                // Picks the destination from the saved type: NONE opens the type chooser, and
                // PATTERN or PASSCODE opens the matching screen.
                when (LockSettings.getAppLockPasswordType()) {
                    PasswordType.NONE -> findNavController().navigate(
                        R.id.actPasswordTypeFragment,
                        Bundle().apply {
                            putBoolean("from_screen_lock", false)
                            putBoolean("enable_app_lock", false)
                        }
                    )

                    PasswordType.PATTERN -> findNavController().navigate(
                        R.id.actPasswordPatternFragment,
                        Bundle().apply {
                            putBoolean("from_screen_lock", false)
                            putString("password_action", passwordAction.name)
                            putBoolean("enable_app_lock", false)
                        }
                    )

                    PasswordType.PASSCODE -> findNavController().navigate(
                        R.id.actPasswordPasscodeFragment,
                        Bundle().apply {
                            putBoolean("from_screen_lock", false)
                            putString("password_action", passwordAction.name)
                            putBoolean("enable_app_lock", false)
                        }
                    )
                }
                return
            }

            R.id.btnApplications -> {
                findNavController().navigate(
                    R.id.actAppLockApplicationsFragment,
                    null
                )
                return
            }

            R.id.btnThemes -> {
                // True only on every max-th tap: with max 3, count 0 gives false, count 3 gives 3
                // % 3 == 0 and true. Both zero checks keep a 0 from reaching the modulo or firing
                // on the first tap.
                var shouldDoAction = AdCounter.max != 0 && AdCounter.count != 0 &&
                        AdCounter.count % AdCounter.max == 0
                Log.d(
                    "janedoe",
                    "count= ${AdCounter.count} , max = ${AdCounter.max} "
                )
                if (shouldDoAction) {
                    //Show inter ad
                    Log.d("janedoe", "janedoe showApplovinInterAd ")
                    // If no ad has loaded yet, this turn is skipped and navigation still goes
                    // ahead.
                    if (interstitialAd?.isReady == true) {
                        interstitialAd!!.showAd()
                    }
                }
                // Counts every themes tap, whether or not an ad was shown, so the next check sees
                // the new value.
                AdCounter.count++
                findNavController().navigate(
                    R.id.actAppLockThemesFragment,
                    null
                )
                return
            }

            else -> return
        }
    }

    /**
     * Drops cached views so that a later view created for this fragment is not served the old,
     * detached ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * Resyncs the switch and label each time the screen returns, since the password and lock
     * screens may have changed the saved settings.
     */
    override fun onResume() {
        super.onResume()
        Glide.with(this).load(R.drawable.img_bg_app_lock)
            .into(findCachedView(R.id.imgWallpaper) as ImageView)
        val isEnabled = LockSettings.isAppLockEnabled()
        findCachedView(R.id.swtAppLock)
            .let { it as SwitchCompat }
            .isChecked = isEnabled
        updateCurrentLockType()
    }

    /**
     * Resolved on first use through requireContext, so it must first be read while the fragment is
     * attached; after that the value is reused.
     */
    private val noLockColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.md_orange_700)
    }

    private val lockedColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.colorPrimary)
    }

    /**
     * Shows the current lock type's name, orange when no password is set and the primary color
     * otherwise.
     */
    private fun updateCurrentLockType() {
        val lockType = LockSettings.getAppLockPasswordType()
        findCachedView(R.id.txtCurrentLockType)
            .let { it as TextView }
            .apply {
                text = lockType.getDisplayName(context, false)
                setTextColor(
                    if (lockType == PasswordType.NONE) {
                        noLockColor
                    } else {
                        lockedColor
                    }
                )
            }
        findCachedView(R.id.txtCurrentLockType)
            .let { it as TextView }
            .apply {
                text = lockType.getDisplayName(requireContext(), false)
            }
    }

    // Cache View
    private var viewCache: HashMap<Int, View?>? = null

    override fun initViews() {

    }

    override fun initData() {

    }

    /**
     * Routes the switch and all three rows back to this fragment, where each is dispatched by view
     * id.
     */
    override fun initListeners() {
        findCachedView(R.id.swtAppLock)
            .let { it as SwitchCompat }
            .setOnCheckedChangeListener(this@AppLockFragment)
        findCachedView(R.id.btnApplications)
            .let { it as LinearLayout }
            .setOnClickListener(this@AppLockFragment)
        findCachedView(R.id.btnAppLockType)
            .let { it as LinearLayout }
            .setOnClickListener(this@AppLockFragment)
        findCachedView(R.id.btnThemes)
            .let { it as LinearLayout }
            .setOnClickListener(this@AppLockFragment)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_v2
    }

    /**
     * Also empties the cache on this hook, so stale views are not reused whichever callback runs.
     */
    override fun onViewDestroyed() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first call, then returns a cached view or looks it up in the current root
     * and stores it. Returns null when the fragment has no view yet, and the callers' casts then
     * fail.
     */
    fun findCachedView(resId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache[resId] ?: run {
            val rootView = view ?: return null
            // A null result is stored but not trusted: the elvis above looks the id up again on
            // the next call.
            rootView.findViewById<View>(resId).also { cache[resId] = it }
        }
    }

    /**
     * A failed show asks for a fresh ad, so a later themes tap can find one ready.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        interstitialAd?.loadAd()
    }

    override fun onAdClicked(ad: MaxAd?) {
    }

    override fun onAdDisplayed(ad: MaxAd?) {
    }

    /**
     * An interstitial is used once, so closing it starts the next load.
     */
    override fun onAdHidden(ad: MaxAd?) {
        interstitialAd?.loadAd()
    }

    /**
     * Waits 2^retryCount seconds, capped at 2^6: the first failure waits 2 s, the third 8 s, and
     * the sixth and every later one 64 s.
     */
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        retryCount++
        val delayMillis = TimeUnit.SECONDS.toMillis(
            2.0.pow(min(6.0, retryCount)).toLong()
        )

        // Retries on the looper of the thread that received the failure, after the delay above.
        Handler().postDelayed({ interstitialAd?.loadAd() }, delayMillis)
    }

    override fun onAdLoaded(ad: MaxAd?) {
        // Resets the backoff so the next failure starts again at 2 s.
        retryCount = 0.0
    }

    /**
     * Copies the revenue, network, ad unit and placement into an Adjust revenue event, setting
     * only the fields the ad supplies, then sends it.
     */
    override fun onAdRevenuePaid(ad: MaxAd?) {
        val impressionData = AdjustAdRevenue("applovin_max_sdk")
        // MAX reports revenue in US dollars.
        ad?.revenue?.let { impressionData.setRevenue(it, "USD") }
        ad?.networkName?.let { impressionData.setAdRevenueNetwork(it) }
        ad?.adUnitId?.let { impressionData.setAdRevenueUnit(it) }
        ad?.placement?.let { impressionData.setAdRevenuePlacement(it) }
        Adjust.trackAdRevenue(impressionData)
    }

}
