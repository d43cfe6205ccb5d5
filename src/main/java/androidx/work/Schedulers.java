package androidx.work;

import android.os.Build;

import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.List;

/**
 * A utility class to help with schedulers.
 */
public class Schedulers {

    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    // Marks eligible WorkSpecs with the current time and hands them to the schedulers.
    public static void scheduleWork(
            Configuration configuration,
            WorkDatabase workDatabase,
            List<Scheduler> schedulers) {
        // A null or empty scheduler list returns before the database is touched, so no spec is
        // marked.
        if (schedulers == null || schedulers.size() == 0) {
            // Nothing to schedule
            return;
        }

        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        List<WorkSpec> eligibleWorkSpecs;
        List<WorkSpec> allEligibleWorkSpecs;

        // Both queries and the marking share one transaction, so the specs marked are exactly the
        // ones read. If anything throws, endTransaction runs without setTransactionSuccessful and
        // the marks roll back.
        workDatabase.beginTransaction();
        try {
            // On API 23 only half of mMaxSchedulerLimit is fetched; with 20, at most 10 specs.
            int maxSchedulerLimit = Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                    ? configuration.mMaxSchedulerLimit / 2
                    : configuration.mMaxSchedulerLimit;
            eligibleWorkSpecs = workSpecDao.getEligibleWorkForScheduling(maxSchedulerLimit);
            // Capped at 200 on every API level, and these specs are not marked.
            allEligibleWorkSpecs = workSpecDao.getAllEligibleWorkSpecsForScheduling(200);
            if (eligibleWorkSpecs.size() > 0) {

                long now = System.currentTimeMillis();

                for (WorkSpec workSpec : eligibleWorkSpecs) {
                    workSpecDao.markWorkSpecScheduled(workSpec.id, now);
                }
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }

        // Schedulers are called only after the transaction ends. Those with limited slots get the
        // marked list; the rest get the list of up to 200 below.
        if (eligibleWorkSpecs.size() > 0) {
            WorkSpec[] eligibleWorkSpecsArray =
                    eligibleWorkSpecs.toArray(new WorkSpec[eligibleWorkSpecs.size()]);

            // Delegate to the underlying scheduler.
            for (Scheduler scheduler : schedulers) {
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(eligibleWorkSpecsArray);
                }
            }
        }

        if (allEligibleWorkSpecs.size() > 0) {
            WorkSpec[] enqueuedWorkSpecsArray =
                    allEligibleWorkSpecs.toArray(new WorkSpec[allEligibleWorkSpecs.size()]);

            // Delegate to the underlying scheduler.
            for (Scheduler scheduler : schedulers) {
                if (!scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(enqueuedWorkSpecsArray);
                }
            }
        }
    }
}
