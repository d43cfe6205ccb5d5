package unnamed;

import android.content.Context;

public class NotRoamingConstraintController
        extends ConstraintController {

    public NotRoamingConstraintController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.a(context, taskExecutor).b);
    }

    @Override
    public boolean b(WorkSpec workSpec) {
        return workSpec.j.d;
    }

    /**
     * The tracker value must be a Boolean; null fails on unboxing. Returns true while roaming.
     */
    @Override
    public boolean c(Object mTracker) {
        boolean isNotRoaming = (Boolean) mTracker;
        return !isNotRoaming;
    }
}
