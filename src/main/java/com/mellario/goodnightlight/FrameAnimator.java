/*
 * Cycles an ImageView through drawable resource ids by posting delayed runnables on the view.
 * start() must run first to fix lastIndex and show frame 0. Each run then draws frames[index],
 * advances or wraps the index, and posts the next run.
 */
package com.mellario.goodnightlight;

import android.widget.ImageView;

class FrameAnimator {
    private ImageView imageView;
    private int[] frames;
    private int index = 0;
    private int frameDelay;
    private long lastFrameDelay;
    private int lastIndex;
    public FrameAnimator(ImageView imageView, int[] frames, int frameDelay, long lastFrameDelay) {
        this.imageView = imageView;
        this.frameDelay = frameDelay;
        this.lastFrameDelay = lastFrameDelay;
        this.frames = frames;
    }

    private void scheduleNext() {
        // The delay is chosen when posting, from the index about to be drawn. With three frames,
        // the wait before frames[2] appears is lastFrameDelay when it is positive, otherwise
        // frameDelay.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Catches an index left past the end after setFrames supplied a shorter array.
                if (index >= frames.length) index = 0;
                imageView.setImageResource(frames[index]);
                if (index == lastIndex) {
                    index = 0;
                    scheduleNext();
                } else {
                    index++;
                    scheduleNext();
                }
            }
        }, index == lastIndex && lastFrameDelay > 0 ? lastFrameDelay : frameDelay);
    }

    public void start() {
        lastIndex = frames.length - 1;
        imageView.setImageResource(frames[0]);
        scheduleNext();
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setFrames(int[] frames) {
        this.frames = frames;
        this.lastIndex = this.frames.length - 1;
    }
}
