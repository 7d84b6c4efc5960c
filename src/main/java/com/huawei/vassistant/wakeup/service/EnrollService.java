/*
 * Runs a bound service that lets clients record a spoken wake phrase with an enrollment engine and
 * then load the resulting model for wake-up recognition. Binder calls from clients arrive at
 * EnrollImpl, which holds the service only weakly and posts almost every request to the service's
 * Handler, so engine calls and field updates run one at a time on that Handler's thread. At
 * creation the service builds the engine and binds a sound trigger service, taking an
 * IWakeupInteraction from index 1 of the returned pool; recognition and model loading go through
 * that interface once connected. Engine callbacks come back through EnrollProgressListenerEx,
 * which forwards them to the client listener and, on a successful commit, reads the model file,
 * saves the phrase to settings and starts recognition. The phrase, country and package stored by
 * initEnrollEngine are read later by checkPhrase, the commit path and the stale-data cleanup.
 */
package com.huawei.vassistant.wakeup.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.wakeup.IEnroll;
import com.huawei.vassistant.wakeup.IEnrollProgressListener;
import com.huawei.vassistant.wakeup.IVolumeChangeListener;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.engine.EnrollEngineInterface;
import com.huawei.vassistant.wakeup.engine.EnrollProgressListener;
import com.huawei.vassistant.wakeup.engine.VolumeChangeListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.storage.StorageManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lives only while bound: onUnbind queues stopSelf, and onDestroy detaches listeners, unbinds the
 * wakeup pool and drops the Handler so later binder calls return early.
 */
public class EnrollService extends Service {
    private static final String TAG = "EnrollService";
    // timeout for waiting on the wakeup service connection
    private static final long EVENT_INIT_ENROLL_LENGTH_LIMIT_MS = 2000L;
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * service; every posted task below runs in FIFO order on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set in onServiceConnected and cleared on disconnect and in onDestroy; while it is null,
     * recognition, sensitivity and DSP loading calls are skipped without error.
     */
    private IWakeupInteraction wakeupInteraction;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.info(TAG, "onServiceConnected, service: " + service);
            // The binder is first read as a pool, and the interaction interface is fetched from it
            // by the fixed index 1.
            IWakeupInterfacePool wakeupPool = IWakeupInterfacePool.Stub.asInterface(service);
            if (wakeupPool != null) {
                try {
                    IBinder binder = wakeupPool.getInterface(1);
                    if (binder != null) {
                        wakeupInteraction = IWakeupInteraction.Stub.asInterface(binder);
                        Logger.info(TAG, "got interface binder: " + binder
                                + ", stub: " + wakeupInteraction);
                        // Takes the same class lock as awaitWakeupInit, so a latch cannot be
                        // created between this check and the countdown; the countdown releases any
                        // caller blocked in that method, and if no latch exists nobody is waiting.
                        synchronized (EnrollService.class) {
                            if (initLatch != null) {
                                initLatch.countDown();
                            }
                        }
                    } else {
                        Logger.error(TAG, "null interface with 1");
                    }
                } catch (RemoteException e) {
                    Logger.error(TAG, "RemoteException: getInterface with 1");
                }
            } else {
                Logger.error(TAG, "no WakeupInterfacePool");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Logger.info(TAG, "onServiceDisconnected");
            // Nothing in this class rebinds after a disconnect, since bindWakeupPool is called
            // only from createEnrollEngine during onCreate.
            wakeupInteraction = null;
        }
    };
    /**
     * EnrollImpl keeps only a weak reference to this service, so the binder that clients hold does
     * not keep the service object reachable.
     */
    private IEnroll enrollStub = new EnrollImpl(this);
    private IEnrollProgressListener progressListener;
    private IVolumeChangeListener volumeChangeListener;
    private EnrollEngineInterface enrollEngine;
    /**
     * Passed to both the request and the abandon calls; focus changes are only logged.
     */
    private AudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener();//音频焦点监听器

    private String triggerPhrase;
    private String country;
    private String packageName;
    /**
     * Set to true just before the engine commits and back to false once the engine is destroyed in
     * onCommitCompleted; while true, destroyEnrollEngine leaves the engine alone.
     */
    private boolean committing;
    /**
     * Static and shared by every service instance; it is only created, read or counted down while
     * holding the EnrollService class lock.
     */
    private static CountDownLatch initLatch;

    private EnrollProgressListener engineProgressListener;
    /**
     * Forwards dB readings from the engine to the client's volume listener; raw byte volume data
     * is ignored, and a failed remote call is only logged.
     */
    private VolumeChangeListener engineVolumeListener = new VolumeChangeListener() {
        @Override
        public void onVolume(byte[] data) {
        }

        @Override
        public void onVolume(int db) {
            if (volumeChangeListener != null) {
                try {
                    volumeChangeListener.onVolume(db);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onVolume RemoteException");
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind");
        // Every client gets the same stub, so all bound clients share one engine and one set of
        // listeners.
        return enrollStub.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate start");
        Context context = getApplicationContext();
        // The forwarder keeps the application context weakly and later uses it to find the DSP
        // config path and to destroy the engine.
        engineProgressListener = new EnrollProgressListenerEx(context);
        createEnrollEngine();
        Logger.debug(TAG, "onCreate end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Teardown unbinds the pool first, then detaches the engine's listeners before destroying
        // it, so late engine callbacks cannot reach listeners that are being nulled.
        WakeupUtils.unbindSoundTriggerService(this, serviceConnection);
        serviceConnection = null;
        wakeupInteraction = null;
        VolumeUtil.abandonAudioFocusWithListener(audioFocusListener);
        audioFocusListener = null;
        engineVolumeListener = null;
        volumeChangeListener = null;
        progressListener = null;
        enrollStub = null;
        if (enrollEngine != null) {
            enrollEngine.setVolumeChangeListener(null);
            enrollEngine.setProgressListener(null);
            enrollEngine.destroy(getApplicationContext());
            enrollEngine = null;
        }
        if (handler != null) {
            // Removing every pending callback stops queued binder tasks from running against the
            // fields cleared above; nulling the Handler makes any later binder call return at its
            // null check.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "onUnbind");
        // Posting stopSelf rather than calling it puts the stop behind tasks already queued, so a
        // commit or load posted earlier still runs first; returning true asks the system to call
        // onRebind if a client binds again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        });
        return true;
    }

    private void bindWakeupPool() {
        // Binds only when no interface is connected, so a repeat call does not start a second
        // binding.
        if (wakeupInteraction == null) {
            WakeupUtils.bindSoundTriggerService(this, serviceConnection);
        }
    }
    //创建唤醒注册引擎实例
    private void createEnrollEngine() {
        Logger.debug(TAG, "initEnrollEngine");
        //得到唤醒注册引擎实例
        enrollEngine = WakeupEngineFactory.createEnrollEngine(getApplicationContext());
        bindWakeupPool();
    }
    //应用唤醒词
    private void applyTriggerPhrase() {
        if (!isExternalEnroll(packageName)) {
            Logger.debug(TAG, "setTriggerPhrase:" + triggerPhrase);
            if (WakeupSettings.setTriggerPhrase(triggerPhrase)) {
                WakeupSettings.setOneshotSoundtriggerEnrolled(1);
                RegionWakeupSettings.setCountry(country);
            } else {
                Logger.debug(TAG, "setTriggerPhrase:" + triggerPhrase + " failed");
            }
        } else {
            Logger.debug(TAG, "setExternalTriggerPhrase:" + triggerPhrase);
            if (WakeupSettings.setExternalTriggerPhrase(triggerPhrase)) {
                WakeupSettings.setExternalPackageName(packageName);
                WakeupSettings.setOneshotExternalSoundtriggerEnrolled(1);
                RegionWakeupSettings.setCountry(country);
            } else {
                Logger.debug(TAG, "setExternalTriggerPhrase:" + triggerPhrase + " failed");
            }
        }
    }

    private boolean isExternalEnroll(String packageName) {
        // TextUtils.equals accepts null, so a null package (initEnrollEngine never run) counts as
        // external because the service's own package name is never null; for example, own package
        // a.b compared with null gives true.
        boolean external = !TextUtils.equals(getPackageName(), packageName);
        Logger.debug(TAG, "isExternalEnroll:" + external);
        return external;
    }
    //把加载模型到Dsp芯片
    private void startLoadToDsp(String filePath) {
        Logger.debug(TAG, "startLoadToDsp:" + filePath);
        // An empty or null path stops the load before anything is written to settings.
        if (TextUtils.isEmpty(filePath)) {
            Logger.error(TAG, "startLoadToDsp path is null !");
            return;
        }

        byte[] buffer = null;
        FileInputStream in = null;
        try {
            // The path is saved to settings before the file is checked, so it is recorded even
            // when the file turns out to be missing.
            WakeupSettings.setEnrolledModelFilePath(filePath);//设置已注册模型文件地址
            File file = new File(filePath);//模型文件
            if (!file.exists()) {
                Logger.error(TAG, "startLoadToDsp file does not exist!");
                return;
            }
            // The buffer is sized to the file's length and filled by a single read call; a
            // negative result aborts before the phrase is saved or any remote call is made.
            buffer = new byte[(int) file.length()];
            try {//获取模型文件的输入流
                in = new FileInputStream(file);
                //读取模型文件到字节数组
                if (in.read(buffer, 0, (int) file.length()) < 0) {
                    Logger.error(TAG, "can not read enough bytes!");
                    return;
                }
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "FileNotFoundException");
                return;
            } catch (IOException e) {
                Logger.error(TAG, "IOException");
                return;
            }
            // The phrase is written to settings whether or not the wakeup interface is connected
            // at this point.
            applyTriggerPhrase();//设置唤醒词
            if (wakeupInteraction != null) {
                // Order is model bytes first, then country, then starting recognition with true,
                // where startRecognize passes false; a RemoteException from any of these skips the
                // calls after it.
                wakeupInteraction.doEnroll(buffer);//把模型文件加载到DSP
                wakeupInteraction.resetCountry(country);
                wakeupInteraction.startRecognition(true);//启动唤醒识别
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "RemoteException");
        } finally {
            // Runs on every path, including the early returns inside the try block, so the stream
            // opened above is always closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IOException");
                }
            }
        }
    }

    /**
     * Static so it holds no reference to the service; it exists only to be passed to the audio
     * focus calls.
     */
    private static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "onAudioFocusChange:" + focusChange);
        }
    }

    /**
     * Each method returns early when ref is null (only when constructed with null) or when the
     * service has been collected; every method except checkPhrase and getSupportWakeupWordEval
     * posts its work to the service's Handler and returns before that work runs.
     */
    private static class EnrollImpl extends IEnroll.Stub {
        private WeakReference<EnrollService> ref;

        // 唤醒注册服务实现的构造函数
        public EnrollImpl(EnrollService service) {
            if (service != null) {
                ref = new WeakReference<EnrollService>(service);
            }
        }

        @Override
        public int getSupportWakeupWordEval(String string) throws RemoteException {
            // Returns the constant 1000 for any input, without looking at the argument.
            return 1000;
        }
        //检查短语
        @Override
        public int checkPhrase(String phrase) throws RemoteException {
            // 记录传入的短语
            Logger.debugSanitized(TAG, "checkPhrase:" + phrase);

            // 如果 ref 为空，则返回 -1
            if (ref == null) {
                return -1;
            }

            // 获取服务，如果服务为空，则返回 -1
            EnrollService service = ref.get();
            if (service == null) {
                return -1;
            }

            // 获取内部的唤醒词和外部的唤醒词
            String enrolledPhrase = WakeupSettings.getTriggerPhrase();
            String enrolledExternalPhrase = WakeupSettings.getExternalTriggerPhrase();

            // 如果是外部的注册请求，并且已经存在自己的唤醒词，则需要避免重名唤醒词，返回 -2
            if (isExternalEnroll(service, getEnrollPackageName(service))
                    && !TextUtils.isEmpty(enrolledPhrase) && enrolledPhrase.equalsIgnoreCase(phrase)) {
                Logger.debug(TAG, "conflict with inner phrase");
                return -2;
            }

            // 如果是内部的注册请求，并且已经存在外部的唤醒词，则需要避免重名唤醒词，返回 -2
            if (!isExternalEnroll(service, getEnrollPackageName(service))
                    && !TextUtils.isEmpty(enrolledExternalPhrase)
                    && enrolledExternalPhrase.equalsIgnoreCase(phrase)) {
                Logger.debug(TAG, "conflict with external phrase");
                return -2;
            }

            // 由注册引擎检查唤醒词
            if (getEnrollEngine(service) != null) {
                // Reached only when no clash is found; the engine's return value is passed back to
                // the client unchanged.
                return getEnrollEngine(service).checkWakeupPhrase(phrase);
            }

            return -1;
        }
        //暂停引擎：释放音频焦点
        @Override
        public void pauseEngine() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            // Focus changes are posted so they are ordered with the engine calls queued on the
            // same Handler.
            getHandler(service).post(
                    () -> {
                        Logger.info(TAG, "pauseEngine run");
                        VolumeUtil.abandonAudioFocusWithListener(getAudioFocusListener(service));
                    });
        }
        //恢复引擎：申请音频焦点
        @Override
        public void resumeEngine() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    () -> {
                        Logger.error(TAG, "resumeEngine run");
                        VolumeUtil.requestAudioFocusWithListener(getAudioFocusListener(service));
                    });
        }
        //启动录音
        @Override
        public void startEnroll() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            // Work is posted, so a Handler removed in onDestroy before this runs means the task
            // never executes.
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "startEnroll");
                            // 调用注册引擎开始录音
                            if (getEnrollEngine(service) != null) {
                                getEnrollEngine(service).startEnroll();
                            } else {
                                Logger.error(TAG, "startEnroll mEnrollEngine is null");
                            }
                        }
                    });
        }
        //提交录音
        @Override
        public void commitEnroll() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "commitEnroll run");
                            if (getEnrollEngine(service) != null) {
                                // The flag is raised before the engine commits so that a
                                // destroyEnrollEngine posted after this is skipped until
                                // onCommitCompleted has loaded the model and cleared the flag.
                                setCommitting(service, true);
                                getEnrollEngine(service).commitEnroll();
                            } else {
                                Logger.error(TAG, "commitEnroll mEnrollEngine is null");
                            }
                        }
                    });
        }
        //销毁注册引擎
        @Override
        public void destroyEnrollEngine() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "destroy mEnrollEngine run");
                            // Skipped while a commit is in progress, and the collected service
                            // itself is passed as the context for destroy.
                            if (getEnrollEngine(service) != null && !isCommitting(service)) {
                                getEnrollEngine(service).destroy(ref.get());
                            } else {
                                Logger.error(TAG, "mEnrollEngine is null");
                            }
                        }
                    });
        }

        @Override
        public void initEnrollEngine(String triggerPhrase, String country,
                                     String packgename) throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "initEnrollEngine, country:" + country
                                    + ", packageName:" + packgename);
                            Context context = service.getApplicationContext();
                            if (getEnrollEngine(service) != null) {
                                setTriggerPhrase(service, triggerPhrase);
                                setCountry(service, country);
                                setPackageName(service, packgename);
                                getEnrollEngine(service).create(context, triggerPhrase, country);
                            } else {
                                Logger.error(TAG, "initEnrollEngine mEnrollEngine is null");
                            }
                        }
                    });
        }

        @Override
        public void setProgressListener(IEnrollProgressListener listener)
                throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getEnrollEngine(service) != null) {
                                // The client's listener is stored, and the engine is always given
                                // the service's own forwarder, so engine callbacks reach the
                                // client through EnrollProgressListenerEx; passing null just
                                // clears the client listener while the forwarder stays in place.
                                setProgressListener2(service, listener);
                                getEnrollEngine(service).setProgressListener(getEngineProgressListener(service));
                            } else {
                                Logger.error(TAG, "setProgressListener mEnrollEngine is null");
                            }
                        }
                    });
        }

        @Override
        public void setVolumeChangeListener(IVolumeChangeListener listener)
                throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getEnrollEngine(service) != null) {
                                // Same pattern as the progress listener: the engine gets the
                                // shared forwarder and the client's listener is stored for it to
                                // call.
                                setVolumeChangeListener2(service, listener);
                                getEnrollEngine(service).setVolumeChangeListener(getEngineVolumeListener(service));
                            } else {
                                Logger.error(TAG, "setVolumeChangeListener mEnrollEngine is null");
                            }
                        }
                    });
        }

        @Override
        public void setVprStatus(boolean status) throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "setVprStatus run");
                            if (getEnrollEngine(service) != null) {
                                // The application context goes to the engine together with the
                                // status flag.
                                getEnrollEngine(service).setVprStatus(service.getApplicationContext(), status);
                            } else {
                                Logger.error(TAG, "setVprStatus mEnrollEngine is null");
                            }
                        }
                    });
        }

        //设置唤醒灵敏度参数
        @Override
        public void setSensitivityParameter(String para) {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            // Unlike start and stop, there is no wait for the connection here, so if the interface
            // is not yet connected the parameter is dropped.
            getHandler(service).post(
                    () -> {
                        Logger.debug(TAG, "setSensitivityParameter");
                        if (getWakeupInteraction(service) != null) {
                            try {
                                getWakeupInteraction(service).setSensitivityParameter(para);
                            } catch (RemoteException e) {
                                Logger.error(TAG, "setSensitivityParameter RemoteException");
                            }
                        }
                    });
        }

        // startRecognition api
        @Override
        public void startRecognize() throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            // Runs on the caller's binder thread before posting and can block it for up to 2000 ms
            // while the pool connection is pending; after a timeout the posted task still runs and
            // finds no interface.
            ensureInitialized(service);
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "startRecognize run");
                            int inAppOn = StorageManager.soundTriggerStorage.getInt("hw_soundtrigger_enabled", 0);
                            int extrAppOn = StorageManager.wakeupRegionStorage.getInt(
                                    "oneshot_external_soundtrigger_enabled", 0);
                            // Needs a model file and at least one switch above zero; for example,
                            // inner 0 and external 1 with the model present starts recognition,
                            // while both 0 returns here.
                            if (!WakeupUtils.isModelFileExists() || (inAppOn <= 0 && extrAppOn <= 0)) {
                                Logger.error(TAG, "startRecognize no switch on");
                                return;
                            }
                            if (getWakeupInteraction(service) != null) {
                                try {
                                    getWakeupInteraction(service).startRecognition(false);
                                } catch (RemoteException e) {
                                    Logger.error(TAG, "startRecognition RemoteException");
                                }
                            }
                        }
                    });
        }

        // stopRecognition api
        @Override
        public void stopRecognize(final boolean ignoreRefCount) throws RemoteException {
            if (ref == null) {
                return;
            }
            final EnrollService service = ref.get();
            if (service == null || getHandler(service) == null) {
                return;
            }
            // Same blocking wait as startRecognize before the stop is queued.
            ensureInitialized(service);
            getHandler(service).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "stopRecognize run");
                            int innerEnabled = StorageManager.soundTriggerStorage.getInt(
                                    "hw_soundtrigger_enabled", 0);
                            int outerEnabled = StorageManager.wakeupRegionStorage.getInt(
                                    "oneshot_external_soundtrigger_enabled", 0);
                            // A stop is refused while either switch is on unless ignoreRefCount is
                            // true; for example, inner 1 with ignoreRefCount false returns here,
                            // while ignoreRefCount true stops regardless of the switches.
                            if ((innerEnabled > 0 || outerEnabled > 0) && !ignoreRefCount) {
                                Logger.error(TAG, "still have trigger on can not stop");
                                return;
                            }
                            if (getWakeupInteraction(service) != null) {
                                try {
                                    getWakeupInteraction(service).stopRecognition();
                                } catch (RemoteException e) {
                                    Logger.error(TAG, "stopRecognize RemoteException");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Inner class, so it reads the current client listener from the service at each callback
     * rather than holding one; a RemoteException from the client is logged and not passed back to
     * the engine.
     */
    private class EnrollProgressListenerEx implements EnrollProgressListener {
        /**
         * Holds the application context weakly; get can return null once it is collected.
         */
        private WeakReference<Context> contextRef;

        public EnrollProgressListenerEx(Context context) {
            contextRef = new WeakReference<Context>(context);
        }
        // 录音结束
        @Override
        public void onEnd() {
            Logger.debug(TAG, "onEnd");
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onEnd();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onEnd RemoteException");
                }
            } else {
                Logger.error(TAG, "onEnd mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onPartial(int percent) {
            Logger.debug(TAG, "onPartial: " + percent);
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onPartial(percent);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onPartial RemoteException");
                }
            } else {
                Logger.error(TAG, "onPartial mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onStart() {
            Logger.debug(TAG, "onStart");
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onStart();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onStart RemoteException");
                }
            } else {
                Logger.error(TAG, "onStart mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onReady() {
            Logger.debug(TAG, "onReady");
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onReady();
                } catch (RemoteException e) {
                    Logger.error(TAG, "onReady RemoteException");
                }
            } else {
                Logger.error(TAG, "onReady mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onDone(boolean isSufficient, float speechLength) {
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onDone(isSufficient, speechLength);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onDone RemoteException");
                }
            } else {
                Logger.error(TAG, "onDone mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onFailed(Context context, int eventStatus) {
            Logger.debug(TAG, "onFailed :" + eventStatus);
            // 状态码 12 时清理注册残留数据
            if (eventStatus == 12) {
                clearStaleData(context);
            }
            if (getProgressListener(EnrollService.this) != null) {
                try {
                    getProgressListener(EnrollService.this).onFailed(eventStatus);
                } catch (RemoteException e) {
                    Logger.error(TAG, "onFailed RemoteException");
                }
            } else {
                Logger.error(TAG, "onFailed mEnrollProgressListenerStub is null!");
            }
        }

        @Override
        public void onCommitCompleted(final boolean completeSuccess) {
            // Read once here and captured by the posted task below.
            final Context context = contextRef.get();
            if (completeSuccess) {
                // With no Handler (service destroyed) this returns before the client is told the
                // commit finished.
                if (getHandler(EnrollService.this) == null) {
                    return;
                }
                // The load runs later on the Handler, so the client's onCommitCompleted below is
                // called before the model reaches the interface.
                getHandler(EnrollService.this).post(
                        () -> {
                            Logger.debug(TAG, "onCommitCompleted success run");
                            String dspFilePath = WakeupUtils.getWakeupDspConfigPath(context);
                            // 把唤醒词模型文件加载到DSP芯片
                            startLoadToDsp(dspFilePath);
                            // The engine is destroyed only after the load, and the committing flag
                            // is cleared only when an engine exists to destroy.
                            if (getEnrollEngine(EnrollService.this) != null) {
                                getEnrollEngine(EnrollService.this).destroy(context);
                                setCommitting(EnrollService.this, false);
                            } else {
                                Logger.error(TAG, "mEnrollEngine is null");
                            }
                        });
            } else {
                Logger.debug(TAG, "onCompleteCommit failed");
                // On failure the engine is destroyed right away on the calling thread instead of
                // being posted.
                if (getEnrollEngine(EnrollService.this) != null) {
                    getEnrollEngine(EnrollService.this).destroy(contextRef.get());
                    setCommitting(EnrollService.this, false);
                } else {
                    Logger.error(TAG, "destroy mEnrollEngine is null");
                }
            }
            // The client is notified of the commit result in both the success and failure cases,
            // but the result flag itself is not passed on.
            Optional.ofNullable(getProgressListener(EnrollService.this)).ifPresent(
                    stub -> {
                        try {
                            stub.onCommitCompleted();
                        } catch (RemoteException e) {
                            Logger.error(TAG, "onCommitCompleted RemoteException");
                        }
                    }
            );
        }
    }

    // Deletes the engine's json file and switches off the other side's trigger if a phrase is enrolled there
    private void clearStaleData(Context context) {
        // The json file lives under the app's files directory, and whether the delete succeeded is
        // only logged.
        File dir = context.getFilesDir();
        if (dir.exists()) {
            String path = dir.getPath() + "/nuance/nvsl/nvsl_enu/examplecorp/examplecorp.json";
            File file = new File(path);
            if (file.exists()) {
                Logger.debug(TAG, "deleteJsonSuccess:" + file.delete());
            }
        } else {
            Logger.debug(TAG, "not find files");
        }

        String enrolledPhrase = WakeupSettings.getTriggerPhrase();
        String enrolledExternalPhrase = WakeupSettings.getExternalTriggerPhrase();

        // The two checks mirror each other: for example, if the package matches this app
        // (internal) and an external phrase is saved, only the second block runs, clearing the
        // external enabled and reenroll flags.
        if (!TextUtils.isEmpty(enrolledPhrase)
                && isExternalEnroll(packageName)) {
            Logger.debug(TAG, "jsonError keyPhrase failed");
            StorageManager.soundTriggerStorage.set("hw_soundtrigger_enabled", 0);
            StorageManager.wakeupRegionStorage.set("oneshot_reenroll_ok", 0);
        }

        if (!TextUtils.isEmpty(enrolledExternalPhrase)
                && !isExternalEnroll(packageName)) {
            Logger.debug(TAG, "jsonError keyPhrase failed");
            StorageManager.wakeupRegionStorage.set("oneshot_external_soundtrigger_enabled", 0);
            StorageManager.wakeupRegionStorage.set("oneshot_external_reenroll_ok", 0);
        }
    }

    /**
     * This and the static helpers below let the static EnrollImpl read and write the service's
     * private fields through a service reference.
     */
    private static boolean isExternalEnroll(EnrollService service, String packageName) {
        return service.isExternalEnroll(packageName);
    }

    private static String setPackageName(EnrollService service, String packgename) {
        service.packageName = packgename;
        return packgename;
    }

    private static String setCountry(EnrollService service, String country) {
        service.country = country;
        return country;
    }

    private static String setTriggerPhrase(EnrollService service, String triggerPhrase) {
        service.triggerPhrase = triggerPhrase;
        return triggerPhrase;
    }

    private static IEnrollProgressListener setProgressListener2(EnrollService service,
                                                                IEnrollProgressListener listener) {
        service.progressListener = listener;
        return listener;
    }

    private static IVolumeChangeListener setVolumeChangeListener2(EnrollService service,
                                                                  IVolumeChangeListener listener) {
        service.volumeChangeListener = listener;
        return listener;
    }

    private static EnrollProgressListener getEngineProgressListener(EnrollService service) {
        return service.engineProgressListener;
    }

    private static IEnrollProgressListener getProgressListener(EnrollService service) {
        return service.progressListener;
    }

    private static AudioFocusChangeListener getAudioFocusListener(EnrollService service) {
        return service.audioFocusListener;
    }

    private static VolumeChangeListener getEngineVolumeListener(EnrollService service) {
        return service.engineVolumeListener;
    }

    private static Handler getHandler(EnrollService service) {
        return service.handler;
    }

    private static EnrollEngineInterface getEnrollEngine(EnrollService service) {
        return service.enrollEngine;
    }

    private static boolean setCommitting(EnrollService service, boolean commit) {
        service.committing = commit;
        return commit;
    }

    private static String getEnrollPackageName(EnrollService service) {
        return service.packageName;
    }

    private static IWakeupInteraction getWakeupInteraction(EnrollService service) {
        return service.wakeupInteraction;
    }

    private static boolean isCommitting(EnrollService service) {
        return service.committing;
    }

    /**
     * Delegates to awaitWakeupInit with no further work.
     */
    private static void ensureInitialized(EnrollService service) {
        awaitWakeupInit(service);
    }

    // Blocks until the wakeup interface is connected or the timeout passes
    private static void awaitWakeupInit(EnrollService service) {
        // Fast path without the lock when the interface is already connected.
        if (service.wakeupInteraction != null) {
            return;
        }
        try {
            Logger.debug(TAG, "wakeup not finish init, try later");
            CountDownLatch latch;
            synchronized (EnrollService.class) {
                // Checked again under the lock because onServiceConnected may have counted down
                // between the first check and here; a latch created after that countdown would
                // never be released and the caller would wait the full timeout.
                if (service.wakeupInteraction != null) {
                    return;
                }
                // A pending latch is reused so concurrent callers wait on the same one; a latch
                // already at zero would not block, so it is replaced.
                if (initLatch == null || initLatch.getCount() == 0) {
                    initLatch = new CountDownLatch(1);
                }
                latch = initLatch;
            }
            // The wait happens outside the lock, otherwise onServiceConnected could not enter its
            // synchronized block to count down and every caller would sit out the 2000 ms timeout.
            boolean await = latch.await(
                    EVENT_INIT_ENROLL_LENGTH_LIMIT_MS, TimeUnit.MILLISECONDS);
            // A timeout is only logged; the caller goes on and its posted task finds the interface
            // still null.
            if (!await) {
                Logger.info(TAG, "Wait timeout");
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "interrupt await");
        }
    }
}
