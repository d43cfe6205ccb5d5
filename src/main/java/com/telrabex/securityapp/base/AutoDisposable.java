/*
 * Ties an RxJava CompositeDisposable to a lifecycle: bindLifecycle registers the observer and
 * creates the container, and ON_DESTROY disposes everything added to it.
 */
package com.telrabex.securityapp.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

public final class AutoDisposable implements LifecycleObserver {

    public CompositeDisposable compositeDisposable;

    public final void bindLifecycle(Lifecycle lifecycle) {
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        lifecycle.addObserver(this);
        // Each call creates a fresh container. Until the first call the field is null and
        // onDestroy does nothing.
        compositeDisposable = new CompositeDisposable();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        CompositeDisposable disposable = compositeDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
