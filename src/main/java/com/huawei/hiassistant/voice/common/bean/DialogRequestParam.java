/*
 * Builds the body of a dialog request: a session, an IDS context, and two lists of header/payload
 * entries called contexts and events. The constructor fills the default system entries, each built
 * as a Gson JsonObject and wrapped by generateHeaderPayload into a HeaderPayload with a (name,
 * namespace) header. Callers then chain the add methods to append ASR text, NLU responses, client
 * context or their own entries. addContexts and addEvents merge entries that share a header key,
 * whereas addContext and addEvent always append. The wakeup event is stored in its own field,
 * separate from the lists.
 */
package com.huawei.hiassistant.voice.common.bean;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.system.Application;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Dialog request param
 *
 */
public class DialogRequestParam {
    public static final String OS_TYPE_ANDROID = "Android";
    public static final String NAMESPACE_SYSTEM = "System";
    public static final String HIVOICE_ID = "hwVoiceAssistant";
    public static final String MANUFACTURER_HONOR = "HONOR";
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";
    public static final String TAG = DialogRequestParam.class.getSimpleName();
    /**
     * Public and mutable; the setters and the add methods change these fields in place.
     */
    public Session session;
    public List<HeaderPayload> contexts = new ArrayList<>();
    public List<HeaderPayload> events = new ArrayList<>();
    public IdsContext idsContext = new IdsContext();
    public HeaderPayload event;

    /**
     * Constructor
     *
     * @param session current Session info
     */
    public DialogRequestParam(Session session) {
        this(session, true);
    }

    /**
     * Constructor
     *
     * @param session current Session info
     * @param needIdsContext whether need ids or not
     */
    public DialogRequestParam(Session session, boolean needIdsContext) {
        // The session is rebuilt through CommonDataUtil.buildSession rather than stored as passed.
        this.session = CommonDataUtil.buildSession(session);
        // When this is false, idsContext keeps the empty IdsContext created by its field
        // initializer.
        if (needIdsContext) {
            idsContext = VoiceBusinessFlowCache.getInstance().getLatestIdsData();
        }
        // Events get DateAndTime, Language, Device, HomeCountry, RoamingCountry and then
        // OsLanguage in this order; only Application goes into contexts. Each builder returns an
        // Optional, and only buildDevice can return an empty one.
        buildDateTime().ifPresent(item -> events.add(item));
        buildLanguage(IAssistantConfig.getCurrentVoiceLang()).ifPresent(item -> events.add(item));
        buildDevice().ifPresent(item -> events.add(item));
        buildApplication().ifPresent(item -> contexts.add(item));
        buildHomeCountry().ifPresent(item -> events.add(item));
        buildRoamingCountry().ifPresent(item -> events.add(item));
        buildOsLanguage().ifPresent(item -> events.add(item));
    }

    /**
     * Builds the System/Application context: an apps array with one entry for this package and a
     * plugins array with one entry for the "dm" plugin.
     */
    private Optional<HeaderPayload> buildApplication() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String packageName = context.getPackageName();

        JsonObject apps = new JsonObject();
        apps.addProperty("id", HIVOICE_ID);
        // When the application name is not found, null is added, which Gson stores as a JSON null
        // for "name".
        apps.addProperty("name", PackageUtil.getApplicationName(context, packageName).orElse(null));
        apps.addProperty("packageName", context.getPackageName());
        apps.addProperty("version", PackageUtil.getAppVersionByCache(context));
        apps.addProperty("osType", OS_TYPE_ANDROID);

        JsonArray appsArray = new JsonArray();
        appsArray.add(apps);

        JsonObject system = new JsonObject();
        system.add("apps", appsArray);

        JsonArray pluginsArray = new JsonArray();
        pluginsArray.add(getHiAiPluginInfo("dm"));

        system.add("plugins", pluginsArray);

        return generateHeaderPayload(NAMESPACE_SYSTEM, "Application", system);
    }

    /**
     * The language comes from the context key "language", or the current voice language when that
     * key is unset. speechAccent is added only when it is present, and speaker falls back to
     * Constants.Tts.DEFAULT_TONE_COLOR.
     */
    private Optional<HeaderPayload> buildLanguage(String defaultLanguage) {
        JsonObject lang = new JsonObject();
        lang.addProperty("language",
                VoiceKitContext.getInstance().get("language", String.class).orElse(defaultLanguage));

        VoiceKitContext.getInstance()
                .get("speechAccent", String.class)
                .ifPresent(speechAccent -> lang.addProperty("speechAccent", speechAccent));

        // The tone color is read through VoiceKitSdkContext.getInstance(), not VoiceKitContext
        // like the other keys here.
        int speaker = VoiceKitSdkContext.getInstance()
                .get("toneColor", Integer.class).orElse(Constants.Tts.DEFAULT_TONE_COLOR);
        lang.addProperty("speaker", speaker);

        return generateHeaderPayload(NAMESPACE_SYSTEM, "Language", lang);
    }

    private Optional<HeaderPayload> buildOsLanguage() {
        // Uses only the first default locale; if get(0) returns null, the language is sent as an
        // empty string.
        String languageCode =
                (LocaleList.getDefault().get(0) == null) ? "" : LocaleList.getDefault().get(0).getLanguage();
        JsonObject osLanguage = new JsonObject();
        osLanguage.addProperty("language", languageCode);
        return generateHeaderPayload(NAMESPACE_SYSTEM, "OsLanguage", osLanguage);
    }

    /**
     * A fresh Device takes its values from the current build. The method then overrides the name,
     * manufacturer, camera support and API version, serializes the object, and parses it back into
     * a JsonObject for the payload.
     */
    private Optional<HeaderPayload> buildDevice() {
        Device device = new Device();
        VoiceKitContext.getInstance().get("deviceName", String.class)
                .ifPresent(value -> device.setDeviceName(value));

        String manufacturer = PropertyUtil.getManufacturer();
        if (MANUFACTURER_HUAWEI.equals(manufacturer) || MANUFACTURER_HONOR.equals(manufacturer)) {
            device.setDeviceManufacturer(manufacturer);
        }
        device.setSupportCamera(IAssistantConfig.getInstance().sdkConfig().isSupportCamera());
        device.setOhosApiVersion(SystemProxyFactory.getProxy().getOhosApiVersion());
        String result = GsonUtils.toJson(device);
        // If the serialized text is not valid JSON, no Device event is produced and the
        // constructor adds nothing for it.
        if (GsonUtils.isJsonValid(result)) {
            JsonElement jsonElement = new JsonParser().parse(result);
            return generateHeaderPayload(NAMESPACE_SYSTEM, "Device", jsonElement.getAsJsonObject());
        }
        return Optional.empty();

    }

    /**
     * Splits one formatted timestamp into time and zone fields of the System/DateAndTime event.
     */
    private Optional<HeaderPayload> buildDateTime() {
        JsonObject dateAndTime = new JsonObject();
        Date date = new Date();
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US).format(date);
        String timeZone;
        String time;
        int indexZone = formattedDate.indexOf("GMT");
        // When "GMT" appears after the start, time is the text before the space in front of it and
        // timeZone is the rest. For example, "... 12:00:00 GMT+08:00" gives time "... 12:00:00"
        // and timeZone "GMT+08:00". Otherwise the time is formatted without a zone, and the zone
        // is set to the fixed "GMT+8:00".
        if (indexZone > 0) {
            time = formattedDate.substring(0, indexZone - 1);
            timeZone = formattedDate.substring(indexZone);
        } else {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
            timeZone = "GMT+8:00";
        }
        dateAndTime.addProperty("timeZone", timeZone);
        dateAndTime.addProperty("time", time);

        return generateHeaderPayload(NAMESPACE_SYSTEM, "DateAndTime", dateAndTime);
    }

    /**
     * Builds one plugin entry whose id and name are both pluginId, with the version code from
     * PluginUtil written as a decimal string.
     */
    private JsonObject getHiAiPluginInfo(String pluginId) {
        JsonObject dmPlugin = new JsonObject();
        dmPlugin.addProperty("id", pluginId);
        dmPlugin.addProperty("name", pluginId);
        dmPlugin.addProperty("packageName", "com.huawei.hiai");
        long versionCode = PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance()
                .getAppContext(), pluginId);
        dmPlugin.addProperty("version", String.valueOf(versionCode));
        dmPlugin.addProperty("osType", OS_TYPE_ANDROID);
        return dmPlugin;
    }

    /**
     * Uses the "HomeCountry.countryCode" context value, or "CN" when it is absent.
     */
    private Optional<HeaderPayload> buildHomeCountry() {
        JsonObject homeCountry = new JsonObject();
        homeCountry.addProperty("countryCode",
                VoiceKitContext.getInstance()
                        .get("HomeCountry.countryCode", String.class)
                        .orElse("CN"));
        return generateHeaderPayload(NAMESPACE_SYSTEM, "HomeCountry", homeCountry);
    }

    /**
     * Uses the "RoamingCountry.countryCode" context value, or "CN" when it is absent.
     */
    private Optional<HeaderPayload> buildRoamingCountry() {
        JsonObject homeCountry = new JsonObject();
        homeCountry.addProperty("countryCode",
                VoiceKitContext.getInstance()
                        .get("RoamingCountry.countryCode", String.class)
                        .orElse("CN"));
        return generateHeaderPayload(NAMESPACE_SYSTEM, "RoamingCountry", homeCountry);
    }

    /**
     * Always returns a present Optional, so the ifPresent calls that use it always add the entry.
     */
    private Optional<HeaderPayload> generateHeaderPayload(
            String namespace, String name, JsonObject jsonObject) {
        // The Header constructor takes the name first and then the namespace.
        Header header = new Header(name, namespace);
        Payload payload;
        // Only the System/Application pair gets the Application payload type; every other pair
        // gets a plain Payload.
        if (TextUtils.equals(name, "Application") && TextUtils.equals(namespace, NAMESPACE_SYSTEM)) {
            payload = new Application();
        } else {
            payload = new Payload();
        }
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        return Optional.of(headerPayload);
    }

    /**
     * add asr request.
     *
     * @param asrText The asrText of current request.
     * @return DialogRequestParam Data structure of dialog request.
     */
    public DialogRequestParam addAsrRecognize(String asrText) {
        KitLog.debug(TAG, "addAsrRecognize");
        // A null asrText adds nothing, but an empty string is still added.
        if (asrText == null) {
            KitLog.warn(TAG, "asrText is null");
            return this;
        }
        JsonObject asrRecognize = new JsonObject();
        asrRecognize.addProperty("asrText", asrText);
        // The sequence is always 1, so repeated calls add separate entries that each carry
        // sequence 1.
        asrRecognize.addProperty("asrSequence", 1);
        generateHeaderPayload("TextRecognizer", "AsrRecognize", asrRecognize)
                .ifPresent(item -> contexts.add(item));
        return this;
    }

    /**
     * add client context info for resend request.
     */
    public void addClientContextForResendNlu() {
        // This local variable shadows the contexts field, which is why the field is written as
        // this.contexts below.
        String contexts = VoiceKitContext.getInstance()
                .get("client_context", String.class)
                .orElse("");
        // Returns without change when "client_context" is unset or empty, or when it cannot be
        // turned into a RecognizeContext.
        if (TextUtils.isEmpty(contexts)) {
            return;
        }
        RecognizeContext recognizeContext = GsonUtils.toBean(contexts, RecognizeContext.class);
        if (recognizeContext == null) {
            return;
        }
        // Only the System/ClientContext entry of the stored context is copied into this request.
        HeaderPayload payload = recognizeContext.getContextsPayload("ClientContext", "System");
        if (payload != null && this.contexts != null) {
            this.contexts.add(payload);
        }
    }

    /**
     * Add extra params to dialog request.
     * @param namespace Namespace of current data.
     * @param name Name of current data.
     * @param params The real extra params which need to be added.
     * @return DialogRequestParam Data structure of dialog request.
     */
    public DialogRequestParam addContext(String namespace, String name, JsonObject params) {
        // Appends with no duplicate check, unlike addContexts.
        generateHeaderPayload(namespace, name, params).ifPresent(item -> contexts.add(item));
        return this;
    }

    /**
     * Do merge with different contexts.
     * @param list The source contexts list.
     */
    public void addContexts(List<HeaderPayload> list) {
        // Null items are skipped. An item whose header key matches an existing context is merged
        // into the first match; otherwise it is appended. this.contexts is searched again for
        // every item, so items appended earlier in the same call can be matched. For example, two
        // items with key K and no existing K give one appended entry that the second item merges
        // into.
        list.stream().filter(Objects::nonNull).forEach(item -> {
            Optional<HeaderPayload> itemOptional = this.contexts.stream()
                .filter(headerPayload -> TextUtils.equals(headerPayload.getHeaderKey(), item.getHeaderKey())).findFirst();
            if (itemOptional.isPresent()) {
                itemOptional.ifPresent(headerPayload -> headerPayload.merge(item));
            } else {
                this.contexts.add(item);
            }
        });

    }

    /**
     * Add extra params to dialog request.
     * @param namespace Namespace of current data.
     * @param name Name of current data.
     * @param params The real extra params which need to be added.
     * @return DialogRequestParam Data structure of dialog request.
     */
    public DialogRequestParam addEvent(String namespace, String name, JsonObject params) {
        // Appends with no duplicate check, unlike addEvents.
        generateHeaderPayload(namespace, name, params).ifPresent(item -> this.events.add(item));
        return this;
    }

    /**
     * Do merge with different events.
     * @param list The source contexts list.
     */
    public void addEvents(List<HeaderPayload> list) {
        // Works like addContexts but on events: null items are skipped, an item with a matching
        // header key is merged into the first match, and any other item is appended.
        list.stream().filter(Objects::nonNull).forEach(item -> {
            Optional<HeaderPayload> itemOptional = this.events.stream()
                .filter(headerPayload -> TextUtils.equals(headerPayload.getHeaderKey(), item.getHeaderKey())).findFirst();
            if (itemOptional.isPresent()) {
                itemOptional.ifPresent(headerPayload -> headerPayload.merge(item));
            } else {
                this.events.add(item);
            }
        });
    }

    /**
     * Set Wakeup Word Event
     *
     * @param wakeUpWordEvent DialogRequest Event
     */
    public void setWakeupWordEvent(HeaderPayload wakeUpWordEvent) {
        // Writes the same field as setWakeupEvent.
        event = wakeUpWordEvent;
    }

    /**
     * Add a field to the payload of a context in the given recognize context.
     * @param namespace name space
     * @param name name of header
     * @param recognizeContext recognize context
     * @param key key of payload json object
     * @param jsonElement json element
     * @return DialogRequestParam param.
     */
    public DialogRequestParam addField(String namespace, String name, RecognizeContext recognizeContext, String key, JsonElement jsonElement) {
        // Edits the passed recognizeContext, not this request's lists; the return value only
        // allows chaining.
        RecognizeContext finalValue = Optional.ofNullable(recognizeContext).orElse(new RecognizeContext());
        HeaderPayload headerPayload = finalValue.getContextsPayload(name, namespace);
        // When no entry exists for this name and namespace, a new header-only entry is appended to
        // the context's list before the field is added to it.
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
            finalValue.getContexts().add(headerPayload);
        }
        headerPayload.getPayload().getJsonObject().add(key, jsonElement);
        return this;
    }

    /**
     * Add NLU response.
     * @param nluResult The nlu response info which need to be added.
     * @return DialogRequestParam Data structure of dialog request.
     */
    public DialogRequestParam addNluResponse(NluResult nluResult) {
        KitLog.debug(TAG, "addNluResponse");
        // A null result, or a result with a null body, adds nothing.
        if (nluResult == null) {
            KitLog.warn(TAG, "nlu result is empty");
            return this;
        }
        try {
            NluResult.NluResponseBody responseBody = nluResult.getBody();
            if (responseBody != null) {
                // A nonzero error code is reported as an NLU fault, and the response is still
                // added as a context afterwards.
                if (responseBody.getErrorCode() != 0) {
                    OperationReportUtils.getInstance().getNluFaultRecord()
                            .setErrorCode(responseBody.getErrorCode())
                            .setDescription(responseBody.getErrorMsg());
                    OperationReportUtils.getInstance().reportNluFault();
                }
                // The body is serialized and parsed back into a JsonObject, then nested under
                // "response" in the NLU/Response context. A JsonSyntaxException is logged, and
                // nothing is added.
                JsonObject response = new JsonParser().parse(GsonUtils.toJson(responseBody)).getAsJsonObject();
                JsonObject nluData = new JsonObject();
                nluData.add("response", response);
                generateHeaderPayload("NLU", "Response", nluData).ifPresent(nluResponse -> contexts.add(nluResponse));
            }
        } catch (JsonSyntaxException e) {
            KitLog.error(TAG, "buildNluResponse Json Error");
        }
        return this;
    }

    /**
     * Returns the event set by either setWakeupWordEvent or setWakeupEvent, or null if neither was
     * called.
     */
    public HeaderPayload getWakeupEvent() {
        return event;
    }

    public void setWakeupEvent(HeaderPayload wakeupEvent) {
        this.event = wakeupEvent;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    /**
     * Replaces the list itself, so later add calls append to the list the caller passed in.
     */
    public void setContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    /**
     * Replaces the list itself; later addEvent and addEvents calls write into the list the caller
     * passed in.
     */
    public void setEvents(List<HeaderPayload> events) {
        this.events = events;
    }

    public void setIdsContext(IdsContext idsContext) {
        this.idsContext = idsContext;
    }

    public Session getSession() {
        return session;
    }

    public IdsContext getIdsContext() {
        return idsContext;
    }
}
