// Stand-in for the FFmpeg-for-Android response handlers: each call comes on the main thread.
package unnamed;

public interface FfmpegResponseHandler {
    default void onStart() {
    }

    default void onProgress(String line) {
    }

    default void onSuccess(String output) {
    }

    default void onFailure(String output) {
    }

    default void onFinish() {
    }
}
