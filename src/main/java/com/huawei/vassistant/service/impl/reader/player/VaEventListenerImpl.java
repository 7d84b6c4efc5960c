/*
 * Bridges message-bus TTS events to a BaseTtsListener for a single TTS id. onReceive picks the
 * event kind, keeps only payloads tagged with this id, and calls the matching listener method.
 * Events of other kinds, and payloads with another id, are logged or dropped.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Objects;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.impl.music.HuaweiUtil;

public class VaEventListenerImpl implements VaEventListener {
    private static final String TAG = "RP_VELI";
    private BaseTtsListener ttsListener;
    /**
     * The id a payload must carry to be forwarded. It is also passed back in each listener call.
     */
    private String ttsId;

    /**
     * Constructor
     *
     * @param ttsListener ttsListener
     */
    public VaEventListenerImpl(@NonNull BaseTtsListener ttsListener, String ttsId) {
        this.ttsListener = ttsListener;
        this.ttsId = ttsId;
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        if (vaMessage == null || vaMessage.getHeader() == null) {
            VaLog.error(TAG, "invalid parameters");
            return;
        }

        VaEventInterface event = vaMessage.getEvent();
        if (event == VaEvent.ON_TTS_DATA_PROGRESS) {
            // Only a Pair whose first element equals ttsId and whose second element casts to
            // byte[] reaches the listener, with 0 as the third argument. A Pair carrying any other
            // id is dropped silently.
            vaMessage.payloadAs(Pair.class)
                .filter(pair -> Objects.equals(pair.first, ttsId))
                .map(pair -> pair.second)
                .flatMap(o -> HuaweiUtil.castToOptional(o, byte[].class))
                .ifPresent(bytes -> ttsListener.onTtsDataProgress(ttsId, bytes, 0));
        } else if (event == VaEvent.ON_TTS_DATA_FINISH) {
            VaLog.debug(TAG, "ON_TTS_DATA_FINISH");
            // For this event the payload is the id string itself, not a Pair.
            vaMessage.payloadAs(String.class)
                .filter(data -> TextUtils.equals(data, ttsId))
                .ifPresent(data -> ttsListener.onTtsDataFinish(ttsId));
        } else if (event == VaEvent.ON_TTS_ERROR) {
            VaLog.info(TAG, "ON_TTS_ERROR");
            vaMessage.payloadAs(Pair.class)
                .filter(pair -> Objects.equals(pair.first, ttsId))
                .ifPresent(pair -> {
                    // If the second element is not a String, the message is empty, but the error
                    // is still reported, with code 0.
                    String msg = HuaweiUtil.castToOptional(pair.second, String.class)
                            .orElse("");
                    ttsListener.onTtsError(0, msg, ttsId);
                });
        } else {
            VaLog.debug(TAG, "unknown message:{}", vaMessage.getEvent());
        }
    }
}
