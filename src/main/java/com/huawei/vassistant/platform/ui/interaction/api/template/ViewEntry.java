/*
 * Holds the data and runtime state of one conversation card: its template id and name, title id,
 * card payload, measured height, animation status, property map and recycler flag. The lifecycle
 * calls resume, pause, disable and destroy build a name from the template name, title id and
 * state. Only names found in NEED_NOTIFY_ENTRY_STATE_SET are sent to the SDK, as an
 * EntryStateChangeResponse that carries the card's hashCode. isEnabled gates those reports, and
 * disable clears it.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaConstants;

import java.util.HashSet;
import java.util.Map;

/**
 * 卡片视图DTO
 */
public class ViewEntry {
    public static final String TAG = "ViewEntry";

    /**
     * Lists the exact template_titleId_state names that get reported; any other combination is
     * dropped silently, so a new card and state pair must be added here to reach the SDK. The
     * double-brace form builds an anonymous HashSet subclass, filled once when the class loads.
     */
    public static final HashSet<String> NEED_NOTIFY_ENTRY_STATE_SET = new HashSet<String>()  {{
        add("MusicCard_musicdisplay_RESUME");
        add("MusicCard_musicdisplay_DISABLE");
        add("MusicCard_musicdisplay_DESTROY");
        add("TimerCard_timerdisplay_RESUME");
        add("SwitchListCard_clockdisplay_RESUME");
        add("SwitchListCard_CommonSetting_RESUME");
        add("SwitchListCard_switchsetting_RESUME");
        add("SwitchListCard_switchsetting_PAUSE");
        add("SwitchListCard_switchsetting_DESTROY");
        add("SeekBarCard_seekbarsetting_DESTROY");
        add("PlayAudioCard_audiodisplay_DESTROY");
        add("appAgdCard_appAgdCard_DESTROY");
        add("appAgdCard_appAgdCard_DISABLE");
    }};
    /**
     * 卡片高度
     */
    public int viewHeight;

    /**
     * 卡片ID
     */
    public int id;

    /**
     * 卡片viewType
     */
    public int templateId;

    public String templateName;

    /**
     * Part of the lifecycle report name; it must be set through setCardTitleId for reports to
     * match NEED_NOTIFY_ENTRY_STATE_SET.
     */
    public String cardTitleId;

    /**
     * 卡片是否存活
     */
    public boolean isEnabled = true;

    /**
     * 动画信息
     */
    public AnimateStatusInfo animateStatusInfo = new AnimateStatusInfo();

    /**
     * 控件属性
     */
    public Map<String, String> entryPropertyMap;

    /**
     * 卡片数据
     */
    public UiConversationCard card;

    /**
     * 是否从recycler获取视图
     */
    public boolean isFromRecycler = false;

    public ViewEntryLifeCycleListener viewEntryLifeCycleListener;

    /**
     * 构造函数
     *
     * @param templateId 模板ID
     */
    public ViewEntry(int templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }

    /**
     * Null parts print as "null", so an entry without a cardTitleId yields names such as
     * "TimerCard_null_RESUME", which match nothing in the set.
     */
    private String generateNamePrefix() {
        return templateName + "_" + cardTitleId;

    }

    private void notifyEntryStateChange(IaConstants.EntryState state) {
        // Example: templateName "TimerCard", cardTitleId "timerdisplay" and a state that prints as
        // RESUME give "TimerCard_timerdisplay_RESUME", which is in the set, so it is submitted.
        // The same card with PAUSE is not in the set, so nothing is sent.
        String name = generateNamePrefix() + "_" + state.toString();
        if (NEED_NOTIFY_ENTRY_STATE_SET.contains(name)) {
            VaLog.info(TAG, "name: {}", name);
            EntryStateChangeResponse entryStateChangeResponse = new EntryStateChangeResponse(name);
            setHashCode(entryStateChangeResponse);
            AppManager.SDK.submitUiAction(entryStateChangeResponse);
        }
    }

    /**
     * Leaves the payload without a hashCode when the card or its template data is missing;
     * otherwise it copies the template data's hashCode value as it is.
     */
    private void setHashCode(EntryStateChangeResponse entryStateChangeResponse) {
        if (card == null) {
            return;
        }
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        if (templateData == null) {
            return;
        }
        String hashCode = templateData.getValue("hashCode");
        VaLog.info(TAG, "[setHashCode]hashCode = {}", hashCode);
        entryStateChangeResponse.addPayloadProperty("hashCode", hashCode);
    }

    /**
     * The listener runs first, whatever isEnabled holds. The DESTROY report goes out only for an
     * enabled entry, and destroy does not clear the flag.
     */
    public void destroy() {
        if (viewEntryLifeCycleListener != null) {
            viewEntryLifeCycleListener.onDestroy();
        }
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DESTROY);
        }
    }

    public void disable() {
        // The report is sent before the flag is cleared; if the order were reversed, DISABLE would
        // never be sent. A second call sends nothing, and after disable no resume, pause or
        // destroy report goes out until setEnabled(true) is called.
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.DISABLE);
        }
        isEnabled = false;
    }

    /**
     * 恢复
     */
    public void resume() {
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.RESUME);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (isEnabled) {
            notifyEntryStateChange(IaConstants.EntryState.PAUSE);
        }
    }

    /**
     * 停止
     */
    public void stop() {
    }

    /**
     * 获取动画实体信息
     *
     * @return AnimateStatusInfo
     */
    public AnimateStatusInfo getAnimateStatusInfo() {
        return animateStatusInfo;
    }

    /**
     * 获取卡片
     *
     * @return UiConversationCard
     */
    public UiConversationCard getCard() {
        return card;
    }

    /**
     * getCardTitleId
     *
     * @return card title id
     */
    public String getCardTitleId() {
        return cardTitleId;
    }


    /**
     * 获取属性集合
     *
     * @return 属性集合
     */
    public Map<String, String> getEntryPropertyMap() {
        return entryPropertyMap;
    }

    /**
     * 获取卡片id
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * 获取模板ID
     *
     * @return int
     */
    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * 获取播报文本
     *
     * @return 播报内容
     */
    public String getText() {
        // Never returns null: a missing card, missing template data or missing text all give an
        // empty string.
        String text = "";
        if (getCard() != null && getCard().getTemplateData() != null) {
            text = getCard().getTemplateData().getText();
        }
        return text == null ? "" : text;
    }

    /**
     * 获取卡片视高度
     *
     * @return view高度
     */
    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * 获取卡片视图类型
     *
     * @return int
     */
    public int getViewType() {
        // The view type is the template id, so all entries of one template share one view holder
        // type.
        return templateId;
    }

    /**
     * 判断卡片是否有效
     *
     * @return true：有效 false：无效
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 是否从recycler获取
     *
     * @return boolean
     */
    public boolean isFromRecycler() {
        return isFromRecycler;
    }

    /**
     * 重置标志位
     */
    public void resetFromRecycler() {
        // Puts the flag set by setFromRecycler back to its default of false.
        this.isFromRecycler = false;
    }

    /**
     * 设置动画数据
     *
     * @param animateStatusInfo AnimateStatusInfo
     */
    public void setAnimateStatusInfo(AnimateStatusInfo animateStatusInfo) {
        this.animateStatusInfo = animateStatusInfo;
    }

    /**
     * 设置卡片
     *
     * @param card UiConversationCard
     */
    public void setCard(UiConversationCard card) {
        this.card = card;
    }

    /**
     * setCardTitleId
     *
     * @param cardTitleId card title id
     */
    public void setCardTitleId(String cardTitleId) {
        this.cardTitleId = cardTitleId;
    }

    /**
     * 设置标识位
     *
     * @param enabled 是否上报决策
     */
    public void setEnabled(boolean enabled) {
        // Setting this to true after disable lets lifecycle reports flow again.
        isEnabled = enabled;
    }

    /**
     * 设置属性集合
     *
     * @param entryPropertyMap 属性集合
     */
    public void setEntryPropertyMap(Map<String, String> entryPropertyMap) {
        this.entryPropertyMap = entryPropertyMap;
    }

    /**
     * 设置是否从recycler获取
     *
     * @param isFromRecycler 是否从recycler获取
     */
    public void setFromRecycler(boolean isFromRecycler) {
        this.isFromRecycler = isFromRecycler;
    }

    /**
     * 设置卡片ID
     *
     * @param id 卡片ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置卡片模板ID
     *
     * @param templateId 卡片模板ID
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setViewEntryLifeCycleListener(ViewEntryLifeCycleListener viewEntryLifeCycleListener) {
        this.viewEntryLifeCycleListener = viewEntryLifeCycleListener;
    }

    /**
     * 设置卡片高度
     *
     * @param viewHeight 卡片高度
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Notified from destroy before the DESTROY report, even when the entry is disabled.
     */
    public interface ViewEntryLifeCycleListener {
        void onDestroy();
    }
}
