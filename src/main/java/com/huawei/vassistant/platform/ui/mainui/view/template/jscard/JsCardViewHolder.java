/*
 * Binds a JsViewEntry to a card by rendering its JavaScript template through the fast-app engine,
 * then handles the engine's render, route and card-message callbacks. bindEntry either reattaches
 * the entry's cached FastView, when the screen's min edge and orientation still match, or hides
 * the container and calls loadAndAttachView, which reads the template on a worker thread and
 * builds the view on the main thread through createFastView. That view's
 * JsViewHolderRenderListener forwards to FastViewRenderListener, which reveals the container and
 * records heights on success, or drops the cached view and template file on failure.
 * JsViewCardMessage turns JSON sent by the card into recognition, app jumps, speech, schedule
 * actions or a bubble popup. loadSequence is the shared state: each bind and load bumps it, so
 * only the newest load attaches.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.TranslationTtsUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.FastViewUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.platform.ui.common.util.JsFileManager;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.customview.WindowBlurView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder whose rendered FastView is cached on the entry, so a later bind can reattach it instead
 * of rendering again.
 */
public class JsCardViewHolder extends BaseViewHolder {

    /**
     * Blur style given to every WindowBlurView found by enableChildViewBlur.
     */
    public static final HwBlurEngine.BlurType BLUR_TYPE = HwBlurEngine.BlurType.LightBlur;

    /**
     * When true, enableChildViewBlur is skipped after a load, and the flag is also passed to
     * UpdateParameter.fillParams when the card parameters are built.
     */
    public boolean blurDisabled = false;

    public ViewGroup container;

    /**
     * Starts at -1. checkEngineVersion compares the engine version against it, and onException
     * passes it to NumberUtil.parseInt along with the entry's minimum platform version.
     */
    public int engineVersion = -1;

    /**
     * Wrapper whose height bindEntry pins or sets to wrap content; resetHeight sets it back to
     * WRAP_CONTENT.
     */
    public TouchLayout touchLayout = null;

    /**
     * Holds the application context from AppConfig, not the constructor argument, and is used for
     * resources, file access and engine calls.
     */
    public Context context;

    /**
     * Counter of binds and loads; a posted load result attaches only if its captured value still
     * equals this field.
     */
    private int loadSequence = 0;

    /**
     * Views must be looked up by initViews before anything else, and checkEngineVersion may start
     * an engine download as soon as the holder is built.
     */
    public JsCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        this.context = AppConfig.getAppContext();
        initViews();
        checkEngineVersion();
    }

    @Override
    public int calculateHeight(int landHeight) {
        // Returns 0 whatever landHeight is; the card's height comes from layout, not from this
        // calculation.
        return 0;
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (!(entry instanceof JsViewEntry)) {
            return;
        }
        JsViewEntry jsViewEntry = (JsViewEntry) entry;
        // Bumping the counter here makes any load still running for a previous entry stale, so it
        // cannot add its view to the container after this bind.
        loadSequence++;
        // Clears the previous card's view, because a holder can be rebound to another entry.
        container.removeAllViews();
        jsViewEntry.setRenderStart(true);
        int height = jsViewEntry.getViewHeight();
        ViewGroup.LayoutParams layoutParams = touchLayout.getLayoutParams();
        // A saved height is reused only during a configuration change, so the card keeps its space
        // while it renders again. Otherwise wrap content lets the new render set the size;
        // onRenderSuccess later calls resetHeight to undo the pinned value.
        if (height > 0 && jsViewEntry.isConfigChanging()) {
            layoutParams.height = height;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        VaLog.info("JsViewHolder", "bindEntry set height " + layoutParams.height);
        touchLayout.setLayoutParams(layoutParams);
        // The min edge and orientation are the keys that decide whether the cached view still fits
        // the screen; createFastView stores them on the entry.
        int screenAttribute = IaUtils.getScreenMinEdge();
        boolean isLandscape = IaUtils.isLandscape();

        // 屏幕属性与横竖屏状态未变化时复用已创建的fastView
        if (jsViewEntry.getFastView() != null && jsViewEntry.getScreenAttribute() == screenAttribute
                && jsViewEntry.isLandscape() == isLandscape) {
            VaLog.info("JsViewHolder", "[bind] fastView is not null, don't re-create.");
            // The cached view may still be attached to another parent, and a view cannot be added
            // to a second parent.
            IaUtils.removeViewFromParent(jsViewEntry.getFastView());
            container.addView(jsViewEntry.getFastView());
            // An earlier bind may have left the container at alpha 0, and its load no longer
            // attaches, so the reused view is shown here.
            container.setAlpha(1f);
            // Reapplies the entry's disabled state to the reattached view.
            if (!jsViewEntry.isEnabled()) {
                jsViewEntry.disable();
            }
            return;
        } else {
            // A new render stays invisible until FastViewRenderListener.onRenderSuccess sets alpha
            // back to 1 after its 150 ms delay.
            container.setAlpha(0f);
        }
        String jsTemplateId = jsViewEntry.getJsTemplateId();

        // 将卡片动画的开关设置到跳动画使用的view, 处理卡片切换时的开关状态
        updateAnimationState(jsTemplateId);

        loadAndAttachView(jsViewEntry, screenAttribute, isLandscape, jsTemplateId);
    }

    /**
     * 允许子view背景模糊
     * 如果传递进来的view不是WindowBlurView
     * 在允许模糊的情况下，该view的背景设置成透明色
     *
     * @param parent view
     * @param enable 是否允许模糊
     */
    public void enableChildViewBlur(View parent, boolean enable) {
        if (parent == null) {
            return;
        }
        VaLog.debug("JsViewHolder", "parent = {}", parent.getClass().getSimpleName());
        if (parent instanceof WindowBlurView) {
            VaLog.debug("JsViewHolder", "enableChildViewBlur");
            WindowBlurView parentCandidate = (WindowBlurView) parent;
            parentCandidate.setBlurType(BLUR_TYPE);
            parentCandidate.setRadius(context.getResources().getDimensionPixelSize(R.dimen.blur_corner));
            parentCandidate.setTargetViewBlurEnable(enable);
        } else {
            if (enable && (parent instanceof ViewParent)) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            } else {
                VaLog.debug("JsViewHolder", "enableChildViewBlur do nothing");
            }
        }

        if (parent instanceof ViewGroup) {
            ViewGroup baseViewGroup = (ViewGroup) parent;
            int childCount = baseViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = baseViewGroup.getChildAt(i);
                enableChildViewBlur(childView, enable);
            }
        }
    }

    /**
     * 加载jsdata并进行js引擎的加载
     *
     * @param entry entry
     * @param screenAttribute 屏幕窄边
     * @param isLandscape 是否是横屏状态
     * @param jsTemplateId jsTemplateId
     */
    public final void loadAndAttachView(JsViewEntry entry, int screenAttribute, boolean isLandscape,
                                   String jsTemplateId) {
        // Takes a fresh sequence number, so bindEntry's earlier bump plus this one leaves the
        // counter two higher per bind; only equality with the field matters.
        final int loadId = ++loadSequence;
        AppExecutors.multiThreadPool.execute(() -> {
            // Reads the template off the main thread; the view work below is posted back to the
            // main handler because views may only be touched there.
            String jsData = JsFileManager.loadJsTemplate(context, entry);
            AppExecutors.getMainHandler().post(() -> {
                VaLog.info("JsViewHolder", "accept");
                // A newer bind or load has taken this holder, so this result is dropped.
                if (loadId != loadSequence) {
                    return;
                }
                // Without a template id or data there is nothing to render. Error 20020 is
                // reported with the engine version, and the container stays at alpha 0.
                if (TextUtils.isEmpty(jsTemplateId) || TextUtils.isEmpty(jsData)) {
                    VaLog.error("JsViewHolder", "[bind] quit." + jsTemplateId + "jsData empty:"
                            + TextUtils.isEmpty(jsData));
                    FaultEventReportAbility.getInstance().reportJsCardRenderError(
                            String.valueOf(FastSDKEngine.getVersion(AppConfig.getAppContext())),
                            20020, "no js data");
                    return;
                }
                // createFastView also stores the view, its instance, min edge and orientation on
                // the entry, which lets a later bind reuse it.
                FastView fastView = createFastView(entry, screenAttribute, jsData, isLandscape);

                // 设置模糊背景
                if (!blurDisabled && WindowBlurView.isBlurSupported()) {
                    // Blur is applied to the whole item view after the view is created but before
                    // it is attached.
                    enableChildViewBlur(mItemView, true);
                }

                container.addView(fastView);
                // Reapplies the entry's disabled state to the new view.
                if (!entry.isEnabled()) {
                    entry.disable();
                }
            });
        }, "getJsData");
    }

    /**
     * 设置监听
     */
    private class FastViewRenderListener implements FastViewUtil.RenderListener {
        public WeakReference<JsViewEntry> entryRef;

        public WeakReference<JsCardViewHolder> holderRef;

        /**
         * 默认监听
         *
         * @param entry entry
         * @param holder view holder
         */
        public FastViewRenderListener(JsViewEntry entry, JsCardViewHolder holder) {
            entryRef = new WeakReference<>(entry);
            holderRef = new WeakReference<>(holder);
        }

        /**
         * Stores the item's left edge in window coordinates on an ExtFastView, so showBubble can
         * place its popup from the position recorded at render time.
         */
        public final void updateLeftLocation(JsCardViewHolder holder, JsViewEntry entry) {
            int[] location = new int[2];
            holder.mItemView.getLocationInWindow(location);
            FastView fastView = entry.getFastView();
            if (fastView instanceof ExtFastView) {
                ExtFastView extFastView = (ExtFastView) fastView;
                extFastView.setLeftLocationInWindow(location[0]);
            }
        }

        @Override
        public void onException(String value, String text) {
            VaLog.error("JsViewHolder", "onException");
            VaLog.debug("JsViewHolder", "[value]:{} [text]:{}", value, text);
            JsCardViewHolder holder = holderRef.get();
            JsViewEntry entry = entryRef.get();
            if (holder == null || entry == null) {
                VaLog.warn("JsViewHolder", "onException() holder is null");
                return;
            }
            // If the installed engine is older than the entry's minimum platform version, a new
            // engine download is started. For example, engine 1060 against a required 1070
            // triggers downloadEngine.
            if (FastSDKEngine.getVersion(holder.context) < NumberUtil
                    .parseInt(entry.getMinPlatformVersion(), engineVersion)) {
                downloadEngine();
            }
            CommonOperationReport.setMotion("2");
            CommonOperationReport.setResult("0");
            CommonOperationReport.reportRecordType(entry.getViewType());
            FaultEventReportAbility.getInstance().reportJsCardRenderError(
                    String.valueOf(FastSDKEngine.getVersion(holder.context)),
                    20022, value + text);
            // Deletes the cached template so the next load reads it again instead of reusing data
            // that just failed to render.
            JsFileManager.deleteJsFile(holder.context, entry.getJsTemplateId());

            // 清理掉当前的这个引用
            entry.setFastView(null);
        }

        @Override
        public void onRenderSuccess() {
            JsCardViewHolder holder = holderRef.get();
            JsViewEntry entry = entryRef.get();
            if (holder == null || entry == null) {
                VaLog.warn("JsViewHolder", "onRenderSuccess() holder is null");
                return;
            }
            if (holder.mItemView == null) {
                VaLog.debug("JsViewHolder", "onRenderSuccess(), mItemView is null");
                return;
            }
            CommonOperationReport.setMotion("2");
            CommonOperationReport.setResult("1");
            CommonOperationReport.reportRecordType(entry.getViewType());
            // Clears any minimum height set through setMinHeight now that real content is present.
            holder.mItemView.setMinimumHeight(0);
            CommonOperationReport.setT9Time(System.currentTimeMillis());
            CommonOperationReport.reportT8T9();
            VaLog.info("JsViewHolder", "onRenderSuccess isScrollBottom : " + entry.isScrollBottom()
                    + " height " + holder.mItemView.getMeasuredHeight());
            // A zero height means the view was not measured yet, so the previous saved height is
            // kept.
            if (holder.mItemView.getMeasuredHeight() > 0) {
                entry.setViewHeight(holder.mItemView.getMeasuredHeight());
            }
            updateLeftLocation(holder, entry);

            // 延迟0.15s后认为渲染完成
            AppExecutors.getMainHandler().postDelayed(() -> {
                if (holder.mItemView == null) {
                    VaLog.debug("JsViewHolder", "have value is null");
                    return;
                }
                // container here is the field of the holder that created this listener, which is
                // the one hidden by bindEntry.
                container.setAlpha(1f);
                entry.setIsRenderSuccess(true);
                VaLog.info("JsViewHolder", "onRenderSuccess height after delay : " + holder.mItemView.getMeasuredHeight());
                entry.setViewHeight(holder.mItemView.getMeasuredHeight());// re-measure height
                entry.setConfigChanging(false);
                if (holder.viewInterface != null) {
                    holder.viewInterface.refreshFooter(entry.isScrollBottom());
                }
                // The scroll request is used once: refreshFooter receives it, and then it is
                // cleared.
                entry.setScrollBottom(false);
                // Undoes any height pinned by bindEntry so the card can wrap its rendered content
                // again.
                holder.resetHeight();
            }, 150);

            // Measures the height once more after 3 seconds, so a card that changed size after the
            // first pass has its latest height saved.
            AppExecutors.getMainHandler().postDelayed(() -> {
                if (null != entry && null != holder && null != holder.mItemView) {
                    entry.setViewHeight(holder.mItemView.getMeasuredHeight());
                    VaLog.info("JsViewHolder", "onRenderSuccess height again : " + holder.mItemView.getMeasuredHeight());
                }
            }, 3000);
        }

        @Override
        public void onViewCreated() {
        }

        @Override
        public void onRoute(String text) {
            // On a locked device the keyguard is dismissed before the route takes effect.
            if (KeyguardUtil.isLocked()) {
                KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(null);
            }
            // Leaves half-screen mode and marks the exit type before the route is reported.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            CommonOperationReport.setExitType("9");
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.warn("JsViewHolder", "onRoute() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setSceneType(jsViewEntry.getViewType());
            CommonOperationReport.reportOperationRecord("2", "skip", "none", "");
        }
    }

    public final void initViews() {
        // Both views must exist in the item layout; touchLayout is used without a null check here.
        container = itemView.findViewById(R.id.container_ll);
        touchLayout = itemView.findViewById(R.id.va_js_view);
        touchLayout.setIsUseParentMove(true);

        // 设置快应用引擎以及对话view的圆角轮廓
        container.setClipToOutline(true);
        // The outline is rounded using the current width and height each time it is asked for, so
        // it follows later size changes.
        container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = AppConfig.getAppContext().getResources()
                        .getDimensionPixelOffset(R.dimen.emui_corner_radius_mediums);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * 更新卡片动画开关状态
     *
     * @param jsTemplateId jsTemplateId
     */
    public final void updateAnimationState(String jsTemplateId) {
        // An empty id leaves the previous animation setting unchanged.
        if (TextUtils.isEmpty(jsTemplateId)) {
            return;
        }
        // Animation is disabled only for template ids containing this scenario string; every other
        // id enables it.
        boolean isEnableAnim = !jsTemplateId.contains("audioVideo-allScenarioVideo");
        if (itemView instanceof TouchLayout) {
            ((TouchLayout) itemView).setIsEnableAnimation(isEnableAnim);
        }
    }

    /**
     * 快应用监听器
     */
    private static class JsViewHolderRenderListener implements RenderListener {
        public FastViewUtil.RenderListener listener;

        public JsViewHolderRenderListener(FastViewUtil.RenderListener listener) {
            this.listener = listener;
        }

        @Override
        public void onException(FastViewInstance fastViewInstance, String value, String text) {
            VaLog.debug("JsViewHolder", "onException value={}, text={}", value, text);
            listener.onException(value, text);
        }

        @Override
        public void onRefreshSuccess(FastViewInstance fastViewInstance) {
            VaLog.debug("JsViewHolder", "onRefreshSuccess");
        }

        @Override
        public void onRenderSuccess(FastViewInstance fastViewInstance) {
            VaLog.debug("JsViewHolder", "onRenderSuccess");
            listener.onRenderSuccess();
            // Ends the card-display delay measure once the first render has succeeded.
            DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.CARD_DISPLAY);
        }

        @Override
        public void onRoute(FastViewInstance fastViewInstance, String text) {
            VaLog.debug("JsViewHolder", "onRoute, text = {}", text);
            listener.onRoute(text);
        }

        @Override
        public void onViewCreated(FastViewInstance fastViewInstance, View view) {
            VaLog.debug("JsViewHolder", "onViewCreated, view = {}", view);
            listener.onViewCreated();
        }
    }

    public final FastView createFastView(JsViewEntry entry, int screenAttribute, String jsData,
            boolean isLandscape) {
        // If the parameters are not valid JSON, the error 20021 is reported and the raw string is
        // still passed to the view unchanged.
        String parameters = entry.getJsParameters();
        try {
            JSONObject json = new JSONObject(parameters);
            // 更新参数
            parameters = UpdateParameter.fillParams(context, json, blurDisabled);
        } catch (JSONException error) {
            VaLog.error("JsViewHolder", "[bind] JSONException");
            FaultEventReportAbility.getInstance().reportJsCardRenderError(
                    String.valueOf(FastSDKEngine.getVersion(AppConfig.getAppContext())),
                    20021, "js data format error");
        }

        // create fastView
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setId(context.getPackageName());
        widgetInfo.setName(context.getPackageName());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        VaLog.debug("JsViewHolder", "dm.density:{}", dm.density);
        //视图宽度360dp
        int viewWidth = (int) (360 * dm.density);
        VaLog.debug("JsViewHolder", "viewWidth:{}", viewWidth);
        // Chain: the engine calls JsViewHolderRenderListener, which forwards to
        // FastViewRenderListener, which acts on this holder and entry.
        FastViewRenderListener fastViewRenderListener = new FastViewRenderListener(entry, this);
        RenderListener jsViewHolderRenderListener = new JsViewHolderRenderListener(fastViewRenderListener);
        JsViewCardMessage jsViewCardMessage = new JsViewCardMessage(entry);
        FastViewInstance fastViewInstance = FastViewInstance.builder()
                .setContext(AppConfig.getAppContext())
                .setJSBundleLoader(
                        // 加载js bundle数据
                        new FastViewUtil.JsDataLoader("", widgetInfo, jsData))
                .setRenderListener(jsViewHolderRenderListener)
                .registerCardMessage(jsViewCardMessage)
                .setViewWidth(viewWidth)
                .build();
        ExtFastView fastView = FastViewUtil.createView(context, jsData, parameters, fastViewInstance);
        VaLog.debug("JsViewHolder", "[bind] screenAttribute={} and fastView = {}", screenAttribute, fastView);
        // These four values are what bindEntry checks and reattaches on the next bind.
        entry.setFastViewInstance(fastViewInstance);
        entry.setFastView(fastView);
        entry.setScreenAttribute(screenAttribute);
        entry.setIsLandscape(isLandscape);
        return fastView;
    }

    /**
     * Sets the card's bottom margin, where the item's layout params take margins.
     *
     * @param bottomMargin bottom margin in pixels
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
            mItemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * onRenderSuccess sets this back to 0 once content has rendered.
     */
    public void setMinHeight(int minHeight) {
        mItemView.setMinimumHeight(minHeight);
    }

    public final void resetHeight() {
        // Safe to call before views exist or after they are gone: it just returns.
        if (mItemView == null || touchLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = touchLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        touchLayout.setLayoutParams(layoutParams);
    }

    public final void downloadEngine() {
        // The download host comes from the server config file under the fast_app_download_server
        // key.
        String hostUrl = HttpConfig.getBaseUrl(context,
                "server_config/vassistant_server_config.json", "fast_app_download_server");
        // The kit framework is set up and the download environment checked before the download is
        // requested.
        AppManager.SDK.initKitFrame();
        AppManager.SDK.checkEngineDownloadEnvironment();
        FastSDKEngine.downloadEngine(context, hostUrl, status -> {
            // The engine is initialized only after a download that reports status 0, and only when
            // context is an Application; other statuses are ignored.
            if (status == 0 && context instanceof Application) {
                FastSDKEngine.initialize((Application) context, new FastSdkInitCallback());
            }
        });
    }

    public final void checkEngineVersion() {
        // Starts a download only when the engine reports the same version as engineVersion, whose
        // initial value is -1.
        if (FastSDKEngine.getVersion(context) == engineVersion) {
            downloadEngine();
        }
    }

    /**
     * Only logs the result of engine initialization.
     */
    private static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {
        @Override
        public void initRes(int result) {
            VaLog.info("JsViewHolder", "initialize FastSDKEngine, result is -> " + result);
        }
    }

    /**
     * Receives JSON messages from the card and sends each one to a single handler. It keeps the
     * entry through a weak reference, so when the entry is gone the user action still runs but its
     * operation report is skipped.
     */
    private static class JsViewCardMessage implements ICardMessage {
        public WeakReference<JsViewEntry> entryRef;
        /**
         * At most one bubble is tracked; showBubble dismisses the old one before making a new one.
         */
        public PopupWindow popupWindow;

        public JsViewCardMessage(JsViewEntry entry) {
            entryRef = new WeakReference<>(entry);
        }

        public final void selectCardByClick(String messageToHiVoice) {
            VaLog.info("JsViewHolder", "selectCardByClick");
            // A null message does nothing. Otherwise the text starts recognition as if the user
            // had said it, tagged with calledType cardText.
            Optional.ofNullable(messageToHiVoice).ifPresent(selectWord -> {
                Intent intent = new Intent().putExtra("text", selectWord)
                        .putExtra("calledType", "cardText");
                AppManager.RECOGNIZE.startTextRecognize(intent);
                JsViewEntry jsViewEntry = entryRef.get();
                if (jsViewEntry == null) {
                    VaLog.warn("JsViewHolder", "selectCardByClick() jsViewEntry is null");
                    return;
                }
                CommonOperationReport.setSceneType(jsViewEntry.getViewType());
                CommonOperationReport.reportOperationRecord("2", "select", selectWord, "");
            });

        }

        public final void jumpLink(JSONObject json) {
            VaLog.info("JsViewHolder", "jumpLink");

            //检查appLink是否为空
            String appLink = json.optString("appLink");
            // An empty or missing appLink stops the jump before anything is reported or launched.
            if (TextUtils.isEmpty(appLink)) {
                VaLog.warn("JsViewHolder", "appLink is null");
                return;
            }

            CommonOperationReport.setExitType("9");
            String packageName = json.optString("packageName");

            Intent intentGo = new Intent(Intent.ACTION_VIEW);
            intentGo.setData(Uri.parse(appLink));
            // A package name, when given, limits the intent to that app; without it any app that
            // can view the URI may handle it.
            if (!TextUtils.isEmpty(packageName)) {
                intentGo.setPackage(packageName);
            }

            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intentGo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Context context = AppConfig.getAppContext();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);

            KeyguardJumpLinkUtil.startActivityHandlingKeyguard(context, intentGo);

            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.warn("JsViewHolder", "jumpLink() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setSceneType(jsViewEntry.getViewType());
            CommonOperationReport.reportOperationRecord("2", "skip",
                    "0", "");
        }

        public final void playVoice(JSONObject json) {
            VaLog.info("JsViewHolder", "playVoice");

            // 判断是否是快速重复响应
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.warn("JsViewHolder", "isFastClick");
                return;
            }

            JSONArray array = json.optJSONArray("voicePlay");
            if (array == null || array.length() <= 0) {
                return;
            }
            // Only the first voicePlay element is spoken; any others are ignored.
            JSONObject jsonObject = array.optJSONObject(0);
            if (jsonObject == null) {
                return;
            }
            String language = jsonObject.optString("language");
            TranslationTtsUtil.playTranslationTts(jsonObject.optString("text"),
                    language, false, false);
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null) {
                VaLog.warn("JsViewHolder", "playVoice() jsViewEntry is null");
                return;
            }
            CommonOperationReport.setSceneType(jsViewEntry.getViewType());
            CommonOperationReport.reportOperationRecord("2", "other", "speaker", "");
        }

        public final void handleResponses(JSONObject json) throws JSONException {
            JSONArray responseArray = json.optJSONArray("responses");
            if (responseArray == null || responseArray.length() <= 0) {
                VaLog.error("JsViewHolder", "responseArray is null");
                return;
            }
            // Only the first response is used. getJSONObject throws if that element is not an
            // object, and onCardMessage catches the exception.
            JSONObject response = responseArray.getJSONObject(0);
            if (response == null) {
                return;
            }
            // optInt returns 0 when resultCode is missing, so a missing code is handled like code
            // 0 and nothing is spoken or shown.
            if (response.optInt("resultCode") == 0) {
                return;
            }
            JSONArray ttsTextArray = response.optJSONArray("ttsText");
            // A missing ttsText array returns before displayText is read, so display text is shown
            // only when a ttsText array is present.
            if (ttsTextArray == null || ttsTextArray.length() <= 0) {
                VaLog.error("JsViewHolder", "ttsText is null");
                return;
            }
            if (!TextUtils.isEmpty(ttsTextArray.getString(0))) {
                AppManager.SDK.speakText(ttsTextArray.getString(0), new Intent());
            }

            JSONArray displayTextArray = response.optJSONArray("displayText");
            if (displayTextArray == null || displayTextArray.length() <= 0) {
                VaLog.error("JsViewHolder", "displayText is null");
                return;
            }
            // The first display text is shown as an assistant message card.
            if (!TextUtils.isEmpty(displayTextArray.getString(0))) {
                IaUtils.showRobotMessageCard(displayTextArray.getString(0));
            }
        }

        @Override
        public void onCardMessage(FastViewInstance fastViewInstance, String value) {
            VaLog.info("JsViewHolder", "onCardMessage");
            // The checks below run in a fixed order, and the first key found wins: responses,
            // messengerAction, messageToHivoice, jumpApp, scheduleSwitch, showBubble, and finally
            // playVoice as the fallback.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(value);
                // 处理responses类型的回复
                if (json.has("responses")) {
                    VaLog.debug("JsViewHolder", "messageToHiVoiceResponse");
                    handleResponses(json);
                    return;
                }

                // 构建 messengerAction
                String messengerActionJsonString = json.optString("messengerAction");
                if (!TextUtils.isEmpty(messengerActionJsonString)) {
                    // The action string is passed as given to MessengerAction and submitted as a
                    // UI action.
                    MessengerAction action = new MessengerAction(messengerActionJsonString);
                    AppManager.SDK.submitUiAction(action);
                    return;
                }

                String selectData = json.optString("messageToHivoice");
                JSONObject jsonObject = json.optJSONObject("jumpApp");
                JSONObject switchJsonObject = json.optJSONObject("scheduleSwitch");
                JSONObject showBubbleJsonObject = json.optJSONObject("showBubble");
                if (!TextUtils.isEmpty(selectData)) {
                    VaLog.debug("JsViewHolder", "cardClickData = {}", selectData);
                    selectCardByClick(selectData);
                } else if (jsonObject != null) {
                    jumpLink(jsonObject);
                } else if (switchJsonObject != null) {
                    scheduleSwitch(switchJsonObject);
                } else if (showBubbleJsonObject != null) {
                    showBubble(showBubbleJsonObject);
                } else {
                    playVoice(json);
                }
            } catch (JSONException error) {
                VaLog.error("JsViewHolder", "[onCardMessage] JSONException");
            }
        }

        public final void showBubble(JSONObject bubbleJson) {
            VaLog.debug("JsViewHolder", "actionShowBubble, bubbleJson:{} ", bubbleJson);
            // The previous bubble is dismissed before any check, so even an invalid request clears
            // the old popup.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            JsViewEntry jsViewEntry = entryRef.get();
            if (jsViewEntry == null || jsViewEntry.getFastView() == null) {
                VaLog.warn("JsViewHolder", "actionShowBubble, jsViewEntry or fastView is null");
                return;
            }
            // Registers the dismissal on the entry's lifecycle so the popup goes away with the
            // entry. It is registered before the text and point are checked.
            jsViewEntry.setViewEntryLifeCycleListener(() -> {
                VaLog.info("JsViewHolder", "ondestroy, dismiss popupwindow.");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            Context context = AppConfig.getAppContext();
            String tipsContent = bubbleJson.optString("text");
            JSONObject bubblePoint = bubbleJson.optJSONObject("bubblePoint");
            if (TextUtils.isEmpty(tipsContent) || bubblePoint == null) {
                return;
            }
            int[] fastViewLocation = new int[2];
            jsViewEntry.getFastView().getLocationInWindow(fastViewLocation);
            VaLog.debug("JsViewHolder", "jsCardLocation left: {}, top: {}", fastViewLocation[0], fastViewLocation[1]);

            int[] iconLocation = new int[2];
            //bubblePoint值与fastViewLocation单位是不一致的，需要dpToPx后再进行计算
            iconLocation[1] = fastViewLocation[1] + IaUtils.dpToPx(context, bubblePoint.optInt("top"));
            VaLog.debug("JsViewHolder", "iconLocation top: {}", iconLocation[1]);

            // The bubble is measured to the fast view's measured width, so the popup is exactly as
            // wide as the card.
            View contentView = createBubbleView(context, jsViewEntry.getFastView().getMeasuredWidth(), tipsContent);
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            VaLog.debug("JsViewHolder", "contentView MeasuredWidth: {}, MeasuredHeight: {}", contentWidth, contentHeight);
            popupWindow = new PopupWindow(contentView, contentWidth, contentHeight);
            // The popup takes no focus but can be dismissed by touches outside it, so the card
            // stays interactive.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);

            //优先使用渲染完成时记录的左侧位置
            int x;
            // Uses the left edge recorded at render time when available, falling back to the
            // view's current position.
            if (jsViewEntry.getFastView() instanceof ExtFastView) {
                ExtFastView extFastView = (ExtFastView) jsViewEntry.getFastView();
                x = extFastView.getLeftLocationInWindow();
            } else {
                x = fastViewLocation[0];
            }
            //8dp为气泡与图标的距离
            int y = iconLocation[1] - contentHeight - IaUtils.dpToPx(context, 8.0f);

            //在指定位置展示提示框
            popupWindow.showAtLocation(jsViewEntry.getFastView(), Gravity.NO_GRAVITY, x, y);
        }

        public final void scheduleSwitch(JSONObject messageObject) {
            VaLog.info("JsViewHolder", "actionScheduleSwitch");
            // optBoolean returns false when the flag is missing, so the enhanced reminder is off
            // by default.
            String eventId = messageObject.optString("eventId");
            boolean isEnhanceReminder = messageObject.optBoolean("isEnhanceReminder");
            // Nothing is submitted without an event id.
            if (TextUtils.isEmpty(eventId)) {
                VaLog.info("JsViewHolder", "eventId is empty");
                return;
            }
            ScheduleSwitchExecutorImpl scheduleSwitchExecutor =
                    new ScheduleSwitchExecutorImpl(eventId, isEnhanceReminder);
            AppManager.SDK.submitUiAction(scheduleSwitchExecutor);
        }

        public final View createBubbleView(Context context, int maxWidth, String tipsContent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the popup alone decides its size from the measure call
            // below.
            View contentView = inflater.inflate(R.layout.bubble_pop_up_layout, null);
            View contentTv = contentView.findViewById(R.id.tips_content_tv);
            if (contentTv instanceof TextView) {
                ((TextView) contentTv).setText(tipsContent);
            }
            //按照设定好的maxWidth进行绘制
            VaLog.debug("JsViewHolder", "contentWidth: {}", maxWidth);
            // EXACTLY fixes the width to maxWidth and UNSPECIFIED lets the text decide the height;
            // showBubble reads both measured values to size and place the popup.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return contentView;
        }
    }
}
