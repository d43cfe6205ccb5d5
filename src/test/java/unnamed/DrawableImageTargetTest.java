/*
 * Checks that DrawableImageTarget, given a ready drawable, sets that same instance on its
 * ImageView. The second argument is passed as null, and the call must still succeed.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableImageTargetTest {

    @Test
    public void resourceReadySetsTheDrawableOnTheView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable drawable = new ColorDrawable(0xFF00FF00);

        new DrawableImageTarget(view).onResourceReady(drawable, null);

        assertSame(drawable, view.getDrawable());
    }
}
