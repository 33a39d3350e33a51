package com.mellario.goodnightlight;

import java.util.Timer;
import java.util.TimerTask;

final class ScrollTask extends TimerTask {
    ScrollTask(LoopView loopview, int i, Timer timer)
    {
        super();
        view = loopview;
        offset = i;
        // Sentinel meaning the snap distance is not computed yet; the first run replaces it.
        distance = 0x7fffffff;
        step = 0;
        timer1 = timer;
    }

    @Override
    public final void run()
    {
        // Snap to the nearest item: scroll back or forward by the remaining offset
        if(distance == 0x7fffffff)
            if(offset < 0)
            {
                // Past half a line the view moves on to the next item. Example: textHeight 40,
                // multiplier 2, offset 50 gives distance 80 - 50 = 30.
                if((float)(-offset) > (float)view.textHeight * (float)view.lineSpacingMultiplier / 2.0F)
                    distance = (int)((float)(-view.textHeight) * (float)view.lineSpacingMultiplier - (float)offset);
                else
                    distance = -offset;
            } else
            if((float)offset > (float)view.textHeight * (float)view.lineSpacingMultiplier / 2.0F)
                distance = (int)((float)view.textHeight * (float)view.lineSpacingMultiplier - (float)offset);
            else
                distance = -offset;
        // Each tick moves a tenth of what remains, so the scroll slows down. Forcing at least ±1
        // lets distance reach exactly zero.
        step = (int)((float)distance * 0.1F);
        if(step == 0)
            if(distance < 0)
                step = -1;
            else
                step = 1;
        if(Math.abs(distance) <= 0)
        {
            timer1.cancel();
            view.handler.sendEmptyMessage(3000);
        } else
        {
            view.totalScrollY = step + view.totalScrollY;
            view.handler.sendEmptyMessage(1000);
            distance = distance - step;
        }
    }

    private final int offset;
    private final Timer timer1;
    private int distance;
    private int step;
    final LoopView view;
}
