// Stand-in for Play services' TaskImpl: completion state and the queue of listeners that run once
// it is complete.
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class PendingTaskImpl<T> implements PendingTask<T> {
    public final Queue<CompleteListenerEntry<T>> listenerQueue = new ConcurrentLinkedQueue<>();
    public volatile boolean complete;
    public T result;
    public Exception exception;

    public static <T> PendingTaskImpl<T> forResult(T result) {
        PendingTaskImpl<T> task = new PendingTaskImpl<>();
        task.finish(result, null);
        return task;
    }

    public static <T> PendingTaskImpl<T> forException(Exception exception) {
        PendingTaskImpl<T> task = new PendingTaskImpl<>();
        task.finish(null, exception);
        return task;
    }

    /**
     * A second call simply overwrites the result and exception in this stub, unlike Play services,
     * whose task throws an IllegalStateException when it is completed twice.
     */
    public void finish(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        flushIfComplete();
    }

    /** Hands each queued listener the task once, if it is complete. */
    public void flushIfComplete() {
        CompleteListenerEntry<T> entry;
        while (complete && (entry = listenerQueue.poll()) != null) {
            entry.onComplete(this);
        }
    }

    @Override
    public <R> PendingTask<R> continueWithTask(Executor executor, Continuation<T, R> continuation) {
        return chain(executor, continuation, false);
    }

    @Override
    public <R> PendingTask<R> onSuccessTask(Continuation<T, R> continuation) {
        // The continuation runs on whichever thread completes this task, unlike Play services,
        // which runs an onSuccessTask continuation given no executor on the main thread.
        return chain(Runnable::run, continuation, true);
    }

    @Override
    public <R> PendingTask<R> onSuccessTaskOn(Executor executor, Continuation<T, R> continuation) {
        return chain(executor, continuation, true);
    }

    private <R> PendingTask<R> chain(Executor executor, Continuation<T, R> continuation, boolean onlyOnSuccess) {
        PendingTaskImpl<R> next = new PendingTaskImpl<>();
        listenerQueue.add(new CompleteListenerEntry<>(executor, task -> {
            try {
                if (onlyOnSuccess && exception != null) throw exception;
                PendingTaskImpl<R> inner = (PendingTaskImpl<R>) continuation.then(task);
                inner.listenerQueue.add(new CompleteListenerEntry<>(Runnable::run, done -> next.finish(inner.result, inner.exception)));
                inner.flushIfComplete();
            } catch (Exception e) {
                next.finish(null, e);
            }
        }));
        flushIfComplete();
        return next;
    }

    /** Registered on the activity's holder fragment: drops the listeners when the activity stops. */
    public static class StopCallback implements Runnable {
        public final List<WeakReference<CompleteListenerEntry<?>>> listeners = new ArrayList<>();

        public StopCallback(CallbackHolderFragment fragment) {
            fragment.callbacks.put("TaskOnStopCallback", this);
        }

        @Override
        public void run() {
            synchronized (listeners) {
                for (WeakReference<CompleteListenerEntry<?>> reference : listeners) {
                    CompleteListenerEntry<?> entry = reference.get();
                    if (entry != null) entry.cancel();
                }
                listeners.clear();
            }
        }
    }
}
