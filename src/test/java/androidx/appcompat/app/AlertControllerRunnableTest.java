/*
 * Checks that AlertControllerRunnable shows the down indicator and hides the up one when a scroll
 * view rests at its top with more content below. The test lives in the AppCompat package so it can
 * reach mAlert and mScrollView directly.
 */
package androidx.appcompat.app;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.R;
import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertControllerRunnableTest {

    @Test
    public void runShowsTheIndicatorsByHowTheScrollViewCanScroll() {
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        AlertController controller = new AlertDialog.Builder(context).create().mAlert;
        NestedScrollView scrollView = new NestedScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(1000);
        scrollView.addView(content);
        // Measuring and laying out at 100x100 gives the view real bounds, so content 1000 tall can
        // scroll down by 900 but not up.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 100);
        controller.mScrollView = scrollView;
        View up = new View(context);
        View down = new View(context);
        // down starts invisible, so the assert proves the runnable made it visible.
        down.setVisibility(View.INVISIBLE);

        new AlertControllerRunnable(controller, up, down).run();

        assertEquals(View.INVISIBLE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
    }
}
