/*
 * Passes recorded PCM to the current AudioInput, either raw or Opus-encoded. writeAudio checks
 * each buffer, counts its bytes and queues it on a shared single-thread executor, so buffers are
 * handled in the order they arrive. processAudio then either forwards raw PCM or encodes it and
 * pairs the frames, sending each pair as one packet that starts with its 4-byte big-endian total
 * length. startVoiceRecognize resets the byte count, clears pending frames through the same queue
 * and restarts the native encoder. stopAudioInput reports the byte total before it stops
 * recording.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.audioinput.AudioInputImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * SdkFactoryImpl
 */
public class SdkFactoryImpl implements SdkFactory {
    private static final String TAG = "SdkFactoryImpl";

    // PCM frame size expected when opus encoding is enabled
    private static final int BUFFER_SIZE = 640;

    /**
     * Static, so queued buffers from every instance share one thread and one order.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public AudioInput audioInput;

    /**
     * Bytes accepted by writeAudio since the last startVoiceRecognize; stopAudioInput reports this
     * total.
     */
    public long totalAudioBytes = 0;

    /**
     * Between calls it holds at most one encoded frame, which waits for its partner.
     */
    public List<byte[]> opusFrames = new ArrayList<>(1);

    public boolean needOpus = false;

    public SdkFactoryImpl() {
        OpusLib.getInstance().initLibrary();
    }

    private synchronized void submitAudio(final byte[] buffer) {
        // The caller's array is queued by reference and read later on the executor thread, so it
        // must not be refilled after writeAudio returns.
        EXECUTOR.execute(() -> processAudio(buffer));
    }

    private void sendToAudioInput(byte[] buffer) {
        if (audioInput == null) {
            return;
        }
        audioInput.writeAudioBuffer(buffer);
    }

    private synchronized void addOpusFrame(byte[] frame) {
        opusFrames.add(frame);
        // Example: frames of 40 and 38 bytes give a header {0,0,0,78}, followed by those 78 bytes,
        // so the packet is 82 bytes long.
        if (opusFrames.size() > 1) {
            sendToAudioInput(concat(intToBytes(opusFrames.get(0).length + opusFrames.get(1).length),
                    opusFrames.get(0), opusFrames.get(1)));
            opusFrames.clear();
        }
    }

    private void processAudio(byte[] buffer) {
        // Locking on this makes needOpus and opusFrames agree with the other synchronized methods
        // while the buffer is handled.
        synchronized (this) {
            if (!needOpus) {
                sendToAudioInput(buffer);
                return;
            }

            byte [] opusBuffer = encodeOpus(buffer);
            // A null encoding is dropped without breaking the pairing, so the next good frame
            // still becomes the first or second of a pair.
            if (opusBuffer == null) {
                KitLog.warn(TAG, "audioBufferAdd invalid buffer");
                return;
            }

            addOpusFrame(opusBuffer);
        }
    }

    @Override
    public synchronized void writeAudio(byte[] buffer) {
        if (audioInput == null) {
            KitLog.error(TAG, "writeAudio audioInput null");
            return;
        }

        if (!audioInput.isInputWorking()) {
            KitLog.error(TAG, "writeAudio audioInput no working");
            return;
        }

        if (buffer == null) {
            KitLog.error(TAG, "writeAudio buffer null");
            return;
        }

        // With Opus enabled, only 640-byte frames pass; any other length is rejected and not
        // counted.
        if (needOpus && buffer.length != BUFFER_SIZE) {
            KitLog.error(TAG, "writeAudio buffer length error");
            return;
        }

        // The count is taken before the buffer is processed, so it also includes buffers that are
        // later dropped by the encoder or the AudioInput.
        totalAudioBytes += buffer.length;
        submitAudio(buffer);
    }

    @Override
    public synchronized AudioInput getAudioInput() {
        if (audioInput == null) {
            audioInput = new AudioInputImpl();
        }
        return audioInput;
    }

    @Override
    public synchronized void clean() {
        clearBackupAudioData();
        stopAudioInput();
    }

    @Override
    public void clearLibraryEngine() {
        OpusLib.getInstance().destroyLibrary();
    }

    @Override
    public void setNeedOpus(boolean opus) {
        // This is not synchronized, and buffers already queued use whatever value is set when the
        // executor reaches them.
        needOpus = opus;
    }

    /**
     * 启动语音识别
     *
     */
    @Override
    public void startVoiceRecognize() {
        KitLog.info(TAG, "startVoiceRecognize");
        totalAudioBytes = 0;
        // Queued after earlier buffers, so an unpaired frame from the previous session is not paired with this one.
        EXECUTOR.execute(() -> {
            synchronized (this) {
                opusFrames.clear();
            }
        });
        // Destroy and init reset the native encoder for the new session; an encode still running
        // on the executor is ordered against them by the OpusLib lock.
        OpusLib.getInstance().destroyLibrary();
        OpusLib.getInstance().initLibrary();
    }

    @Override
    public synchronized void stopAudioInput() {
        KitLog.debug(TAG, "stopAudioInput " + audioInput);
        if (audioInput != null) {
            // The total is reported before stopRecord closes the stream.
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setUploadVoiceSize(totalAudioBytes);
            audioInput.stopRecord();
        }
    }

    @Override
    public byte[] encodeOpus(byte[] buffer) {
        // Other callers, such as the wake-word upload, share this native encoder and its lock with
        // the live audio path.
        return OpusLib.getInstance().encodeAudio(buffer);
    }

    @Override
    public void clearBackupAudioData() {
        if (audioInput != null) {
            audioInput.clearBackupAudioData();
        }
    }

    @Override
    public Optional<StreamRequestBody> encryptStreamRequestBody() {
        if (audioInput != null) {
            return audioInput.encryptStreamRequestBody();
        } else {
            return Optional.empty();
        }
    }

    /**
     * Big-endian: for example, 78 becomes {0,0,0,78} and 300 becomes {0,0,1,44}.
     */
    private byte[] intToBytes(int value) {
        return new byte[]{
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF)};
    }

    /**
     * Joins the arrays in argument order into one new array whose length is the sum of their
     * lengths.
     */
    private byte[] concat(byte[]... arrays) {
        int len = 0;
        for (byte[] a : arrays) {
            len += a.length;
        }
        byte[] b = new byte[len];
        int offset = 0;
        for (byte[] a : arrays) {
            System.arraycopy(a, 0, b, offset, a.length);
            offset += a.length;
        }
        return b;
    }
}
