package com.telrabex.securityapp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telrabex.securityapp.view.dialog.AppStoreDialog;

import unnamed.AppStoreViewModel;
import unnamed.ViewModelBase;
import unnamed.ViewModelFinder;
import unnamed.ViewModelView;

public abstract class ViewModelBaseDialog<VM extends ViewModelBase> extends BaseDialog implements ViewModelView<VM> {

    public VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only works when this is an AppStoreDialog; any other subclass fails here with
        // ClassCastException. The view model is fetched on every onCreate.
        viewModel = (VM) ViewModelFinder.obtain((AppStoreDialog) this, AppStoreViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

}
