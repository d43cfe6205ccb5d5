/*
 * Gives a constraint controller two specs, one that requires battery not low and one with no
 * constraints. It then flips the tracked state and checks which specs the controller reports as
 * constrained. The task executor runs work inline, so each change takes effect before the asserts.
 */
package androidx.work.impl.constraints.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Constraints;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotRoamingConstraintControllerTest {

    @Test
    public void constrainsSpecsNeedingBatteryNotLowWhileTheBatteryIsLow() {
        NotRoamingConstraintController controller = new NotRoamingConstraintController(
                RuntimeEnvironment.getApplication(), new WorkManagerTaskExecutor(Runnable::run));
        WorkSpec needing = new WorkSpec("needing", "Worker");
        needing.constraints = new Constraints.Builder().setRequiresBatteryNotLow(true).build();
        WorkSpec plain = new WorkSpec("plain", "Worker");
        controller.replace(Arrays.asList(needing, plain));

        // While the state is false, only the spec with the requirement is held back.
        controller.onConstraintChanged(false);
        assertTrue(controller.isWorkSpecConstrained("needing"));
        assertFalse(controller.isWorkSpecConstrained("plain"));

        // Once the state is true, that requirement is met and the spec is no longer constrained.
        controller.onConstraintChanged(true);
        assertFalse(controller.isWorkSpecConstrained("needing"));
        controller.reset();
    }
}
