/*
 * Launches MainActivity under Robolectric, lets one second of main-looper work run, then prints
 * the entry name and current text of four views.
 */
package com.mellario.goodnightlight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: launches MainActivity as Android does and prints the main screen.
 * Picked with -Dtest=StartApp; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clockShowsPaddedTimeAndDate waits this same second before the time view holds the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.time, R.id.date, R.id.timingButton, R.id.pingfenButton}) {
            // Every id is cast to TextView, so each view must be a TextView or a subclass such as
            // Button.
            TextView view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
    }
}
