package com.huawei.vassistant.service.impl.reader.player.synthesis;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.PhoneAiAssistant;
import com.huawei.vassistant.service.impl.reader.player.decoder.Mp3Decoder;
import com.huawei.vassistant.service.impl.reader.player.listener.DecodeListener;

/**
 * Synthesis of one text item: the text goes to the TTS engine in synthesis-only mode under a
 * batch id, the MP3 data that the engine returns for that id is decoded to PCM by Mp3Decoder, and
 * the decoded chunks reach the DecodeListener under the item's index.
 */
public class Synthesis {
    private static final String TAG = "RP_SYN";

    /**
     * The engine returns the audio data instead of playing it.
     */
    private static final int SYNTHESIS_MODE_DATA = 1;

    private final Mp3Decoder decoder;

    private volatile String batchId = "";

    private volatile boolean working;

    public Synthesis(DecodeListener listener) {
        decoder = new Mp3Decoder(new DecodeListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd(int index) {
                working = false;
                listener.onEnd(index);
            }

            @Override
            public void onError(int errorCode, String message) {
                working = false;
                listener.onError(errorCode, message);
            }

            @Override
            public void onPartialResult(int index, byte[] result) {
                listener.onPartialResult(index, result);
            }
        });
    }

    /**
     * Starts the synthesis of one item.
     *
     * @param batchId id of this synthesis run, the TTS utterance id
     * @param id index of the item
     * @param text text of the item
     */
    public void start(String batchId, int id, String text) {
        VaLog.info(TAG, "start, id:" + id);
        if (TextUtils.isEmpty(text)) {
            VaLog.warn(TAG, "text is empty");
            return;
        }
        this.batchId = batchId;
        working = true;
        decoder.start(id);
        Intent intent = new Intent();
        intent.putExtra("utteranceId", batchId);
        intent.putExtra("synthesisMode", SYNTHESIS_MODE_DATA);
        intent.putExtra("from", "readerTone");
        VoiceRouter.getService(PhoneAiAssistant.class).textToSpeak(text, intent);
    }

    /**
     * Hands on the audio data that the engine returned for a run.
     *
     * @param ttsId utterance id of the data
     * @param data MP3 data
     */
    public void onData(String ttsId, byte[] data) {
        if (!working || !TextUtils.equals(ttsId, batchId) || data == null) {
            return;
        }
        decoder.decode(data, data.length);
    }

    /**
     * Ends the input of a run: the decoder finishes and reports onEnd.
     *
     * @param ttsId utterance id of the run
     */
    public void onFinish(String ttsId) {
        if (!working || !TextUtils.equals(ttsId, batchId)) {
            return;
        }
        decoder.decode(new byte[] {-1}, 1);
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Drops the running synthesis: its later data is ignored.
     */
    public void stop() {
        VaLog.debug(TAG, "stop");
        working = false;
        batchId = "";
        decoder.releaseDecoder();
    }

    public void release() {
        stop();
        decoder.release();
    }
}
