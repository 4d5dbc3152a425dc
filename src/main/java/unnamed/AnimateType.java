package unnamed;

/**
 * How HTextView shows a new text.
 */
public enum AnimateType {
    /**
     * TYPER is the only value, so a set type is always this one.
     */
    TYPER
}
