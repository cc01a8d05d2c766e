/*
 * Cancellation hook that removes a still-pending ScheduledAction from its worker's Handler queue,
 * so an unsubscribed delayed task does not run.
 */
package com.ralreno.tashuo.scheduler;

import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;

class CancelAction implements Action0 {
    final HandlerScheduler.HandlerWorker worker;
    final ScheduledAction action;

    CancelAction(HandlerScheduler.HandlerWorker worker, ScheduledAction action) {
        this.worker = worker;
        this.action = action;
    }

    @Override public void call() {
        // This matches this exact Runnable instance and only affects a callback that has not
        // started.
        worker.handler.removeCallbacks(action);
    }
}
