/*
 * Forwards a finished gesture's node numbers to the view's verifyPattern and ignores each
 * intermediate node connection, so verification runs once per completed gesture.
 */
package unnamed;

import com.telrabex.securityapp.view.widget.ScreenLockPatternView;
import com.takwolf.android.lock9.Lock9View;

public final class ScreenLockPatternListener implements Lock9View.GestureCallback {

    public final ScreenLockPatternView view;

    @Override
    public void onGestureFinished(int[] numbers) {
        view.verifyPattern(numbers);
    }

    @Override
    public void onNodeConnected(int[] numbers) {
        // Intentionally ignored.
    }

    public ScreenLockPatternListener(ScreenLockPatternView view) {
        this.view = view;
    }
}
