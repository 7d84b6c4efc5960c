/*
 * Presenter that drives a top toolbar view: it binds itself to the view on construction and
 * forwards visibility, help and intelligent-status calls to it. start applies the current
 * real-machine-test flag to the toolbar and subscribes a bus listener that reapplies it on each
 * REAL_MACHINE_TEST event; stop unsubscribes that same listener. requestFeedbackStatus fetches
 * account info asynchronously, posts the feedback intent cross-component, and when the reply
 * reports a new reply, a message to the main-thread handler makes the view show its feedback
 * status.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.top;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class for top manager presenter
 */

public class TopPresenter implements TopContract.Presenter {
    public static final String TAG = "TopPresenter";
    /**
     * Message code the handler reacts to; any other code is only logged.
     */
    public static final int KEY_FEEDBACK_DOT = 1;
    /**
     * Value of feedbackReplyFlag that triggers the feedback dot; any other value leaves the view
     * unchanged.
     */
    public static final String NEW_REPLY = "NEWREPLY";
    public final TopContract.View topToolBarManager;

    public VaEventListener listener;
    /**
     * Bound to the main looper so showFeedbackStatus runs on the UI thread, whichever thread the
     * feedback callback that posts the message runs on.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.info(TAG, "handleMessage " + msg.what);
            if (msg.what == KEY_FEEDBACK_DOT && topToolBarManager != null) {
                topToolBarManager.showFeedbackStatus();
            }
        }
    };

    /**
     * The view gets this presenter right away, so it can call back into it as soon as construction
     * ends; a null view throws here.
     */
    public TopPresenter(@NonNull TopContract.View topManager) {
        this.topToolBarManager = topManager;
        this.topToolBarManager.setPresenter(this);
    }

    /**
     * Expects an outer JSON object whose operationResult field is itself a JSON string, e.g.
     * {"operationResult":"{\"feedbackReplyFlag\":\"NEWREPLY\"}"} posts KEY_FEEDBACK_DOT. A missing
     * operationResult does nothing, while an empty response or a missing feedbackReplyFlag throws
     * JSONException, which is only logged.
     */
    private void parseInitialResult(String operationResponse) {
        try {
            JSONObject jsonObject = new JSONObject(operationResponse);
            VaLog.debug(TAG, "jsonObject:{}", jsonObject);
            if (jsonObject.has("operationResult")) {
                String operationResult = jsonObject.getString("operationResult");
                JSONObject result = new JSONObject(operationResult);
                String successRang = result.getString("feedbackReplyFlag");
                if (NEW_REPLY.equals(successRang)) {
                    handler.sendEmptyMessage(KEY_FEEDBACK_DOT);
                }
            }
        } catch (JSONException exception) {
            VaLog.error(TAG, "operation response parse error, JSONException");
        }
    }

    private void registerRealMachineEventListener() {
        VaLog.debug(TAG, "registerRealMachineEventListener");
        // The listener is built once and kept, so a later start subscribes the same object and
        // stop can unsubscribe exactly what was subscribed.
        if (listener == null) {
            listener = message -> {
                VaEventInterface eventName = message.getEvent();
                if (PhoneEvent.REAL_MACHINE_TEST == eventName) {
                    // An empty payload Optional is treated as not being in real-machine mode.
                    boolean isInRealMachineMode = message.payloadAs(Boolean.class).orElse(false);
                    VaLog.debug(TAG, "isInRealMachineMode {}", isInRealMachineMode);
                    setToolBarParams(isInRealMachineMode);
                } else {
                    VaLog.warn(TAG, "Unknown eventType: " + eventName);
                }
            };
        }

        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
    }

    @Override
    public void hideIntelligentStatus() {
        topToolBarManager.hideIntelligentStatus();
    }

    @Override
    public void onFragmentCreated() {
        this.topToolBarManager.setTopVisible(true);
    }

    @Override
    public void openHelp() {
        this.topToolBarManager.openHelp();
    }

    @Override
    public void requestFeedbackStatus(Intent feedbackIntent) {
        VaLog.info(TAG, "showFeedbackStatus");
        final HmsListener hmsListener = new HmsListener() {
            @Override
            public void onFail() {
                VaLog.debug(TAG, "getuid onFail");
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiIdConversion) {
                // An empty Optional still posts the intent, with both extras set to empty strings.
                if (authHuaweiIdConversion != null) {
                    String uid = authHuaweiIdConversion.map(AuthHuaweiIdConversion::getUid).orElse("");
                    String accessToken = authHuaweiIdConversion.map(AuthHuaweiIdConversion::getAccessToken).orElse("");
                    feedbackIntent.putExtra("uid", uid);
                    feedbackIntent.putExtra("huaweiAT", accessToken);
                    // The feedback intent passed in is mutated with the uid and token extras
                    // before being posted.
                    AppManager.SDK.postCrossComponent(feedbackIntent, new VoicekitCallback() {
                        @Override
                        public void onCallback(VoicekitCallbackInfo voicekitCallbackInfo) {
                            if (null == voicekitCallbackInfo) {
                                VaLog.error(TAG, "requestFeedbackStatus voicekitCallbackInfo is null");
                                return;
                            }
                            int resultCode = voicekitCallbackInfo.getResultCode();
                            VaLog.debug(TAG, "resultCode is {}", resultCode);
                            // A null content bundle or a missing key yields an empty string;
                            // parsing runs only for result code 0, and an empty string there ends
                            // in a logged JSONException.
                            String operationResponse = Optional.ofNullable(voicekitCallbackInfo.getContent())
                                    .map(bundle -> bundle.getString("operationResponse")).orElse("");
                            VaLog.debug(TAG, "operationResponse:{}", operationResponse);
                            if (resultCode == 0) {
                                parseInitialResult(operationResponse);
                            }
                        }
                    });
                }
            }
        };
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), hmsListener);
    }

    @Override
    public void setHelpButtonState(boolean shouldShowHelpButton) {
        this.topToolBarManager.setHelpButtonState(shouldShowHelpButton);
    }

    @Override
    public void setToolBarParams(boolean isInRealMachineMode) {
        topToolBarManager.setToolBarParams(isInRealMachineMode);
    }

    @Override
    public void setTopVisible(boolean isVisible) {
        this.topToolBarManager.setTopVisible(isVisible);
    }

    @Override
    public void showIntelligentStatus() {
        topToolBarManager.showIntelligentStatus();
    }

    @Override
    public void start() {
        // Applies the current flag before subscribing so the toolbar is right even if no event
        // ever arrives.
        topToolBarManager.setToolBarParams(RealMachineTestUtil.isEnabled());
        registerRealMachineEventListener();
    }

    @Override
    public void stop() {
        // The listener field is not cleared, so a later start resubscribes the same instance.
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
    }
}
