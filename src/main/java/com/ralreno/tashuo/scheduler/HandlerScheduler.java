/*
 * RxJava Scheduler that runs work on the thread of a given Android Handler. Each worker keeps a
 * CompositeSubscription of its ScheduledActions. schedule wraps the action through the registry
 * strategy's onSchedule, posts it with postDelayed and attaches a CancelAction, so unsubscribing
 * either the returned subscription or the whole worker removes the pending callback.
 */
package com.ralreno.tashuo.scheduler;

import android.os.Handler;

import com.ralreno.tashuo.a.StrategyRegistry;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class HandlerScheduler extends Scheduler {



    public static HandlerScheduler of(Handler handler) {
        if (handler == null) throw new NullPointerException("handler == null");
        return new HandlerScheduler(handler);
    }

    private final Handler handler;

    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static class HandlerWorker extends Worker {
        final Handler handler;
        private final CompositeSubscription subscriptions = new CompositeSubscription();

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override public void unsubscribe() {
            subscriptions.unsubscribe();
        }

        @Override public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // Once the worker is unsubscribed, nothing is posted and an already-unsubscribed
            // subscription is returned.
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            // The strategy can replace or wrap the action before it is posted.
            Action0 newAction = StrategyRegistry.getInstance().getStrategy().onSchedule(action);

            ScheduledAction scheduledAction = new ScheduledAction(newAction);
            // Lets the action remove itself from the worker's set when it finishes or is
            // unsubscribed, so completed tasks do not pile up.
            scheduledAction.addParent(subscriptions);

            subscriptions.add(scheduledAction);
            // The delay is converted to milliseconds; zero from the one-argument overload posts
            // with no delay.
            handler.postDelayed(scheduledAction, unit.toMillis(delayTime));
            scheduledAction.add(Subscriptions.create(new CancelAction(this, scheduledAction)));

            return scheduledAction;
        }

        @Override public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }
    }
}
