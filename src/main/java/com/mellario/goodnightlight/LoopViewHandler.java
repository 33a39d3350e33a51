/*
 * Routes message codes to its LoopView on the handler's thread: 1000 redraws, 2000 adjusts scroll,
 * 3000 reports the scroll finished. The codes differ, so at most one branch acts per message.
 */
package com.mellario.goodnightlight;

import android.os.Handler;
import android.os.Message;

final class LoopViewHandler extends Handler {
    LoopViewHandler(LoopView loopview)
    {
        super();
        view = loopview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what == 1000)
            view.invalidate();
        if(message.what == 2000)
            LoopView.adjustScroll(view);
        else
        if(message.what == 3000)
            view.onScrollFinished();
        super.handleMessage(message);
    }

    final LoopView view;
}
