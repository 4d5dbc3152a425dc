/*
 * Drives TrimMusicActivity under Robolectric with real media files. Before each test, setUp makes
 * a 2 s test-pattern clip in a temporary folder and one MediaStore music row whose file is a 3 s
 * sine tone made by ffmpeg, and tells ShadowMediaPlayer that this file lasts 3000 ms. start builds
 * the screen with the clip path and a track position, and the tests then read its fields to check
 * playback, the trim bar's handles and texts, the Done path that writes a new video, ffmpeg
 * failures and cancel. Work finished off the main thread is awaited with TestSupport.waitFor,
 * which keeps running the main looper. tearDown clears ffmpeg.binary so that the override in the
 * unsupported-device test does not reach later tests.
 */
package com.jalnetor.slowmotion.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.jalnetor.flasht.slowmotion.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrimMusicActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String videoPath, trackPath;

    @Before
    public void setUp() throws Exception {
        videoPath = new File(folder.getRoot(), "clip.mp4").getPath();
        TestSupport.makeVideo(videoPath, 2);
        // The device's music, as MediaStore holds it: one track
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues track = new ContentValues();
        track.put(MediaStore.Audio.Media.DISPLAY_NAME, "track.mp3");
        track.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track);
        // The test does not choose where the track lives: the provider assigns the DATA path, and
        // the test reads it back here.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            trackPath = cursor.getString(0);
        }
        // The parent folders of that path may not exist yet, and ffmpeg will not create them.
        new File(trackPath).getParentFile().mkdirs();
        // A real audio file is needed here because the Done test runs ffmpeg on it and measures
        // the result.
        TestSupport.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", trackPath);
        // Without media info registered for this data source, ShadowMediaPlayer cannot prepare it.
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trackPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        System.clearProperty("ffmpeg.binary");
    }

    /**
     * position picks the track in MediaStore order. Since only one track exists, 1 points past it.
     */
    private ActivityController<TrimMusicActivity> start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimMusicActivity.class)
                .putExtra("VideoPath", videoPath).putExtra("position", position);
        return Robolectric.buildActivity(TrimMusicActivity.class, intent).setup();
    }

    /** Drags the handle nearest fromX to toX, as parts of the bar's width. */
    private static void dragHandle(TrimMusicActivity activity, float from, float to) {
        // from and to are fractions of the bar's width. For example, 0 to 0.7 moves the left
        // handle to about 0.7 × 3000 = 2100 ms.
        int width = activity.trimSeekBar.getWidth();
        TestSupport.drag(activity.trimSeekBar, width * from, width * to);
    }

    @Test
    public void screenPlaysTheVideoAndLoopsTheTrack() {
        TrimMusicActivity activity = start(0).get();
        // The clip is never decoded, so a MediaPlayer whose shadow reports 160x120 is passed
        // straight to the view's prepared listener.
        MediaPlayer video = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(video), "videoWidth", 160);
        ReflectionHelpers.setField(shadowOf(video), "videoHeight", 120);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(video);
        ViewGroup.LayoutParams size = activity.videoView.getLayoutParams();
        // 160 / 120 = 1.333, so the laid-out size must keep 4:3 to within 0.02.
        assertEquals(4 / 3f, size.width / (float) size.height, 0.02f);
        assertTrue(activity.videoView.isPlaying());

        assertEquals(trackPath, activity.sourceAudioPath);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.mediaPlayer.isLooping());
        // 3000 ms shows as minutes and seconds, "00:03".
        assertEquals("00:03", activity.durationText.getText().toString());
        assertEquals(0, activity.trimSeekBar.getLeftProgress());
        assertEquals(3000, activity.trimSeekBar.getRightProgress());
        // After half a second of main-looper time, the bar has switched to showing the play
        // position.
        TestSupport.idle(500);
        assertTrue(activity.trimSeekBar.showPlayProgress);
    }

    @Test
    public void draggingTheHandlesSetsTheSliceAndLoopsIt() {
        TrimMusicActivity activity = start(0).get();
        // The first drag starts at the left edge and the second at the right edge, so each one
        // moves a different handle: to 0.7 and 0.9 of 3000 ms, that is 2100 and 2700, give or take
        // 20 ms of pixel rounding.
        dragHandle(activity, 0, 0.7f);
        dragHandle(activity, 1, 0.9f);
        int left = activity.trimSeekBar.getLeftProgress();
        assertEquals(2100, left, 20);
        assertEquals(2700, activity.trimSeekBar.getRightProgress(), 20);
        assertEquals(left, activity.leftPosition);
        // trimStart drops the fraction of a second: 2100 ms becomes "00:00:02".
        assertEquals("00:00:02", activity.trimStart);
        assertEquals("00:02", activity.startTimeText.getText().toString());
        assertEquals("00:02", activity.endTimeText.getText().toString());
        // The slice from 2100 to 2700 ms lasts 600 ms, which shows as "00:00".
        assertEquals("00:00", activity.trimDurationText.getText().toString());
        // Running the pending tasks lets the seek to the left handle take effect.
        TestSupport.idle(0);
        assertEquals(left, activity.mediaPlayer.getCurrentPosition());

        // Past the right handle the music goes back to the left one
        TestSupport.idle(700);
        int position = activity.mediaPlayer.getCurrentPosition();
        assertTrue(position + " in slice", position >= left && position < activity.trimSeekBar.getRightProgress());
    }

    @Test
    public void donePutsTheTrackFromTheSliceUnderTheVideo() throws Exception {
        TrimMusicActivity activity = start(0).get();
        dragHandle(activity, 0, 0.7f);
        // Left by an earlier trim
        new File(activity.getSubFolder(activity.getAppFolder("SlowMotion"), "Audio"), "default.mp3").createNewFile();
        activity.doneButton.performClick();
        assertTrue(activity.progressDialog.isShowing());
        // ffmpeg runs on its own thread and posts its callbacks to the main looper, so the looper
        // has to keep running until the screen finishes.
        TestSupport.waitFor(activity::isFinishing);
        assertFalse(activity.progressDialog.isShowing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("music", next.getStringExtra("fragment"));
        String output = next.getStringExtra("VideoPath");
        assertTrue(output, output.matches(".*/SlowMotion/Video/Vid_\\d+\\.mp4"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(output));
        assertTrue(TestSupport.duration(output, "v") > 0);
        // The 3 s track from 00:00:02 on leaves 1 s of sound
        assertEquals(1.0, TestSupport.duration(output, "a"), 0.15);
        // Only the intermediate cut audio is deleted; the source track stays.
        assertFalse(new File(activity.outputAudioPath).exists());
        assertTrue(new File(trackPath).exists());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isVideo", false));
    }

    @Test
    public void ffmpegFailureAsksForAnMp3() throws Exception {
        // A deleted track, then a "position" past the only one
        for (int position : new int[]{0, 1}) {
            // Clearing the toasts makes each pass check the toast it raised itself.
            ShadowToast.reset();
            TrimMusicActivity activity = start(position).get();
            // The track is deleted after the screen has started, so setup still sees it. On the
            // second pass it is already gone.
            new File(trackPath).delete();
            activity.doneButton.performClick();
            TestSupport.waitFor(() -> !activity.progressDialog.isShowing());
            assertEquals(activity.getString(R.string.please_select_mp3_music), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void cancelLeavesAndReleasesTheMusic() {
        ActivityController<TrimMusicActivity> controller = start(0);
        TrimMusicActivity activity = controller.get();
        activity.cancelButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(activity.mediaPlayer.isPlaying());
        // Only destroying the screen releases the player, which moves its shadow to END.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void unsupportedDeviceDialogFinishesTheScreen() throws Exception {
        // A file made by newFile is not executable. Together with a path that does not exist, this
        // covers both failure branches of FfmpegRunner.loadBinary: the throw and the failure sent
        // through the handler.
        File notExecutable = folder.newFile("ffmpeg");
        for (String binary : new String[]{new File(folder.getRoot(), "missing").getPath(), notExecutable.getPath()}) {
            System.setProperty("ffmpeg.binary", binary);
            TrimMusicActivity activity = start(0).get();
            // The failure is posted to the main looper, so the dialog appears only after pending
            // tasks run.
            TestSupport.idle(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The expected text is the screen's message exactly as written.
            assertEquals("devise not supported", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TestSupport.idle(0);
            assertTrue(activity.isFinishing());
        }
    }
}
