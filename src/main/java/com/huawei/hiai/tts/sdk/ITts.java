/*
 * Declares the operations of a text-to-speech client: initialising and releasing the engine,
 * speaking text in several modes (single, batch, long text, synthesis only, pre-decode), stopping,
 * downloading, deleting or checking engines, and querying versions and the maximum supported text
 * length. Several operations also have an Intent-taking form, and the Intent forms of init, speak,
 * prepare and delete return an int status.
 */
package com.huawei.hiai.tts.sdk;

import android.content.Intent;

import com.huawei.hiai.pdk.interfaces.tts.InitParams;

import java.util.List;

public interface ITts {
    boolean checkServerVersion(int versionCode);

    int deleteTargetEngine(Intent intent);

    void doBatchSpeak(List<String> texts, String utteranceId);

    int doInit(Intent intent);

    boolean doInit(InitParams params);

    void doOnlySynthesis(String text, String utteranceId);

    void doRelease();

    void doRelease(Intent intent);

    int doSpeak(String text, Intent intent);

    void doSpeak(String text, String utteranceId);

    void doSpeakLongText(String text, String utteranceId);

    void doSpeakOnlyPreDecode(String text, String utteranceId, int pitch);

    void doSpeakStop();

    void doSpeakStop(Intent intent);

    void downloadTargetEngine(String engineName);

    long getSupportMaxLength();

    String getVersion();

    int getVersionCode();

    boolean initOnAppStart();

    boolean isEngineExist(String engineName);

    boolean isSpeaking();

    boolean isSpeaking(Intent intent);

    int prepare(Intent intent);

    void setIsSaveTtsData(boolean saveTtsData);

    boolean setLanguageType(String languageType);

    boolean setLogLevel(int level, boolean backup);

    boolean setParams(InitParams params);

    boolean setStreamType(int streamType);
}
