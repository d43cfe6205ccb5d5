package com.telrabex.securityapp.base;

import unnamed.DisposableBag;
import unnamed.LifecycleListener;
import unnamed.LifecycleSource;
import unnamed.NullChecks;
import unnamed.OnLifecycleChange;

/**
 * Disposes its bag when the bound lifecycle reaches ON_DESTROY.
 */
public final class AutoDisposable implements LifecycleListener {

    public DisposableBag compositeDisposable;

    /**
     * Each call starts a new, empty bag.
     */
    public final void bindLifecycle(LifecycleSource lifecycle) {
        NullChecks.checkParameter(lifecycle, "lifecycle");
        lifecycle.addObserver(this);
        compositeDisposable = new DisposableBag();
    }

    @OnLifecycleChange(LifecycleSource.Change.ON_DESTROY)
    public final void onDestroy() {
        // Nothing is disposed if bindLifecycle was never called.
        DisposableBag disposable = compositeDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
