package unnamed;

import com.telrabex.securityapp.view.widget.ScreenLockPatternView;
import com.takwolf.android.lock9.Lock9View;

public final class ScreenLockPatternListener implements Lock9View.a {

    public final ScreenLockPatternView view;

    @Override
    public void a(int[] numbers) {
        view.verifyPattern(numbers);
    }

    @Override
    public void b(int[] numbers) {
        // Intentionally ignored.
    }

    public ScreenLockPatternListener(ScreenLockPatternView view) {
        this.view = view;
    }
}
