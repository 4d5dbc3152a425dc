// Stand-in for Play services' common Preconditions.
package unnamed;

import java.util.Objects;

public class CommonChecks {
    public static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }
}
