package com.jalnetor.anitextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AnimateType;

/**
 * A TextView that shows new text through an animation (TYPER: one character at a time).
 */
public class HTextView extends TextView {
    public AnimateType animateType;
    public final TextAnimator textAnimator = new TextAnimator();

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimateType(AnimateType animateType) {
        this.animateType = animateType;
    }

    public class TextAnimator {
        /** Each character appears 50 ms after the one before it. */
        public void animateText(CharSequence text) {
            // The loop runs to length inclusive so the last post shows the whole text: "abc" posts
            // "", "a", "ab" and "abc" at 0, 50, 100 and 150 ms.
            for (int i = 0; i <= text.length(); i++) {
                CharSequence typed = text.subSequence(0, i);
                postDelayed(() -> setText(typed), 50L * i);
            }
        }
    }
}
