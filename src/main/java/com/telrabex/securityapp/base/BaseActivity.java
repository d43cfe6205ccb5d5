/*
 * Base activity that binds its AutoDisposable to the activity lifecycle and inflates
 * activity_main. Back presses go first to the fragments nested in the first top-level fragment.
 * Subclasses override the empty init hooks, and only initObservers is called from here.
 */
package com.telrabex.securityapp.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.faceid.lockapp.R;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BaseView;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    public final AutoDisposable autoDisposable = new AutoDisposable();

    @Override
    public void onBackPressed() {
        // Assumes at least one fragment is attached to the support manager. The fragment at index
        // 0 is taken as the host whose child fragments receive the back press.
        FragmentManager childFragmentManager =
                ((Fragment) getSupportFragmentManager().getFragments().get(0)).getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "supportFragmentManager.f…s[0].childFragmentManager");
        Iterable fragments = childFragmentManager.getFragments();
        Intrinsics.checkNotNullExpressionValue(fragments, "supportFragmentManager.f…FragmentManager.fragments");
        Iterator iterator = fragments.iterator();
        while (iterator.hasNext()) {
            Object fragment = iterator.next();
            // The first BaseFragment that reports the press as handled ends the loop, and the
            // default back handling is skipped.
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handlesBackPress()) {
                return;
            }
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoDisposable autoDisposable = this.autoDisposable;
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        // Binding here means subscriptions added through autoDisposable are disposed when the
        // activity is destroyed.
        autoDisposable.bindLifecycle(lifecycle);
        setContentView(R.layout.activity_main);
        initObservers();
    }

    @Override
    public void initObservers() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

}
