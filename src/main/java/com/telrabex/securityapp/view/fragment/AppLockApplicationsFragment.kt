/*
 * Shows a searchable list of apps in a RecyclerView, with a progress bar until the list arrives
 * and a banner ad below. The list comes from the view model on the IO dispatcher inside a
 * coroutine launched by the fragment, then goes into the adapter. initData creates that adapter,
 * and both initListeners and the loading coroutine read it. Text from the toolbar's SearchView is
 * passed to the adapter's filter.
 */
package com.telrabex.securityapp.view.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppLockAppAdapter
import unnamed.AppLockApplicationsViewModel

class AppLockApplicationsFragment :
    ViewModelBaseFragment<AppLockApplicationsViewModel>() {

    private lateinit var appLockAppAdapter: AppLockAppAdapter

	override fun createViewModel(): AppLockApplicationsViewModel {
		// ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
		// returned across configuration changes while the fragment lives.
		return ViewModelProvider(this).get(AppLockApplicationsViewModel::class.java)
	}

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_applications
    }

    override fun initViews() {
        val mActivity = activity as AppCompatActivity
        mActivity.let { act ->
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            act.setSupportActionBar(toolbar)
            // supportActionBar is set just above, so the non-null assertion holds here; the up
            // arrow it shows is handled by the navigation listener in initListeners.
            act.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            val lstApp = requireView().findViewById<RecyclerView>(R.id.lstApp)
            lstApp.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
            lstApp.setHasFixedSize(true)
        }
    }

    override fun initObservers() {
        // The fragment itself serves as the coroutine scope
        launch {
            getViewModel().also { viewModel ->
                val context = context!!
                val data = withContext(Dispatchers.IO) {
                    viewModel.getListApp(context)
                }
                // Left the screen while loading: there is no view to fill any more.
                if (view == null) return@launch
                // initData must already have run, or reading the lateinit adapter throws.
                appLockAppAdapter.setItems(data, true)
                val view = requireView().findViewById<ContentLoadingProgressBar>(R.id.pgbLoading)
                view.hide()
            }
        }

		// launch returns at once, so the banner loads while the app list is still being built.
		val lytBannerAd: LinearLayout = requireView().findViewById(R.id.lytBannerAd)
		loadBannerAd(lytBannerAd)
    }

    override fun initData() {
        appLockAppAdapter = AppLockAppAdapter(this)
        val lstApp = requireView().findViewById<RecyclerView>(R.id.lstApp)
        lstApp.adapter = appLockAppAdapter
    }

    override fun initListeners() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@AppLockApplicationsFragment.findNavController().navigateUp()
            }
        })
        val searchView = requireView().findViewById<SearchView>(R.id.searchView)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                appLockAppAdapter.filter.filter(query)
                // Returning false keeps the SearchView's default submit handling; submit and every
                // text change both re-run the adapter's filter on the current query.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                appLockAppAdapter.filter.filter(query)
                return false
            }
        })
        // PositionCallback's invoke has an empty body, so item clicks change nothing on this
        // screen.
        appLockAppAdapter.setOnItemClick(PositionCallback)
    }

    override fun onClick(view: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    object PositionCallback : (Int) -> Unit {
        override fun invoke(position: Int) {

        }
    }
}
