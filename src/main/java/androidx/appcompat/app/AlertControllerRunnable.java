/*
 * Defers a scroll-indicator update: when run, it passes the controller's scroll view and the two
 * views it was given to AlertController.manageScrollIndicators.
 */
package androidx.appcompat.app;

import android.view.View;

public class AlertControllerRunnable implements Runnable {
    public final View firstView;
    public final View secondView;
    public final AlertController controller;

    public AlertControllerRunnable(AlertController controller, View firstView, View secondView) {
        this.controller = controller;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void run() {
        AlertController.manageScrollIndicators(controller.mScrollView, firstView, secondView);
    }
}
