/*
 * Adds a typed viewModel to BaseFragment, filled in onCreate by createViewModel and read through
 * getViewModel.
 */
package com.telrabex.securityapp.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ViewModelView;

public abstract class ViewModelBaseFragment<VM extends ViewModel>
        extends BaseFragment implements ViewModelView<VM> {

    public VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // BaseFragment.onDestroyView already calls onViewDestroyed, so with this call it runs
        // twice per view teardown.
        onViewDestroyed();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

    public VM getViewModel() {
        VM vm = viewModel;
        // Reading before onCreate throws UninitializedPropertyAccessException rather than
        // returning null.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        return vm;
    }

}
