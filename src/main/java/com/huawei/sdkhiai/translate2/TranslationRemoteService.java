/*
 * Wraps one lazily created PluginAITranslationEngineStub behind a public API that checks arguments
 * and then delegates. init builds the stub from the context and its package name; most other calls
 * throw IllegalStateException until that has happened or after destroy has cleared it, while
 * writeAudio does nothing instead. Every method but the constructor takes the static M_LOCK, which
 * all instances share, so calls from different threads and different service objects run one at a
 * time. startTranslation records the request type that stopTranslation later uses to pick its stop
 * call.
 */
package com.huawei.sdkhiai.translate2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.callback.TranslationCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

public class TranslationRemoteService {
    /**
     * Static, so one monitor is shared by every instance of this class, even though the stub field
     * is per instance.
     */
    public static final Object M_LOCK = new Object();
    public static final String TAG = "TranslationRemoteService";
    public Context mContext;
    /**
     * Set only by init and cleared only by destroy; null means not initialised, and most methods
     * check it before delegating.
     */
    public PluginAITranslationEngineStub sEngineStub;

    /**
     * Type of the last request passed to startTranslation. 0 selects the stub's
     * startTranslation/stopTranslation pair, and any other value selects
     * startSpeechTranslation/stopSpeechTranslation. Before any start it is 0.
     */
    public int mRequestType;

    public TranslationRemoteService(Context context) {
        this.mContext = context;
    }

    public void cancel(int recognizeType) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            }
            this.sEngineStub.cancel(recognizeType);
        }
    }

    public void delete(DeleteRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("delete request can't be null");
            } else if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                // Sent as a generic Bundle: request_type 4 plus the request serialized to JSON by
                // the shared Gson, the same shape translation uses with type 0.
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 4);
                bundle.putString("request_body", GsonUtil.getGson().toJson(request));
                sEngineStub.sendRequest(bundle);
            }
        }
    }

    public void destroy() {
        synchronized (M_LOCK) {
            // Can be called repeatedly, since a second call only logs; clearing the field lets a
            // later init build a fresh stub.
            if (sEngineStub != null) {
                sEngineStub.destroy();
                sEngineStub = null;
                SDKNmtLog.info(TAG, "sEngineStub has been destroyed");
            } else {
                SDKNmtLog.info(TAG, "sEngineStub is null");
            }
        }
    }

    public void detect(DetectRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("detect request can't be null");
            } else if (sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                sEngineStub.detect(request);
            }
        }
    }

    public void init(InitCallback initCallback, Intent intent) {
        SDKNmtLog.info(TAG, "init, NMTSDK version: 1.0.0.11");
        synchronized (M_LOCK) {
            // The constructor accepts a null context; it is rejected only here.
            if (this.mContext == null) {
                throw new IllegalArgumentException("context can't be null");
            } else if (this.sEngineStub == null) {
                this.sEngineStub = new PluginAITranslationEngineStub(this.mContext, this.mContext.getPackageName());
                this.sEngineStub.init(initCallback, intent);
            } else {
                initCallback.onInit();
            }
        }
    }

    /**
     * All the set*Callback methods hand the listener straight to the stub and need a prior init.
     */
    public void setDeleteCallback(TranslationCallback<DeleteRespone> deleteRespone) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setDeleteCallback(deleteRespone);
            }
        }
    }

    public void setDetectCallback(TranslationCallback<DetectResponse> translationResultCallBack) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setDetectCallback(translationResultCallBack);
            }
        }
    }

    public void setSpeechCallback(SpeechTranslationCallback<SpeechTranslationResponse> translationResultCallBack) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setSpeechTranslationCallback(translationResultCallBack);
            }
        }
    }

    public void setSupportCallback(TranslationCallback<SupportResponse> translationResultCallBack) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setSupportCallback(translationResultCallBack);
            }
        }
    }

    public void setTTSCallback(TranslationCallback<TTSResponse> translationResultCallBack) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setTTSCallback(translationResultCallBack);
            }
        }
    }

    public void setTextCallback(TranslationCallback<TextTranslationResponse> textResultCallBack) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setTextCallback(textResultCallBack);
            }
        }
    }

    public void setTranslateBitmapCallback(TranslationCallback<ImageResponse> imageResultCallback) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.setBitmapCallback(imageResultCallback);
            }
        }
    }

    public void startTranslation(SpeechTranslationRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("request can't be null");
            } else {
                // mRequestType is stored before the language and stub checks, so a start that
                // throws still changes which stop call stopTranslation will make.
                mRequestType = request.getRequestType();
                String srcLanguage = request.getSrcLang();
                String desLanguage = request.getDstLang();
                boolean enableCallback2Stream = request.isNeedAudio();
                if (TextUtils.isEmpty(srcLanguage) || TextUtils.isEmpty(desLanguage)) {
                    throw new IllegalArgumentException("language can't be null or empty string");
                } else if (this.sEngineStub == null) {
                    throw new IllegalStateException("You can not call it after destroy called");
                } else {
                    // Type 0 cancels request type 1 and starts through startTranslation with the
                    // need-audio flag; any other type cancels request type 4 and passes the whole
                    // request to startSpeechTranslation. Example: a request of type 2 cancels 4,
                    // then starts the speech path.
                    if (mRequestType == 0) {
                        this.sEngineStub.cancel(1);
                        this.sEngineStub.startTranslation(srcLanguage, desLanguage, enableCallback2Stream);
                    } else {
                        this.sEngineStub.cancel(4);
                        this.sEngineStub.startSpeechTranslation(request);
                    }
                }
            }
        }
    }

    public void stopTranslation() {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You can not call it after destroy called");
            } else {
                // Uses the type from the latest startTranslation call, or 0 if none was made, so
                // without a prior start the stub's stopTranslation is called.
                if (this.mRequestType == 0) {
                    this.sEngineStub.stopTranslation();
                } else {
                    this.sEngineStub.stopSpeechTranslation();
                }
            }
        }
    }

    public void support(int type) {
        synchronized (M_LOCK) {
            if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.support(type);
            }
        }
    }

    public void translateBitmap(ImageRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("translateBitmap request can't be null");
            } else if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.translateBitmap(request);
            }
        }
    }

    public void translation(TextTranslationRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("text request can't be null");
            } else if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                // Text translation uses the same generic sendRequest bundle as delete, with
                // request_type 0.
                Bundle bundle = new Bundle();
                bundle.putInt("request_type", 0);
                bundle.putString("request_body", GsonUtil.getGson().toJson(request));
                this.sEngineStub.sendRequest(bundle);
            }
        }
    }

    public void tts(TTSRequest request) {
        synchronized (M_LOCK) {
            if (request == null) {
                throw new IllegalArgumentException("tts request can't be null");
            } else if (this.sEngineStub == null) {
                throw new IllegalStateException("You must call it after successfully called init");
            } else {
                this.sEngineStub.tts(request);
            }
        }
    }

    public void writeAudio(byte[] audio) {
        synchronized (M_LOCK) {
            // Unlike the other calls, a missing stub is ignored rather than reported, and null
            // audio is passed on unchecked.
            if (this.sEngineStub != null) {
                this.sEngineStub.writeAudio(audio);
            }
        }
    }

    public void writeSpeechData(byte[] audioData) {
        synchronized (M_LOCK) {
            // Only null is rejected here; empty or large arrays are passed on to the stub.
            if (audioData == null) {
                throw new IllegalArgumentException("audio data can't be null object");
            } else if (this.sEngineStub == null) {
                throw new IllegalStateException("You can not call it after destroy called");
            } else {
                this.sEngineStub.writeSpeechData(audioData);
            }
        }
    }

    public void writeTextData(String textData) {
        synchronized (M_LOCK) {
            // Same checks as writeSpeechData: null is rejected, and any other string, even an
            // empty one, is passed on.
            if (textData == null) {
                throw new IllegalArgumentException("audio data can't be null object");
            } else if (this.sEngineStub == null) {
                throw new IllegalStateException("You can not call it after destroy called");
            } else {
                this.sEngineStub.writeTextData(textData);
            }
        }
    }
}
