/*
 * Forwards every translation call from the base engine stub to a plugin client that exists only
 * between init and destroy. init builds the client from the stored context, and destroy tears it
 * down and clears the reference. Calls made before init or after destroy therefore do nothing,
 * return false, or return 101. Every access to the client runs inside a synchronized block on
 * mLock, so calls from different threads run one at a time, and a slow client call holds up every
 * other call on this stub.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TextCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * The subclass of {@link BaseAITranslationEngineStub}.
 */
public class PluginAITranslationEngineStub extends BaseAITranslationEngineStub {
    public static final String TAG = "PluginAITranslationEngineStub";

    /**
     * Monitor guarding mTranslationInterface; any new method that reads or replaces the client
     * should take it too, or it could race with init or destroy.
     */
    public final Object mLock = new Object();

    /**
     * Null until init succeeds and again after destroy; each delegate checks it under mLock before
     * forwarding.
     */
    public TranslationPluginClientBase mTranslationInterface;

    /**
     * Supplies the package name for the plugin connection in init; a null context makes init log
     * and return without creating a client.
     */
    public Context mContext;

    public String mLink;

    public String mKey;

    public PluginAITranslationEngineStub(Context context, String key) {
        this(context, key, "");
    }

    public PluginAITranslationEngineStub(Context context, String key, String link) {
        mContext = context;
        mKey = key;
        mLink = link;
    }

    private TranslationPluginClientBase getTranslationInterface() {
        synchronized (mLock) {
            return mTranslationInterface;
        }
    }

    /**
     * Reports false when no client has been created, the same answer as a failed check, so callers
     * cannot tell the two cases apart.
     */
    @Override
    public boolean checkServerVersion(int cardId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.checkServerVersion(cardId);
            } else {
                return false;
            }
        }
    }

    @Override
    public void support(int callerId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.support(callerId);
            }
        }
    }

    @Override
    public void init(InitCallback callback, Intent intent) {
        SDKNmtLog.info(TAG, "init");
        // A null intent returns quietly with no log and leaves any existing client untouched,
        // unlike the null callback and null context cases below.
        if (intent == null) {
            return;
        }

        if (callback == null) {
            SDKNmtLog.err(TAG, "init error for callback is null.");
            return;
        }

        synchronized (mLock) {
            if (mContext == null) {
                SDKNmtLog.err(TAG, "init error for context is null.");
                return;
            }

            // The plugin interface is bound to this app's own package name, taken from the stored
            // context.
            TranslationPluginInterface tpi = new TranslationPluginInterface(mContext, mContext.getPackageName());

            // Each successful init installs a fresh client in place of the one held, all under the
            // lock, so no other call can run against the field while it is being replaced.
            mTranslationInterface = new TranslationPluginClientV2(tpi);
            mTranslationInterface.init(callback, intent);
        }
    }

    @Override
    public void translate(TranslationRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(request);
            }
        }
    }

    @Override
    public void cancel(int callerId) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.cancel(callerId);
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.destroy();
                // Clearing the reference turns every later call into a no-op until init runs
                // again; a second destroy finds null and does nothing.
                mTranslationInterface = null;
                SDKNmtLog.info(TAG, "mTranslationInterface has been destroyed");
            }
        }
    }

    @Override
    public void translateBitmap(ImageRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translateBitmap(request);
            }
        }
    }

    /**
     * This overload takes a TextCallback; the one further down takes a TranslationCallback of
     * TextTranslationResponse, and each forwards to the client's matching overload.
     */
    @Override
    public void setTextCallback(TextCallback textCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(textCallback);
            }
        }
    }

    @Override
    public void setBitmapCallback(TranslationCallback<ImageResponse> bitmapCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setBitmapCallback(bitmapCallback);
            }
        }
    }

    @Override
    public void setDetectCallback(TranslationCallback<DetectResponse> detectCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDetectCallback(detectCallback);
            }
        }
    }

    @Override
    public void setDeleteCallback(TranslationCallback<DeleteRespone> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setDeleteCallback(callback);
            }
        }
    }

    @Override
    public void setSupportCallback(TranslationCallback<SupportResponse> supportCallback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSupportCallback(supportCallback);
            }
        }
    }

    @Override
    public void sendRequest(Bundle bundle) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.sendRequest(bundle);
            }
        }
    }

    @Override
    public void detect(DetectRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.detect(request);
            }
        }
    }

    @Override
    public void startTranslation(String language, String scene, boolean handwriting) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.startTranslation(language, scene, handwriting);
            }
        }
    }

    @Override
    public void writeAudio(byte[] bytes) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.writeAudio(bytes);
            }
        }
    }

    @Override
    public void stopTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.stopTranslation();
            }
        }
    }

    /**
     * Overload for voice requests; Java picks it over the TranslationRequest overload by the
     * argument's static type.
     */
    @Override
    public void translate(VoiceTranslationRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.translate(request);
            }
        }
    }

    /**
     * Routes to the client's setSpeechTranslationCallback, the same target as
     * setSpeechTranslationCallback below, but without a warning when no client exists.
     */
    @Override
    public void setVoiceCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSpeechTranslationCallback(callback);
            }
        }
    }

    @Override
    public void setTextCallback(TranslationCallback<TextTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTextCallback(callback);
            }
        }
    }

    @Override
    public void setTTSCallback(TranslationCallback<TTSResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setTTSCallback(callback);
            }
        }
    }

    @Override
    public void tts(TTSRequest request) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.tts(request);
            }
        }
    }

    /**
     * Returns 120 for a null request before taking the lock, the client's own result when a client
     * exists, and 101 when none does. The request is serialized to JSON with the shared Gson
     * instance and sent in a Bundle under request_body, with request_type set to 1.
     */
    public int startSpeechTranslation(SpeechTranslationRequest request) {
        if (request == null) {
            SDKNmtLog.err(TAG, "startSpeechTranslation err, input request is null.");
            return 120;
        }

        synchronized (mLock) {
            if (mTranslationInterface != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 1);
                bundle.putString("request_body", GsonUtil.getGson().toJson(request));
                return mTranslationInterface.startSpeechTranslation(bundle);
            }
        }
        // Reached only when no client was present, because the successful path returns from inside
        // the block; the warning is logged after the lock is released.
        SDKNmtLog.warn(TAG, "startSpeechTranslation fail.");
        return 101;
    }

    public void setSpeechTranslationCallback(SpeechTranslationCallback<SpeechTranslationResponse> callback) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                mTranslationInterface.setSpeechTranslationCallback(callback);
            } else {
                SDKNmtLog.warn(TAG, "setSpeechTranslationCallback fail.");
            }
        }
    }

    /**
     * Passes the audio chunk straight to the client without checking it; returns 101 with a
     * warning when no client exists.
     */
    public int writeSpeechData(byte[] bytes) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.writeSpeechData(bytes);
            }
        }
        SDKNmtLog.warn(TAG, "writeSpeechData fail.");
        return 101;
    }

    public int stopSpeechTranslation() {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.stopSpeechTranslation();
            }
        }
        SDKNmtLog.warn(TAG, "stopSpeechTranslation fail.");
        return 101;
    }

    /**
     * Same shape as writeSpeechData and stopSpeechTranslation: the client's int result, or 101 and
     * a warning when no client exists.
     */
    public int writeTextData(String text) {
        synchronized (mLock) {
            if (mTranslationInterface != null) {
                return mTranslationInterface.writeTextData(text);
            }
        }
        SDKNmtLog.warn(TAG, "writeTextData fail.");
        return 101;
    }

}
