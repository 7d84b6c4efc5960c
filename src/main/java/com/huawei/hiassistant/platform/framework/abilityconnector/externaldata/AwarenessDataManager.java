/*
 * Fetches awareness snapshots and manages awareness fences on top of the awareness client,
 * connecting to the service lazily before each request. querySnapshot blocks for up to 500 ms at a
 * time on the shared syncLatch, which the connection callbacks, the snapshot receiver and the
 * result listener all count down. Fence registration and unregistration are sent in batches;
 * fenceParams records what is registered so release can undo it, and a non-null fenceResult is
 * what lets fence events reach the caller. Each fence event is turned into JSON through the output
 * mapping that AwarenessXmlParser loads.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiai.awareness.client.AwarenessEnvelope;
import com.huawei.hiai.awareness.client.AwarenessFence;
import com.huawei.hiai.awareness.client.AwarenessManager;
import com.huawei.hiai.awareness.client.AwarenessRequest;
import com.huawei.hiai.awareness.client.AwarenessResult;
import com.huawei.hiai.awareness.client.AwarenessServiceConnection;
import com.huawei.hiai.awareness.client.AwarenessSnapshot;
import com.huawei.hiai.awareness.client.FenceState;
import com.huawei.hiai.awareness.client.OnEnvelopeReceiver;
import com.huawei.hiai.awareness.client.OnResultListener;
import com.huawei.hiassistant.platform.base.bean.AwarenessFenceParam;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface.AwareCallBackListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputElement;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ModalParamXmlBean.OutputParam;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * 感知数据获取
 *
 */
public class AwarenessDataManager {
    private static final String TAG = "AwarenessDataManager";

    /**
     * Replaced by a new manager on every connectService call; null until the first request needs a
     * connection.
     */
    public AwarenessManager awarenessManager;

    /**
     * Set only by the connection callbacks; every public request checks it to decide whether to
     * connect first.
     */
    public boolean connected = false;

    /**
     * One-shot latch that awaitConnection recreates for each wait; callbacks count down whichever
     * latch is current when they fire.
     */
    public CountDownLatch syncLatch;

    /**
     * Written by envelopeReceiver and returned by querySnapshot; it is set to a result without
     * "value" before each query.
     */
    public JsonObject snapshotResult;

    /**
     * Created on the first successful registration; every fence event writes into this same
     * object, so keys written by earlier events are still present in later callbacks.
     */
    public JsonObject fenceResult;

    /**
     * Params of the registered fences, kept so that unregisterFences and release know what to
     * remove.
     */
    public List<AwarenessFenceParam> fenceParams;

    /**
     * Receives snapshot data: only Code 10000 with non-empty Content replaces snapshotResult, and
     * the latch is counted down in every case so querySnapshot stops waiting as soon as any
     * envelope arrives.
     */
    public OnEnvelopeReceiver.Stub envelopeReceiver = new OnEnvelopeReceiver.Stub() {
        @Override
        public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
            if (envelope != null && envelope.getArgs() != null) {
                Bundle bundle = envelope.getArgs();
                int code = bundle.getInt("Code");
                // The bytes are decoded with the platform default charset before they are parsed
                // as JSON.
                byte[] content = BaseUtils.getByteArrayFromBundle(bundle, "Content");
                if (code == 10000 && content != null && content.length > 0) {
                    // buildJsonObject adds "value" only when the text is valid JSON, so unparsable
                    // content still yields an object holding just dataId and mode.
                    snapshotResult = buildJsonObject(bundle.getInt("Data-ID"), bundle
                        .getInt("Mode"), new String(content, Charset.defaultCharset()));
                    KitLog.debug(TAG, "result:" + snapshotResult);
                } else {
                    KitLog.warn(TAG, "query error or result empty");
                }
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            } else {
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        }
    };

    /**
     * connect aware service
     */
    private void connectService() {
        // The previous manager is disconnected before it is replaced, so two connections are not
        // left open at once.
        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
        awarenessManager = new AwarenessManager(IAssistantConfig.getInstance().getAppContext());
        AwarenessServiceConnection connection = new AwarenessServiceConnection() {
            @Override
            public void onConnected() {
                KitLog.info(TAG, "onConnected");
                // Counting down here lets a pending awaitConnection return before its 500 ms are
                // up.
                connected = true;
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }

            @Override
            public void onDisconnected() {
                KitLog.info(TAG, "onDisconnected");
                connected = false;
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        };
        // connectService returns at once and onConnected arrives later, which is why callers
        // follow it with awaitConnection.
        boolean connectResult = awarenessManager.connectService(connection);
        KitLog.info(TAG, "call connectService return:" + connectResult);
    }

    /**
     * await connection
     */
    private void awaitConnection() {
        // Releases any thread still blocked on the previous latch before that latch is replaced.
        if (syncLatch != null) {
            syncLatch.countDown();
        }
        // Only countDowns made after this new latch exists end the wait early; a callback that
        // fires before this line counts down the old latch, and the wait then runs the full 500
        // ms.
        syncLatch = new CountDownLatch(1);
        boolean isAwait;
        try {
            // isAwait is false when the 500 ms ran out; in both cases the method returns and the
            // caller goes on.
            isAwait = syncLatch.await(500, TimeUnit.MILLISECONDS);
            KitLog.info(TAG, "isAwait:" + isAwait);
        } catch (InterruptedException e) {
            KitLog.warn(TAG, "await fail");
        }
    }

    /**
     * 获取快照数据
     *
     * @param dataId 快照类型
     * @param mode mode
     * @return 快照结果
     */
    public JsonObject querySnapshot(int dataId, int mode) {
        // Prefilled so that a timeout or failure still returns dataId and mode; for example
        // querySnapshot(2, 0) with no answer returns {"dataId":"2","mode":"0"}.
        snapshotResult = buildJsonObject(dataId, mode, "");
        if (!connected) {
            connectService();
            awaitConnection();
        }
        // The data itself comes through envelopeReceiver; the result listener added below only
        // handles the failure case.
        AwarenessRequest request = AwarenessRequest.getSnapshot(
            AwarenessSnapshot.create(0).putArg("Data-ID", dataId).putArg("Mode", mode),
            envelopeReceiver).addOnResultListener(new OnResultListener.Stub() {
            @Override
            public void onResult(AwarenessResult result) {
                // On success nothing happens here, and the wait continues until the envelope
                // arrives.
                if (!result.isSuccessful()) {
                    KitLog.warn(TAG, "can not get snapshot");
                    if (syncLatch != null) {
                        syncLatch.countDown();
                    }
                }
            }
        });
        boolean dispatchResult = awarenessManager.dispatch(request);
        // A false dispatch counts down the current latch.
        if (!dispatchResult && syncLatch != null) {
            syncLatch.countDown();
        }
        KitLog.info(TAG, "dispatch return:" + dispatchResult);
        // The same 500 ms wait is reused, this time for the snapshot envelope.
        awaitConnection();
        // Returns whatever snapshotResult holds at this point: the envelope's result, or the
        // prefilled object.
        return snapshotResult;
    }

    /**
     * build JsonObject
     *
     * @param dataId dataId
     * @param mode mode
     * @param result result
     * @return JsonObject
     */
    private JsonObject buildJsonObject(int dataId, int mode, String result) {
        // dataId and mode are stored as strings, so dataId 5 becomes "5".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dataId", String.valueOf(dataId));
        jsonObject.addProperty("mode", String.valueOf(mode));
        if (GsonUtils.isJsonValid(result)) {
            // Valid content is expected to be a JSON object, since Gson's getAsJsonObject throws
            // for any other JSON kind.
            jsonObject.add("value", JsonParser.parseString(result).getAsJsonObject());
        }
        return jsonObject;
    }

    /**
     * 注册awareness事件
     *
     * @param registerParams 注册参数
     * @param callback 事件回调
     */
    public void registerFences(List<AwarenessFenceParam> registerParams, AwareCallBackListener
        callback) {
        // Null or empty input returns before any connection attempt.
        if (registerParams == null || registerParams.isEmpty()) {
            KitLog.warn(TAG, "no registerBatch params");
            return;
        }
        if (!connected) {
            connectService();
            awaitConnection();
        }
        // Null entries and entries with an empty type are skipped, and every built request shares
        // the same callback.
        List<AwarenessRequest> registerBatch = registerParams.stream()
            .filter(Objects::nonNull)
            .filter(param -> !TextUtils.isEmpty(param.getType()))
            .map(param -> buildRegisterRequest(callback, param))
            .collect(Collectors.toList());
        // Optional covers a null manager, and params are stored only when dispatchBatch returns
        // true; the whole registerParams list is stored, including entries filtered out above.
        Optional.ofNullable(awarenessManager)
            .map(manager -> dispatchRegisterBatch(registerBatch, manager))
            .filter(b -> b)
            .ifPresent(b -> storeFenceParams(registerParams, b));
    }

    private AwarenessRequest buildRegisterRequest(AwareCallBackListener callback,
        AwarenessFenceParam param) {
        // The identifier is set only when it is non-empty, and arg entries with an empty key are
        // skipped.
        KitLog.debug(TAG, "registerBatch type:{} identifier:{}", param.getType(), param.getIdentifier());
        AwarenessFence fence = AwarenessFence.create(param.getType());
        if (!TextUtils.isEmpty(param.getIdentifier())) {
            fence.setIdentifier(param.getIdentifier());
        }
        if (param.getArgs() != null) {
            param.getArgs().entrySet().stream()
                .filter(entry -> !TextUtils.isEmpty(entry.getKey()))
                .forEach(entry -> putRegisterEntry(fence, entry));
        }
        return registerFence(fence, callback);
    }

    private void putRegisterEntry(AwarenessFence fence, Entry<String, JsonElement> entry) {
        putFenceArg(fence, entry.getKey(), entry.getValue());
    }

    /**
     * Returns dispatchBatch's immediate boolean; the later asynchronous batch result is only
     * logged.
     */
    private Boolean dispatchRegisterBatch(List<AwarenessRequest> requests, AwarenessManager awarenessManager) {
        return awarenessManager.dispatchBatch(requests, new OnResultListener.Stub() {
            @Override
            public void onResult(AwarenessResult result) throws RemoteException {
                KitLog.debug(TAG, "batch onResult:{}", result != null ? result.getExtra() : "null");

            }
        });
    }

    private void storeFenceParams(List<AwarenessFenceParam> registerParams, Boolean isDispatched) {
        if (fenceResult == null) {
            // A non-null fenceResult is what lets registerFence's receiver pass events on.
            fenceResult = new JsonObject();
        }
        // Adds to the params already stored. release() later unregisters all of them.
        List<AwarenessFenceParam> merged = new ArrayList<>();
        // A fresh ArrayList is built each time, so fenceParams is always a mutable list that
        // removeIf can change, whatever list type the caller passed; registering the same param
        // twice stores it twice.
        if (fenceParams != null) {
            merged.addAll(fenceParams);
        }
        merged.addAll(registerParams);
        fenceParams = merged;
    }

    private void putFenceArg(AwarenessFence fence, String argKey, JsonElement argValue) {
        // Primitives are tried as int, then float, then string. So "5" is stored as 5, "5.5" as
        // 5.5f, and "abc" fails both and is stored as the string "abc".
        if (argValue.isJsonPrimitive()) {
            boolean parseFlag = false;
            try {
                // "5.0" fails Integer.valueOf and is stored as 5.0f; JSON true reads as "true",
                // fails both number parses and is stored as the string "true".
                fence.putArg(argKey, Integer.valueOf(argValue.getAsString()).intValue());
                parseFlag = true;
            } catch (NumberFormatException e) {
                // not an integer; a float or a string is tried below
            }
            if (!parseFlag) {
                try {
                    fence.putArg(argKey, Float.valueOf(argValue.getAsString()).floatValue());
                } catch (NumberFormatException e) {
                    argValue.getAsString();
                    fence.putArg(argKey, argValue.getAsString());
                }
            }
        } else if (argValue.isJsonArray()) {
            // Arrays are tried as int[] first and, when GsonUtils.toBean returns null for that, as
            // String[].
            int[] ints = GsonUtils.toBean(argValue, int[].class);
            if (ints == null) {
                fence.putArg(argKey, GsonUtils.toBean(argValue, String[].class));
            } else {
                fence.putArg(argKey, ints);
            }
        } else {
            // JSON objects and JSON null reach this branch and are logged without being added to
            // the fence.
            KitLog.warn(TAG, "invalid args");
        }
    }

    private AwarenessRequest registerFence(AwarenessFence fence,
        AwareCallBackListener callBackListener) {
        // Each fence gets its own receiver, which passes every event on to the callback supplied
        // to registerFences.
        return AwarenessRequest.registerFence(fence, new OnEnvelopeReceiver.Stub() {
            @Override
            public void onReceive(AwarenessEnvelope envelope) throws RemoteException {
                KitLog.debug(TAG, "onReceive");
                AwarenessFence awarenessFence = AwarenessFence.parseFrom(envelope);
                // A missing state, or a current state other than 1, is dropped without calling the
                // callback.
                if (awarenessFence.getState() == null || awarenessFence.getState()
                    .getCurrentState() != 1) {
                    KitLog.warn(TAG, "register fail");
                    return;
                }
                FenceState state = awarenessFence.getState();
                KitLog.debug(TAG, "onReceive state:{}", GsonUtils.toJson(state));
                if (TextUtils.isEmpty(state.getIdentifier())) {
                    KitLog.error(TAG, "identifier empty");
                    // An event without an identifier still calls the callback, with an empty
                    // string.
                    callBackListener.onResult("");
                    return;
                }
                // While fenceResult is null, that is before any successful registration or after
                // every fence is removed, events are dropped without calling the callback.
                Optional.ofNullable(fenceResult)
                    .ifPresent(jsonObject -> applyResult(state, callBackListener, jsonObject));
            }

            private void applyResult(FenceState state, AwareCallBackListener callBackListener,
                JsonObject jsonObject) {
                // The shared fenceResult is filled in place and its whole text is sent on.
                applyFenceState(jsonObject, state);
                callBackListener.onResult(jsonObject.toString());
            }
        });
    }

    /**
     * 取消注册awareness事件
     *
     * @param unRegisterParams 注册参数
     */
    public void unregisterFences(List<AwarenessFenceParam> unRegisterParams) {
        KitLog.info(TAG, "unRegisterBatch");
        if (unRegisterParams == null || unRegisterParams.isEmpty()) {
            KitLog.warn(TAG, "no unRegisterBatch params");
            return;
        }
        // Connects first if needed, the same way registerFences does.
        if (!connected) {
            connectService();
            awaitConnection();
        }
        // 开始unregister
        List<AwarenessRequest> unregisterBatch = unRegisterParams.stream()
            .filter(Objects::nonNull)
            .filter(param -> !TextUtils.isEmpty(param.getType()))
            .map(this::buildUnregisterRequest)
            .collect(Collectors.toList());
        // The unregistered params are removed only when dispatchBatch returns true. Once none
        // remain, state is cleared and events still arriving are ignored because fenceResult is null.
        Optional.ofNullable(awarenessManager)
            .map(manager -> dispatchUnregisterBatch(unregisterBatch, manager))
            .filter(b -> b)
            .ifPresent(b -> removeFenceParams(unRegisterParams, b));
    }

    /**
     * Stored params match on type and identifier only, args ignored, and null stored entries are
     * dropped. For example, stored (A,id1),(A,id2) with unregister (A,id1) leaves (A,id2) and
     * keeps state; then unregistering (A,id2) empties the list and clears state.
     */
    private void removeFenceParams(List<AwarenessFenceParam> unRegisterParams, Boolean isDispatched) {
        if (fenceParams != null) {
            List<AwarenessFenceParam> removed = new ArrayList<>(unRegisterParams);
            fenceParams.removeIf(p -> p == null || removed.stream().anyMatch(u -> u != null
                && TextUtils.equals(u.getType(), p.getType())
                && TextUtils.equals(u.getIdentifier(), p.getIdentifier())));
        }
        // Also clears when nothing was stored.
        if (fenceParams == null || fenceParams.isEmpty()) {
            clearFenceState(isDispatched);
        }
    }

    /**
     * Built the same way as the register request, so the service receives the same type,
     * identifier and args.
     */
    private AwarenessRequest buildUnregisterRequest(AwarenessFenceParam param) {
        KitLog.debug(TAG, "unRegisterBatch type:{} identifier:{}", param.getType(), param.getIdentifier());
        AwarenessFence fence = AwarenessFence.create(param.getType());
        if (!TextUtils.isEmpty(param.getIdentifier())) {
            fence.setIdentifier(param.getIdentifier());
        }
        if (param.getArgs() != null) {
            param.getArgs().entrySet().stream()
                .filter(entry -> !TextUtils.isEmpty(entry.getKey()))
                .forEach(entry -> putUnregisterEntry(fence, entry));
        }
        return AwarenessRequest.unregisterFence(fence);
    }

    private void putUnregisterEntry(AwarenessFence fence, Entry<String, JsonElement> entry) {
        putFenceArg(fence, entry.getKey(), entry.getValue());
    }

    private Boolean dispatchUnregisterBatch(List<AwarenessRequest> requests, AwarenessManager awarenessManager) {
        return awarenessManager.dispatchBatch(requests, new OnResultListener.Stub() {
            @Override
            public void onResult(AwarenessResult result) throws RemoteException {
                KitLog.debug(TAG, "batch onResult:{}", result != null ? result.getExtra() : "null");

            }
        });
    }

    private void clearFenceState(Boolean isDispatched) {
        // With fenceResult null, events are dropped; with fenceParams null, a later release skips
        // unregistering because unregisterFences returns early.
        fenceResult = null;
        fenceParams = null;
    }

    /**
     * 释放接口
     */
    public void release() {
        // Fences are unregistered before the disconnect; if no connection exists, unregisterFences
        // first connects to send the batch.
        unregisterFences(fenceParams);

        if (awarenessManager != null) {
            awarenessManager.disconnectService();
        }
        // Resetting connected makes the next request reconnect, and the countDown below wakes any
        // thread still waiting.
        connected = false;
        if (syncLatch != null) {
            syncLatch.countDown();
        }
    }

    /**
     * applyFenceState
     *
     * @param jsonObject jsonObject
     * @param receivedState FenceState
     * @return 事件回调结果
     */
    private JsonObject applyFenceState(JsonObject jsonObject, FenceState receivedState) {
        // The caller ignores the return value, so a null object here only produces a log line.
        if (jsonObject == null) {
            KitLog.error(TAG, "no jsonObject");
            return new JsonObject();
        }
        if (TextUtils.isEmpty(receivedState.getIdentifier())) {
            KitLog.error(TAG, "identifier empty");
            return jsonObject;
        }

        // Looks up the output mapping by the event's identifier; the first lookup makes
        // AwarenessXmlParser parse its asset.
        OutputParam param = Optional.ofNullable(
            AwarenessXmlParser.getInstance().getModalParams().get(receivedState.getIdentifier()))
            .map(modalParamXmlBean -> modalParamXmlBean.getOutputParam())
            .orElse(null);

        // Identifiers without a mapping, or with a mapping that has no paramType, leave the object
        // unchanged.
        if (param == null || param.getParamType() == null) {
            return jsonObject;
        }

        applyOutputElement(param, jsonObject, receivedState);
        return jsonObject;
    }

    private void applyOutputElement(OutputElement element, JsonObject jsonObject, FenceState receivedState) {
        // Values are read from the state's extras by mappingKey and written under the element's
        // name.
        Bundle nestedJson = receivedState.getExtras();
        if (nestedJson == null) {
            KitLog.warn(TAG, "fence getExtras null");
            return;
        }

        switch (element.getParamType()) {
            // For example, name "speed" with type Float and mappingKey "s" writes "speed" as the
            // extras float "s"; Bundle getters return 0, 0.0f or null when the key is absent.
            case OutputParam.PARAM_TYPE_FLOAT:
                jsonObject.addProperty(element.getName(),
                    nestedJson.getFloat(element.getMappingKey()));
                break;
            case OutputParam.PARAM_TYPE_STRING:
                jsonObject.addProperty(element.getName(),
                    nestedJson.getString(element.getMappingKey()));
                break;
            case OutputParam.PARAM_TYPE_INTEGER:
                jsonObject.addProperty(element.getName(),
                    nestedJson.getInt(element.getMappingKey()));
                break;
            case OutputParam.PARAM_TYPE_JSON:
                // Only OutputParam holds child elements; AwarenessXmlParser builds children as
                // plain OutputElements, so a child typed JsonObject stops here and nesting goes
                // one level deep.
                if (!(element instanceof OutputParam)) {
                    return;
                }
                OutputParam param = (OutputParam) element;
                JsonObject object;
                // Creates the nested object under the param's name, or reuses it if one already
                // exists; a non-object value under that name leaves everything unchanged.
                if (jsonObject.get(param.getName()) == null) {
                    object = new JsonObject();
                    jsonObject.add(param.getName(), object);
                } else if (jsonObject.get(param.getName()).isJsonObject()) {
                    object = jsonObject.get(param.getName()).getAsJsonObject();
                } else {
                    return;
                }
                // Each child is applied to the nested object rather than the outer one.
                param.getElementList().stream()
                    .forEach(e -> applyNestedElement(object, receivedState, e));
                break;
            default:
                break;
        }
    }

    private void applyNestedElement(JsonObject emptyJsonObject, FenceState receivedState,
        OutputElement reqElem) {
        applyOutputElement(reqElem, emptyJsonObject, receivedState);
    }
}
