package unnamed;

/**
 * Receives the media source that Utils.loadMediaSource made, or why it could not.
 */
public interface SourceCallback {
    void onSourceReady(MediaSource source);

    /**
     * Also receives anything onSourceReady throws, since loadMediaSource calls both inside one
     * try.
     */
    void onError(Exception exception);
}
