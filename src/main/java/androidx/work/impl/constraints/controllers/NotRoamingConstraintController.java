package androidx.work.impl.constraints.controllers;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NotRoamingConstraintController
        extends ConstraintController {

    public NotRoamingConstraintController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    /**
     * The tracker value must be a Boolean; null fails on unboxing. True while the battery is low.
     */
    @Override
    public boolean isConstrained(Object currentValue) {
        boolean batteryNotLow = (Boolean) currentValue;
        return !batteryNotLow;
    }
}
