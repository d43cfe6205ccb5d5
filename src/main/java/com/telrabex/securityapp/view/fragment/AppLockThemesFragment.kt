/*
 * Shows the app-lock themes in a three-column grid and opens a detail screen for the one the user
 * taps. initData sets up the toolbar and the grid's spacing. initViews creates the adapter.
 * initObservers loads the theme list from the network on an IO thread, maps it with
 * ThemeDataMapper and hands it to that adapter on the main thread. initListeners uses the same
 * adapter to turn a tapped position into a theme, which it passes to the detail screen as JSON.
 * The adapter is lateinit, so initViews has to run before the theme result arrives and before
 * initListeners.
 */
package com.telrabex.securityapp.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.faceid.lockapp.R
import com.google.gson.Gson
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.dto.ThemeDetailDto
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.AppLockThemeAdapter
import unnamed.AppLockThemesViewModel
import unnamed.Client
import unnamed.GridSpacingItemDecoration
import unnamed.ThemeDataMapper
import unnamed.addTo

class AppLockThemesFragment : ViewModelBaseFragment<ViewModel>() {
    /**
     * This is lazy because resources only work once the fragment is attached, and initData is the
     * first place that reads it.
     */
    private val itemSpacing by lazy {
        resources.getDimensionPixelSize(R.dimen._8sdp)
    }

    private lateinit var themeAdapter: AppLockThemeAdapter

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
     * returned after a configuration change.
     */
    public override fun createViewModel(): ViewModel {
        return ViewModelProvider(this).get(AppLockThemesViewModel::class.java)
    }

    public override fun initData() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        val lstTheme = requireView().findViewById<RecyclerView>(R.id.lstTheme)
        // Each call adds another decoration, so calling initData twice would stack the
        // spacing.
        lstTheme.addItemDecoration(GridSpacingItemDecoration(3, itemSpacing))
        // This tells the RecyclerView that its own size does not depend on the adapter's contents,
        // so replacing the items does not force a relayout of the list.
        lstTheme.setHasFixedSize(true)
    }

    @SuppressLint("CheckResult")
    public override fun initObservers() {
        // themeAdapter is lateinit and assigned in initViews, so that must run before this result
        // arrives, or the access inside the callback throws.
        val disposable = Client.service.getThemes()
            .map(ThemeDataMapper.INSTANCE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { o ->
                themeAdapter.setItems(o as MutableList<*>, true)
            }, ErrorConsumer)
        // This adds the subscription to autoDisposable, so it is disposed together with the other
        // subscriptions in that container.
        disposable.addTo(autoDisposable)

        val lytBannerAd = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)
        loadBannerAd(lytBannerAd)
    }

    public override fun initViews() {
        themeAdapter = AppLockThemeAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.lstTheme).adapter = themeAdapter
    }

    public override fun initListeners() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { findNavController().navigateUp() }

        // This listener uses themeAdapter, so initViews must already have run.
        themeAdapter.setOnItemClickListener { position ->
            incrementAdCounter()
            // The first item has no theme; the adapter's items start at position 1.
            val theme = when (position) {
                0 -> null
                else -> themeAdapter.getItem(position - 1) as ThemeDetailDto?
            }
            findNavController()
                .navigate(R.id.actAppLockThemeDetailFragment, Bundle().also {
                    // Position 0 stores a null string under "data". Position 3 reads adapter item
                    // 2 and stores it as Gson JSON, which the detail screen has to parse back into
                    // a ThemeDetailDto.
                    it.putString("data", theme?.let { d -> Gson().toJson(d) })
                })
        }
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_themes
    }

    override fun onClick(view: View) {
    }
}
