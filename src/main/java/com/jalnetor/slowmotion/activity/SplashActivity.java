/*
 * Splash screen that stores remote config fetch settings, fetches and activates the remote values,
 * and on completion copies twelve interstitial ad unit ids into local AdPreferences under keys
 * that start with "fullscreen_" in place of "interstitial_". The completion listener runs on the
 * main thread executor and is also registered, held weakly, with a holder fragment kept per
 * activity. Meanwhile an interstitial ad loads with the locally stored splash id. After 4 seconds
 * a dialog appears and schedules SplashDialogTask. openMainActivity starts MainActivity, shows the
 * ad if it has loaded and finishes the splash.
 */
package com.jalnetor.slowmotion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnetor.anitextview.HTextView;
import com.jalnetor.flasht.slowmotion.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import unnamed.ActivateContinuation;
import unnamed.AdPreferences;
import unnamed.AnimateType;
import unnamed.AppInstance;
import unnamed.BaseActivity;
import unnamed.CallbackHolderFragment;
import unnamed.CommonChecks;
import unnamed.CompleteListener;
import unnamed.CompleteListenerEntry;
import unnamed.ConfigMetadata;
import unnamed.FetchHandler;
import unnamed.FragmentChangeRecord;
import unnamed.FragmentChangeSet;
import unnamed.FragmentHost;
import unnamed.IgnoreResultContinuation;
import unnamed.MainThreadExecutors;
import unnamed.PendingTask;
import unnamed.PendingTaskImpl;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigProvider;
import unnamed.SplashDialogTask;
import unnamed.TaskChecks;

public class SplashActivity extends BaseActivity {
    public InterstitialAd interstitialAd;
    /**
     * Shared with showLoadingDialog, which posts SplashDialogTask on it.
     */
    public Handler handler = new Handler();
    public RemoteConfig remoteConfig;
    public AdPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = new AdPreferences(this);
        AppInstance firebaseApp = AppInstance.getInstance();
        firebaseApp.checkNotDeleted();
        remoteConfig = firebaseApp.components.get(RemoteConfigProvider.class).getDefault();

        // Store the fetch settings: no developer mode, 60 s timeout, 1 h minimum interval
        ConfigMetadata metadata = remoteConfig.metadata;
        synchronized (metadata.settingsLock) {
            metadata.preferences.edit().putBoolean("is_developer_mode_enabled", false).putLong("fetch_timeout_in_seconds", 60L)
                    .putLong("minimum_fetch_interval_in_seconds", 3600L).apply();
        }

        // Fetch and activate the remote values
        FetchHandler fetchHandler = remoteConfig.fetchHandler;
        // Reads back the values just stored. With developer mode off and 3600 saved, fetchInterval
        // is 3600; developer mode on would make it 0.
        long minimumFetchInterval = fetchHandler.metadata.preferences.getLong("minimum_fetch_interval_in_seconds",
                FetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL);
        long fetchInterval = fetchHandler.metadata.preferences.getBoolean("is_developer_mode_enabled", false) ? 0L : minimumFetchInterval;
        // The chain first waits on the cached configs, then runs fetchIfExpired on the fetch
        // handler's executor, then drops the fetch result and activates on the remote config
        // executor.
        PendingTask fetchTask = fetchHandler.fetchedConfigs.get()
                .continueWithTask(fetchHandler.executor, task -> FetchHandler.fetchIfExpired(fetchHandler, fetchInterval, task))
                .onSuccessTask(IgnoreResultContinuation.INSTANCE)
                .onSuccessTaskOn(remoteConfig.executor, new ActivateContinuation(remoteConfig));

        // Copy the ad unit ids into the local preferences
        CompleteListener completeListener = new CompleteListener<Boolean>() {
            @Override
            public void onComplete(PendingTask<Boolean> task) {
                String fullscreenFan = remoteConfig.getString("interstitial_splash_fan");
                String fullscreenAdmob = remoteConfig.getString("interstitial_splash_admob");

                String fullscreenDurationFan = remoteConfig.getString("interstitial_duration_fan");
                String fullscreenDurationAdmob = remoteConfig.getString("interstitial_duration_admob");

                String fullscreenFastSpeedFan = remoteConfig.getString("interstitial_fast_speed_fan");
                String fullscreenFastSpeedAdmob = remoteConfig.getString("interstitial_fast_speed_admob");

                String fullscreenSlowMotionFan = remoteConfig.getString("interstitial_slow_motion_fan");
                String fullscreenSlowMotionAdmob = remoteConfig.getString("interstitial_slow_motion_admob");

                String fullscreenTrimMusicFan = remoteConfig.getString("interstitial_trim_music_fan");
                String fullscreenTrimMusicAdmob = remoteConfig.getString("interstitial_trim_music_admob");

                String fullscreenFilterFan = remoteConfig.getString("interstitial_filter_fan");
                String fullscreenFilterAdmob = remoteConfig.getString("interstitial_filter_admob");

                // Each key gets its own edit and commit, so there are twelve separate synchronous
                // writes, and the ad code later reads these "fullscreen_" keys rather than the
                // remote ones.
                preferences.sharedPreferences.edit().putString("fullscreen_splash_fan", fullscreenFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_splash_admob", fullscreenAdmob).commit();

                preferences.sharedPreferences.edit().putString("fullscreen_duration_fan", fullscreenDurationFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_duration_admob", fullscreenDurationAdmob).commit();

                preferences.sharedPreferences.edit().putString("fullscreen_fast_speed_fan", fullscreenFastSpeedFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_fast_speed_admob", fullscreenFastSpeedAdmob).commit();

                preferences.sharedPreferences.edit().putString("fullscreen_slow_motion_fan", fullscreenSlowMotionFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_slow_motion_admob", fullscreenSlowMotionAdmob).commit();

                preferences.sharedPreferences.edit().putString("fullscreen_trim_music_fan", fullscreenTrimMusicFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_trim_music_admob", fullscreenTrimMusicAdmob).commit();

                preferences.sharedPreferences.edit().putString("fullscreen_filter_fan", fullscreenFilterFan).commit();
                preferences.sharedPreferences.edit().putString("fullscreen_filter_admob", fullscreenFilterAdmob).commit();
            }
        };
        // The cast assumes the chain returned a PendingTaskImpl. The listener goes straight onto
        // its queue, wrapped with the main thread executor.
        PendingTaskImpl taskImpl = (PendingTaskImpl) fetchTask;
        Executor mainExecutor = MainThreadExecutors.MAIN_THREAD;
        TaskChecks.checkNotNull(mainExecutor);
        CompleteListenerEntry listenerEntry = new CompleteListenerEntry<>(mainExecutor, completeListener);
        taskImpl.listenerQueue.add(listenerEntry);

        // Tie the listener to this activity so it is dropped when the activity stops
        CommonChecks.checkNotNull(this, "Activity must not be null");
        // A weakly held entry cached for this activity is used first. If it is missing or
        // collected, the fragment is looked up by tag, or it is created and committed if absent or
        // being removed, and the result is cached again.
        WeakReference<CallbackHolderFragment> reference = CallbackHolderFragment.fragmentsByActivity.get(this);
        CallbackHolderFragment holderFragment;
        if (reference == null || (holderFragment = reference.get()) == null) {
            try {
                holderFragment = (CallbackHolderFragment) getSupportFragmentManager().findFragmentByTag("SupportLifecycleFragmentImpl");
            } catch (ClassCastException e) {
                throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                        e);
            }
            if (holderFragment == null || holderFragment.isRemoving()) {
                holderFragment = new CallbackHolderFragment();
                FragmentHost fragmentManager = getSupportFragmentManager();
                FragmentChangeSet transaction = new FragmentChangeRecord(fragmentManager);
                transaction.addFragment(0, holderFragment, "SupportLifecycleFragmentImpl", 1);
                transaction.commitChanges();
            }
            CallbackHolderFragment.fragmentsByActivity.put(this, new WeakReference<>(holderFragment));
        }
        // An existing callback on the fragment is reused, and a new one is made only when none is
        // registered.
        PendingTaskImpl.StopCallback stopCallback = holderFragment.getCallback("TaskOnStopCallback", PendingTaskImpl.StopCallback.class);
        if (stopCallback == null) {
            stopCallback = new PendingTaskImpl.StopCallback(holderFragment);
        }
        // The list is synchronized because it is shared with the callback. The entry is held
        // through a WeakReference, so this list does not keep it alive.
        synchronized (stopCallback.listeners) {
            stopCallback.listeners.add(new WeakReference(listenerEntry));
        }
        // Runs only after both registrations, so the entry is in place in the queue and the stop
        // list whatever state the task is in.
        taskImpl.flushIfComplete();

        this.interstitialAd = new InterstitialAd(this);
        // Uses whatever splash id is stored locally when onCreate runs, with an empty default if
        // the key has never been written.
        this.interstitialAd.setAdUnitId(preferences.sharedPreferences.getString("fullscreen_splash_admob", ""));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());

        // Uses a fresh Handler rather than the field and skips the dialog if the activity is
        // already finishing when the 4000 ms delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    SplashActivity.showLoadingDialog(SplashActivity.this);
                }
            }
        }, 4000);
    }

    /**
     * requestWindowFeature is called before setContentView, as Android requires. SplashDialogTask
     * is posted on the shared handler 1000 ms after the cancelable dialog is shown.
     */
    public static void showLoadingDialog(SplashActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_load_ads);
        dialog.setCancelable(true);
        HTextView htvLoadAds = dialog.findViewById(R.id.tvLoadAds);
        htvLoadAds.setAnimateType(AnimateType.TYPER);
        htvLoadAds.textAnimator.animateText("Load ADS...");
        activity.handler.postDelayed(new SplashDialogTask(activity, dialog), 1000);
        dialog.show();
    }

    /**
     * MainActivity starts in a new task. The interstitial is shown only if it is non-null and
     * loaded, and the splash finishes either way.
     */
    public static void openMainActivity(SplashActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }

        activity.finish();
    }
}
