/*
 * Settings screen fragment. It installs its toolbar as the activity's action bar with an up arrow
 * that navigates back. It mirrors the "screen_lock_sound" preference in a switch and writes the
 * user's toggles back. It loads a banner ad into its container, and its two buttons open store
 * pages. Every button click first advances the ad counter, then picks a store URI by view id, with
 * a web fallback when no store app can handle the market scheme.
 */
package com.telrabex.securityapp.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.BaseFragment
import unnamed.LockSettings

class SettingsFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Each getter calls requireView and findViewById anew, so using one before the view exists or
     * after it is destroyed throws rather than returning a stale view.
     */
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val swtScreenUnlockSound get() = requireView().findViewById<SwitchCompat>(R.id.swtScreenUnlockSound)
    private val lytBannerAd get() = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)
    private val btnAppStore get() = requireView().findViewById<View>(R.id.btnAppStore)
    private val btnRateApp get() = requireView().findViewById<View>(R.id.btnRateApp)

    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    /**
     * Both casts assume the host is an AppCompatActivity. The up arrow enabled here is handled by
     * the toolbar navigation listener set in initListeners.
     */
    override fun initData() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun initViews() {
        // An unset key reads as true, so the sound switch starts on until the user turns it off.
        swtScreenUnlockSound.isChecked =
            LockSettings.preferences.getBoolean("screen_lock_sound", true)
    }

    override fun initObservers() {
        loadBannerAd(lytBannerAd)
    }

    override fun initListeners() {
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // This fragment receives the switch changes itself, and both buttons share the onClick
        // below.
        swtScreenUnlockSound.setOnCheckedChangeListener(this)
        btnAppStore.setOnClickListener(this)
        btnRateApp.setOnClickListener(this)
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // Only user-initiated changes are stored
        if (view.id == R.id.swtScreenUnlockSound && view.isPressed) {
            val editor = LockSettings.preferences.edit()
            editor.putBoolean("screen_lock_sound", isChecked)
            editor.commit()
        }
    }

    override fun onClick(view: View) {
        // The ad counter advances on every click routed here, before the button is identified.
        incrementAdCounter()
        when (view.id) {
            R.id.btnAppStore -> {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Studio")
                    )
                    // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT
                    // with MULTIPLE_TASK opens it as its own task beside this app.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No store app installed, fall back to the web store
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")
                        )
                    )
                }
            }
            R.id.btnRateApp -> {
                // The app's own package name fills both the market and web URIs, so for a package
                // a.b the id query parameter is a.b in either case.
                val currentContext = context!!
                val packageName = currentContext.packageName
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    )
                    currentContext.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No store app installed, fall back to the web store
                    currentContext.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
        }
    }
}
