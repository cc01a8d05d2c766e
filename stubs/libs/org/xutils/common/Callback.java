// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.common;

/** The callback types a request reports to. Every call is made on the main looper. */
public interface Callback {

    /** Told the outcome of a request: onSuccess or onError (or onCancelled), then onFinished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** A CommonCallback that is also told when a download waits, starts and makes progress. */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /** Handed to onCancelled. */
    class CancelledException extends RuntimeException {
    }
}
