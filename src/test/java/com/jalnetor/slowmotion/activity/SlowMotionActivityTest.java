/*
 * Robolectric tests for the slow-motion screen. setUp writes a real 1 s clip with TestSupport and
 * registers it with the player and metadata shadows, so its duration and video size are known;
 * start launches the activity with that path and idles until the player is prepared. The tests
 * cover the fitted, looping preview and its controller, speed changes from the stop bar, the
 * ffmpeg export, cancel, broken ffmpeg binaries and BufferedChannel's buffering.
 */
package com.jalnetor.slowmotion.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.ViewGroup;

import com.jalnetor.flasht.slowmotion.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import net.protyposis.android.mediaplayer.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String videoPath;

    @Before
    public void setUp() throws Exception {
        videoPath = new File(folder.getRoot(), "clip.mp4").getPath();
        TestSupport.makeVideo(videoPath, 1);
        // The player shadow plays the clip as 1 s long, 160x120, prepared after 100 ms
        Context context = RuntimeEnvironment.getApplication();
        DataSource source = DataSource.toDataSource(context, Uri.parse(videoPath));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 160);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
    }

    @After
    public void tearDown() {
        // Keeps one test's ffmpeg path from leaking into later tests.
        System.clearProperty("ffmpeg.binary");
    }

    private SlowMotionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlowMotionActivity.class).putExtra("VideoPath", videoPath);
        SlowMotionActivity activity = Robolectric.buildActivity(SlowMotionActivity.class, intent).setup().get();
        // 200 ms covers the 100 ms prepare delay, so the preview is playing on return.
        TestSupport.idle(200);
        return activity;
    }

    private static void slideTo(SlowMotionActivity activity, int stop) {
        // Touching down and up at width·stop/3 makes the bar round to that stop and report it on
        // release: width 300 and stop 2 give x 200.
        float x = activity.rangeSeekbar.getWidth() * stop / 3f;
        TestSupport.drag(activity.rangeSeekbar, x, x);
    }

    @Test
    public void previewPlaysFittedLoopsAndHasController() {
        SlowMotionActivity activity = start();
        VideoView view = activity.videoView;
        assertTrue(view.isPlaying());
        assertEquals(1000, activity.videoDuration);
        // The 4:3 video fills the layout's width or height
        ViewGroup.LayoutParams size = view.getLayoutParams();
        // 160x120 is 4/3; the tolerance allows for whole-pixel layout sizes.
        assertEquals(4 / 3f, size.width / (float) size.height, 0.02f);
        assertTrue(size.width == activity.surfaceLayout.getWidth() || size.height == activity.surfaceLayout.getHeight());

        // The controller must sit inside the video container while shown.
        assertSame(activity.findViewById(R.id.videoSurfaceContainer), activity.controller.getParent());
        activity.controller.pauseButton.performClick();
        assertFalse(view.isPlaying());
        // Calls the listener as a user drag would: 500 of 1000 on a 1000 ms clip seeks to 500 ms.
        shadowOf(activity.controller.progress).getOnSeekBarChangeListener().onProgressChanged(activity.controller.progress, 500, true);
        TestSupport.idle(0);
        assertEquals(500, view.getCurrentPosition());
        activity.controller.pauseButton.performClick();
        assertTrue(view.isPlaying());

        // After the clip ends, a new player plays it again; the controller hides after 3 s
        VideoPlayer first = view.player;
        TestSupport.idle(3000);
        // A different VideoPlayer object shows that the replay made a new player.
        assertNotSame(first, view.player);
        assertTrue(view.isPlaying());
        assertNull(activity.controller.getParent());
    }

    @Test
    public void slidingToAStopReplaysAtItsSpeed() {
        SlowMotionActivity activity = start();
        // Plays a further 300 ms so the saved position is past the start.
        TestSupport.idle(300);
        int position = activity.videoView.getCurrentPosition();
        slideTo(activity, 2);
        // Stop 2 gives 1 / (2 << 2) = 1/8.
        assertEquals(1 / 8f, activity.playbackSpeed, 0f);
        // No time passes between reading and sliding, so the saved position must match exactly.
        assertEquals(position, activity.seekPosition);
        TestSupport.idle(200);
        assertTrue(activity.videoView.isPlaying());
        // The speed must reach the new player, not only the activity field.
        assertEquals(1 / 8f, activity.videoView.player.playbackSpeed, 0f);
        // Replay resumes at or after the saved position, not from zero.
        assertTrue(activity.videoView.getCurrentPosition() >= position);
    }

    @Test
    public void doneWritesTheVideoSlowedToTheChosenSpeed() throws Exception {
        SlowMotionActivity activity = start();
        // Stop 1 gives speed 1/4, so the export is four times longer.
        slideTo(activity, 1);
        activity.doneButton.performClick();
        assertTrue(activity.loadingDialog.isShowing());
        // The export runs ffmpeg, so the test polls until the success path finishes the activity.
        TestSupport.waitFor(activity::isFinishing);
        assertFalse(activity.loadingDialog.isShowing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        File output = new File(next.getStringExtra("VideoPath"));
        assertEquals("Video", output.getParentFile().getName());
        assertEquals("SlowMotion", output.getParentFile().getParentFile().getName());
        // The video stream must last four times the source's, within 0.08 s.
        assertEquals(TestSupport.duration(videoPath, "v") * 4, TestSupport.duration(output.getPath(), "v"), 0.08);
    }

    @Test
    public void cancelOpensSelectWithTheSameVideo() {
        SlowMotionActivity activity = start();
        activity.cancelButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(videoPath, next.getStringExtra("VideoPath"));
        assertEquals("video", next.getStringExtra("fragment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutFfmpegThePreviewStillPlays() throws Exception {
        // Two broken binaries are tried in turn: a path that does not exist and a file without
        // execute permission.
        File notExecutable = folder.newFile("ffmpeg");
        for (String binary : new String[]{new File(folder.getRoot(), "missing").getPath(), notExecutable.getPath()}) {
            System.setProperty("ffmpeg.binary", binary);
            SlowMotionActivity activity = start();
            // A failed engine load must neither stop playback nor close the screen.
            assertTrue(activity.videoView.isPlaying());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void bufferedChannelPassesOnAllBytesInOrder() throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        SlowMotionActivity.BufferedChannel channel = new SlowMotionActivity.BufferedChannel(output, null);
        byte[] second = new byte[500000];
        Arrays.fill(second, (byte) 2);
        // 600,000 bytes fit in the buffer, so nothing reaches the stream yet.
        channel.write(ByteBuffer.wrap(new byte[600000]));
        assertEquals(0, output.size());
        // The second write does not fit, so the first is handed on
        channel.write(ByteBuffer.wrap(second));
        // Only the first write is passed on, so the buffer holds at least 600,000 bytes but not
        // 1,100,000.
        assertEquals(600000, output.size());
        // close passes on the remaining 500,000 bytes and closes the channel.
        channel.close();
        assertFalse(channel.isOpen());
        byte[] all = output.toByteArray();
        assertEquals(1100000, all.length);
        // The last byte of the first write directly precedes the first of the second, so order is
        // kept.
        assertEquals(0, all[599999]);
        assertEquals(2, all[600000]);
        // A single write larger than the buffer is expected to throw, not be split.
        assertThrows(BufferOverflowException.class, () -> channel.write(ByteBuffer.wrap(new byte[1000001])));
    }
}
