/*
 * Records 16 kHz mono 16-bit PCM from the voice recognition source on a background thread and
 * hands each buffer to a listener, by default AppManager.SDK::writeAudio. start checks permission,
 * then builds and starts the AudioRecord under the static lock and launches readAudioData. stop
 * clears isRun, joins the thread for up to a second, abandons focus if it was requested, releases
 * the recorder and restores default settings. Callers configure the chained setters before start,
 * and reset stores a caller hash code so stop(int) acts only for that caller. Listeners see 1
 * before start, 0 once running, 2 after release, and negative error codes.
 */
package com.huawei.vassistant.phoneservice.impl.record;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.record.AudioRecordBufferListener;
import com.huawei.vassistant.service.api.record.AudioRecordService;
import com.huawei.vassistant.service.api.record.AudioRecordStateListener;

import java.util.concurrent.atomic.AtomicBoolean;

@Router(target = AudioRecordService.class)
public class AudioRecordServiceImpl implements AudioRecordService {
    private static final String TAG = "AudioRecordServiceImpl";

    /**
     * 640 bytes of 16-bit mono at 16000 Hz is 320 samples, or 20 ms of audio.
     */
    private static final int DEFAULT_BUFFER_SIZE = 640;

    /**
     * Sent when read returns zero or a negative count; the read loop then ends.
     */
    private static final int READ_FAILED_ERROR = -4;

    /**
     * Static, so start and stop on any instance of this class serialize against each other, not
     * just calls on one instance.
     */
    public static final Object lock = new Object();

    public final AudioRecordStateListener defaultStateListener = state -> {
        VaLog.logInfoOrError(TAG, "defaultStateListener:" + state);
    };

    /**
     * AppManager.SDK is evaluated when the instance is created. This listener comes back whenever
     * setBufferListener receives null, including from clearState.
     */
    public final AudioRecordBufferListener defaultBufferListener = AppManager.SDK::writeAudio;

    @Nullable
    public AudioRecord audioRecord;

    @Nullable
    public Thread recordThread;

    /**
     * Atomic so the read thread sees the flag that stop clears from another thread.
     */
    public final AtomicBoolean isRun = new AtomicBoolean(false);

    public boolean isRequestAudioFocus = false;

    @Nullable
    public AudioRecordStateListener stateListener = defaultStateListener;

    @Nullable
    public AudioRecordBufferListener bufferListener = defaultBufferListener;

    public final AudioFocusTool audioFocusTool = new AudioFocusTool();

    /**
     * Caps the read size; clearState restores 640, so a value set for one session does not carry
     * over.
     */
    public int maxBufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Zero until startRecorder builds a recorder, then 640. Each read uses the smaller of this and
     * maxBufferSize.
     */
    public int defaultBufferSize;

    /**
     * Hash code from the last reset, compared by stop(int); 0 before any reset.
     */
    public int targetHashCode = 0;

    public AudioRecordServiceImpl() {
        VaLog.logInfoOrError(TAG, "init");
    }

    /**
     * is have RECORD_AUDIO permission
     *
     * @return true if the permission is granted
     */
    public final boolean hasRecordPermission() {
        return AppConfig.getAppContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int start() {
        // Checked outside the lock and before any state is sent, so a denied call returns -6
        // without notifying the listener.
        if (!hasRecordPermission()) {
            VaLog.logError(TAG, "start: No record permission");
            return -6;
        }
        synchronized (lock) {
            // stop clears this reference, so a second start without stop returns -2.
            if (recordThread != null) {
                VaLog.logWarning(TAG, "start: Already start audio record");
                return -2;
            }
            VaLog.logInfoOrError(TAG, "start: " + this.toString());
            // The listener sees 1, then the error code if startRecorder fails with -1 or -2.
            // recordThread stays null, so start can be retried.
            notifyStateChange(1);
            int startState = startRecorder();
            if (startState != 0) {
                notifyStateChange(startState);
                return startState;
            }
            recordThread = new Thread(this::readAudioData, TAG);
            // Set before the thread starts; otherwise readAudioData would see false and exit at
            // once.
            isRun.set(true);
            recordThread.start();
        }
        // Sent outside the lock after the thread is running, so buffers may reach the buffer
        // listener before state 0 arrives.
        notifyStateChange(0);
        return 0;
    }

    @Override
    public void stop(int tHashCode) {
        // A hash code other than the one from the last reset is ignored.
        if (targetHashCode == tHashCode) {
            stop();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            VaLog.logInfoOrError(TAG, "stopRecord begin");
            // isRun is false only if no thread was launched since the last stop. After a read
            // failure ends the loop, isRun is still true and join returns at once.
            if (isRun.get()) {
                isRun.set(false);
                try {
                    if (recordThread != null) {
                        // Waits at most 1000 ms for the loop to see the cleared flag before the
                        // recorder is released.
                        recordThread.join(1000);
                        VaLog.logIfEnabled(TAG, "Stop joined", new Object[0]);
                    } else {
                        VaLog.logWarning(TAG, "Stop null recordThread");
                    }
                } catch (InterruptedException e) {
                    VaLog.logWarning(TAG, "Stop interrupted");
                }
            }
            // Checked before clearState, which resets this flag to false.
            if (isRequestAudioFocus) {
                audioFocusTool.abandonAudioFocus();
            }
            // Release runs before clearState, so state 2 still reaches the caller's listener
            // rather than the default one.
            releaseRecorder();
            clearState();
            recordThread = null;
        }
    }

    @Override
    @NonNull
    public AudioRecordService reset(int tHashCode) {
        // Does not stop a running session; it only stores the hash code and restores the defaults.
        targetHashCode = tHashCode;
        clearState();
        return this;
    }

    /**
     * Passing null to both setters is what restores the default listeners.
     */
    public final void clearState() {
        maxBufferSize = DEFAULT_BUFFER_SIZE;
        isRequestAudioFocus = false;
        setBufferListener(null);
        setStateListener(null);
    }

    @Override
    @NonNull
    public AudioRecordService setStateListener(@Nullable AudioRecordStateListener stateListener) {
        // Null never leaves the field null; the logging default listener takes its place.
        if (stateListener == null) {
            this.stateListener = defaultStateListener;
        } else {
            this.stateListener = stateListener;
        }
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setBufferListener(@Nullable AudioRecordBufferListener bufferListener) {
        if (bufferListener == null) {
            this.bufferListener = defaultBufferListener;
        } else {
            this.bufferListener = bufferListener;
        }
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setMaxBufferSize(int maxBufferSize) {
        // readAudioData uses the smaller of this value and defaultBufferSize. Values above 640 do
        // not enlarge reads, while 320 gives 10 ms chunks.
        this.maxBufferSize = maxBufferSize;
        return this;
    }

    @Override
    @NonNull
    public AudioRecordService setRequestAudioFocus(boolean open) {
        // Read by startRecorder and by stop, so it must be set before start for focus to be
        // requested and later abandoned.
        this.isRequestAudioFocus = open;
        return this;
    }

    /**
     * notify state change
     *
     * @param state state change
     */
    public final void notifyStateChange(int state) {
        VaLog.logInfoOrError(TAG, "onStateChange:" + state);
        // A local copy keeps a concurrent setter from swapping the listener between the null check
        // and the call.
        AudioRecordStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChange(state);
        }
    }

    /**
     * start recorder
     *
     * @return 0 on success, otherwise an error state
     */
    public final int startRecorder() {
        // releaseRecorder nulls the field, so each start after a stop builds a new recorder.
        if (audioRecord == null) {
            int bType = AudioFormat.CHANNEL_IN_MONO;
            int uType = AudioFormat.ENCODING_PCM_16BIT;
            int uSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
            int uSampleRate = 16000;
            // A negative error result, or any small size such as 1280, becomes 6400, which is 200
            // ms at 32000 bytes per second.
            int recordBufferSize = AudioRecord.getMinBufferSize(uSampleRate, bType, uType);
            // use at least 6400 bytes
            if (6400 >= recordBufferSize) {
                recordBufferSize = 6400;
            }
            // Each read asks for 640 bytes, a tenth of the minimum internal buffer.
            defaultBufferSize = 640;
            VaLog.logInfoOrError(TAG,
                "internalStart recordBufferSize=" + recordBufferSize + ",defaultBufferSize=" + defaultBufferSize);
            audioRecord = new AudioRecord(uSource, uSampleRate, bType, uType, recordBufferSize);
        }
        int recorderState = audioRecord.getState();
        // Checked on every start, including for a reused recorder. Failure returns -1 before any
        // focus request.
        if (recorderState != AudioRecord.STATE_INITIALIZED) {
            VaLog.logError(TAG, "Create recorder failed:" + recorderState);
            return -1;
        }
        // If startRecording then fails with -2, focus stays requested until stop abandons it.
        if (isRequestAudioFocus) {
            audioFocusTool.requestAudioFocus();
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            VaLog.logError(TAG, "Start record conflict state");
            return -2;
        }
        return 0;
    }

    /**
     * stop and release audioRecord
     */
    public final void releaseRecorder() {
        // With no recorder, this only clears the field and sends no state.
        AudioRecord recorder = audioRecord;
        if (recorder != null) {
            try {
                // A failing stop is logged and release still runs.
                recorder.stop();
            } catch (IllegalStateException e) {
                VaLog.logError(TAG, "Stop recording failed.");
            }
            recorder.release();
            notifyStateChange(2);
        }
        audioRecord = null;
    }

    /**
     * read audio data and notify
     */
    public final void readAudioData() {
        while (isRun.get()) {
            byte[] buffer;
            // A fresh array is made on each pass, so the loop never writes again to an array a
            // listener received.
            if (defaultBufferSize <= maxBufferSize) {
                buffer = new byte[defaultBufferSize];
            } else {
                buffer = new byte[maxBufferSize];
            }
            AudioRecord recorder = audioRecord;
            // audio recorder is release and assign a null value
            if (recorder == null) {
                VaLog.logWarning(TAG, "readBuffer: recorder is null");
                continue;
            }
            // Zero or a negative result sends -4 and ends the loop, but isRun stays set until
            // stop.
            int readNum = recorder.read(buffer, 0, buffer.length);
            if (readNum <= 0) {
                VaLog.logWarning(TAG, "Bad readNum:" + readNum);
                notifyStateChange(READ_FAILED_ERROR);
                break;
            }
            // Rechecked after the blocking read, so data read while stop is in progress is
            // dropped.
            if (isRun.get()) {
                AudioRecordBufferListener listener = bufferListener;
                if (listener != null) {
                    listener.onBuffer(buffer);
                }
            }
        }
        VaLog.logInfoOrError(TAG, "readAudioData() exit");
    }

    @Override
    public String toString() {
        return "AudioRecordServiceImpl{"
                + "isRun=" + isRun
                + ", isRequestAudioFocus=" + isRequestAudioFocus
                + ", maxBufferSize=" + maxBufferSize
                + ", defaultBufferSize=" + defaultBufferSize
                + ", targetHashCode=" + targetHashCode
                + ", stateListener=" + stateListener
                + ", bufferListener=" + bufferListener
                + "}";
    }
}
