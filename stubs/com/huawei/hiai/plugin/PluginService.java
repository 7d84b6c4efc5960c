/*
 * Stand-in for the HiAI engine's plug-in service (com.huawei.hiai/com.huawei.hiai.plugin.PluginService),
 * an app of the device maker that is not on this machine. A plain service that lets the client
 * code bind and run: it hands out the plug-ins the client asks for (speech recognition, dialogue,
 * dialogue data update) and reports every plug-in as installed. Understanding speech is not rebuilt:
 * the recognizer takes the audio it is fed as UTF-8 text (the text that a test or the start command
 * feeds in place of speech), and the dialogue plug-in answers by showing and speaking the query's text.
 * The text-to-speech plug-in has no voice: it reports a synthesis and playback whose audio (silence,
 * 16 kHz 16-bit mono) lasts as long as the text takes to say.
 */
package com.huawei.hiai.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.asr.IAsrListener;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.dm.interfaces.IDataUpdateService;
import com.huawei.hiai.dm.interfaces.IDmService;
import com.huawei.hiai.dm.interfaces.IDmServiceCallback;
import com.huawei.hiai.pdk.interfaces.tts.ITtsCallback;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.sdkhiai.translate.pluginservice.ILoadPluginCallback;
import com.huawei.sdkhiai.translate.pluginservice.PluginRequest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class PluginService extends Service {
    public static final int PLUGIN_ASR = 65536;

    public static final int PLUGIN_DM = 458752;

    public static final int PLUGIN_DM_DATA_UPDATE = 589824;

    public static final int PLUGIN_TTS = 524288;

    public static final int PLUGIN_TTS_MULTI = 525312;

    public static final int PLUGIN_TTS_OVERSEA = 526336;

    private final AsrEngine asrEngine = new AsrEngine();

    private final DmEngine dmEngine = new DmEngine();

    private final DataUpdateEngine dataUpdateEngine = new DataUpdateEngine();

    private final TtsEngine ttsEngine = new TtsEngine();

    private final IPluginService.Stub binder = new IPluginService.Stub() {
        @Override
        public IBinder getSplitBinder(int pluginId) {
            switch (pluginId) {
                case PLUGIN_ASR:
                    return asrEngine;
                case PLUGIN_DM:
                    return dmEngine;
                case PLUGIN_DM_DATA_UPDATE:
                    return dataUpdateEngine;
                case PLUGIN_TTS:
                case PLUGIN_TTS_MULTI:
                case PLUGIN_TTS_OVERSEA:
                    return ttsEngine;
                default:
                    return null;
            }
        }

        @Override
        public String getPluginName(int pluginId) {
            return "plugin_" + pluginId;
        }

        @Override
        public int checkPluginInstalled(List<PluginRequest> requests) {
            return 0;
        }

        @Override
        public void startInstallPlugin(List<PluginRequest> requests, String packageName,
                ILoadPluginCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onResult(0);
            }
        }

        @Override
        public IBinder getHostBinder() {
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Speech recognition plug-in: collects the fed audio of a session and, on stop, reports it as
     * the recognized text (results_recognition, the engine's json form).
     */
    static final class AsrEngine extends IAsrService.Stub {
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        @Override
        public void init(Intent intent, IAsrListener listener) throws RemoteException {
            listener.onInit(new Bundle());
        }

        @Override
        public synchronized void startListening(Intent intent, IAsrListener listener) throws RemoteException {
            audio.reset();
            listener.onRecordStart();
            listener.onBeginningOfSpeech();
        }

        @Override
        public synchronized void writePcm(byte[] data, int length, IAsrListener listener) {
            if (data != null) {
                audio.write(data, 0, Math.min(length, data.length));
            }
        }

        @Override
        public synchronized void stopListening(IAsrListener listener) throws RemoteException {
            // Unlike a real recognizer, no speech is decoded: the bytes written since
            // startListening are read as UTF-8 and trimmed, so feeding the bytes of " hello "
            // yields the single word "hello" with confidence 1.0.
            String text = new String(audio.toByteArray(), StandardCharsets.UTF_8).trim();
            audio.reset();
            listener.onEndOfSpeech();
            JsonObject word = new JsonObject();
            word.addProperty("word", text);
            word.addProperty("ori_word", text);
            word.addProperty("confidence", 1.0);
            JsonArray result = new JsonArray();
            result.add(word);
            JsonObject json = new JsonObject();
            json.addProperty("engine_type", "local");
            json.addProperty("result_type", "final");
            json.add("result", result);
            Bundle results = new Bundle();
            results.putString("results_recognition", json.toString());
            listener.onResults(results);
            listener.onRecordEnd();
            listener.onEnd();
        }

        @Override
        public synchronized void cancel(IAsrListener listener) {
            audio.reset();
        }

        @Override
        public synchronized void destroy(IAsrListener listener) {
            audio.reset();
        }

        @Override
        public void setParameter(Intent intent, IAsrListener listener) {
        }

        @Override
        public void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException {
            listener.onLexiconUpdated("1", 0);
        }

        @Override
        public boolean checkServerVersion(int version) {
            return true;
        }
    }

    /**
     * Dialogue plug-in: shows and speaks the query's text (its "text" or "asrText" value).
     */
    static final class DmEngine extends IDmService.Stub {
        @Override
        public void doDialog(String query, IDmServiceCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            String text = findText(query);
            JsonObject payload = new JsonObject();
            payload.addProperty("text", text);
            JsonArray directives = new JsonArray();
            directives.add(directive("DisplayText", payload));
            directives.add(directive("Speak", payload.deepCopy()));
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("errorMsg", "success");
            answer.add("directives", directives);
            callback.onDmResponse(answer.toString());
        }

        @Override
        public void doEvent(String query) {
        }

        private static JsonObject directive(String name, JsonObject payload) {
            JsonObject header = new JsonObject();
            header.addProperty("namespace", "UserInteraction");
            header.addProperty("name", name);
            JsonObject directive = new JsonObject();
            directive.add("header", header);
            directive.add("payload", payload);
            return directive;
        }

        private static String findText(String query) {
            try {
                JsonElement element = JsonParser.parseString(query);
                String text = find(element, "asrText");
                if (text == null) {
                    text = find(element, "text");
                }
                return text == null ? "" : text;
            } catch (JsonSyntaxException | IllegalStateException e) {
                return query == null ? "" : query;
            }
        }

        private static String find(JsonElement element, String key) {
            if (element == null || !(element.isJsonObject() || element.isJsonArray())) {
                return null;
            }
            if (element.isJsonArray()) {
                for (JsonElement item : element.getAsJsonArray()) {
                    String found = find(item, key);
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).isJsonPrimitive()) {
                return object.get(key).getAsString();
            }
            for (String name : object.keySet()) {
                String found = find(object.get(name), key);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /**
     * Dialogue data update plug-in: keeps the last contacts it was given.
     */
    static final class DataUpdateEngine extends IDataUpdateService.Stub {
        private volatile String contacts = "";

        @Override
        public void onContactsUpdated(String newContacts) {
            contacts = newContacts == null ? "" : newContacts;
        }
    }

    /**
     * Text-to-speech plug-in: every speak request is reported as started, synthesized into silent
     * PCM (100 ms per character) and finished.
     */
    static final class TtsEngine extends ITtsService.Stub {
        private static final int BYTES_PER_CHARACTER = 3200;

        private static final long MAX_TEXT_LENGTH = 512L;

        private volatile boolean speaking;

        private void speak(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
            if (callback == null) {
                return;
            }
            speaking = true;
            callback.onStart(utteranceId);
            callback.onSpeechStart(utteranceId);
            int length = text == null ? 0 : text.length();
            // No audio is synthesized: the array is all zeros at 3200 bytes per character, so a
            // 5-character text gives 16000 bytes, which is 0.5 s of silence at 16 kHz, 16-bit
            // mono.
            callback.onProgress(utteranceId, new byte[length * BYTES_PER_CHARACTER], 100);
            callback.onSpeechProgressChanged(utteranceId, 100);
            callback.onFinish(utteranceId);
            callback.onSpeechFinish(utteranceId);
            speaking = false;
        }

        @Override
        public boolean checkServerVersion(int versionCode) {
            return true;
        }

        @Override
        public int deleteTargetEngine(Intent engineInfo, ITtsCallback callback) {
            return 0;
        }

        @Override
        public void doBatchSpeak(List<String> texts, String utteranceId, ITtsCallback callback) throws RemoteException {
            speak(texts == null ? "" : String.join("", texts), utteranceId, callback);
        }

        @Override
        public boolean doInit(InitParams params, ITtsCallback callback) {
            return true;
        }

        @Override
        public int doInitAS(Intent intent, ITtsCallback callback) {
            return 100;
        }

        @Override
        public void doOnlySynthesis(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
            if (callback != null) {
                int length = text == null ? 0 : text.length();
                callback.onProgress(utteranceId, new byte[length * BYTES_PER_CHARACTER], 100);
                callback.onFinish(utteranceId);
            }
        }

        @Override
        public void doSpeak(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
            speak(text, utteranceId, callback);
        }

        @Override
        public int doSpeakAS(String text, Intent intent, ITtsCallback callback) throws RemoteException {
            speak(text, intent == null ? "" : intent.getStringExtra("utteranceId"), callback);
            return 100;
        }

        @Override
        public void doSpeakLongText(String text, String utteranceId, ITtsCallback callback) throws RemoteException {
            speak(text, utteranceId, callback);
        }

        @Override
        public void doSpeakOnlyPreDecode(String text, String utteranceId, int languageLevel, ITtsCallback callback)
                throws RemoteException {
            speak(text, utteranceId, callback);
        }

        @Override
        public void downloadTargetEngine(String engineInfo, ITtsCallback callback) {
        }

        @Override
        public void downloadTargetEngines(List<String> engineInfo, ITtsCallback callback) {
        }

        @Override
        public long getSupportMaxLength(ITtsCallback callback) {
            return MAX_TEXT_LENGTH;
        }

        @Override
        public String getVersion(ITtsCallback callback) {
            return "11.0.0";
        }

        @Override
        public boolean initOnAppStart(ITtsCallback callback) {
            return true;
        }

        @Override
        public boolean isEngineExist(String parameters, ITtsCallback callback) {
            return true;
        }

        @Override
        public int prepare(Intent intent, ITtsCallback callback) {
            return 100;
        }

        @Override
        public void setIsSaveTtsData(boolean flag, ITtsCallback callback) {
        }

        @Override
        public boolean setLanguageType(String languageType, ITtsCallback callback) {
            return true;
        }

        @Override
        public boolean setLogLevel(int level, boolean isLogPrivate, ITtsCallback callback) {
            return true;
        }

        @Override
        public boolean setParams(InitParams params, ITtsCallback callback) {
            return true;
        }

        @Override
        public boolean setStreamType(int streamType, ITtsCallback callback) {
            return true;
        }

        @Override
        public boolean isSpeaking(ITtsCallback callback) {
            return speaking;
        }

        @Override
        public boolean isSpeakingV2(Intent intent, ITtsCallback callback) {
            return speaking;
        }

        @Override
        public void doRelease(ITtsCallback callback) {
            speaking = false;
        }

        @Override
        public void doReleaseV2(Intent intent, ITtsCallback callback) {
            speaking = false;
        }

        @Override
        public void doSpeakStop(ITtsCallback callback) {
            speaking = false;
        }

        @Override
        public void doSpeakStopV2(Intent intent, ITtsCallback callback) {
            speaking = false;
        }
    }
}
