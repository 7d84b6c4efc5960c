package com.huawei.hiai.awareness.client;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessRequest {
    private final Object target;

    private final OnEnvelopeReceiver receiver;

    private OnResultListener resultListener;

    private AwarenessRequest(Object target, OnEnvelopeReceiver receiver) {
        this.target = target;
        this.receiver = receiver;
    }

    public static AwarenessRequest getSnapshot(AwarenessSnapshot snapshot, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest(snapshot, receiver);
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest(fence, receiver);
    }

    public static AwarenessRequest unregisterFence(AwarenessFence fence) {
        return new AwarenessRequest(fence, null);
    }

    public AwarenessRequest addOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    public Object getTarget() {
        return target;
    }

    public OnEnvelopeReceiver getReceiver() {
        return receiver;
    }
}
