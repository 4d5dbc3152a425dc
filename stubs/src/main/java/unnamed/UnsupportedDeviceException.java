// Stand-in for the FFmpeg-for-Android exception: this device has no ffmpeg binary.
package unnamed;

public class UnsupportedDeviceException extends Exception {
}
