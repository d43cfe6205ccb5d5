/*
 * Fills the exit dialog from AppStoreViewModel, which is scoped to the dialog itself. It adds one
 * plain TextView per related app and shows the title only when that list is not empty. Both
 * buttons use the dialog as their listener, which routes them to onClick.
 */
package com.telrabex.securityapp.view.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseDialog
import unnamed.AppStoreViewModel
import unnamed.visibleIf

/**
 * Offered on the way out of the app: the related apps of the stored app details, when there are
 * any, a button that leaves the app and one that stays.
 */
class AppStoreDialog : ViewModelBaseDialog<AppStoreViewModel>() {

    override fun createViewModel() = ViewModelProvider(this).get(AppStoreViewModel::class.java)

    override fun initData() {
    }

    override fun initViews() {
        val apps = viewModel.relatedApps
        val lytRelatedApps = requireView().findViewById<LinearLayout>(R.id.lytRelatedApps)
        requireView().findViewById<View>(R.id.txtTitle).visibleIf(apps.isNotEmpty())
        for (app in apps) {
            lytRelatedApps.addView(TextView(requireContext()).apply { text = app.name })
        }
    }

    override fun initListeners() {
        requireView().findViewById<View>(R.id.btnExit).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btnCancel).setOnClickListener(this)
    }

    override fun initObservers() {
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Finishing the activity takes the dialog with it; cancel only closes the dialog and
            // leaves the app as it was.
            R.id.btnExit -> requireActivity().finish()
            R.id.btnCancel -> dismiss()
        }
    }
}
