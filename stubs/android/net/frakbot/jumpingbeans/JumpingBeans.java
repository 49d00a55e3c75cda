/*
 * Stand-in for JumpingBeans (net.frakbot.jumpingbeans), which no registry here serves.
 * with(textView).appendJumpingDots().build() appends "..." to the text the TextView holds at that
 * moment, and the three dots then hop one after another (each lifted by a span that an animator
 * moves). stopJumping ends the animation and takes the spans off; the dots stay in the text.
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class JumpingBeans {

    private static final String DOTS = "...";
    private static final int LOOP_MS = 1300;

    private final WeakReference<TextView> textViewRef;
    private final List<JumpSpan> spans;

    private JumpingBeans(TextView textView, List<JumpSpan> spans) {
        this.textViewRef = new WeakReference<>(textView);
        this.spans = spans;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        for (JumpSpan span : spans) {
            span.stop();
        }
        TextView textView = textViewRef.get();
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder plain = new SpannableStringBuilder(text);
            for (JumpSpan span : spans) {
                plain.removeSpan(span);
            }
            textView.setText(plain);
        }
    }

    public static final class Builder {
        private final TextView textView;
        private boolean appendDots;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder appendJumpingDots() {
            appendDots = true;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            List<JumpSpan> spans = new ArrayList<>();
            if (appendDots) {
                int start = text.length();
                text.append(DOTS);
                float lift = textView.getTextSize() / 4;
                for (int i = 0; i < DOTS.length(); i++) {
                    JumpSpan span = new JumpSpan(textView, lift, i * LOOP_MS / 6);
                    text.setSpan(span, start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                }
            }
            textView.setText(text);
            for (JumpSpan span : spans) {
                span.start();
            }
            return new JumpingBeans(textView, spans);
        }
    }

    /**
     * Lifts one character by a share of "lift" that its animator sets, and redraws the TextView.
     */
    private static final class JumpSpan extends MetricAffectingSpan
            implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<TextView> textViewRef;
        private final ValueAnimator animator;
        private int shift;

        JumpSpan(TextView textView, float lift, int delayMs) {
            this.textViewRef = new WeakReference<>(textView);
            // Up and down in the first half of each loop, then at rest.
            animator = ValueAnimator.ofFloat(0f, -lift, 0f, 0f);
            animator.setDuration(LOOP_MS);
            animator.setStartDelay(delayMs);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(this);
        }

        void start() {
            animator.start();
        }

        void stop() {
            animator.cancel();
            shift = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Stops once the TextView is gone or its text no longer holds this span (a later
            // setText replaced it).
            TextView textView = textViewRef.get();
            CharSequence text = textView == null ? null : textView.getText();
            if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) < 0) {
                valueAnimator.cancel();
                return;
            }
            shift = Math.round((float) valueAnimator.getAnimatedValue());
            textView.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.baselineShift += shift;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += shift;
        }
    }
}
