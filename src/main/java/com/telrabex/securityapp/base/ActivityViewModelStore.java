package com.telrabex.securityapp.base;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import unnamed.ArityLambda;
import unnamed.ModelStore;
import unnamed.NullChecks;
import unnamed.ValueFactory;

/**
 * Supplies the host activity's ViewModelStore, so view models kept in it outlive this fragment.
 * Throws from requireActivity if the fragment is not attached.
 */
public final class ActivityViewModelStore extends ArityLambda implements ValueFactory<ModelStore> {

    private final Fragment fragment;

    public ActivityViewModelStore(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ModelStore create() {
        ComponentActivity activity = fragment.requireActivity();
        NullChecks.checkValue(activity, "requireActivity()");
        ModelStore viewModelStore = activity.getViewModelStore();
        NullChecks.checkValue(viewModelStore, "requireActivity().viewModelStore");
        return viewModelStore;
    }

}
