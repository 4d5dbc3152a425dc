// Stand-in for Remote Config's continuation that drops a task's result.
package unnamed;

public class IgnoreResultContinuation implements PendingTask.Continuation<Object, Void> {
    public static final IgnoreResultContinuation INSTANCE = new IgnoreResultContinuation();

    @Override
    public PendingTask<Void> then(PendingTask<Object> task) {
        return PendingTaskImpl.forResult(null);
    }
}
