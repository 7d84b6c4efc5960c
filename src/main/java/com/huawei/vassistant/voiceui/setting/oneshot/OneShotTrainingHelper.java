/*
 * Drives wake-up word training: it binds the enroll service, starts the engine with the user's
 * wake-up word, and turns engine callbacks into OneShotTrainingListener calls. Remote callbacks
 * from OneShotEnrollProgressListener and OneShotVolumeChangeListener reach mHandler as numbered
 * messages: 1 start, 2 volume, 3 partial, 4 done, 5 failure, 6 low score, 7 end, 9 ready and 10
 * commit completed. Message 8 is posted locally by commitTraining. initTraining must run before
 * initEnrollEngine, because initEnrollEngine registers the listeners that initTraining builds.
 * initEnrollEngine postpones itself through mInitDelayed until the binder arrives, and release
 * unregisters the listeners, unbinds and clears queued messages. Voice guide playback through
 * GuideMediaManager is set up only when a guide file exists.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.service.media.MediaManagerListener;
import com.huawei.vassistant.wakeup.IEnroll;
import com.huawei.vassistant.wakeup.IVolumeChangeListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class OneShotTrainingHelper {
    private static final String TAG = "VaOneShotTrainingActivity Helper";

    /**
     * Set from the result of bindService; release unbinds only while it is true.
     */
    public boolean mBound;
    /**
     * Set when initEnrollEngine runs before the binder arrives; the connection callback then runs
     * the init and clears the flag.
     */
    public boolean mInitDelayed;
    public IEnroll mEnrollService;
    public ServiceConnection mServiceConnection;
    public OneShotEnrollProgressListener mProgressListener;
    public OneShotVolumeChangeListener mVolumeChangeListener;
    public GuideMediaManager mGuideMediaManager;
    /**
     * Holds the last value from onPartial and is reset to 0 by initEnrollEngine; onStart treats 0
     * as the case that delays the start message.
     */
    public int mTrainingStep;

    public OneShotTrainingListener mListener;

    // Dispatches enroll engine callbacks to the listener on the main thread
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mListener.onTrainingStatusStart();
                    break;
                // Ready ends the loading state with onEngineInit(true) and then reports that
                // training is ready, in that order.
                case 9:
                    mListener.onEngineInit(true);
                    mListener.onTrainingStatusReady();
                    break;
                case 3:
                    mListener.onTrainingStatusPartial(msg);
                    break;
                case 4:
                    mListener.onTrainingStatusDone();
                    break;
                case 5:
                    mListener.onTrainingStatusFail(msg);
                    break;
                case 2:
                    mListener.onProcessVolumeChanged(msg);
                    break;

                case 7:
                    mListener.onTrainingStatusEnd();
                    break;
                // onDone puts the score in obj boxed as a Float; any other payload is dropped
                // without a listener call.
                case 6:
                    Object obj = msg.obj;
                    if (obj instanceof Float) {
                        mListener.onTrainingStatusLowScore((float) obj);
                    }
                    break;
                case 10:
                    mListener.onCommitCompleted();
                    break;
                // Posted by commitTraining, not by the engine.
                case 8:
                    mListener.onLoadEnd();
                    break;

                default:
                    VaLog.e(TAG, "enter default");
                    break;
            }
        }
    };

    /**
     * Keeps the helper only weakly, along with the context and wake-up word needed to replay a
     * postponed init once the binder arrives.
     */
    private static class MyServiceConnection implements ServiceConnection {

        public String wakeupWord;
        public Context context;
        public WeakReference<OneShotTrainingHelper> helperRef;

        public MyServiceConnection(Context context, String wakeupWord,
                            WeakReference<OneShotTrainingHelper> helper) {
            this.wakeupWord = wakeupWord;
            this.context = context;
            this.helperRef = helper;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            OneShotTrainingHelper helper = helperRef.get();
            if (helper != null) {
                VaLog.i(TAG, "onServiceConnected mEnrollEngineConnection");
                helper.mEnrollService = IEnroll.Stub.asInterface(iBinder);
                if (helper.mEnrollService != null) {
                    helper.stopRecognize(true);
                    helper.resumeEngine();
                    // Replays an initEnrollEngine call that came in before the binder;
                    // mEnrollService is now set, so that call does not set the flag again, and the
                    // flag is cleared afterwards.
                    if (helper.mInitDelayed) {
                        VaLog.d(TAG, "initEnrollEngine:isInitDelay");
                        helper.initEnrollEngine(context, wakeupWord);
                        helper.mInitDelayed = false;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.i(TAG, "onServiceDisconnected");
            OneShotTrainingHelper helper = helperRef.get();
            if (helper != null) {
                // destroyEngine still sees the old proxy because the field is cleared only after
                // it; a call on a dead binder ends as a logged RemoteException.
                helper.destroyEngine();
                helper.mEnrollService = null;
            }
        }
    }

    /**
     * Bridges engine progress callbacks to mHandler; the handler and the helper are both held
     * weakly, so each callback checks for null and drops its message if the handler is gone.
     */
    private static class OneShotEnrollProgressListener extends OneShotEnrollListener {
        public WeakReference<Handler> mHandler;
        public WeakReference<OneShotTrainingHelper> helper;

        private OneShotEnrollProgressListener(Handler h, OneShotTrainingHelper helper) {
            mHandler = new WeakReference<>(h);
            this.helper = new WeakReference<>(helper);
        }

        @Override
        public void onReady() throws RemoteException {
            super.onReady();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }

        @Override
        public void onStart() throws RemoteException {
            super.onStart();
            Handler handler = mHandler.get();
            OneShotTrainingHelper help = helper.get();
            if (handler != null) {
                // If the helper is gone or training is past step 0, start is posted at once; at
                // step 0 it is delayed 300 ms and onMicClickable is called directly from this
                // callback rather than through the handler.
                if (help == null || help.mTrainingStep != 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessageDelayed(1,
                            300L);
                    help.mListener.onMicClickable();
                }
            }
        }

        @Override
        public void onPartial(int result) throws RemoteException {
            super.onPartial(result);
            Handler handler = mHandler.get();
            OneShotTrainingHelper help = helper.get();
            if (help != null) {
                // The step is stored before the message is posted so that a later onStart sees it;
                // for example, after onPartial(1) the next onStart posts message 1 with no delay.
                help.mTrainingStep = result;
            }
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                // The int result is boxed into msg.obj for onTrainingStatusPartial.
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onEnd() throws RemoteException {
            super.onEnd();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(7).sendToTarget();
            }
        }

        @Override
        public void onDone(boolean complete, float score) throws RemoteException {
            super.onDone(complete, score);
            Handler handler = mHandler.get();
            if (handler != null) {
                // A complete result becomes message 4; otherwise the score is sent as message 6,
                // boxed as a Float, which handleMessage requires.
                if (complete) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.obtainMessage(6,
                            score).sendToTarget();
                }
            }
        }

        @Override
        public void onFailed(int errorCode) throws RemoteException {
            super.onFailed(errorCode);
            Handler handler = mHandler.get();
            if (handler != null) {
                // The error code travels boxed in msg.obj to onTrainingStatusFail.
                handler.obtainMessage(5, errorCode)
                        .sendToTarget();
            }
        }

        @Override
        public void onCommitCompleted() throws RemoteException {
            super.onCommitCompleted();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(10)
                        .sendToTarget();
            }
        }
    }

    /**
     * Forwards each volume value as message 2, with the int boxed in obj.
     */
    private static class OneShotVolumeChangeListener extends IVolumeChangeListener.Stub {
        public WeakReference<Handler> mHandler;

        private OneShotVolumeChangeListener(Handler h) {
            mHandler = new WeakReference<>(h);
        }

        @Override
        public void onVolume(int volume) throws RemoteException {
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(2, volume)
                        .sendToTarget();
            }
        }
    }

    public OneShotTrainingHelper(OneShotTrainingListener listener) {
        mListener = listener;
    }

    /**
     * Unregisters the remote listeners first, then unbinds, drops the listener objects, clears the
     * handler queue and frees the guide media.
     */
    public void release(Context context) {
        if (mEnrollService != null) {
            try {
                mEnrollService.setProgressListener(null);
                mEnrollService.setVolumeChangeListener(null);
            } catch (RemoteException e) {
                VaLog.e(TAG, "RemoteException");
            }
        }
        if (mBound && mServiceConnection != null) {
            VaLog.i(TAG, "safely unbindService");
            IaUtils.safeUnbindService(context, mServiceConnection);
            mBound = false;
        }
        if (mProgressListener != null) {
            mProgressListener = null;
        }
        if (mVolumeChangeListener != null) {
            mVolumeChangeListener = null;
        }

        // A null token removes every queued callback and message, including the 300 ms delayed
        // start.
        mHandler.removeCallbacksAndMessages(null);
        releaseGuideMedia();
    }

    /**
     * Stops playback before releasing it, then nulls the field so that a second call does nothing.
     */
    public final void releaseGuideMedia() {
        if (mGuideMediaManager != null) {
            mGuideMediaManager.stop();
            mGuideMediaManager.release();
            mGuideMediaManager = null;
        }
    }

    /**
     * Both listeners are built before binding because initEnrollEngine, which may run from the
     * connection callback, registers them; without a guide file playStepVoiceGuide returns early.
     */
    public void initTraining(int type, String wakeupWord, Context context,
                      MediaManagerListener managerListener) {
        mProgressListener = new OneShotEnrollProgressListener(mHandler, this);
        mVolumeChangeListener = new OneShotVolumeChangeListener(mHandler);
        if (RegionVoiceGuideUtils.hasVoiceGuideFile()) {
            initGuideMediaManager(type, managerListener);
        }
        bindEnrollService(context, wakeupWord);
    }

    // Plays the voice guide belonging to the given training step
    public void playStepVoiceGuide(int step, List<Integer> completedStep) {
        VaLog.i(TAG, "playStepVoiceGuide=" + step);
        if (mGuideMediaManager == null) {
            VaLog.e(TAG, "playStepVoiceGuide media player is null");
            return;
        }
        // Each recognised step value picks one guide file, and steps 1 and 2 also add 0 to
        // completedStep each time they play; unknown values are only logged.
        switch (step) {
            case -1:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("03.mp3"));
                break;
            case 0:
                // Steps 0 and 4000 choose between two files depending on IaUtils.isTablet().
                String voiceFile = IaUtils.isTablet() ? "04_2.mp3" : "04_1.mp3";
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath(voiceFile));
                break;
            case 1:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("05.mp3"));
                completedStep.add(0);
                break;
            case 2:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("06.mp3"));
                completedStep.add(0);
                break;
            case 100:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("10_1.mp3"));
                break;
            case 4000:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath(
                        IaUtils.isTablet() ? "10_3.mp3" : "10_4.mp3"));
                break;
            case 7000:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("10_2.mp3"));
                break;
            case 10000:
                mGuideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuidePath("10_5.mp3"));
                break;
            default:
                VaLog.i(TAG, "invalid step");
                break;
        }
    }

    public final void initGuideMediaManager(int type, MediaManagerListener managerListener) {
        VaLog.i(TAG, "initGuideMediaManager type = " + type);
        mGuideMediaManager = GuideMediaManager.create(true,
                RegionVoiceGuideUtils.getVoiceGuideCount());
        mGuideMediaManager.setMediaManagerListener(managerListener);
    }

    /**
     * Skipped while a binder is held; otherwise each call creates a new connection object that
     * carries the wake-up word for a postponed init.
     */
    public final void bindEnrollService(Context context, String wakeupWord) {
        VaLog.d(TAG, "bindEnrollService");
        if (mEnrollService == null) {
            Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
            intent.setPackage("com.huawei.hiassistantoversea");
            mServiceConnection = new MyServiceConnection(context, wakeupWord,
                    new WeakReference<>(this));
            // mBound only records that binding started; the binder arrives later in
            // MyServiceConnection.onServiceConnected.
            mBound = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            VaLog.i(TAG, "bindEnrollService=" + mBound);
        }
    }

    public void stopGuideVoice() {
        // Stops only while audio is playing; the manager stays allocated for later steps.
        if (mGuideMediaManager != null && mGuideMediaManager.isPlaying()) {
            mGuideMediaManager.stop();
        }
    }

    public void pauseEngine() {
        try {
            if (mEnrollService != null) {
                mEnrollService.pauseEngine();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "pauseEngine RemoteException");
        }
    }

    public void resumeEngine() {
        try {
            if (mEnrollService != null) {
                mEnrollService.resumeEngine();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "resumeEngine RemoteException");
        }
    }

    /**
     * The flag is passed straight to the engine; the connection callback passes true.
     */
    public final void stopRecognize(boolean restartIfRejected) {
        try {
            if (mEnrollService != null) {
                mEnrollService.stopRecognize(restartIfRejected);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "stopRecognize RemoteException");
        }
    }

    public void startRecognize() {
        try {
            if (mEnrollService != null) {
                mEnrollService.startRecognize();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "startRecognize RemoteException");
        }
    }

    public void startEnroll() {
        try {
            if (mEnrollService != null) {
                mEnrollService.startEnroll();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "initMicView RemoteException");
        }
    }

    /**
     * Does nothing when unbound; otherwise it stores oneshot_reenroll_ok as 1, clears the
     * click-tips flag and posts message 8 even if commitEnroll throws, so onLoadEnd follows every
     * attempted commit.
     */
    public void commitTraining() {
        if (mEnrollService != null) {
            try {
                mEnrollService.commitEnroll();
            } catch (RemoteException e) {
                VaLog.e(TAG, "commitEnroll RemoteException");
            }
            AppManager.BaseStorage.appShareKv.set("oneshot_reenroll_ok", 1);
            WakeupSettings.setUserClickTips(false);
            mHandler.sendEmptyMessage(8);
        }
    }

    public void destroyEngine() {
        try {
            if (mEnrollService != null) {
                mEnrollService.destroyEnrollEngine();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "destroyEnrollEngine RemoteException");
        }
    }

    /**
     * Resets mTrainingStep to 0 so that the first onStart is delayed; with no binder it only sets
     * mInitDelayed and relies on the connection callback to call it again with the stored context
     * and word.
     */
    public void initEnrollEngine(Context context, String wakeupWord) {
        VaLog.i(TAG, "initEnrollEngine:" + mEnrollService);
        mTrainingStep = 0;
        if (mEnrollService != null) {
            try {
                // Listeners are registered before the init so that no early callback is lost; they
                // are null unless initTraining ran first.
                mEnrollService.setProgressListener(mProgressListener);
                mEnrollService.setVolumeChangeListener(mVolumeChangeListener);
                mListener.onEngineInit(false);
                String text = "你好 YOYO";
                String newText = "你好悠悠";
                // Two wake-up words are rewritten before they reach the engine: "你好 YOYO" becomes
                // "你好悠悠" only when IaUtils reports the build flag, and "Hey, Celia" always becomes
                // "heycelia"; any other word passes unchanged.
                if (IaUtils.isHonorBuildFlag() && text.equals(wakeupWord)) {
                    wakeupWord = newText;
                } else if ("Hey, Celia".equals(wakeupWord)) {
                    wakeupWord = "heycelia";
                }
                // The country comes from the default locale, passed through
                // CountryUtil.getSupportCountry, rather than the fixed code used by the settings
                // helper.
                String country = CountryUtil.getSupportCountry(context, Locale.getDefault()
                        .getCountry());
                mEnrollService.initEnrollEngine(wakeupWord, country,
                        AppConfig.getAppContext().getPackageName());
            } catch (RemoteException e) {
                VaLog.e(TAG, "initEnrollEngine RemoteException");
            }
        } else {
            // service not bound yet, init once connected
            mInitDelayed = true;
        }
    }

}
