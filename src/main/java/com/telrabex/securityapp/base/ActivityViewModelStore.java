/*
 * Supplies the host activity's ViewModelStore to a fragment on demand, so ViewModels looked up
 * through it live as long as the activity rather than the fragment.
 */
package com.telrabex.securityapp.base;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStore extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    private final Fragment fragment;

    public ActivityViewModelStore(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ViewModelStore invoke() {
        // This is resolved when invoke runs, not in the constructor, because a fragment has no
        // activity while its fields are initialised.
        ComponentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        ViewModelStore viewModelStore = activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
        return viewModelStore;
    }

}
