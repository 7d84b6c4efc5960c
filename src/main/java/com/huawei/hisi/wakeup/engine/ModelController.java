/*
 * Runs a voice re-enrollment session on the wakeup engine. It configures the engine, records a set
 * number of utterances and enrolls each one, then commits the result and reports it through
 * ModelControllerListener. reEnrollment checks and configures the engine, then starts a dedicated
 * HandlerThread whose handler runs each step one message at a time. The engine callbacks in
 * mWakeupListener only post messages to that handler. mIsEnrolling, mIsRecording and mEnrollRound
 * are shared between the handler and the callbacks, and they decide when the next round may start.
 * release stops the engine and quits the thread, and finalize calls it too.
 */
package com.huawei.hisi.wakeup.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelController {
    public static final Logger LOGGER = Logger.getLogger("ModelController");
    /**
     * Upper bound on how many wakeupParams entries are scanned or passed to the engine; the
     * three-argument reEnrollment allocates an array of exactly this size.
     */
    public static final int ENROLL_PARAM_MAX = 20;
    /**
     * Message codes for the session handler; each is posted either by reEnrollment or by an engine
     * callback.
     */
    public static final int MSG_ENGINE_INIT = 0;
    public static final int MSG_ENGINE_START_AUDIO = 1;
    public static final int MSG_ENGINE_START_ENROLL = 2;
    public static final int MSG_ENGINE_START_COMMIT = 3;
    public static final int MSG_ENGINE_COMMIT_DONE = 4;
    public static final int MSG_ENGINE_ERROR = 5;
    /**
     * File name under enrollBackupPath whose first line becomes the wakeup phrase for runs that
     * are not clone runs.
     */
    public static final String ENROLL_PHRASE = "enroll_phrase.txt";
    public static final int ENROLL_TIMES_5 = 5;
    public static final int ENROLL_TIMES_3 = 3;

    /**
     * startEnroll increments this before enrolling, so during a round it equals the round number,
     * 1 to mEnrollTimes; START_AUDIO uses it to name the next recording file.
     */
    public int mEnrollRound = 0;
    public String mReportPath;
    /**
     * The no-argument Handler binds to the constructing thread's Looper and throws if that thread
     * has none; reEnrollment replaces it, and callbacks post to whichever handler is current.
     */
    public Handler mHandler = new Handler();
    public HandlerThread mThread = null;
    public WakeupEngine mEngine = null;
    public WakeupEngineParams mParams = null;
    public ModelControllerListener mControllerListener = null;
    /**
     * True from startEnroll until onEnrollmentComplete; it blocks new reEnrollment calls and,
     * together with mIsRecording, holds back START_AUDIO.
     */
    public boolean mIsEnrolling = false;
    public boolean mReEnrollOK = false;
    public boolean mIsRecording = false;
    /**
     * Starts at 3, and handleEnrollTimes may raise it to 5; nothing here sets it back to 3, so a 5
     * from an earlier run persists.
     */
    public int mEnrollTimes = ENROLL_TIMES_3;
    /**
     * Set for each run from an exact "cloud=true" entry and passed unchanged to every
     * onReEnrollComplete call.
     */
    public boolean mIsCloud = false;

    public ModelController(WakeupEngineParams params) {
        mParams = params;
    }

    /**
     * release object reference
     *
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        // Runs release so that an object collected without an explicit release still stops the
        // engine and quits its thread.
        release();
        super.finalize();
    }

    /**
     * re enrollment start interface
     *
     * @param params  engine params
     * @param context caller
     */
    public void reEnrollment(WakeupEngineParams params, Context context, boolean is5Enroll) {
        String[] wakeParams = new String[ENROLL_PARAM_MAX];
        // Only slot 0 is filled and the other 19 stay null, so checkFeatureIsOn finds neither
        // clone nor cloud for this overload; the nulls are still handed to setParameter in
        // initEngine.
        wakeParams[0] = "language=cn";
        reEnrollment(params, context, is5Enroll, wakeParams);
    }

    /**
     * release wakeup engine
     */
    public void release() {
        if (mEngine != null) {
            mEngine.stopAudio();
            mEngine.cancelEnrollment();
            mEngine.release();
        }
        LOGGER.log(Level.INFO, "quit thread ");
        if (mThread != null) {
            // Quitting the Looper discards any messages still queued, so a step a callback just
            // posted is dropped.
            mThread.quit();
        }
    }

    /**
     * set model listener
     *
     * @param listener
     */
    public void setListener(ModelControllerListener listener) {
        mControllerListener = listener;
    }

    public void setReportPath(String path) {
        LOGGER.log(Level.INFO, "set Report Path enter:");
        mReportPath = path;
    }

    /**
     * re enrollment start interface, include String [] wakeupParams
     *
     * @param params       engine params
     * @param context      caller
     * @param is5Enroll    if support 5 enroll
     * @param wakeupParams wakeup engine params
     */
    public void reEnrollment(WakeupEngineParams params, Context context, boolean is5Enroll, String[] wakeupParams) {
        // Returns without any listener callback when a round is already open or no engine instance
        // is available.
        if (!preProcessForReEnroll(params, context, is5Enroll, wakeupParams)) {
            return;
        }

        // Evaluated once per run and captured by the handler; a clone run skips reading the phrase
        // file.
        final boolean isClone = checkFeatureIsOn(wakeupParams, "clone=true");
        // Reset before the thread starts, so round numbers and recording file names begin at 1.
        mEnrollRound = 0;
        /* create re-enroll thread and message handler */
        if (mThread != null) {
            // An earlier session thread is quit, dropping its queued messages, before the handler
            // field is replaced.
            mThread.quit();
        }
        mThread = new HandlerThread("reEnrollmentThread", 0);
        mThread.start();
        // Bound to the new thread's Looper, so every engine step in the switch below runs there in
        // posting order.
        mHandler = new Handler(mThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ENGINE_INIT:
                        initEngine(isClone, wakeupParams);
                        break;
                    case MSG_ENGINE_START_AUDIO:
                        // Both onEnrollmentComplete and onStopAudio post this message, so
                        // whichever arrives second starts the next round. With 3 rounds, once
                        // round 3 ends mEnrollRound is 3, and the post from onStopAudio is
                        // ignored.
                        if (!mIsEnrolling && !mIsRecording && (mEnrollRound < mEnrollTimes)) {
                            LOGGER.log(Level.INFO, "start read pcm");
                            // The path is plain concatenation, so round 0 records to
                            // enrollBackupPath + "enroll_1.pcm"; any separator must already end
                            // enrollBackupPath.
                            mEngine.startAudio(mParams.enrollBackupPath + "enroll_" + (mEnrollRound + 1) + ".pcm");
                        }
                        break;
                    case MSG_ENGINE_START_ENROLL:
                        startEnroll();
                        break;
                    case MSG_ENGINE_START_COMMIT:
                        LOGGER.log(Level.INFO, "start commit");
                        // Its outcome arrives through onCommitEnrollmentComplete, which stores it
                        // and posts COMMIT_DONE.
                        mEngine.commitEnrollment();
                        break;
                    case MSG_ENGINE_COMMIT_DONE:
                        LOGGER.log(Level.INFO, "commit done");
                        if (mControllerListener != null) {
                            mControllerListener.onReEnrollComplete(mReEnrollOK, mIsCloud);
                        }
                        break;
                    case MSG_ENGINE_ERROR:
                        LOGGER.log(Level.INFO, "enroll error");
                        if (mControllerListener != null) {
                            // Reached from a failed onInit, from onError, and from a failed
                            // enrollment round.
                            mControllerListener.onReEnrollComplete(false, mIsCloud);
                        }
                        break;
                    default:
                        LOGGER.log(Level.INFO, "invalid msg: " + msg.what);
                        break;
                }

            }

        };
        /* start wakeup engine */
        mHandler.obtainMessage(MSG_ENGINE_INIT).sendToTarget();
    }

    /**
     * prepare before re-enrollment
     *
     * @param params       engine params
     * @param context      caller
     * @param is5Enroll    if support 5 times enroll
     * @param wakeupParams wakeup engine params
     * @return true if prepare successfully
     */
    private boolean preProcessForReEnroll(WakeupEngineParams params, Context context, boolean is5Enroll, String[] wakeupParams) {
        // The flag is set in startEnroll and cleared by onEnrollmentComplete. A
        // call made while a round is open returns false.
        if (mIsEnrolling) {
            LOGGER.log(Level.WARNING, "reEnrollment is already running, return directly");
            return false;
        }

        /* create WakeupEngine instance and check its validity */
        mEngine = WakeupEngine.getInstance(params);
        // mEngine is overwritten even with null, and release then skips the engine calls.
        if (mEngine == null) {
            LOGGER.log(Level.WARNING, "wakeup engine is null");
            return false;
        }

        mEngine.setContext(context);
        /* enroll for 5 time */
        handleEnrollTimes(is5Enroll);
        // Only the exact entry counts: {"language=cn", "cloud=true"} gives true, while
        // "cloud=True" does not.
        mIsCloud = checkFeatureIsOn(wakeupParams, "cloud=true");
        return true;
    }

    /**
     * Returns true when any of the first ENROLL_PARAM_MAX entries equals the feature string; null
     * and empty entries are skipped, and entries after index 19 are never looked at.
     */
    private boolean checkFeatureIsOn(String[] wakeupParams, String whichFeatureToCheck) {
        for (int i = 0; i < wakeupParams.length && i < ENROLL_PARAM_MAX; i++) {
            if (wakeupParams[i] != null && !wakeupParams[i].isEmpty() && wakeupParams[i].equals(whichFeatureToCheck)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Five rounds are used only when the caller asks and the engine reports mSupportFiveEnroll,
     * and the engine is sent "five_enroll" in that same case; otherwise mEnrollTimes keeps its
     * current value.
     */
    private void handleEnrollTimes(boolean is5Enroll) {
        if (is5Enroll) {
            if (mEngine.mSupportFiveEnroll) {
                mEngine.setParameter("five_enroll");
                mEnrollTimes = ENROLL_TIMES_5;
            }
        }
    }

    private boolean initEngine(boolean isClone, String[] wakeupParams) {
        LOGGER.log(Level.INFO, "init wakeup engine");
        // A phrase read failure stops init here; readWakeupPhrase has already reported false to
        // the listener. The handler ignores the return value.
        if (!isClone && !readWakeupPhrase()) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail");
            return true;
        }
        // Fixed enrollment format written into the shared params before init: 16-bit mono samples
        // at 16000 Hz.
        mParams.bitsPerSample = 16;
        mParams.sampleChannels = 1;
        mParams.sampleRate = 16000;
        mParams.minBufSize = 1280;
        // Registered before any parameter or init call, so every later engine callback posts to
        // mHandler.
        mEngine.setListener(mWakeupListener);
        for (int i = 0; i < wakeupParams.length && i < ENROLL_PARAM_MAX; i++) {
            mEngine.setParameter(wakeupParams[i]);
        }
        // A non-zero result is failure: the listener gets false directly, and no MSG_ENGINE_ERROR
        // is posted.
        if (mEngine.initForEnrollment(mParams) != 0) {
            LOGGER.log(Level.INFO, "init for enrollment fail");
            if (mControllerListener != null) {
                mControllerListener.onReEnrollComplete(false, mIsCloud);
            }
            return false;
        }
        // Report path and the "reEnroll" parameter are applied only after a successful init.
        mEngine.setReportPath(mReportPath);
        mEngine.setParameter("reEnroll");
        return true;
    }

    /**
     * wakeup engine enroll
     */
    private void startEnroll() {
        LOGGER.log(Level.INFO, "start enroll");
        // Set before enrolling, so a START_AUDIO that arrives meanwhile waits until
        // onEnrollmentComplete clears it.
        mIsEnrolling = true;
        mEnrollRound++;
        // Only the last round passes true: with mEnrollTimes 3, rounds 1 and 2 pass false and
        // round 3 passes true.
        if (mEnrollRound == mEnrollTimes) {
            mEngine.startEnrollment(true);
        } else {
            mEngine.startEnrollment(false);
        }
    }

    /**
     * listenter for wakeup engine callback
     */
    public WakeupEngineListener mWakeupListener = new WakeupEngineListener() {

        @Override
        public void onInit(boolean succ, int errCode) {
            LOGGER.log(Level.INFO, "onInit succ: " + succ + ", errCode: " + errCode);
            // On success the first recording starts; otherwise the session goes to the error path.
            if (succ) {
                mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
            } else {
                mHandler.obtainMessage(MSG_ENGINE_ERROR).sendToTarget();
            }
        }

        @Override
        public void onError(int errCode) {
            LOGGER.log(Level.SEVERE, "onError: " + errCode);
            // Reports false to the listener but leaves the round counter and the flags as they
            // are.
            mHandler.obtainMessage(MSG_ENGINE_ERROR).sendToTarget();
        }

        @Override
        public boolean onBuffer(byte[] buffer, boolean isTailBuffer) {
            return false;
        }

        @Override
        public void onStartOfSpeech() {
            LOGGER.log(Level.INFO, "onStartOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            LOGGER.log(Level.INFO, "onEndOfSpeech");
        }

        @Override
        public void onWakeupReport(String result) {
        }

        @Override
        public void onEnergyLevel(int level) {
        }

        @Override
        public void onEnrollmentComplete(boolean succ, int errCode, String result) {
            LOGGER.log(Level.INFO, "onEnrollmentComplete");
            if (succ) {
                mIsEnrolling = false;
                // The last round goes on to commit; any other round goes to the next recording,
                // which START_AUDIO holds back until onStopAudio clears mIsRecording.
                if (mEnrollRound == mEnrollTimes) {
                    mHandler.obtainMessage(MSG_ENGINE_START_COMMIT).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
                }
            } else {
                LOGGER.log(Level.INFO, "onEnrollmentComplete fail, errCode: " + errCode);
                mIsEnrolling = false;
                // Ends the run, so the START_AUDIO from onStopAudio starts no further round.
                mEnrollRound = mEnrollTimes;
                mHandler.obtainMessage(MSG_ENGINE_ERROR).sendToTarget();
            }
        }

        @Override
        public void onEnrollReport(String result) {

        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            LOGGER.log(Level.INFO, "onEnrollAudioBuffer");
        }

        @Override
        public void onCommitEnrollmentComplete(boolean succ) {
            if (succ) {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete success,isCloud:" + mIsCloud);
                // Stored for COMMIT_DONE instead of being reported here, so the listener is called
                // from the session thread.
                mReEnrollOK = true;
            } else {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete failed,isCloud:" + mIsCloud);
                mReEnrollOK = false;
            }
            mHandler.obtainMessage(MSG_ENGINE_COMMIT_DONE).sendToTarget();
        }

        @Override
        public void onStartAudio() {
            LOGGER.log(Level.INFO, "onStartAudio");
            mIsRecording = true;
            // Enrollment is started only after the engine reports that recording has begun.
            mHandler.obtainMessage(MSG_ENGINE_START_ENROLL).sendToTarget();
        }

        @Override
        public void onStopAudio() {
            LOGGER.log(Level.INFO, "onStopAudio");
            // Clearing the flag and posting START_AUDIO lets the next round begin if enrollment
            // has also finished.
            mIsRecording = false;
            mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
        }

        @Override
        public void onPhraseEvaluation(boolean succ, int level) {
            LOGGER.log(Level.INFO, "onPhraseEvaluation");
        }

        @Override
        public void onPhraseDetected(boolean succ) {
            LOGGER.log(Level.INFO, "onPhraseDetected succ = " + succ);

        }

        @Override
        public void onPhraseDetected(boolean succ, String asrResult) {
            // Logs only the length of the result, never its text.
            String size = asrResult == null ? "is null" : "size is " + asrResult.length();
            LOGGER.log(Level.INFO, "onPhraseDetected succ = " + succ + "; asrResult " + size);
        }

    };

    /**
     * read wake phrase
     *
     * @return if read success
     */
    private boolean readWakeupPhrase() {
        // Becomes true once the first line has been read and the streams have closed without
        // error.
        boolean result = false;
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(mParams.enrollBackupPath + ENROLL_PHRASE);
            reader = new InputStreamReader(inputStream, "utf-8");
            bufferedReader = new BufferedReader(reader);
            // Only the first line is used; an empty file leaves wakeupPhrase null while result
            // still becomes true.
            mParams.wakeupPhrase = bufferedReader.readLine();
            bufferedReader.close();
            reader.close();
            inputStream.close();
            result = true;
            LOGGER.log(Level.INFO, "wakeup phrase: " + mParams.wakeupPhrase);
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup phrase txt not found!");
            // Both failure cases report false to the listener here, which is why initEngine does
            // not report again.
            if (mControllerListener != null) {
                mControllerListener.onReEnrollComplete(false, mIsCloud);
            }
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail!");
            if (mControllerListener != null) {
                mControllerListener.onReEnrollComplete(false, mIsCloud);
            }
        } finally {
            // Closes each stream that was opened, outermost first, whether or not the read
            // succeeded; a close failure is only logged.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
        }
        return result;
    }
}
