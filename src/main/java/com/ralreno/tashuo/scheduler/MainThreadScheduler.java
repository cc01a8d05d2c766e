/*
 * Supplies the main-thread scheduler: the strategy's scheduler if it returns one, otherwise one
 * shared HandlerScheduler on the main Looper.
 */
package com.ralreno.tashuo.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.ralreno.tashuo.a.StrategyRegistry;

import rx.Scheduler;

public final class MainThreadScheduler {

    public static Scheduler mainThread() {
        Scheduler result = StrategyRegistry.getInstance().getStrategy().getMainScheduler();
        return result != null ? result : MainHolder.scheduler;
    }

    private static class MainHolder {
        /**
         * The holder class creates this once, lazily, on the first fallback use.
         */
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }

    private MainThreadScheduler() {
        throw new AssertionError("No instances");
    }
}
