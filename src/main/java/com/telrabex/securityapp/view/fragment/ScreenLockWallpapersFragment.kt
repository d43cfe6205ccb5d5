/*
 * Shows a grid of wallpapers fetched from the remote service and opens a detail screen for the one
 * the user taps. initViews creates the adapter and attaches it to the list. initObservers starts
 * the request, which fills that adapter on the main thread, and initListeners sets the adapter's
 * click handling. The tapped item is turned into a JSON string with Gson and passed as the "data"
 * argument. A tap on the first position passes null instead.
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
import com.telrabex.securityapp.dto.WallpaperDetailDto
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.Client
import unnamed.GridSpacingItemDecoration
import unnamed.ScreenLockWallpapersViewModel
import unnamed.WallpaperAdapter
import unnamed.addTo

class ScreenLockWallpapersFragment : ViewModelBaseFragment<ViewModel>() {

    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val lstWallpaper get() = requireView().findViewById<RecyclerView>(R.id.lstWallpaper)
    private val lytBannerAd get() = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)

    /**
     * The spacing is read in pixels from a dimension resource on first use, which requires the
     * fragment to be attached at that point.
     */
    private val itemSpacing by lazy {
        resources.getDimensionPixelSize(R.dimen._8sdp)
    }

    lateinit var screenLockWallpaperAdapter: WallpaperAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_screen_lock_wallpapers
    }

    override fun createViewModel(): ViewModel {
        return ViewModelProvider(this).get(ScreenLockWallpapersViewModel::class.java)
    }

    override fun initData() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        lstWallpaper.addItemDecoration(GridSpacingItemDecoration(3, itemSpacing))
        // This tells the RecyclerView that changes to the adapter's contents do not change the
        // list's own size, so it can skip a full layout pass when items arrive.
        lstWallpaper.setHasFixedSize(true)
    }

    override fun initViews() {
        // The adapter is lateinit. It must exist before initListeners and before the wallpaper
        // request delivers its result.
        screenLockWallpaperAdapter = WallpaperAdapter(context!!)
        lstWallpaper.adapter = screenLockWallpaperAdapter
    }

    @SuppressLint("CheckResult")
    override fun initObservers() {
        (getViewModel() as ScreenLockWallpapersViewModel).let {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where the adapter can safely be changed. flatMap passes on only the response's data
            // field. The subscription is added to autoDisposable.
            Client.service
                .getWallpapers()
                .flatMap { Single.just(it.data) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    screenLockWallpaperAdapter.setItems(it, true)
                }, {
                    // A failed request is only printed, so the grid stays empty and the user sees
                    // no error.
                    it.printStackTrace()
                })
                .addTo(autoDisposable)
        }
        loadBannerAd(lytBannerAd)
    }

    override fun initListeners() {
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        screenLockWallpaperAdapter.setOnItemClickListener {
            incrementAdCounter()
            // Position 0 carries no wallpaper; the rest are shifted by one
            val index = it - 1
            // Positions are shifted down by one to reach adapter items. For example, position 3
            // reads item 2, and position 0 gives -1, so no item is read.
            val wallpaperDetailDto = if (index != -1) {
                screenLockWallpaperAdapter.getItem(index) as WallpaperDetailDto
            } else {
                null
            }
            // When no item was picked, json stays null and the detail screen receives a null
            // "data" string.
            val json = wallpaperDetailDto?.let { Gson().toJson(wallpaperDetailDto) }
            findNavController().navigate(
                R.id.actScreenLockWallpaperDetailFragment,
                Bundle().apply {
                    putString("data", json)
                })
        }
    }

    override fun onClick(view: View) {
        // No views of this screen are handled here
    }
}
