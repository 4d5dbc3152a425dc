// Stand-in for Play services' Task: a result that completes once, with chained continuations.
package unnamed;

import java.util.concurrent.Executor;

public interface PendingTask<T> {
    interface Continuation<T, R> {
        PendingTask<R> then(PendingTask<T> task) throws Exception;
    }

    /** Runs the continuation on executor once this task completes, successful or not. */
    <R> PendingTask<R> continueWithTask(Executor executor, Continuation<T, R> continuation);

    /** Runs the continuation on the completing thread if this task succeeds, else passes the failure on. */
    <R> PendingTask<R> onSuccessTask(Continuation<T, R> continuation);

    <R> PendingTask<R> onSuccessTaskOn(Executor executor, Continuation<T, R> continuation);
}
