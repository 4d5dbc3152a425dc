// Stand-in for the FFmpeg-for-Android runner under another name: the same one engine.
package unnamed;

import android.content.Context;

public class ProcessingEngine extends FfmpegRunner {
    private static ProcessingEngine instance;

    /**
     * The context argument is ignored here, unlike the FFmpeg library's getInstance, which keeps
     * it.
     */
    public static synchronized ProcessingEngine getInstance(Context context) {
        if (instance == null) instance = new ProcessingEngine();
        return instance;
    }

    public void load(FfmpegResponseHandler handler) throws EngineNotSupportedException {
        try {
            loadBinary(handler);
        } catch (UnsupportedDeviceException e) {
            throw new EngineNotSupportedException();
        }
    }
}
