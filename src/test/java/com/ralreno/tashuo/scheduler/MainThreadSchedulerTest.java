/*
 * Checks what MainThreadScheduler.mainThread() returns, both after a registry reset and under a
 * strategy registered in StrategyRegistry. After a reset its workers run actions on the main
 * looper once their delay has passed and drop cancelled ones; under a strategy, that strategy's
 * scheduler object is returned as it is. The registry is one shared instance, so it is reset after
 * every test to keep a strategy from leaking into the next. ran records the thread each action ran
 * on.
 */
package com.ralreno.tashuo.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralreno.tashuo.a.DefaultStrategy;
import com.ralreno.tashuo.a.StrategyRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {
    private final List<Thread> ran = new ArrayList<>();

    @After
    public void resetRegistry() {
        StrategyRegistry.getInstance().reset();
    }

    @Test
    public void runsOnTheMainLooperAfterTheDelay() {
        Scheduler.Worker worker = MainThreadScheduler.mainThread().createWorker();
        worker.schedule(() -> ran.add(Thread.currentThread()), 500, TimeUnit.MILLISECONDS);
        // Robolectric's main looper clock moves only when idled: 499 ms leaves the action waiting,
        // and 1 ms more reaches the 500 ms delay.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(0));
    }

    @Test
    public void unsubscribingBeforeItRunsCancelsIt() {
        Scheduler.Worker worker = MainThreadScheduler.mainThread().createWorker();
        // Three ways to cancel: unsubscribing one action's subscription, unsubscribing the worker,
        // which also drops the pending delayed action, and scheduling on a worker that is already
        // unsubscribed; idling 2 s covers the 1 s delay.
        Subscription one = worker.schedule(() -> ran.add(Thread.currentThread()));
        one.unsubscribe();
        worker.schedule(() -> ran.add(Thread.currentThread()), 1, TimeUnit.SECONDS);
        worker.unsubscribe();
        worker.schedule(() -> ran.add(Thread.currentThread()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ran.isEmpty());
    }

    @Test
    public void aRegisteredStrategySchedulerIsUsed() {
        // RxJava's immediate scheduler runs actions on the calling thread; assertSame shows the
        // strategy's object comes back itself, not wrapped.
        final Scheduler immediate = Schedulers.immediate();
        StrategyRegistry.getInstance().setStrategy(new DefaultStrategy() {
            @Override
            public Scheduler getMainScheduler() {
                return immediate;
            }
        });
        assertSame(immediate, MainThreadScheduler.mainThread());
    }
}
