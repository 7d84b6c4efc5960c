package com.huawei.hiai.awareness.client;

import android.os.Bundle;

/**
 * Stand-in for the HiAI awareness client SDK com.huawei.hiai.awareness.client (not served by any
 * registry). There is no awareness service here: connecting and dispatching report failure and no
 * envelope ever arrives.
 */
public class AwarenessFence {
    private final String type;

    private final Bundle args = new Bundle();

    private String identifier;

    private FenceState state;

    private AwarenessFence(String type) {
        this.type = type;
    }

    public static AwarenessFence create(String type) {
        return new AwarenessFence(type);
    }

    /**
     * The fence an envelope reports on: its args carry "Type", "Identifier", "State" and the extras.
     *
     * @param envelope envelope from the service
     * @return fence with its state
     */
    public static AwarenessFence parseFrom(AwarenessEnvelope envelope) {
        Bundle bundle = envelope == null || envelope.getArgs() == null ? new Bundle() : envelope.getArgs();
        AwarenessFence fence = new AwarenessFence(bundle.getString("Type"));
        fence.identifier = bundle.getString("Identifier");
        fence.state = new FenceState(bundle.getInt("State"), fence.identifier, bundle.getBundle("Extras"));
        return fence;
    }

    public AwarenessFence setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public AwarenessFence putArg(String key, float value) {
        args.putFloat(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, int[] value) {
        args.putIntArray(key, value);
        return this;
    }

    public AwarenessFence putArg(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public FenceState getState() {
        return state;
    }
}
