/*
 * Full-screen activity, shown over the lock screen, that helps locate the phone: it loops a ring
 * sound whose ring-stream volume climbs one step at a time and, when the battery is at 20% or
 * more, blinks the torch and vibrates. onCreate saves the ring volume and ringer mode before
 * PlaySoundTask changes them, so exitActivity can put them back through resetRingVolume. A single
 * VaHandler drives the torch, vibration and volume steps as messages that reschedule themselves.
 * stopFlashAndVibrator and exitActivity remove those messages. The activity finishes on a touch, a
 * volume key, screen-off, a pause after the resume grace period, or the 60 s timer.
 */
package com.huawei.vassistant.platform.ui.findphone.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.FlashlightUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.RingResourceUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;

public class FindPhoneActivity extends BaseActivity {
    private static final String FIND_PHONE_TAG = "FindPhoneActivity";
    /**
     * Sets both the torch half-cycle and the vibration repeat: the torch is on for 1000 ms and off
     * for 1000 ms, and each 800 ms vibration is rescheduled 1000 ms after the last, leaving a 200
     * ms gap.
     */
    private static final int TIME_DELAY_TORCH = 1000;

    /**
     * Codes for the messages VaHandler handles; the torch and vibration codes re-post themselves
     * until stopFlashAndVibrator removes them.
     */
    private static final int HANDLE_MSG_OPEN_TORCH = 0x16;
    private static final int HANDLE_MSG_CLOSE_TORCH = 0x17;
    private static final int HANDLE_MSG_VIBRATOR = 0x18;
    private static final int HANDLE_MSG_STOP_NOTIFICATION = 0x19;
    private static final int HANDLE_MSG_INCREASE_VOLUME = 20;

    /**
     * Delay between ring-volume steps; with a maximum ring volume of 7, the top step is set 4800
     * ms after the sound loads.
     */
    private static final long TIME_PER_STEP = 800;
    /**
     * Passed to the countdown as both its length and its tick interval, so it acts as one 60 s
     * timeout.
     */
    private static final long TIMEOUT = 60 * 1000;
    private static final long TIME_VIBRATE = 800;
    /**
     * A pause within this many ms of onResume, while the screen is interactive, is ignored rather
     * than ending the search.
     */
    private static final long MIN_RESUME_PAUSE_DIFF = 200;

    /**
     * Holds the screen-off broadcast action; screenOffReceiver finishes the activity when it
     * arrives.
     */
    private static final String UNLOCK_SCREEN_ACTION = "android.intent.action.SCREEN_OFF";

    public PowerManager powerManager = null;
    public Vibrator vibrator;

    public VaHandler handler = null;
    public AudioManager audioManager;
    public AudioFocusRequest audioFocusRequest;
    /**
     * Last volume set by increaseRingVolume; it starts at 0 and counts up to maxRingVolume.
     */
    public int ringVolumeStep = 0;
    public int maxRingVolume = 0;

    public SoundPool soundPool = null;
    public AsyncTask<Void, Void, Void> playSoundTask = null;

    public CountDownTimer timeoutTimer = null;

    /**
     * Set by stopFlashAndVibrator. onDestroy checks it to skip a second stop after onPause has
     * already stopped everything, and VaHandler checks it to end the vibration loop.
     */
    public boolean flashAndVibratorStopped = false;

    /**
     * Captured in onCreate before PlaySoundTask forces normal ringer mode, so resetRingVolume can
     * restore them; they stay 0 if there is no AudioManager.
     */
    public int savedRingVolume = 0;
    public int savedRingerMode = 0;

    /**
     * Set in onResume and compared in onPause against MIN_RESUME_PAUSE_DIFF.
     */
    public long lastResumeTime = 0;

    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent newIntent) {
            if (newIntent == null) {
                VaLog.warn(FIND_PHONE_TAG, "intent is null");
                return;
            }
            String action = newIntent.getAction();
            if (TextUtils.isEmpty(action)) {
                VaLog.warn(FIND_PHONE_TAG, "action is null");
                return;
            }
            VaLog.debug(FIND_PHONE_TAG, "action: {}", action);
            // Finishing starts onPause and onDestroy, which stop the sound, torch and vibration.
            if (UNLOCK_SCREEN_ACTION.equals(action)) {
                finish();
            }
        }
    };

    /**
     * increaseRingVolume does nothing while this value is 0, so it must be loaded before the sound
     * finishes loading.
     */
    public final void loadMaxRingVolume() {
        VaLog.debug(FIND_PHONE_TAG, "getMaxRingVolume()...");
        if (audioManager == null) {
            return;
        }
        maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        VaLog.debug(FIND_PHONE_TAG, "maxRingVolume = {}", maxRingVolume);
    }

    /**
     * 电量是否充足
     *
     * @return boolean
     */
    public final boolean isBatterySufficient() {
        VaLog.info(FIND_PHONE_TAG, "canStartFindPhoneActivity");
        // Registering a null receiver only returns the last sticky battery broadcast, so nothing
        // has to be unregistered.
        Intent batteryStatus = this.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int scale = SecureIntentUtil.getIntExtra(batteryStatus, "scale", -1);
            int level = SecureIntentUtil.getIntExtra(batteryStatus, "level", -1);

            VaLog.info(FIND_PHONE_TAG, "canStartFindPhoneActivity scale：" + scale + " level:" + level);

            // A scale of 0 means the level can't be turned into a percentage, so the torch and
            // vibration are skipped.
            if (scale == 0) {
                return false;
            }

            // Example: level 19 and scale 100 give 19%, which is below 20 and returns false; level
            // 20 gives exactly 20% and returns true.
            float batteryPct = level / (float) scale;
            return (batteryPct * 100) >= 20;
        }
        return false;
    }

    public final void keepScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VaLog.debug(FIND_PHONE_TAG, "keepScreenOff");
    }

    public final void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VaLog.debug(FIND_PHONE_TAG, "keepScreenOn");
    }

    public final void loadMainView() {
        VaLog.debug(FIND_PHONE_TAG, "loadMainView() ...... ");
        setContentView(R.layout.va_os_find_my_phone_activity);
        if (PropertyUtil.isHonorBrandExact()) {
            ((ImageView) findViewById(R.id.find_phone_pic)).setImageResource(
                R.drawable.avatar_light_honor);
        }
    }

    public final void openFlashLight() {
        VaLog.debug(FIND_PHONE_TAG, "openFlashLight");
        // The torch is turned on with 1 and off with 0; onCreate compares the reported torch state
        // against that same 1.
        FlashlightUtils.setAllCameraTorch(getApplicationContext(), 1);
    }

    public final void resetRingVolume() {
        VaLog.debug(FIND_PHONE_TAG, "resetRingVolume()");
        // PlaySoundTask changes the ringer mode only when the saved mode is not normal. So a
        // normal-mode phone gets its saved volume back, and any other phone gets only its saved
        // mode back.
        if (savedRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            setRingVolume(savedRingVolume);
        } else {
            if (audioManager != null) {
                audioManager.setRingerMode(savedRingerMode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug(FIND_PHONE_TAG, "onCreate ...... ");
        // Set before the privacy check so the window can appear over the lock screen even when the
        // check ends the activity at once.
        setShowWhenLocked(true);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e(FIND_PHONE_TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }

        Window window = getWindow();
        // Window features must be requested before content is added, so this comes before
        // loadMainView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        initSystemServices(this);
        // The ring state must be saved before playSoundTask.execute, whose onPreExecute runs at
        // once on this thread and may switch the ringer mode.
        getCurrentRingVolume();
        loadMaxRingVolume();
        AudioManager.OnAudioFocusChangeListener listener = focusChange -> VaLog.debug(FIND_PHONE_TAG,
                "onAudioFocusChange:{}", focusChange);

        // The handler must exist before the sound task starts, because the load-complete callback
        // schedules volume steps through it.
        handler = new VaHandler();
        playSoundTask = new PlaySoundTask();
        playSoundTask.execute();
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(
                AudioManager.STREAM_RING).build();
        audioFocusRequest = new AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(listener)
                .build();
        // Requests transient focus for the ring stream and accepts a delayed grant; the listener
        // only logs focus changes.
        audioManager.requestAudioFocus(audioFocusRequest);
        loadMainView();
        registerReceiver();
        keepScreenOn();
        // Below 20% battery only the sound plays. The torch blinking starts only when the torch
        // isn't already reported on, and vibration starts in either case.
        if (isBatterySufficient()) {
            if (FlashlightUtils.getFlashlightState(getApplicationContext()) != 1) {
                handler.sendEmptyMessage(HANDLE_MSG_OPEN_TORCH);
            }
            handler.sendEmptyMessage(HANDLE_MSG_VIBRATOR);
        }

        // If nothing else ends the activity, the timer finishes it after 60 s.
        timeoutTimer = new NotificationEventTimer(TIMEOUT, TIMEOUT);
        timeoutTimer.start();
        CommonOperationReport.reportOtherVoiceScene("1");
    }

    @Override
    public void onDestroy() {
        unregisterScreenOffReceiver();
        // onPause normally stops everything first; this check covers a destroy that didn't pass
        // through that path.
        if (!flashAndVibratorStopped) {
            stopNotification();
        }

        flashAndVibratorStopped = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
        VaLog.debug(FIND_PHONE_TAG, "onDestroy() ");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Either volume key ends the search; the event still goes to super afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VaLog.debug(FIND_PHONE_TAG, "Key Volume Up");
                finish();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VaLog.debug(FIND_PHONE_TAG, "Key Volume Down");
                finish();
                break;
            default:
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        VaLog.debug(FIND_PHONE_TAG, "onPause() ");
        // Example: a resume followed by a pause 150 ms later, with the screen on, only calls
        // super. A pause 250 ms later, or with the screen off, stops everything and finishes.
        if ((System.currentTimeMillis() - lastResumeTime) < MIN_RESUME_PAUSE_DIFF
                && powerManager != null && powerManager.isInteractive()) {
            super.onPause();
            return;
        }
        stopNotification();
        super.onPause();
        finish();
    }

    @Override
    public void onResume() {
        VaLog.debug(FIND_PHONE_TAG, "onResume() ");
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        VaLog.debug(FIND_PHONE_TAG, "onTouchEvent");
        // Any touch event, including a press or a move, ends the activity.
        finish();
        return super.onTouchEvent(event);
    }

    public final void vibrate() {
        vibrateFor(TIME_VIBRATE);
    }

    public final void stopFlashAndVibrator() {
        VaLog.debug(FIND_PHONE_TAG, "stop Flash and Vibrator");
        // Pending torch and vibration messages are removed before the hardware is switched off, so
        // no queued message turns the torch back on afterwards.
        if (handler != null) {
            handler.removeMessages(HANDLE_MSG_OPEN_TORCH);
            handler.removeMessages(HANDLE_MSG_CLOSE_TORCH);
            handler.removeMessages(HANDLE_MSG_VIBRATOR);
        }
        closeFlashLight();
        cancelVibrator();
        keepScreenOff();
        flashAndVibratorStopped = true;
    }

    public final void stopNotification() {
        VaLog.debug(FIND_PHONE_TAG, "Stop Notification");
        // Called from both onPause and onDestroy; flashAndVibratorStopped keeps the second call
        // from running again.
        exitActivity();
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UNLOCK_SCREEN_ACTION);
        registerReceiver(screenOffReceiver, filter);
    }

    public final void cancelVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public final void unregisterScreenOffReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, for example when onCreate finished early at the privacy check.
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.warn(FIND_PHONE_TAG, "Receiver IllegalArgumentException");
        }
        screenOffReceiver = null;
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void initSystemServices(Context context) {
        // The instanceof checks also reject a null service, so each field stays null when its
        // service is missing, and its users check for null.
        if (context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }

        if (context.getSystemService(Context.VIBRATOR_SERVICE) instanceof Vibrator) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public final void closeFlashLight() {
        VaLog.debug(FIND_PHONE_TAG, "closeFlashLight");
        FlashlightUtils.setAllCameraTorch(getApplicationContext(), 0);
    }

    /**
     * Order matters: pending volume steps are removed before resetRingVolume runs last, so no
     * queued step can overwrite the restored volume. Releasing the pool also stops the looping
     * sound.
     */
    public final void exitActivity() {
        VaLog.debug(FIND_PHONE_TAG, "exitActivity");
        stopFlashAndVibrator();
        if (handler != null) {
            handler.removeMessages(HANDLE_MSG_INCREASE_VOLUME);
        }
        if (playSoundTask != null && playSoundTask.getStatus() == AsyncTask.Status.RUNNING) {
            playSoundTask.cancel(true);
        }
        playSoundTask = null;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
        resetRingVolume();
    }

    public final void getCurrentRingVolume() {
        VaLog.debug(FIND_PHONE_TAG, "getCurrentMusicVolume()...");
        if (audioManager == null) {
            return;
        }

        savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        savedRingerMode = audioManager.getRingerMode();
        VaLog.info(FIND_PHONE_TAG,
                "getCurrentMusicVolume()... currentRingVolume=" + savedRingVolume
                        + " ,currentRingerMode=" + savedRingerMode);
    }

    public final void increaseRingVolume(Long per) {
        // Each call raises the volume by one and schedules the next call after per ms. Example
        // with a maximum of 3: the steps set 1, 2 and 3; the next call finds 3 is not below 3 and
        // stops rescheduling.
        if (maxRingVolume > 0 && ringVolumeStep < maxRingVolume) {
            VaLog.info(FIND_PHONE_TAG, "increaseRingVolume");
            ringVolumeStep++;
            setRingVolume(ringVolumeStep);
            if (null != handler) {
                handler.sendEmptyMessageDelayed(HANDLE_MSG_INCREASE_VOLUME, per);
            }
        }
    }

    public final void vibrateFor(Long milliseconds) {
        VaLog.info(FIND_PHONE_TAG, "Vibrator...");
        if (null != vibrator) {
            vibrator.vibrate(milliseconds);
        }
    }


    public final void setRingVolume(int value) {
        if (audioManager == null) {
            return;
        }
        // A flags value of 0 changes the ring volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, value, 0);
    }

/**
 * Created in onCreate with the no-argument Handler constructor, so its messages run on the main
 * thread's looper.
 */
private class VaHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_OPEN_TORCH:
                    VaLog.info(FIND_PHONE_TAG, "HANDLE_MSG_OPEN_TORCH");
                    openFlashLight();
                    // Torch on and torch off each schedule the other after 1000 ms, giving an
                    // endless blink until stopFlashAndVibrator removes both messages.
                    handler.sendEmptyMessageDelayed(HANDLE_MSG_CLOSE_TORCH, TIME_DELAY_TORCH);
                    break;
                case HANDLE_MSG_CLOSE_TORCH:
                    VaLog.info(FIND_PHONE_TAG, "HANDLE_MSG_CLOSE_TORCH");
                    closeFlashLight();
                    handler.sendEmptyMessageDelayed(HANDLE_MSG_OPEN_TORCH, TIME_DELAY_TORCH);
                    break;
                case HANDLE_MSG_VIBRATOR:
                    VaLog.info(FIND_PHONE_TAG, "HANDLE_MSG_VIBRATOR");
                    // The flag ends the loop if a vibration message is still handled after
                    // stopFlashAndVibrator.
                    if (!flashAndVibratorStopped) {
                        vibrate();
                        handler.sendEmptyMessageDelayed(HANDLE_MSG_VIBRATOR, TIME_DELAY_TORCH);
                    }
                    break;
                case HANDLE_MSG_STOP_NOTIFICATION:
                    VaLog.info(FIND_PHONE_TAG, "HANDLE_MSG_STOP_NOTIFICATION");
                    finish();
                    break;
                case HANDLE_MSG_INCREASE_VOLUME:
                    VaLog.info(FIND_PHONE_TAG, "HANDLE_MSG_INCREASE_VOLUME");
                    increaseRingVolume(TIME_PER_STEP);
                    break;
                default:
                    break;
            }
        }
    }

    class NotificationEventTimer extends CountDownTimer {
        /**
         * Both arguments are TIMEOUT, so onTick never repeats within the timeout and only onFinish
         * matters.
         */
        public NotificationEventTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            VaLog.debug(FIND_PHONE_TAG, "No action in 60s, finish the activity.");
            finish();
        }
    }

    class PlaySoundTask extends AsyncTask<Void, Void, Void> {
        public PlaySoundTask() {
        }

        /**
         * This runs on the thread that called execute, before doInBackground, so soundPool exists
         * before load. Forcing normal ringer mode makes STREAM_RING audible; resetRingVolume puts
         * the saved mode back.
         */
        @Override
        public void onPreExecute() {
            if (savedRingerMode != AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            AudioAttributes attributes =
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .setLegacyStreamType(
                                    AudioManager.STREAM_RING)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setFlags(AudioAttributes.FLAG_BYPASS_INTERRUPTION_POLICY).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(1)
                    .build();
            // Playback starts only after a successful load (status 0). The volume is first set to
            // 1 so the sound starts quietly, and then the stepped increase begins.
            soundPool.setOnLoadCompleteListener((pool, resId, status) -> {
                VaLog.debug(FIND_PHONE_TAG, "onLoadComplete, sampleId = {}, status = {}", resId,
                        status);
                    if (status == 0 && pool != null) {
                        setRingVolume(1);
                        VaLog.debug(FIND_PHONE_TAG, "Play sound.");
                        // A loop count of -1 repeats the sound until the pool is released in
                        // exitActivity.
                        pool.play(resId, 1.0f, 1.0f, 0, -1, 1.0f);
                        increaseRingVolume(TIME_PER_STEP);
                    }
                });
        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... params) {
            if (null != soundPool) {
                VaLog.debug(FIND_PHONE_TAG, "doInBackground");
                // The load runs on the background thread; completion is reported through the
                // listener set in onPreExecute.
                soundPool.load(FindPhoneActivity.this, RingResourceUtil.getRingResId(), 0);
            }
            return null;
        }
    }
}
