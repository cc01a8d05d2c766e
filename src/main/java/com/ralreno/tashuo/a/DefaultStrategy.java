/*
 * Singleton with pass-through hooks: onSchedule returns the given action unchanged and
 * getMainScheduler returns null, so callers get no scheduler from this default.
 */
package com.ralreno.tashuo.a;

import rx.Scheduler;
import rx.functions.Action0;

public class DefaultStrategy {
    private static final DefaultStrategy instance = new DefaultStrategy();

    public static DefaultStrategy getInstance() {
        return instance;
    }

    public Action0 onSchedule(Action0 action) {
        // pass-thru by default
        return action;
    }

    public Scheduler getMainScheduler() {
        return null;
    }

}
