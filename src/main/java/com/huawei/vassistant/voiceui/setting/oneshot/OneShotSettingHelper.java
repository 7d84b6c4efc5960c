/*
 * Binds to an enroll service in another package and wraps its IEnroll calls for the one-shot
 * settings screen. The ServiceConnection stores the binder in mEnrollService and passes connect
 * and disconnect on to the OneShotSettingListener. Every engine method does nothing while
 * mEnrollService is null, and each one logs a RemoteException instead of throwing it. initEngine
 * first reports onEngineInit(false) and registers a progress listener whose onReady posts message
 * 9 to mHandler; the handler then reports onEngineInit(true). Callers bind with
 * onBindEnrollService and must wait for onServiceConnected before initEngine or the other calls
 * have any effect.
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
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.wakeup.IEnroll;

import java.lang.ref.WeakReference;

public class OneShotSettingHelper {
    private static final String TAG = "OneShotSettingFragment Helper";

    /**
     * Set only in onServiceConnected and cleared on disconnect or unbind; while it is null every
     * engine call below is skipped.
     */
    public IEnroll mEnrollService;
    public OneShotSettingListener mListener;
    /**
     * Holds the result of bindService, and onUnbindEnrollService unbinds only when it is true.
     */
    public boolean mBound = false;
    public OneShotSettingProgressListener mProcessListener;

    /**
     * Holds the handler only weakly, so the remote callback does not keep it reachable; only
     * onReady is overridden, and the other callbacks behave as in OneShotEnrollListener.
     */
    private static class OneShotSettingProgressListener extends OneShotEnrollListener {
        public WeakReference<Handler> mHandler;

        private OneShotSettingProgressListener(Handler h) {
            mHandler = new WeakReference<>(h);
        }

        @Override
        public void onReady() throws RemoteException {
            super.onReady();
            Handler handler = mHandler.get();
            // The handler may already have been collected, and then the ready signal is dropped.
            if (handler != null) {
                // 9: enroll engine is ready
                handler.sendEmptyMessage(9);
            }
        }
    }

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.i(TAG, "onServiceConnected");
            mEnrollService = IEnroll.Stub.asInterface(service);
            // The listener is notified only after the field is set, so it can call initEngine from
            // inside this callback.
            mListener.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.i(TAG, "onServiceDisconnected");
            // The listener is told before the field is cleared, so during this callback
            // mEnrollService still holds the old proxy.
            mListener.onServiceDisconnected();
            mEnrollService = null;
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the helper; message 9 becomes onEngineInit(true), and any other message is only logged.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9:
                    mListener.onEngineInit(true);
                    break;
                default:
                    VaLog.e(TAG, "enter default");
                    break;
            }
        }
    };

    public OneShotSettingHelper(OneShotSettingListener listener) {
        mListener = listener;
    }

    public void initEngine() {
        VaLog.i(TAG, "handleEngineInit");
        if (mEnrollService != null) {
            try {
                // The listener gets onEngineInit(false) first; the call with true comes only from
                // the ready callback through message 9.
                mListener.onEngineInit(false);
                mProcessListener = new OneShotSettingProgressListener(mHandler);
                // The progress listener is registered before initEnrollEngine so that the ready
                // callback caused by this init is not missed.
                mEnrollService.setProgressListener(mProcessListener);
                String country = "CN";
                // Passes an empty wake-up word and a fixed country code, together with this app's
                // package name.
                mEnrollService.initEnrollEngine("", country,
                        AppConfig.getAppContext().getPackageName());
            } catch (RemoteException e) {
                VaLog.e(TAG, "custom initEnrollEngine RemoteException");
            }
        } else {
            VaLog.i(TAG, "enroll service is null!");
        }
    }

    public void destroyEngine() {
        try {
            if (mEnrollService != null) {
                // The listener is cleared first so that no progress callbacks arrive while the
                // engine is being destroyed.
                mEnrollService.setProgressListener(null);
                mEnrollService.destroyEnrollEngine();
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "handleEngineDestroy RemoteException");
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

    public void stopRecognize() {
        try {
            if (mEnrollService != null) {
                // Passes false for the flag that the training helper exposes as restartIfRejected.
                mEnrollService.stopRecognize(false);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "stopRecognize RemoteException");
        }
    }

    public void setSensitivity(int progress) {
        // The UI progress is zero-based and the engine value is one higher; for example, progress
        // 0 sends "sensibility:1" and progress 4 sends "sensibility:5".
        int sensitivity = progress + 1;
        try {
            if (mEnrollService != null) {
                mEnrollService.setSensitivityParameter("sensibility:" + sensitivity);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "setSensitivityParameter RemoteException");
        }
    }

    public int evalWakeupWord(String wakeupWord) {
        // 1000 is returned when no service is bound or the remote call throws; a real score of
        // 1000 looks the same to the caller.
        int score = 1000;
        try {
            if (mEnrollService != null) {
                score = mEnrollService.getSupportWakeupWordEval(wakeupWord);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "getSupportWakeupWordEval RemoteException");
        }
        return score;
    }

    public boolean onBindEnrollService(Context context) {
        // Skipped when a binder is already held or no context is given; a true return only means
        // bindService was attempted, and the actual outcome is stored in mBound.
        if (mEnrollService == null && context != null) {
            Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
            intent.setPackage("com.huawei.hiassistantoversea");
            // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
            // through mServiceConnection on the main thread.
            mBound = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            VaLog.i(TAG, "bind result is:" + mBound);
            return true;
        }
        return false;
    }

    public boolean onUnbindEnrollService(Context context) {
        // Clearing mEnrollService here is needed because onServiceDisconnected is not called for
        // an ordinary unbind.
        if (mBound && context != null) {
            IaUtils.safeUnbindService(context, mServiceConnection);
            mBound = false;
            mEnrollService = null;
            return true;
        }
        return false;
    }

    public int checkPhrase(String phrase) {
        // -1 is returned when the service is unbound or the call throws.
        int check = -1;
        try {
            if (mEnrollService != null) {
                check = mEnrollService.checkPhrase(phrase);
            }
        } catch (RemoteException e) {
            VaLog.e(TAG, "checkPhrase RemoteException");
        }
        return check;
    }
}
