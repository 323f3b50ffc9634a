/*
 * Builder collects the panel view, listeners, start state and gravity, and the constructor only
 * applies the start state. show makes the panel visible and animates its hidden fraction from 1 to
 * 0. hide animates it from 0 to 1 and sets the panel GONE when that ends. Both go through slide,
 * which replaces any running animation, and setVisibility, which tells listeners only of a real
 * change.
 */
package com.quaderex.snapmonkeyphotoeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Slides a panel in from one side of its parent (the start gravity) and out again.
public class SlideUp {

    public enum State {
        HIDDEN, SHOWED
    }

    public interface Listener {
        // percent of the panel that is shown, 0 to 100
        void onSlide(float percent);

        void onVisibilityChanged(int visibility);
    }

    private final View view;
    private final List<Listener> listeners;
    /**
     * Only Gravity.TOP is singled out, sliding the panel upward; any other value slides it
     * downward.
     */
    private final int gravity;
    private ValueAnimator running;

    private SlideUp(Builder builder) {
        view = builder.view;
        listeners = builder.listeners;
        gravity = builder.gravity;
        // A hidden start only changes visibility, and the translation is first set by an animation
        // frame.
        if (builder.state == State.HIDDEN) {
            setVisibility(View.GONE);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        slide(1, 0).start();
    }

    public void hide() {
        ValueAnimator animator = slide(0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    // animates the hidden part of the panel from one fraction to another, in place of a slide still running
    private ValueAnimator slide(float from, float to) {
        if (running != null) {
            // Listeners come off before cancel because cancel still calls onAnimationEnd;
            // otherwise a show that interrupts a hide would be followed by that hide's GONE.
            running.removeAllListeners();
            running.cancel();
        }
        ValueAnimator animator = running = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float hidden = (Float) animation.getAnimatedValue();
                // A panel 300 high at hidden 0.5 moves 150 down, or 150 up with TOP, and listeners
                // are told 50.
                view.setTranslationY((gravity == Gravity.TOP ? -hidden : hidden) * view.getHeight());
                for (Listener listener : listeners) {
                    listener.onSlide(100 * (1 - hidden));
                }
            }
        });
        return animator;
    }

    private void setVisibility(int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            for (Listener listener : listeners) {
                listener.onVisibilityChanged(visibility);
            }
        }
    }

    public static class Builder {
        private final View view;
        private final List<Listener> listeners = new ArrayList<>();
        private State state = State.SHOWED;
        private int gravity = Gravity.BOTTOM;

        public Builder(View view) {
            this.view = view;
        }

        public Builder withListeners(Listener... listeners) {
            this.listeners.addAll(Arrays.asList(listeners));
            return this;
        }

        public Builder withStartState(State state) {
            this.state = state;
            return this;
        }

        public Builder withStartGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public SlideUp build() {
            return new SlideUp(this);
        }
    }
}
