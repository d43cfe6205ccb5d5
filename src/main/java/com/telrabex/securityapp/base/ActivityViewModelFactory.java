package com.telrabex.securityapp.base;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import unnamed.ArityLambda;
import unnamed.ModelFactory;
import unnamed.NullChecks;
import unnamed.ValueFactory;

/**
 * Supplies the host activity's default factory, paired with ActivityViewModelStore so view models
 * are built as the activity would build them. Throws if the fragment is not attached.
 */
public final class ActivityViewModelFactory extends ArityLambda implements ValueFactory<ModelFactory> {

    private final Fragment fragment;

    public ActivityViewModelFactory(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public ModelFactory create() {
        ComponentActivity activity = fragment.requireActivity();
        NullChecks.checkValue(activity, "requireActivity()");
        ModelFactory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        NullChecks.checkValue(defaultViewModelProviderFactory,
                "requireActivity().defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }

}
