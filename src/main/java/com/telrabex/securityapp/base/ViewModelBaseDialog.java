/*
 * Adds a typed viewModel to BaseDialog, created in onCreate from a provider scoped to this dialog
 * rather than to the activity.
 */
package com.telrabex.securityapp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.telrabex.securityapp.view.dialog.AppStoreDialog;

import unnamed.AppStoreViewModel;
import unnamed.ViewModelView;

public abstract class ViewModelBaseDialog<VM extends ViewModel> extends BaseDialog implements ViewModelView<VM> {

    public VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the instance to be an AppStoreDialog, and the stored value is always
        // an AppStoreViewModel whatever VM names.
        viewModel = (VM) new ViewModelProvider((AppStoreDialog) this).get(AppStoreViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // BaseDialog.onDestroyView already calls onViewDestroyed, so with this call it runs twice
        // per view teardown.
        onViewDestroyed();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

}
