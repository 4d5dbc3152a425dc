/*
 * Robolectric tests for the launcher splash. setUp points the remote.config.url property at a stub
 * properties file, and launch starts the launcher activity and waits until config values are
 * copied into the default SharedPreferences as ad ids. The tests check the copied ids, the loading
 * dialog and the switch to MainActivity, cached values and a shown interstitial on a second
 * launch, copying after a failed fetch, and that a stopped activity copies nothing.
 */
package com.jalnetor.slowmotion.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jalnetor.flasht.slowmotion.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppInstance;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The config is fetched from this local file URI.
        System.setProperty("remote.config.url", new File("stubs/remote_config.properties").toURI().toString());
    }

    /** Starts the launcher as Android does and waits until the ad ids are copied. */
    private SplashActivity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that the manifest's launcher entry is the splash.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // This key's presence is taken to mean the copy has completed.
        TestSupport.waitFor(() -> preferences.contains("fullscreen_trim_music_admob"));
        return activity;
    }

    @Test
    public void launcherCopiesAdIdsThenOpensMainActivity() throws Exception {
        SplashActivity activity = launch();
        assertEquals("splash-fan-unit", preferences.getString("fullscreen_splash_fan", null));
        assertEquals("filter-admob-unit", preferences.getString("fullscreen_filter_admob", null));

        // At 4.6 s the dialog is showing; by 5.1 s it is dismissed, MainActivity is started and
        // the splash is finishing.
        TestSupport.idle(4600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Load ADS...", ((TextView) dialog.findViewById(R.id.tvLoadAds)).getText().toString());

        TestSupport.idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A first run has no saved id, so no interstitial loads or shows
        assertFalse(activity.interstitialAd.shown);
    }

    @Test
    public void launchWithinIntervalKeepsCachedValuesAndShowsSavedInterstitial() throws Exception {
        launch();
        File changed = folder.newFile();
        Files.writeString(changed.toPath(), "interstitial_splash_admob=changed\n");
        System.setProperty("remote.config.url", changed.toURI().toString());
        // Removing the marker key lets the second launch wait for a fresh copy.
        preferences.edit().remove("fullscreen_trim_music_admob").commit();

        SplashActivity second = launch();
        // The changed file is not applied: the second launch keeps the first run's cached splash
        // id.
        assertEquals("splash-admob-unit", preferences.getString("fullscreen_splash_admob", null));
        // The id saved by the first run is loaded into the interstitial.
        assertEquals("splash-admob-unit", second.interstitialAd.adUnitId);
        // By 5.1 s the interstitial with a saved id is shown.
        TestSupport.idle(5100);
        assertTrue(second.interstitialAd.shown);
    }

    @Test
    public void failedFetchStillCopiesActiveValues() throws Exception {
        // Without a URL the fetch fails, yet the key is still written, with an empty value.
        System.clearProperty("remote.config.url");
        launch();
        assertEquals("", preferences.getString("fullscreen_splash_admob", null));
    }

    @Test
    public void stoppedActivityCopiesNothing() throws Exception {
        RemoteConfig config = AppInstance.getInstance().components.get(RemoteConfigProvider.class).getDefault();
        CountDownLatch release = new CountDownLatch(1);
        // Blocking the config executor holds back the fetch until the activity has stopped.
        config.executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity stops before any config work runs.
        controller.pause().stop();
        release.countDown();
        // Waits until the fetched value is active in the config.
        TestSupport.waitFor(() -> !config.getString("interstitial_splash_admob").isEmpty());
        CountDownLatch activated = new CountDownLatch(1);
        // A task queued after the pending work and awaited ensures activation has run; the test
        // relies on the executor running tasks in turn.
        config.executor.execute(activated::countDown);
        activated.await();
        // Draining the main looper gives any copy posted back to the activity its chance to run.
        TestSupport.idle(0);
        // A stopped splash must write nothing to preferences.
        assertFalse(preferences.contains("fullscreen_splash_admob"));
    }
}
