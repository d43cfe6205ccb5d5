/*
 * Runs Schedulers.scheduleWork over 30 stored specs with a limit of 20 and two recording
 * schedulers, only one of which reports limited slots. The limited scheduler must get at most the
 * limit, and each of its specs must be marked in the database. The unlimited one must receive
 * every eligible spec. The SDK level is forced per test to reach the API 23 case.
 */
package androidx.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SchedulersTest {

    /**
     * Records every spec it is handed; limited decides whether scheduleWork treats it as
     * slot-bound.
     */
    static class RecordingScheduler implements Scheduler {
        final boolean limited;
        final List<WorkSpec> scheduled = new ArrayList<>();

        RecordingScheduler(boolean limited) {
            this.limited = limited;
        }

        @Override public void schedule(WorkSpec... workSpecs) { scheduled.addAll(Arrays.asList(workSpecs)); }
        @Override public void cancel(String workSpecId) { }
        @Override public boolean hasLimitedSchedulingSlots() { return limited; }
    }

    private final Configuration configuration = new Configuration.Builder().setMaxSchedulerLimit(20).build();
    private final RecordingScheduler limited = new RecordingScheduler(true);
    private final RecordingScheduler other = new RecordingScheduler(false);
    private WorkDatabase database;

    @Before
    public void setUp() {
        // Runnable::run makes the executor run work on the calling thread, so that work is done
        // before each assert.
        database = WorkDatabase.create(RuntimeEnvironment.getApplication(), Runnable::run, true);
        // 30 specs exceed the limit of 20, so the cut-off becomes visible.
        for (int i = 0; i < 30; i++) {
            database.workSpecDao().insertWorkSpec(new WorkSpec("id" + i, "Worker"));
        }
    }

    @After
    public void tearDown() {
        database.close();
    }

    private void scheduleOnSdk(int sdk) {
        int saved = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is set by reflection and always restored in
        // finally for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            Schedulers.scheduleWork(configuration, database, Arrays.asList(limited, other));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", saved);
        }
    }

    private void assertMarked(List<WorkSpec> specs) {
        // The number of scheduled rows must equal the specs handed over, and each of those specs
        // must carry a positive request time.
        List<WorkSpec> marked = database.workSpecDao().getScheduledWork();
        assertEquals(specs.size(), marked.size());
        for (WorkSpec spec : specs) {
            assertTrue(database.workSpecDao().getWorkSpec(spec.id).scheduleRequestedAt > 0);
        }
    }

    @Test
    public void marksTheLimitAndGivesAllEligibleToTheOthers() {
        scheduleOnSdk(Build.VERSION.SDK_INT);

        assertEquals(20, limited.scheduled.size());
        assertMarked(limited.scheduled);
        // All 30 specs go to the unlimited scheduler whatever the cap is.
        assertEquals(30, other.scheduled.size());
    }

    @Test
    public void halvesTheLimitOnceOnApi23() {
        scheduleOnSdk(Build.VERSION_CODES.M);

        // On API 23 the cap of 20 becomes 10.
        assertEquals(10, limited.scheduled.size());
        assertMarked(limited.scheduled);
        assertEquals(30, other.scheduled.size());
    }

    @Test
    public void noSchedulersMarksNothing() {
        Schedulers.scheduleWork(configuration, database, Collections.emptyList());

        // With no schedulers, no row counts as scheduled.
        assertEquals(0, database.workSpecDao().getScheduledWork().size());
    }
}
