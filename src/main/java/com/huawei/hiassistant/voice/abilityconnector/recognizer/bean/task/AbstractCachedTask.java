package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;

/**
 * Base for a queued call into the recognize ability. Both fields are volatile, and the setters
 * return this so a task can be built in one chain.
 */
public abstract class AbstractCachedTask {
    public static final String TAG = "AbstractCachedTask";

    public volatile RecognizeAbilityInterface recognizeAbilityInterface;

    public volatile Session session;

    /**
     * Subclasses call recognizeAbilityInterface without a null check, so it and session must be
     * set before execute runs.
     */
    public abstract boolean execute();

    /**
     * Gets recognize ability interface.
     *
     * @return the recognize ability interface
     */
    public RecognizeAbilityInterface getRecognizeAbilityInterface() {
        return recognizeAbilityInterface;
    }

    /**
     * Sets recognize ability interface.
     *
     * @param recognizeAbilityInterface the recognize ability interface
     * @return this task
     */
    public AbstractCachedTask setRecognizeAbilityInterface(RecognizeAbilityInterface recognizeAbilityInterface) {
        this.recognizeAbilityInterface = recognizeAbilityInterface;
        return this;
    }

    /**
     * Sets session.
     *
     * @param session the session
     * @return this task
     */
    public AbstractCachedTask setSession(Session session) {
        this.session = session;
        return this;
    }
}
