/*
 * Supplies the host activity's default ViewModel factory to a fragment on demand, so a ViewModel
 * created with it is shared with the activity and its other fragments. It is paired with
 * ActivityViewModelStore when a ViewModel is created lazily.
 */
package com.telrabex.securityapp.base;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactory extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

    private final Fragment fragment;

    public ActivityViewModelFactory(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so invoke
        // only works after attachment.
        ComponentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory,
                "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }

}
