// Stand-in for Play services' task Preconditions.
package unnamed;

import java.util.Objects;

public class TaskChecks {
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
