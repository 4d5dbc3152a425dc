// Stand-in for Play services' OnCompleteCompletionListener: a listener and the executor it runs on.
package unnamed;

import java.util.concurrent.Executor;

public class CompleteListenerEntry<T> {
    public final Executor executor;
    public volatile CompleteListener<T> listener;

    public CompleteListenerEntry(Executor executor, CompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** A listener cancelled before the executor runs it is not called. */
    public void onComplete(PendingTask<T> task) {
        executor.execute(() -> {
            CompleteListener<T> current = listener;
            if (current != null) current.onComplete(task);
        });
    }

    public void cancel() {
        listener = null;
    }
}
