package com.jalnetor.slowmotion.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Media made with this machine's ffmpeg, and waits for work done off the main thread. */
final class TestSupport {
    static String run(String... command) throws IOException, InterruptedException {
        // Stderr joins stdout so one read drains both and a full pipe cannot block the tool.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Closed stdin makes a prompt from the tool, like ffmpeg's overwrite question, read end of
        // input rather than hang.
        process.getOutputStream().close();
        try (InputStream in = process.getInputStream()) {
            String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(output, 0, process.waitFor());
            return output.trim();
        }
    }

    /** A silent test-pattern video of the given length, 160x120 at 25 fps. */
    static void makeVideo(String path, int seconds) throws IOException, InterruptedException {
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=25",
                "-pix_fmt", "yuv420p", path);
    }

    /** The duration in seconds of the file's first stream of type v or a. */
    static double duration(String path, String streamType) throws IOException, InterruptedException {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", streamType + ":0",
                "-show_entries", "stream=duration", "-of", "csv=p=0", path));
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs what comes due; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper's due tasks until the condition holds, for up to a minute. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 6000 rounds of 10 ms give the minute; the sleep lets other threads post their results.
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Presses at fromX and lets go at toX, across the middle of the view. */
    static void drag(View view, float fromX, float toX) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
