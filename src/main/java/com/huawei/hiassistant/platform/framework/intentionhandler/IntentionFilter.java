/*
 * Process-wide singleton gate that decides whether an incoming message should be collected and
 * handled. It keeps two string sets: intent or sub-domain ids checked against the message's dialog
 * info, and event header keys checked against its events. The literal entry "ALL" in either set
 * makes the matching check accept every message. Entries are only added or cleared, never removed
 * one at a time.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler;

import com.huawei.hiassistant.platform.base.bean.DialogInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Intent 消息过滤控制器 ， 模块级别
 * 只有包含在 控制器中的 intent 才可以收集并处理
 */
public class IntentionFilter {
    public static final String TAG = "com.huawei.hiassistant.platform.framework.intentionhandler.c";

    /**
     * Set semantics make repeated additions of the same id harmless.
     */
    public Set<String> intentIds = new HashSet<>();

    public Set<String> eventKeys = new HashSet<>();

    private IntentionFilter() {
    }

    /**
     * 获取单例模式的对象
     *
     * @return IntentionFilter
     */
    public static IntentionFilter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 存放需要被相应服务接收的 intent 集合
     *
     * @param id intent 的识别
     */
    public void addIntentIds(String... id) {
        // A null varargs array is ignored. Each element is added as given.
        if (id == null) {
            return;
        }
        KitLog.debug(TAG, "add number : {}", id.length);
        for (String item : id) {
            intentIds.add(item);
        }
    }

    /**
     * 将事件加入匹配
     *
     * @param id 事件内容
     */
    public void addEventKeys(String... id) {
        if (id == null) {
            return;
        }
        KitLog.debug(TAG, "add event number : {}", id.length);
        for (String item : id) {
            eventKeys.add(item);
        }
    }

    /**
     * clear old intent collection
     */
    public void clearIntents() {
        KitLog.debug(TAG, "clear");
        intentIds.clear();
    }

    /**
     * clear old event collection
     */
    public void clearEvents() {
        KitLog.debug(TAG, "clear event");
        eventKeys.clear();
    }

    /**
     * 查找，msg 内的 intent 是否包含在存储的intent 集合中
     *
     * @param msg 消息对象
     * @return 结果
     */
    public boolean matchesIntent(VoiceKitMessage msg) {
        // Checked before the null test, so with "ALL" registered even a null message matches.
        if (intentIds.contains("ALL")) {
            return true;
        }
        if (msg == null) {
            return false;
        }
        // The intent comes from the voice payload looked up with "DialogInfo" and "NLPRecognizer".
        // A missing payload, missing JSON or failed conversion means no match.
        HeaderPayload headerPayload = msg.getVoicePayload("DialogInfo", "NLPRecognizer");
        if (headerPayload == null) {
            return false;
        }
        Payload payload = headerPayload.getPayload();
        if (payload == null || payload.getJsonObject() == null) {
            return false;
        }
        DialogInfo dialogInfo = GsonUtils.toBean(payload.getJsonObject(), DialogInfo.class);
        // Matches when either the intent id or the sub-domain id is registered.
        return dialogInfo != null &&
                (intentIds.contains(dialogInfo.getIntentId()) || intentIds.contains(dialogInfo.getSubDomainId()));
    }

    /**
     * 匹配事件
     *
     * @param msg 消息对象
     * @return true（通知）可以处理 false（否）不处理
     */
    public boolean matchesEvent(VoiceKitMessage msg) {
        if (eventKeys.contains("ALL")) {
            return true;
        }
        if (msg == null) {
            return false;
        }
        // True as soon as any event's header key is registered. A null or empty event list gives
        // false.
        List<HeaderPayload> headerPayloads = msg.getEvents();
        if (headerPayloads == null) {
            KitLog.debug(TAG, "events headerPayload is null");
            return false;
        }
        for (HeaderPayload headerPayload : headerPayloads) {
            if (eventKeys.contains(headerPayload.getHeaderKey())) {
                KitLog.debug(TAG, "others process events");
                return true;
            }
        }
        return false;
    }

    /**
     * Holder class, so INSTANCE is created on the first getInstance call under the JVM's
     * class-initialization guarantees.
     */
    private static class SingletonHolder {
        public static final IntentionFilter INSTANCE = new IntentionFilter();

        public static IntentionFilter getInstance() {
            return INSTANCE;
        }
    }
}
