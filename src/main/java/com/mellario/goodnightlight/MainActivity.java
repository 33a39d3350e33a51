/*
 * Runs a bedside night-light screen: a clock refreshed every second, a brightness slider, a
 * looping frame animation, a day/night toggle, a sleep timer and a rating prompt. onCreate wires
 * each part through its own init method; the timer list is loaded from resources and the
 * PowerManager fetched afterwards, since both are read only when the user acts. A chosen timer
 * acquires a dim-screen wake lock and posts its release after the matching delay. The slider value
 * is saved in onStop and read back in initSeekBar, and the picker screen's result switches the
 * animation's frames and speed.
 */
package com.mellario.goodnightlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.base.BaseActivity;
import com.mellario.goodnightlight.dialog.TimePickerBuilder;
import com.mellario.goodnightlight.dialog.TimePickerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * onKeyDown退出App 前的变量
     */
    private boolean exitPending = false;//退出app 是否等待两秒钟
    /**
     * Set on the first back press and never cleared afterwards, so the rating dialog is offered on
     * back only once per activity instance; later presses go to the exit confirmation.
     */
    private boolean backPressed = false;//onKeyDown方法中，需不需要弹出评价框
    /**
     * Frame delay and last-frame delay handed to FrameAnimator at start; defaultFrameDelay is also
     * restored when the sheep animation is picked again.
     */
    private final int defaultFrameDelay = 60, lastFrameDelay = 0;

    /**
     * 夜晚 or 白天夜晚模式
     */
    private boolean nightMode = true;//当前处于哪个模式 ，默认处于夜晚模式

    private PowerManager powerManager;      //电源管理对象
    /**
     * Holds the lock from the most recent timer choice; it is released before the next choice
     * replaces it, by its own delayed runnable, or in onDestroy.
     */
    private PowerManager.WakeLock wakeLock; //电源管理锁

    private Button timingButton;//定时按钮
    private SeekBar seekBar;//亮度调节器
    private TextView timeView;//时钟
    private TextView dateView;//日期
    private Handler clockHandler;//时钟
    private ImageButton toggleButton;//模式切换
    private Handler releaseHandler; //定时释放电源锁
    private ViewGroup bannerContainer;//Banner广告的layout
    private ImageView backView, backNightView, animView;//白天夜晚背景
    private FrameAnimator frameAnimator;//动画对象
    private SharedPreferences prefs = null;//创建Prefences读取数据
    private Dialog timerDialog;//定时选项对话框
    /**
     * Read from preferences in initSeekBar and only used to seed the slider and the window
     * brightness at startup.
     */
    private int savedProgress = 0;//亮度
    /**
     * Milliseconds between clock refreshes; it also sets how long the clock views wait for their
     * first text.
     */
    private int refreshInterval = 1000;//默认刷新间隔
    /**
     * adTimerCounter counts timed choices and clickCounter counts toggle clicks; each drives an
     * interstitial ad every third or fourth event respectively.
     */
    private int adTimerCounter = 0, clickCounter = 0;//标记


    /**
     *
     * 设置动画帧
     */
    private int[] monkeyFrames = {R.drawable.monkey_0, R.drawable.monkey_1, R.drawable.monkey_2, R.drawable.monkey_3, R.drawable.monkey_4, R.drawable.monkey_5, R.drawable.monkey_6, R.drawable.monkey_7, R.drawable.monkey_8, R.drawable.monkey_9, R.drawable.monkey_10, R.drawable.monkey_11,
            R.drawable.monkey_12, R.drawable.monkey_13, R.drawable.monkey_14, R.drawable.monkey_15, R.drawable.monkey_16, R.drawable.monkey_18, R.drawable.monkey_19, R.drawable.monkey_20, R.drawable.monkey_21, R.drawable.monkey_22, R.drawable.monkey_23, R.drawable.monkey_24, R.drawable.monkey_25,
            R.drawable.monkey_26, R.drawable.monkey_27, R.drawable.monkey_28, R.drawable.monkey_29, R.drawable.monkey_30, R.drawable.monkey_31, R.drawable.monkey_32, R.drawable.monkey_33, R.drawable.monkey_34, R.drawable.monkey_35, R.drawable.monkey_36, R.drawable.monkey_37, R.drawable.monkey_38,
            R.drawable.monkey_39, R.drawable.monkey_40, R.drawable.monkey_41};
    private int[] panderFrames = {R.drawable.pander_0, R.drawable.pander_1, R.drawable.pander_2, R.drawable.pander_3, R.drawable.pander_4, R.drawable.pander_5, R.drawable.pander_6, R.drawable.pander_7, R.drawable.pander_8, R.drawable.pander_9, R.drawable.pander_10, R.drawable.pander_11, R.drawable.pander_12,
            R.drawable.pander_13, R.drawable.pander_14,};
    private int[] purperFrames = {R.drawable.purper_0, R.drawable.purper_1, R.drawable.purper_2, R.drawable.purper_3, R.drawable.purper_4, R.drawable.purper_5,};
    private int[] rabbitFrames = {R.drawable.rabbit_0, R.drawable.rabbit_1, R.drawable.rabbit_2, R.drawable.rabbit_3, R.drawable.rabbit_4, R.drawable.rabbit_5, R.drawable.rabbit_6, R.drawable.rabbit_7, R.drawable.rabbit_8, R.drawable.rabbit_9, R.drawable.rabbit_10, R.drawable.rabbit_11, R.drawable.rabbit_12,
            R.drawable.rabbit_13, R.drawable.rabbit_14, R.drawable.rabbit_15, R.drawable.rabbit_16, R.drawable.rabbit_17, R.drawable.rabbit_18, R.drawable.rabbit_19, R.drawable.rabbit_20, R.drawable.rabbit_21, R.drawable.rabbit_22, R.drawable.rabbit_23,
            R.drawable.rabbit_24, R.drawable.rabbit_25, R.drawable.rabbit_26, R.drawable.rabbit_27, R.drawable.rabbit_28, R.drawable.rabbit_29, R.drawable.rabbit_30, R.drawable.rabbit_31,};
    private int[] peopleFrames = {R.drawable.people_0, R.drawable.people_1, R.drawable.people_2, R.drawable.people_3, R.drawable.people_4, R.drawable.people_5, R.drawable.people_6, R.drawable.people_7, R.drawable.people_8, R.drawable.people_9, R.drawable.people_10, R.drawable.people_11, R.drawable.people_12,
            R.drawable.people_13, R.drawable.people_14, R.drawable.people_15, R.drawable.people_16, R.drawable.people_17, R.drawable.people_18, R.drawable.people_19, R.drawable.people_20, R.drawable.people_21, R.drawable.people_22, R.drawable.people_23,
            R.drawable.people_24,};
    /**
     * The default frame set, given to the animator at startup and reapplied when the sheep tile is
     * chosen.
     */
    private int[] sheepFrames = {R.drawable.sheep_0, R.drawable.sheep_1, R.drawable.sheep_2, R.drawable.sheep_3, R.drawable.sheep_4, R.drawable.sheep_5, R.drawable.sheep_6, R.drawable.sheep_7, R.drawable.sheep_8, R.drawable.sheep_9, R.drawable.sheep_10, R.drawable.sheep_11, R.drawable.sheep_13, R.drawable.sheep_14, R.drawable.sheep_15,};

    /**
     * Filled from the string array in onCreate. The dialog reports a position, and the switch in
     * showTimerDialog maps positions to delays, so that switch must follow the order of the array.
     */
    private List<String> timerOptions = new ArrayList<>();//定时选项
    /**
     * Index last picked in the timer dialog, passed back in as the preselected item the next time
     * it opens.
     */
    private int selectedTimer = 0;


    /**
     * 读取清单中的渠道名
     */
    public static String getChannel(Activity context) {
        // Stays null when the context or package manager is null, when the app has no meta-data
        // bundle, when the key is absent, or when the package lookup throws.
        String channel = null;
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {

                    // GET_META_DATA is required; without it info.metaData is not populated and the
                    // key could not be read.
                    ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null)
                        channel = info.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 弹出选定时间对话框。
     */
    private void showTimerDialog(List<String> list) {
        // Each call builds a new dialog and overwrites timerDialog; the listener below does the
        // wake-lock work.
        timerDialog = new TimePickerBuilder(MainActivity.this).setItems(list)
                .setSelectedIndex(selectedTimer)
                .setCancelText(getString(R.string.timepicker_cancel))
                .setListener(new TimePickerListener() {
                    @Override
                    public void onTimeSelected(String timeText, int selectedIndex) {
                        Log.d(timeText, "" + selectedIndex);
                        selectedTimer = selectedIndex;
                        //释放上次获得的锁
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        //获取设备锁
                        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Tag");
                        //判空
                        if (wakeLock != null) {
                            //获得指定特征的电源锁。
                            wakeLock.acquire();
                        }
                        // Milliseconds until the lock taken above is released; it stays 0 for any
                        // position the switch does not list.
                        long delay = 0;
                        // Positions 0 to 9 give 1 to 10 minutes, 10 to 19 step by five minutes up
                        // to an hour, 20 and 21 give 90 and 120 minutes; for example position 10
                        // gives 15 * 60 * 1000 = 900000 ms.
                        switch (selectedIndex) {
                            case 0:
                                delay = 1L * 60 * 1000;
                                break;
                            case 1:
                                delay = 2L * 60 * 1000;
                                break;
                            case 2:
                                delay = 3L * 60 * 1000;
                                break;
                            case 3:
                                delay = 4L * 60 * 1000;
                                break;
                            case 4:
                                delay = 5L * 60 * 1000;
                                break;
                            case 5:
                                delay = 6L * 60 * 1000;
                                break;
                            case 6:
                                delay = 7L * 60 * 1000;
                                break;
                            case 7:
                                delay = 8L * 60 * 1000;
                                break;
                            case 8:
                                delay = 9L * 60 * 1000;
                                break;
                            case 9:
                                delay = 10L * 60 * 1000;
                                break;
                            case 10:
                                delay = 15L * 60 * 1000;
                                break;
                            case 11:
                                delay = 20L * 60 * 1000;
                                break;
                            case 12:
                                delay = 25L * 60 * 1000;
                                break;
                            case 13:
                                delay = 30L * 60 * 1000;
                                break;
                            case 14:
                                delay = 35L * 60 * 1000;
                                break;
                            case 15:
                                delay = 40L * 60 * 1000;
                                break;
                            case 16:
                                delay = 45L * 60 * 1000;
                                break;
                            case 17:
                                delay = 50L * 60 * 1000;
                                break;
                            case 18:
                                delay = 55L * 60 * 1000;
                                break;
                            case 19:
                                delay = 60L * 60 * 1000;
                                break;
                            case 20:
                                delay = 90L * 60 * 1000;
                                break;
                            case 21:
                                delay = 120L * 60 * 1000;
                                break;
                            case 22:
                                Log.d("屏幕常亮", "zz");
                                // Choosing position 22 returns before any release is scheduled, so
                                // the lock just acquired stays held until another choice or
                                // onDestroy releases it. It also skips the ad counter below.
                                return;
                            // Positions above 22 keep delay 0, so the release below is posted with
                            // no wait and runs on the next pass of the main looper.
                            default:
                                break;
                        }

                        // Counted only for choices that reach this point, so position 22 never
                        // counts toward the ad; the third, sixth, ninth such choice shows one.
                        adTimerCounter++;
                        if (adTimerCounter % 3 == 0) {//每三次定时之后会弹广告
                            showInterstitialAd();
                        }
                        // Created lazily on the main thread so the release runnable runs on the UI
                        // looper.
                        if (releaseHandler == null) {
                            releaseHandler = new Handler();
                        }

                        //只释放本次获得的锁
                        final PowerManager.WakeLock lock = wakeLock;
                        // Earlier runnables are not cancelled, but each one checks only the lock
                        // it captured; once a new choice has released that lock, isHeld is false
                        // and the old runnable does nothing, so it cannot end the newer timer
                        // early.
                        releaseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (lock != null && lock.isHeld()) {
                                    lock.release();
                                }
                                Log.v("skjhfkh", "sdfhkh");

                            }
                        }, delay);//定时结束后释放电源锁
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build();
        timerDialog.show();
    }

    /**
     * 判断是否存在应用市场
     */
    public static boolean hasMarketApp(Context context) {
        // Asks the package manager whether any activity handles a market details link; the package
        // id in the URI is fixed and only a resolvable handler matters.
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));

        // MATCH_DEFAULT_ONLY limits the count to activities that accept the default category,
        // which is what startActivity would launch.
        int size = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
        if (size == 0) {
            return false;
        }
        return true;
    }

    /**
     * 初始化时钟类
     */

    private void initClock(MainActivity mainActivity) {
        timeView = findViewById(R.id.time);
        dateView = findViewById(R.id.date);

        // The runnable reposts itself every refreshInterval ms; onDestroy removes everything from
        // this handler to stop the loop.
        clockHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reposting first keeps the loop going even if the formatting below throws and
                    // is caught.
                    clockHandler.postDelayed(this, refreshInterval);
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    String m;
                    // Pads the minute and then the hour to two digits: hour 7, minute 5 gives
                    // "7:05" and then "07:05"; 14:30 stays "14:30".
                    if (minute < 10) {
                        m = String.valueOf(hour) + ":0" + String.valueOf(minute);
                    } else {
                        m = String.valueOf(hour) + ":" + String.valueOf(minute);
                    }
                    //时钟设置
                    if (hour < 10) {
                        timeView.setText("0" + m);
                    } else {
                        timeView.setText(m);
                    }
                    // Calendar.MONTH counts from 0, so 1 is added; January reads as "1".
                    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    String week = "";
                    String str = getResources().getString(R.string.timepicker_month);
                    switch (weekDay) {
                        case Calendar.MONDAY:
                            week = getResources().getString(R.string.timepicker_monday);
                            break;
                        case Calendar.TUESDAY:
                            week = getResources().getString(R.string.timepicker_tuesday);
                            break;
                        case Calendar.WEDNESDAY:
                            week = getResources().getString(R.string.timepicker_wednesday);
                            break;
                        case Calendar.THURSDAY:
                            week = getResources().getString(R.string.timepicker_thursday);
                            break;
                        case Calendar.FRIDAY:
                            week = getResources().getString(R.string.timepicker_friday);
                            break;
                        case Calendar.SATURDAY:
                            week = getResources().getString(R.string.timepicker_saturday);
                            break;
                        case Calendar.SUNDAY:
                            week = getResources().getString(R.string.timepicker_sunday);
                            break;
                        default:
                            break;
                    }
                    // Built as month, the month suffix resource, the day and the weekday name; an
                    // unmatched weekday would leave the last part empty.
                    String dateText = month + str + " " + day + " " + week;
                    dateView.setText(dateText);
                    Log.v("TAG", week);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //每隔一秒更新时间
        clockHandler.postDelayed(runnable, refreshInterval);
    }

    /**
     * 初始化评分按钮
     */
    private void initRateButton() {
        Button pingfenbutton = findViewById(R.id.pingfenButton);
        // Hides the button for two particular channel values; getChannel is called once per
        // comparison, and the click listener is still attached when the button is hidden.
        if (getChannel(MainActivity.this).equals("noAd") || (getChannel(MainActivity.this).equals("xiaoMi"))) {
            pingfenbutton.setVisibility(View.GONE);
        }
        //点击弹出评分弹窗
        pingfenbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
    }

    /**
     * 初始化弹出定时选择Dialog的按钮
     */
    private void initTimingButton() {
        //弹出定时器选择窗口
        timingButton = findViewById(R.id.timingButton);
        // The click reads timerOptions at that moment, so the list being filled later in onCreate
        // still reaches the dialog.
        timingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog(timerOptions);
            }
        });
    }

    /**
     * 日/夜间模式切换
     */
    private void initModeToggle() {
        //两种模式切换
        toggleButton = findViewById(R.id.imageButton);
        backView = findViewById(R.id.back_iv);
        backNightView = findViewById(R.id.backNight_iv);
        // The scale animation plays once when the button is set up and again at the end of every
        // slide.
        final Animation proAnim_scale = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        // Offsets are in pixels: the button slides from (1,1) to (0,600) relative to its position,
        // roughly 600 px down, over 200 ms.
        final Animation proAnim_translate = new TranslateAnimation(1f, 0f, 1f, 600f);
        proAnim_translate.setDuration(200);
        // The visual swap happens only when the slide finishes, so repeated taps during the 200 ms
        // restart the slide without flipping twice.
        proAnim_translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                toggleButton.startAnimation(proAnim_scale);
                // When nightMode is true, the end handler shows the moon icon and night background
                // and hides the animation; otherwise it shows the sun icon and day background and
                // brings the animation back. The flag is then inverted, so it names the look the
                // next tap applies.
                if (nightMode) {
                    toggleButton.setBackgroundResource(R.drawable.moon);
                    backView.setBackgroundResource(R.drawable.iphonenight);
                    backNightView.setVisibility(View.VISIBLE);
                    // animView is assigned in initAnimView, which onCreate calls before this
                    // method, so it is set before any animation can end.
                    animView.setVisibility(View.INVISIBLE);
                } else {
                    toggleButton.setBackgroundResource(R.drawable.sun);
                    backView.setBackgroundResource(R.drawable.iphone);
                    backNightView.setVisibility(View.INVISIBLE);
                    animView.setVisibility(View.VISIBLE);
                }
                nightMode = !nightMode;
            }
        });
        toggleButton.startAnimation(proAnim_scale);
        //模式切换事件监听
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCounter++;
                // Counted on every tap, including taps during a running slide, so the fourth,
                // eighth and later taps show an ad.
                if (clickCounter % 4 == 0) {//每切换四次弹一次广告
                    showInterstitialAd();//弹出广告窗口，插屏
                }
                toggleButton.startAnimation(proAnim_translate);
            }
        });
    }

    /**
     * 初始化动画 及其点击监听
     */
    private void initAnimView() {
        animView = findViewById(R.id.animView);
        //动画
        frameAnimator = new FrameAnimator(animView, sheepFrames, defaultFrameDelay, lastFrameDelay);
        frameAnimator.start();
        animView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AnimationTypeActivity.class);
                // Request code 0; onActivityResult ignores the code and reads only the "id" extra.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 初始化seekbar 应用程序控制亮度
     */
    private void initSeekBar() {
        seekBar = findViewById(R.id.seekBar);
        // prefs is assigned here and used by onStop, so onStop needs this method to have run.
        prefs = getSharedPreferences("base64", MODE_PRIVATE);
        // Returns 0 on first launch, which gives a window brightness of 0.0 until the user moves
        // the slider.
        savedProgress = prefs.getInt("seekBarNum", 0);
        setBrightness(savedProgress);
        seekBar.setProgress(savedProgress);
        //设置seekbar 改变亮度
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Brightness follows every change, including the programmatic setProgress during
                // init.
                setBrightness(progress);
            }
        });
    }

    /**
     * 设置屏幕亮度
     *
     * @param level SeekBar 的值
     */
    public void setBrightness(int level) {
        Log.d("onProgres", level + "");
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The level is scaled to the 0.0–1.0 range of screenBrightness: 255 gives 1.0 and 128
        // gives about 0.50; it changes only this window, not the system setting.
        layoutParams.screenBrightness = level / 255.0f;
        window.setAttributes(layoutParams);
    }

    /**
     * 需要显示Banner广告的布局。
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached for later calls from the base class.
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }

    /**
     * 返回UI，选择动画
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A missing extra gives 0, which matches none of the view ids, so the current
            // animation keeps running unchanged.
            int id = data.getIntExtra("id", 0);
            // The picker returns the id of the tapped tile; each case sets the delay before the
            // frames, with smaller values meaning faster playback, for example 10 for rabbit and
            // monkey against 200 for the six-frame set.
            switch (id) {
                case R.id.ivSheep:
                    frameAnimator.setFrameDelay(defaultFrameDelay);
                    frameAnimator.setFrames(sheepFrames);
                    break;
                case R.id.ivPeople:
                    frameAnimator.setFrameDelay(15);
                    frameAnimator.setFrames(peopleFrames);
                    break;
                case R.id.ivRabbit:
                    frameAnimator.setFrameDelay(10);
                    frameAnimator.setFrames(rabbitFrames);
                    break;
                case R.id.ivMonkey:
                    frameAnimator.setFrameDelay(10);
                    frameAnimator.setFrames(monkeyFrames);
                    break;
                case R.id.ivPurper:
                    frameAnimator.setFrameDelay(200);
                    frameAnimator.setFrames(purperFrames);
                    break;
                case R.id.ivPander:
                    frameAnimator.setFrameDelay(50);
                    frameAnimator.setFrames(panderFrames);
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls, since each one looks up its views by id.
        setContentView(R.layout.activity_main);
        initClock(MainActivity.this);//时钟
        initSeekBar();//手动改变亮度
        initAnimView(); //初始化动画
        initModeToggle();//初始化日夜间模式切换
        initTimingButton();//初始化 定时按钮
        initRateButton();//初始化评分按钮
        //添加定时选择
        String[] timerList = getResources().getStringArray(R.array.list);
        // Each entry becomes one dialog item; the switch in showTimerDialog relies on this order.
        for (String s : timerList) {
            timerOptions.add(s);
        }
        //获取电源管理。
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending clock runnable, ending the self-reposting loop.
        clockHandler.removeCallbacksAndMessages(null);
        // Releases a lock left held by a pending timer or by the position that never schedules a
        // release.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * 退出APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed here; other keys get the base class result.
        boolean consumed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出
            if (exitPending) {
                // Reached only within 2000 ms after the exit toast, so the exit sequence is: first
                // back shows the rating dialog, second shows the toast, third within two seconds
                // finishes.
                finish();
            } else if (!backPressed) {
                //按下的是第一下返回键的话
                showRateDialog();//弹出评分框
                backPressed = true;
            } else {
                //2秒内再按一次返回键，退出应用
                Toast.makeText(MainActivity.this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                // Set before posting the reset; if two seconds pass without a press, the flag
                // drops and the next back shows the toast again.
                exitPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 在SharedPrenfence中存放数据
     * 用于下次进入app使用上次的seekbar的数值进行屏幕调节
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with initSeekBar, which reads the same key at the next start.
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every other key in this preferences file before the commit, so only the
        // slider value remains.
        editor.clear();
        editor.putInt("seekBarNum", seekBar.getProgress());
        editor.commit();
    }

    /**
     * 弹出评分框
     */
    public void showRateDialog() {
        // Opens the store page for this package when a market handler exists, otherwise shows a
        // toast; the negative button only closes the dialog.
        new AlertDialog.Builder(this).setTitle("☺☺☺☺☺").setMessage(getString(R.string.irateappmessage)).setPositiveButton(getString(R.string.timepicker_finish), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (hasMarketApp(MainActivity.this)) {
                    // Built from getPackageName, so the link always points at this app's own
                    // listing.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.toast), Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(getString(R.string.timepicker_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }
}
