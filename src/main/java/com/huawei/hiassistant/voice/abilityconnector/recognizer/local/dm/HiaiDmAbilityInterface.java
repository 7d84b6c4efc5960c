/*
 * Local HiAI dialogue engine: initialize, check readiness, send dialog or event requests, destroy.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

/**
 * HiAI 本地对话（DM）能力
 */
public interface HiaiDmAbilityInterface {
    void initDmEngine();

    boolean isInitEngineFinished();

    void doDialog(String request);

    void doEvent(String request);

    void destroy();
}
