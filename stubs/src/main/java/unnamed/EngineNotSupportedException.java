// Stand-in for the FFmpeg-for-Android exception under the processing engine's name.
package unnamed;

public class EngineNotSupportedException extends UnsupportedDeviceException {
}
