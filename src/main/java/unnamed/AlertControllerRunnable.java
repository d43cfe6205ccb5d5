package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertController;

/**
 * Holds the controller and both views so the AlertController call can run later, for example after
 * being posted to a queue.
 */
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
        AlertController.c(controller.A, firstView, secondView);
    }
}
