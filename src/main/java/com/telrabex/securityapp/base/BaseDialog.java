/*
 * Base dialog fragment that shares a SharedViewModel with its host activity, disposes Rx
 * subscriptions on destroy and runs coroutines on the main dispatcher. onCreate applies the cancel
 * setting and binds the lifecycle, onCreateView inflates the fixed dialog_app_store layout, and
 * onViewCreated calls the init hooks. onStart then styles the window: transparent decor, rounded
 * background, centred, a fixed width and wrap-content height. Subclasses change this behaviour
 * through isCancelableOnTouchOutside and the hooks.
 */
package com.telrabex.securityapp.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Lifecycle;

import com.faceid.lockapp.R;

import kotlin.Lazy;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import unnamed.BaseView;
import unnamed.SharedViewModel;

public abstract class BaseDialog extends DialogFragment implements
        BaseView, View.OnClickListener, CoroutineScope {

    /**
     * Resolved on first access against the activity's store and factory, so it must not be read
     * before the dialog is attached.
     */
    public final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SharedViewModel.class),
            new ActivityViewModelStore(this), new ActivityViewModelFactory(this));
    public final AutoDisposable autoDisposable = new AutoDisposable();

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched in this scope run on the main thread, and the context holds only the
        // dispatcher.
        return Dispatchers.getMain();
    }

    @Override
    public void onDestroyView() {
        Log.d(getClass().getName(), "onDestroyView()...");
        super.onDestroyView();
        // Called after super, so subclasses release their own view references once the fragment
        // has torn its view down.
        onViewDestroyed();
    }

    public void onViewDestroyed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getName(), "onCreate()...");
        // One flag governs both back-key cancelling here and touch-outside cancelling in
        // onCreateDialog. It is false by default, so neither back nor an outside touch dismisses
        // the dialog.
        boolean cancelable = isCancelableOnTouchOutside();
        setCancelable(cancelable);
        AutoDisposable autoDisposable = this.autoDisposable;
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        autoDisposable.bindLifecycle(lifecycle);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Log.d(getClass().getName(), "onViewCreated()...");
        // The hooks run in this fixed order on each view creation: data first, then views, then
        // listeners on those views, then observers.
        initData();
        initViews();
        initListeners();
        initObservers();
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getName(), "onDestroy()...");
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // Window features must be requested before the dialog's content is set, so the title bar
        // is removed here, before the dialog is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            Window window = dialog1.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.bg_rounded_4dp);
            }
        }
        Dialog dialog3 = getDialog();
        if (dialog3 != null) {
            Window window = dialog3.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
        }
        // The width is the _280sdp dimension converted to pixels for this screen, and the height
        // follows the content.
        int px = getResources().getDimensionPixelSize(R.dimen._280sdp);
        Dialog dialog4 = getDialog();
        if (dialog4 != null) {
            Window window = dialog4.getWindow();
            if (window != null) {
                window.setLayout(px, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(getClass().getName(), "onCreateView()...");
        return inflater.inflate(R.layout.dialog_app_store, container, false);
    }

    public boolean isCancelableOnTouchOutside() {
        return false;
    }

}
