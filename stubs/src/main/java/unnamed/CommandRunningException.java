// Stand-in for the FFmpeg-for-Android exception: a command is already running.
package unnamed;

public class CommandRunningException extends Exception {
}
