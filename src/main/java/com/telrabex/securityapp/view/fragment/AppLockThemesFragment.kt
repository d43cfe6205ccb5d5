package com.telrabex.securityapp.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.dto.ThemeDetailDto
import unnamed.AppLockThemeAdapter
import unnamed.AppLockThemesViewModel
import unnamed.Client
import unnamed.GridSpacingItemDecoration
import unnamed.ThemeDataMapper
import unnamed.ViewModelUtils
import unnamed.go1
import unnamed.me
import unnamed.p0
import unnamed.tp1
import unnamed.v51
import unnamed.vn1
import unnamed.wh1

class AppLockThemesFragment : ViewModelBaseFragment() {
    private val itemSpacing by lazy {
        resources.getDimensionPixelSize(R.dimen._8sdp)
    }

    private lateinit var themeAdapter: AppLockThemeAdapter

    public override fun createViewModel(): me {
        return ViewModelUtils.get(this, AppLockThemesViewModel::class.java) as AppLockThemesViewModel
    }

    public override fun setupToolbar() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        val actionBar = (requireActivity() as AppCompatActivity).supportActionBar
        actionBar!!.m(true)

        val lstTheme = requireView().findViewById<RecyclerView>(R.id.lstTheme)
        // Each call adds another decoration, so calling setupToolbar twice would stack the
        // spacing.
        lstTheme.addItemDecoration(GridSpacingItemDecoration(3, itemSpacing))
        lstTheme.setHasFixedSize(true)
    }

    @SuppressLint("CheckResult")
    public override fun loadData() {
        // themeAdapter is lateinit and assigned in setupViews, so that must run before this result
        // arrives, or the access inside the callback throws.
        val disposable = Client.service.getThemes()
            .b(ThemeDataMapper.INSTANCE)
            .g(tp1.a_4)
            .d(vn1.a())
            .e(go1 { o ->
                themeAdapter.setItems(o as MutableList<*>, true)
            }, ErrorConsumer)
        v51.g(disposable, compositeDisposable)

        val lytBannerAd = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)
        loadBannerAd(lytBannerAd)
    }

    public override fun setupViews() {
        themeAdapter = AppLockThemeAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.lstTheme).adapter = themeAdapter
    }

    public override fun setupListeners() {
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { p0.w(this).e() }

        // This listener uses themeAdapter, so setupViews must already have run.
        themeAdapter.setOnItemClickListener { position ->
            incrementAdCount()
            // The first item has no theme; the adapter's items start at position 1.
            val theme = when (position) {
                0 -> null
                else -> themeAdapter.getItem(position - 1) as ThemeDetailDto?
            }
            p0.w(this)
                .c(R.id.actAppLockThemeDetailFragment, Bundle().also {
                    // When position 0 is tapped, "data" is stored as null, so the detail screen
                    // gets no theme string.
                    it.putString("data", theme?.let { d -> wh1().g(d) })
                })
        }
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_themes
    }

    override fun onClick(view: View) {
    }
}
