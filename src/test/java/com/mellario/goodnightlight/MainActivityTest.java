/*
 * Robolectric tests that drive MainActivity through its clock, brightness bar, frame animation,
 * animation chooser, day/night toggle, sleep timer, rate dialog, back key and ad hooks, and read
 * the results back through shadows. Time moves only when the main looper is idled. Wake locks come
 * from ShadowPowerManager.getLatestWakeLock. Interstitial requests are counted from the stub
 * BaseActivity's log. A frame is named by the resource its drawable was created from. chooseTimer
 * sets the wheel row directly and taps finish, skipping touch handling.
 */
package com.mellario.goodnightlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the main looper's shadow; posted tasks run only when a test idles it.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Moves the clock past long waits without running every animation frame in between. */
    private void advance(Duration duration) {
        ShadowSystemClock.advanceBy(duration);
        // Tasks that fell due during the jump run once here, so a release scheduled minutes ahead
        // fires.
        looper.idle();
    }

    private static String frame(ImageView view) {
        // getCreatedFromResId gives the drawable's source resource, turned into its entry name,
        // such as sheep_3.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static int interstitials() {
        // The stub writes one log line per interstitial request under this tag.
        return ShadowLog.getLogsForTag("BaseActivity").size();
    }

    private static AlertDialog openTimer(MainActivity activity) {
        activity.findViewById(R.id.timingButton).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static LoopView wheel(AlertDialog dialog) {
        // The dialog's custom view is the LoopView that TimePickerBuilder.build put there.
        return (LoopView) shadowOf(dialog).getView();
    }

    private void chooseTimer(MainActivity activity, int position) {
        AlertDialog dialog = openTimer(activity);
        // This centres the row and sets selectedItem at once, with no snap to wait for.
        wheel(dialog).setInitPosition(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper work queued by the click before the test looks at wake locks.
        looper.idle();
    }

    private static void back(MainActivity activity) {
        // Calls onKeyDown directly, so only the activity's own back handling is exercised.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String clock(LocalDateTime now) {
        // Zero padding turns 9 and 5 into 09:05; Locale.ROOT keeps ASCII digits.
        return String.format(Locale.ROOT, "%02d:%02d", now.getHour(), now.getMinute());
    }

    @Test
    public void clockShowsPaddedTimeAndDate() {
        MainActivity activity = start();
        LocalDateTime before = LocalDateTime.now();
        // One second lets the first clock update run. The minute may roll over between the two
        // reads, so either reading is accepted.
        looper.idleFor(Duration.ofSeconds(1));
        LocalDateTime now = LocalDateTime.now();
        String time = ((TextView) activity.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.equals(clock(before)) || time.equals(clock(now)));
        String weekday = now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        // The expected text is the month, "/ ", the day and the full English weekday.
        assertEquals(now.getMonthValue() + "/ " + now.getDayOfMonth() + " " + weekday,
                ((TextView) activity.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void brightnessFollowsTheSeekBarAndIsRestoredAtNextLaunch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((SeekBar) controller.get().findViewById(R.id.seekBar)).setProgress(51);
        // Progress 51 gives a brightness of 0.2, which is 51/255.
        assertEquals(0.2f, controller.get().getWindow().getAttributes().screenBrightness, 0.0001f);
        controller.pause().stop().destroy();

        // A fresh launch after the first activity is destroyed must show both the old progress and
        // the old brightness.
        MainActivity next = start();
        assertEquals(51, ((SeekBar) next.findViewById(R.id.seekBar)).getProgress());
        assertEquals(0.2f, next.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void sheepAnimationLoops() {
        ImageView animView = start().findViewById(R.id.animView);
        // Steps at most 20 frames of 60 ms until sheep_15 shows, checking that each frame on the
        // way belongs to the sheep set.
        for (int i = 0; i < 20 && !frame(animView).equals("sheep_15"); i++) {
            assertTrue(frame(animView).startsWith("sheep_"));
            looper.idleFor(Duration.ofMillis(60));
        }
        assertEquals("sheep_15", frame(animView));
        // After sheep_15 the animation wraps to sheep_0 and carries on.
        looper.idleFor(Duration.ofMillis(60));
        assertEquals("sheep_0", frame(animView));
        looper.idleFor(Duration.ofMillis(60));
        assertEquals("sheep_1", frame(animView));
    }

    @Test
    public void choosingAnAnimationSwitchesTheFrames() {
        MainActivity activity = start();
        ImageView animView = activity.findViewById(R.id.animView);
        for (int chosen : new int[]{R.id.ivRabbit, R.id.ivPander}) {
            animView.performClick();
            // The click starts the chooser for a result. The test builds the chooser from that
            // intent and hands its result back by hand.
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(AnimationTypeActivity.class.getName(), request.intent.getComponent().getClassName());
            AnimationTypeActivity chooser = Robolectric.buildActivity(AnimationTypeActivity.class, request.intent).setup().get();
            chooser.findViewById(chosen).performClick();
            assertTrue(chooser.isFinishing());
            shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            looper.idleFor(Duration.ofMillis(60));
            // Drops the first two letters of the id name, so ivRabbit gives rabbit_ and ivPander
            // gives pander_.
            String animal = activity.getResources().getResourceEntryName(chosen).substring(2).toLowerCase(Locale.ROOT) + "_";
            String first = frame(animView);
            assertTrue(first, first.startsWith(animal));
            // A different frame of the same animal is expected after 10 ms for rabbit and after 50
            // ms for pander.
            looper.idleFor(Duration.ofMillis(chosen == R.id.ivRabbit ? 10 : 50));
            assertTrue(frame(animView).startsWith(animal));
            assertFalse(first.equals(frame(animView)));
        }
    }

    @Test
    public void toggleSwitchesBetweenDayAndNight() {
        MainActivity activity = start();
        View button = activity.findViewById(R.id.imageButton);
        // {button art, background, backNight_iv, animView} after the first and the second tap
        int[][] looks = {{R.drawable.moon, R.drawable.iphonenight, View.VISIBLE, View.INVISIBLE},
                {R.drawable.sun, R.drawable.iphone, View.INVISIBLE, View.VISIBLE}};
        for (int[] look : looks) {
            button.performClick();
            // The wait lets queued work from the tap finish before the looks are checked.
            looper.idleFor(Duration.ofSeconds(1));
            // Images are compared by the resource id each drawable was created from.
            assertEquals(look[0], shadowOf(button.getBackground()).getCreatedFromResId());
            assertEquals(look[1], shadowOf(activity.findViewById(R.id.back_iv).getBackground()).getCreatedFromResId());
            assertEquals(look[2], activity.findViewById(R.id.backNight_iv).getVisibility());
            assertEquals(look[3], activity.findViewById(R.id.animView).getVisibility());
        }
    }

    /**
     * Cancelling must take no wake lock. A drag of 2.3 rows must then snap to row 2, whose
     * three-minute lock ends on time.
     */
    @Test
    public void sleepTimerHoldsTheScreenForTheRowDraggedTo() throws InterruptedException {
        MainActivity activity = start();
        AlertDialog dialog = openTimer(activity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        looper.idle();
        assertNull(ShadowPowerManager.getLatestWakeLock());

        dialog = openTimer(activity);
        LoopView wheel = wheel(dialog);
        // This is the same product that LoopView.rowHeight returns.
        float row = wheel.textHeight * wheel.lineSpacingMultiplier;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // Moving the finger up by 2.3 rows sets totalScrollY to 2.3 rows, within the clamp.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400 - 2.3f * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400 - 2.3f * row, 0));
        // The snap runs on a Timer thread, so the loop alternates looper idles with real 10 ms
        // sleeps for up to about 3 s.
        for (int i = 0; i < 300 && wheel.getSelectedItem() != 2; i++) {
            looper.idle();
            Thread.sleep(10);
        }
        assertEquals(2, wheel.getSelectedItem());
        // The leftover 0.3 row is under half a row, so the scroll settles back to exactly two
        // rows.
        assertEquals((int) (2 * row), wheel.totalScrollY);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The lock is checked one second before and one second after the three minutes.
        advance(Duration.ofMinutes(3).minusSeconds(1));
        assertTrue(lock.isHeld());
        advance(Duration.ofSeconds(2));
        assertFalse(lock.isHeld());
        // Reopening the picker starts at the row chosen last.
        assertEquals(2, wheel(openTimer(activity)).getSelectedItem());
    }

    @Test
    public void rateDialogOpensTheStoreOrSaysThereIsNone() {
        MainActivity activity = start();
        View rate = activity.findViewById(R.id.pingfenButton);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.irateappmessage), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        // While no app handles the market link, finish only shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "store";
        market.activityInfo.name = "store.Details";
        // A handler is registered for exactly this market link. After that, finish must start a
        // market link for the app's own package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
        rate.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertEquals(Uri.parse("market://details?id=com.mellario.goodnightlight"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backShowsRateDialogFirstThenExitsOnASecondPress() {
        MainActivity activity = start();
        // The first back opens the rate dialog, the second shows the exit toast, and a third
        // within the window finishes.
        back(activity);
        assertEquals(activity.getString(R.string.irateappmessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.isFinishing());
        back(activity);
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adBaseGetsTheBannerContainer() {
        ViewGroup container = start().findViewById(R.id.banner_view_container);
        // The stub adds one placeholder on resume to the container MainActivity returns.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void timerPositionsMapToTheirMinutesAndTheLastKeepsTheScreenOn() {
        MainActivity activity = start();
        // Minutes for wheel rows 0 to 21. Row 22 holds the lock with no release.
        int[] minutes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 90, 120};
        for (int position = 0; position < minutes.length; position++) {
            chooseTimer(activity, position);
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            // Each lock is checked one second on either side of its limit: row 10 must still be
            // held at 14:59 and released by 15:01.
            advance(Duration.ofMinutes(minutes[position]).minusSeconds(1));
            assertTrue("position " + position, lock.isHeld());
            advance(Duration.ofSeconds(2));
            assertFalse("position " + position, lock.isHeld());
        }
        chooseTimer(activity, 22);
        advance(Duration.ofDays(1));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aNewChoiceReleasesTheEarlierLockAndEachTimerOnlyItsOwn() {
        MainActivity activity = start();
        chooseTimer(activity, 22);
        PowerManager.WakeLock keptOn = ShadowPowerManager.getLatestWakeLock();
        // A new choice releases the previous lock at once, even the one for row 22.
        chooseTimer(activity, 0);
        assertFalse(keptOn.isHeld());
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        advance(Duration.ofSeconds(30));
        chooseTimer(activity, 1);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        // Row 0 was picked at 0 s and row 1 at 30 s. At 60 s, when row 0's minute is up, the
        // second lock must still be held. At 150 s its own two minutes have passed.
        advance(Duration.ofSeconds(30));
        assertTrue(second.isHeld());
        advance(Duration.ofSeconds(90));
        assertFalse(second.isHeld());
    }

    @Test
    public void destroyReleasesTheKeptOnLockAndStopsTheClock() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        chooseTimer(controller.get(), 22);
        TextView time = controller.get().findViewById(R.id.time);
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The clock update would overwrite this empty text if it still ran after destroy.
        time.setText("");
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void interstitialOnEveryThirdTimedChoiceAndEveryFourthToggle() {
        MainActivity activity = start();
        chooseTimer(activity, 22);
        chooseTimer(activity, 0);
        chooseTimer(activity, 0);
        // Row 22 keeps the screen on and is not counted; the third timed choice logs the first
        // interstitial.
        assertEquals(0, interstitials());
        chooseTimer(activity, 0);
        assertEquals(1, interstitials());

        View toggle = activity.findViewById(R.id.imageButton);
        for (int i = 0; i < 3; i++) {
            toggle.performClick();
        }
        // Toggles are counted apart from timer choices: three log nothing, and the fourth logs
        // one.
        assertEquals(1, interstitials());
        toggle.performClick();
        assertEquals(2, interstitials());
    }

    @Test
    public void scrollTaskSnapsBackUnderHalfARowAndOnPastIt() {
        LoopView wheel = new LoopView(start());
        int row = (int) (wheel.textHeight * wheel.lineSpacingMultiplier);
        // With 120px rows, under is 36 and past is 84. An offset of 36 ends at -36, so the scroll
        // moves back by the offset. An offset of 84 ends at 36, the next row boundary. Negative
        // offsets mirror this.
        int under = row * 3 / 10, past = row * 7 / 10;
        // {offset, where the scroll ends}
        int[][] cases = {{under, -under}, {past, row - past}, {-under, under}, {-past, past - row}};
        for (int[] c : cases) {
            wheel.totalScrollY = 0;
            Timer timer = new Timer();
            ScrollTask task = new ScrollTask(wheel, c[0], timer);
            // run() is called directly, with the timer never scheduled. Calls after the snap is
            // done must leave the scroll where it is.
            for (int i = 0; i < 500; i++) {
                task.run();
            }
            assertEquals("offset " + c[0], c[1], wheel.totalScrollY);
        }
    }

    @Test
    public void frameAnimatorWaitsLongerBeforeTheLastFrameAndWrapsOnShorterFrames() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(host);
        host.setContentView(view);
        // Frames are 10 ms apart, except for 100 ms before the last frame.
        FrameAnimator animator = new FrameAnimator(view, new int[]{R.drawable.sheep_0, R.drawable.sheep_1, R.drawable.sheep_2}, 10, 100);
        animator.start();
        looper.idleFor(Duration.ofMillis(20));
        assertEquals("sheep_1", frame(view));
        looper.idleFor(Duration.ofMillis(90));
        // By 20 ms sheep_1 shows. Moving on to the last frame waits 100 ms, so at 110 ms sheep_1
        // still shows.
        assertEquals("sheep_1", frame(view));
        animator.setFrames(new int[]{R.drawable.rabbit_0, R.drawable.rabbit_1});
        // The next index, 2, is past the end of the two-frame set, so the animation wraps to
        // rabbit_0.
        looper.idleFor(Duration.ofMillis(10));
        assertEquals("rabbit_0", frame(view));
    }

    @Test
    public void rateButtonIsHiddenOnNoAdAndXiaoMiChannels() {
        for (String channel : new String[]{"noAd", "xiaoMi"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.mellario.goodnightlight").applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
            assertEquals(channel, View.GONE, start().findViewById(R.id.pingfenButton).getVisibility());
        }
    }

    @Test
    public void exitWindowClosesAfterTwoSeconds() {
        MainActivity activity = start();
        back(activity);
        back(activity);
        // After two seconds the exit window has closed. The next back only reopens it, and the
        // press after that finishes.
        looper.idleFor(Duration.ofSeconds(2));
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
