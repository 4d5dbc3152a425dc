package com.jalnetor.slowmotion.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with four stops, one under each speed mark. The thumb follows the finger to the nearest
 * stop, and letting go reports that stop's index.
 */
public class RangeSeekbar extends View {
    public static final int STOPS = 4;
    public int index;
    private OnSlideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnSlideListener {
        void onSlide(int index);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Stops are spread evenly from half a height in from each end, so the thumb of radius height /
     * 2 stays inside. With width 400 and height 40 they fall at 20, 140, 260 and 380.
     */
    private float stopX(int stop) {
        return getHeight() / 2f + stop * (getWidth() - getHeight()) / (STOPS - 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(y / 3);
        canvas.drawLine(stopX(0), y, stopX(STOPS - 1), y, paint);
        // The chosen stop is a large red thumb, the others small white dots
        for (int stop = 0; stop < STOPS; stop++) {
            paint.setColor(stop == index ? Color.RED : Color.WHITE);
            canvas.drawCircle(stopX(stop), y, stop == index ? y : y / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounds to the nearest stop, so a finger between two stops snaps to the closer one.
        int stop = Math.round((event.getX() - stopX(0)) / (stopX(1) - stopX(0)));
        // A finger past either end keeps the first or last stop.
        index = Math.max(0, Math.min(STOPS - 1, stop));
        invalidate();
        // Moves only redraw; the listener hears just the stop where the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onSlide(index);
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }
}
