// Stand-in for the FFmpeg-for-Android runner: runs this machine's ffmpeg binary, named by the
// system property "ffmpeg.binary" (default /usr/bin/ffmpeg), one command at a time.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FfmpegRunner {
    private Process process;

    public static FfmpegRunner getInstance(Context context) {
        return ProcessingEngine.getInstance(context);
    }

    public static String binary() {
        return System.getProperty("ffmpeg.binary", "/usr/bin/ffmpeg");
    }

    /** A missing binary is an unsupported device; one that may not run fails through the handler. */
    public void loadBinary(FfmpegResponseHandler handler) throws UnsupportedDeviceException {
        File file = new File(binary());
        if (!file.exists()) throw new UnsupportedDeviceException();
        boolean executable = file.canExecute();
        deliver(handler, executable, executable ? "" : file + " is not executable");
    }

    /**
     * Runs ffmpeg with the arguments as given and stdin closed. Each output line goes to
     * onProgress; exit code 0 gives onSuccess, anything else onFailure, then onFinish.
     */
    public synchronized void execute(String[] arguments, FfmpegResponseHandler handler) throws CommandRunningException {
        if (process != null) throw new CommandRunningException();
        List<String> command = new ArrayList<>(Arrays.asList(binary()));
        command.addAll(Arrays.asList(arguments));
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (Exception e) {
            deliver(handler, false, e.toString());
            return;
        }
        final Process running = process;
        post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode = -1;
            try {
                running.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    final String progress = line;
                    post(() -> handler.onProgress(progress));
                }
                exitCode = running.waitFor();
            } catch (Exception e) {
                output.append(e);
            }
            synchronized (FfmpegRunner.this) {
                process = null;
            }
            deliver(handler, exitCode == 0, output.toString());
        }).start();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void deliver(FfmpegResponseHandler handler, boolean success, String output) {
        post(() -> {
            if (success) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
            handler.onFinish();
        });
    }
}
