/*
 * Builds an overlay bar of a play/pause button and a seek bar scaled 0 to 1000, adds itself to an
 * anchor ViewGroup on show and removes itself after a timeout. The button and seek bar act on the
 * player, and updateViews copies the player's state back into their label and position.
 * setMediaPlayer must be called before the button is clicked or the bar dragged, and setAnchorView
 * before show, since these use player and anchor directly.
 */
package com.jalnetor.slowmotion.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Play/pause button and seek bar laid over the anchor view. It shows for a given time, and acts on
 * the MediaPlayerControl it is given.
 */
public class VideoControllerView extends FrameLayout {
    public MediaPlayerControl player;
    public ViewGroup anchor;
    public final Button pauseButton;
    public final SeekBar progress;
    /**
     * Kept in a field so that removeCallbacks in show cancels the same pending hide an earlier
     * show posted.
     */
    private final Runnable hideRunnable = this::hide;

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();
    }

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x99000000);
        pauseButton = new Button(context);
        pauseButton.setTextColor(Color.WHITE);
        pauseButton.setOnClickListener(view -> {
            // A stopped player starts; a playing one pauses only if canPause allows it, otherwise
            // the click just refreshes the label.
            if (!player.isPlaying()) {
                player.start();
            } else if (player.canPause()) {
                player.pause();
            }
            updateViews();
        });
        progress = new SeekBar(context);
        // Progress counts thousandths of the duration, whatever the media's length.
        progress.setMax(1000);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Only user drags seek, so setProgress in updateViews causes no seek. The long
                // product avoids int overflow: a 5,000,000 ms duration at value 500 seeks to
                // 2,500,000 ms.
                if (fromUser) player.seekTo((int) ((long) player.getDuration() * value / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bar.addView(pauseButton);
        // Zero width with weight 1 gives the seek bar all the width the button leaves.
        bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(View view) {
        anchor = (ViewGroup) view;
    }

    /** Shows the controller over the anchor and hides it after timeout ms. */
    public void show(int timeout) {
        // Attaches only when not already attached; later calls just refresh and reschedule.
        if (getParent() == null) anchor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateViews();
        // Cancelling first means each show restarts the timeout instead of hiding at the earliest
        // one.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, timeout);
    }

    public void hide() {
        // Once removed, getParent is null, so the next show attaches again.
        if (anchor != null) anchor.removeView(this);
    }

    private void updateViews() {
        pauseButton.setText(player.isPlaying() ? "Pause" : "Play");
        int duration = player.getDuration();
        // A duration of zero or less leaves the bar unchanged and avoids dividing by zero;
        // position 250 of 1000 ms sets progress 250.
        if (duration > 0) progress.setProgress((int) (1000L * player.getCurrentPosition() / duration));
    }
}
