// Stand-in for Remote Config's continuation that activates the fetched values.
package unnamed;

public class ActivateContinuation implements PendingTask.Continuation<Void, Boolean> {
    public final RemoteConfig config;

    public ActivateContinuation(RemoteConfig config) {
        this.config = config;
    }

    @Override
    public PendingTask<Boolean> then(PendingTask<Void> task) {
        return config.activate();
    }
}
