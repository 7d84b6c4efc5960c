/*
 * Handler-thread module that creates a wakeup engine by reflection and drives it. initInHandler
 * fills two dispatch tables. Message 106017 recycles the engine, 206027 creates and initialises a
 * proxy, and 301101 passes audio buffers to it. processMessage tries the command table, whose
 * handlers take no arguments, first and then the consumer table, whose handlers receive the
 * message. wakeupImpl is the state these handlers share. It stays null until an init succeeds, and
 * until then audio and recycle requests do nothing.
 */
package com.huawei.hiassistant.platform.framework.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;

import java.util.Optional;

/**
 * 唤醒管理模块
 */
public class WakeupMgr extends HandlerThreadModule {
    public static final String TAG = "WakeupMgr";

    /**
     * Both proxy classes are loaded by name and need an accessible no-argument constructor.
     */
    public static final String WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.abilityconnector.wakeup.WakeupAbilityProxy";
    public static final String FREE_WAKEUP_ABILITY_PROXY_CLASSNAME =
            "com.huawei.hiassistant.voice.wakeup.FreeWakeupProxy";

    /**
     * Both tables are null until initInHandler runs, so processMessage must not be called before
     * it.
     */
    public SwitchCommand commands;
    public SwitchConsumer<AssistantMessage<?>> consumers;
    /**
     * Set only by initWakeup; each later init replaces it.
     */
    public WakeupAbilityInterface wakeupImpl;

    public WakeupMgr() {
        super(TAG);
    }

    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        commands.addCommand(106017, this::recycleWakeup);
        consumers.addCommand(206027, this::initWakeup);
        consumers.addCommand(301101,
                this::processCommandDataAcquisitionResult);
    }

    /**
     * Which proxy and which callback get used both depend on the intent's wakeup_mode.
     */
    private void initWakeup(AssistantMessage<?> response) {
        KitLog.warn(TAG, "initWakeup");
        // A missing or non-Intent body becomes an empty Intent. Its wakeup_mode is then null, so
        // the normal WakeupAbilityProxy and LocalWakeupCallback are used.
        Intent intent = response.getBody(Intent.class).orElse(new Intent());
        try {
            boolean isFreeWakeupMode = TextUtils.equals(intent.getStringExtra("wakeup_mode"),
                    "free_wakeup_mode");
            Object wakeupProxy;
            if (isFreeWakeupMode) {
                wakeupProxy = Class.forName(FREE_WAKEUP_ABILITY_PROXY_CLASSNAME).newInstance();
            } else {
                wakeupProxy = Class.forName(WAKEUP_ABILITY_PROXY_CLASSNAME).newInstance();
            }
            // An object that does not implement the interface is dropped silently, and wakeupImpl
            // keeps its previous value.
            if (wakeupProxy instanceof WakeupAbilityInterface) {
                wakeupImpl = (WakeupAbilityInterface) wakeupProxy;
                // The callback is registered before initWakeupEngine, so the engine's onInit has
                // somewhere to report.
                wakeupImpl.registerCallback(isFreeWakeupMode ? new NorthWakeupCallback() : new LocalWakeupCallback());
                wakeupImpl.initWakeupEngine(intent);
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            // On these failures wakeupImpl is left unchanged.
            KitLog.error(TAG, "init exception" + e.getMessage());
        }
    }

    private void processCommandDataAcquisitionResult(AssistantMessage<?> response) {
        AudioDataMessage audioDataMessage = (AudioDataMessage) BaseUtils.getTargetInstance(response.getBody(),
                AudioDataMessage.class).orElse(null);
        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Messages with no audio are skipped. Audio that arrives before any successful init is
        // dropped by the null check on wakeupImpl.
        if (audioDataMessage.getSize() > 0) {
            Optional.ofNullable(wakeupImpl).ifPresent(wai -> wai.writeAudio(audioDataMessage.getBuffers()));
        }
    }

    private void recycleWakeup() {
        Optional.ofNullable(wakeupImpl).ifPresent(WakeupAbilityInterface::recycleWakeupEngine);
    }

    @Override
    public void initInHandler() {
        initProcessMsg();
    }

    @Override
    public void processMessage(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        int messageType = assistantMessage.getType();
        // Message types are keyed as decimal strings. A type handled by a command stops here and
        // never reaches the consumers.
        if (commands.process(String.valueOf(messageType))) {
            return;
        }
        consumers.process(String.valueOf(messageType), assistantMessage);
    }
}
