// Stand-in for Play services' OnCompleteListener.
package unnamed;

public interface CompleteListener<T> {
    void onComplete(PendingTask<T> task);
}
