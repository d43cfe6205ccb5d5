/*
 * Any ViewModelProvider over this activity returns the same SharedViewModel, so every caller of
 * getMainViewModel shares one instance. Setting up observers switches bannerVisible to true.
 */
package com.telrabex.securityapp.view.activity;

import androidx.lifecycle.ViewModelProvider;

import com.telrabex.securityapp.base.BaseActivity;

import unnamed.SharedViewModel;

/**
 * The launcher activity: hosts the navigation graph (splash, then home) and turns banners on for
 * its screens.
 */
public final class MainActivity extends BaseActivity {

    public final SharedViewModel getMainViewModel() {
        return new ViewModelProvider(this).get(SharedViewModel.class);
    }

    @Override
    public void initObservers() {
        getMainViewModel().bannerVisible.setValue(true);
    }

}
