/*
 * Holds one JS card's data and its live rendering objects. setCard copies the script URL,
 * parameters, template id and minimum platform version from the card's template data. setFastView
 * and setFastViewInstance attach the view and the instance, and setting an instance subscribes the
 * listener to the ACTION message bus so SEND_MSG_TO_JSCARD payloads reach the card. resume, pause
 * and stop forward to the instance, while disable and destroy unsubscribe the listener, and
 * destroy also releases both objects.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.text.TextUtils;

import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;

/**
 * JsCard卡片数据实体类
 */
public class JsViewEntry extends ViewEntry {
    // log
    public static final String TAG = "JsViewEntry";

    /**
     * These four fields are overwritten on every setCard, from the template keys jsUrl,
     * jsParameters, jsTemplateId and minPlatformVer.
     */
    public String jsUrl;
    public String jsParameters;
    public String jsTemplateId;
    public String minPlatformVersion;

    public ContentContract.Presenter presenter;
    public ExtFastView mFastView;
    public FastViewInstance mFastViewInstance;
    public boolean isRenderSuccess;
    public boolean isRenderStart;
    public boolean isLandscape;
    public boolean isConfigChanging;
    public int mScreenAttribute;
    public boolean mIsScrollBottom = true;

    public JsViewEntry(int type, String name) {
        super(type, name);
    }

    public boolean isScrollBottom() {
        return mIsScrollBottom;
    }

    public void setScrollBottom(boolean scrollBottom) {
        mIsScrollBottom = scrollBottom;
    }

    @Override
    public void setCard(UiConversationCard card) {
        super.setCard(card);
        // setCard expects a card that has template data; both are dereferenced without a check.
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        jsParameters = templateData.getValue("jsParameters");
        jsTemplateId = templateData.getValue("jsTemplateId");
        jsUrl = templateData.getValue("jsUrl");
        minPlatformVersion = templateData.getValue("minPlatformVer");
    }

    /**
     * 向js卡片发送消息
     */
    public final VaEventListener listener = message -> {
        // Messages that arrive once isEnabled is false are dropped with a log.
        if (!isEnabled()) {
            VaLog.info(TAG, "JsViewEntry has expired!");
            return;
        }
        VaEventInterface eventType = message.getEvent();
        if (eventType == PhoneEvent.SEND_MSG_TO_JSCARD) {
            // A missing payload becomes the empty string. An empty message is logged but is still
            // sent when an instance exists.
            String visibleMessage = message.payloadAs(String.class).orElse("");
            if (TextUtils.isEmpty(visibleMessage)) {
                VaLog.error(TAG, "VisibleMessage is empty!");
            }
            if (getFastViewInstance() == null) {
                VaLog.error(TAG, "FastViewInstance is empty!");
                return;
            }
            getFastViewInstance().sendMessageToCard(visibleMessage);
            VaLog.info(TAG, "send message to card");
        } else {
            VaLog.error(TAG, "Unknown eventType: " + eventType);
        }
    };

    @Override
    public void resume() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onResume();
        }
    }

    @Override
    public void pause() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onPause();
        }
    }

    @Override
    public void stop() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onStop();
        }
    }

    @Override
    public void destroy() {
        // Removes the view's children and clears both references, so a later resume, pause or stop
        // does nothing. The listener is also unsubscribed, so bus messages stop arriving.
        super.destroy();
        if (mFastView != null) {
            VaLog.logIfEnabled(TAG, "destroy mFastView");
            mFastView.removeAllViews();
            mFastView = null;
        }
        if (mFastViewInstance != null) {
            VaLog.logIfEnabled(TAG, "destroy mFastViewInstance");
            mFastViewInstance.onDestroy();
            mFastViewInstance = null;
        }
        VaMessageBus.unregister(VaUnitName.ACTION, listener);
    }

    @Override
    public void disable() {
        super.disable();
        VaMessageBus.unregister(VaUnitName.ACTION, listener);
        if (mFastView != null) {
            mFastView.setClickAble(false);
        }
    }

    public ContentContract.Presenter getPresenter() {
        return presenter;
    }

    public void setPresenter(ContentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public boolean isRenderStart() {
        return isRenderStart;
    }

    public void setRenderStart(boolean isRenderStart) {
        this.isRenderStart = isRenderStart;
    }

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public void setIsRenderSuccess(boolean isRenderSuccess) {
        this.isRenderSuccess = isRenderSuccess;
    }

    public String getJsUrl() {
        return jsUrl;
    }

    public void setJsUrl(String jsUrl) {
        this.jsUrl = jsUrl;
    }

    public String getJsParameters() {
        return jsParameters;
    }

    public void setJsParameters(String jsParameters) {
        this.jsParameters = jsParameters;
    }

    public FastView getFastView() {
        return mFastView;
    }

    public void setFastView(ExtFastView fastView) {
        mFastView = fastView;
    }

    public int getScreenAttribute() {
        return mScreenAttribute;
    }

    public void setScreenAttribute(int screenAttribute) {
        mScreenAttribute = screenAttribute;
    }

    public boolean isConfigChanging() {
        return isConfigChanging;
    }

    public void setConfigChanging(boolean configChanging) {
        isConfigChanging = configChanging;
    }

    public String getJsTemplateId() {
        return jsTemplateId;
    }

    public void setJsTemplateId(String jsTemplateId) {
        this.jsTemplateId = jsTemplateId;
    }

    public FastViewInstance getFastViewInstance() {
        return mFastViewInstance;
    }

    /**
     * setFastViewInstance
     *
     * @param fastViewInstance fastViewInstance
     */
    public void setFastViewInstance(FastViewInstance fastViewInstance) {
        // Replacing an existing instance first runs destroy, which also clears the current
        // mFastView and unregisters the listener. When an instance is replaced, attach the view
        // after the instance, or the view reference set earlier is lost.
        if (mFastViewInstance != null) {
            VaLog.info(TAG, "destroy old instance.");
            destroy();
        }
        mFastViewInstance = fastViewInstance;
        // Registration follows every instance set; the listener still checks the instance for null
        // before sending.
        VaMessageBus.register(VaUnitName.ACTION, listener);
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(String minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }
}
