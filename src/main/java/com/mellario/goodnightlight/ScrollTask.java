/*
 * Timer task that eases a LoopView's scroll to the nearest item boundary. Each tick shifts
 * totalScrollY and requests a redraw through the view's handler. Once nothing remains, it cancels
 * the timer and posts 3000.
 */
package com.mellario.goodnightlight;

import java.util.Timer;
import java.util.TimerTask;

final class ScrollTask extends TimerTask {
    ScrollTask(LoopView loopview, int offset, Timer timer)
    {
        super();
        view = loopview;
        this.offset = offset;
        distance = Integer.MAX_VALUE;
        step = 0;
        this.timer = timer;
    }

    @Override
    public final void run()
    {
        // Snap to the nearest item: scroll back or forward by the remaining offset
        if(distance == Integer.MAX_VALUE)
            if(offset < 0)
            {
                // Runs once, while distance still holds the MAX_VALUE marker. With an item height
                // (textHeight times lineSpacingMultiplier) of 40, offset -25 snaps on by -15, and
                // offset -10 snaps back by 10.
                if(-offset > view.textHeight * view.lineSpacingMultiplier / 2.0F)
                    distance = (int)(-view.textHeight * view.lineSpacingMultiplier - offset);
                else
                    distance = -offset;
            } else
            if(offset > view.textHeight * view.lineSpacingMultiplier / 2.0F)
                distance = (int)(view.textHeight * view.lineSpacingMultiplier - offset);
            else
                distance = -offset;
        // Steps are a tenth of what remains, at least one, so they never overshoot zero.
        step = (int)(distance * 0.1F);
        if(step == 0)
            if(distance < 0)
                step = -1;
            else
                step = 1;
        if(Math.abs(distance) <= 0)
        {
            timer.cancel();
            view.handler.sendEmptyMessage(3000);
        } else
        {
            view.totalScrollY = step + view.totalScrollY;
            view.handler.sendEmptyMessage(1000);
            distance = distance - step;
        }
    }

    private final int offset;
    private final Timer timer;
    private int distance;
    private int step;
    final LoopView view;
}
