/*
 * Draws a track, the slice between two handle values on a 0 to maxValue scale, and an optional
 * play marker, and turns touches into handle moves. On touch down it picks the nearer handle, and
 * every later event of that gesture drags that handle, clamped so left never passes right. Each
 * handled event reports both values to the listener. The owner sets the max, handles and play
 * position, and setSliceBlocked stops touch handling.
 */
package com.jalnetor.slowmotion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the music's length whose two handles choose a slice, with a marker where the music
 * plays. Dragging moves the handle nearest to where the finger went down.
 */
public class VideoSliceSeekBar extends View {
    public boolean showPlayProgress;
    /**
     * The values share the caller's units (TrimRangeListener treats them as ms); maxValue is 100
     * until setMaxValue, and must be positive for toX.
     */
    private int maxValue = 100, leftProgress, rightProgress, playProgress;
    /**
     * draggingLeft is chosen on ACTION_DOWN and reused for each later move and the release of that
     * gesture.
     */
    private boolean sliceBlocked, draggingLeft;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(int leftProgress, int rightProgress);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** A blocked slice keeps its handles where they are. */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void updatePlayProgress(int progress) {
        playProgress = progress;
        // The marker appears once a play position is given and stays shown from then on.
        showPlayProgress = true;
        invalidate();
    }

    private float toX(int progress) {
        // Linear map: width 400, max 200 and progress 50 give x 100.
        return (float) getWidth() * progress / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Grey track, blue slice, green left and red right handles, yellow play marker
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, height / 3, getWidth(), height * 2 / 3, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(toX(leftProgress), height / 3, toX(rightProgress), height * 2 / 3, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(toX(leftProgress), height / 2, height / 3, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(toX(rightProgress), height / 2, height / 3, paint);
        if (showPlayProgress) {
            paint.setColor(Color.YELLOW);
            // A 4 px bar centred on the play position, the view's full height.
            canvas.drawRect(toX(playProgress) - 2, 0, toX(playProgress) + 2, height, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so no handle moves and no listener call is made.
        if (sliceBlocked) return false;
        // Maps x back to a value clamped to 0..maxValue: width 400, max 200 and x 450 give 225,
        // clamped to 200.
        int progress = Math.max(0, Math.min(maxValue, (int) (event.getX() * maxValue / getWidth())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Ties go to the left handle, so when both handles coincide the left one is picked and
            // can then only move leftward.
            draggingLeft = Math.abs(progress - leftProgress) <= Math.abs(progress - rightProgress);
        }
        if (draggingLeft) {
            // Clamping keeps leftProgress <= rightProgress: with right at 80, a drag to 90 holds
            // left at 80.
            leftProgress = Math.min(progress, rightProgress);
        } else {
            rightProgress = Math.max(progress, leftProgress);
        }
        invalidate();
        // Fires on down, each move and up, even when neither value changed.
        if (listener != null) listener.onSeekBarValueChanged(leftProgress, rightProgress);
        return true;
    }
}
