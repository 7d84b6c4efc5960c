/*
 * Process-wide registry of units keyed by unit name, reached through a holder-class singleton. It
 * routes posts, asks and listener registration to the shared message stub. Posts look up the
 * target by name, or fan out to every unit for the ALL name, then hand the unit to the stub; asks
 * do the same but return the reply. Type lookups scan the registered names for a matching type
 * string.
 */
package com.huawei.vassistant.base.messagebus;

import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * unit manager
 *
 */
public class VaUnitManager {
    private static final String TAG = "VaUnitManager";
    /**
     * Concurrent map, so units can be registered and looked up from several threads; a unit
     * registered under an equal name replaces the earlier entry.
     */
    public Map<VaUnitNameInterface, VaUnit> units = new ConcurrentHashMap<>();
    public VaMessageStub messageStub = new VaMessageStub();

    /**
     * get instance of unit manager
     */
    public static VaUnitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private VaUnitManager() {
    }

    public void registerUnit(VaUnit unit) {
        if (unit == null) {
            VaLog.warn(TAG, "registerUnit null");
            return;
        }
        VaLog.debug(TAG, "registerUnit : {}", unit.unitName());
        // init runs before the unit is put in the map, so no message can be routed to it before it
        // is initialised.
        unit.init();
        units.put(unit.unitName(), unit);
    }

    public Optional<VaUnit> getUnit(VaUnitNameInterface unitName) {
        VaLog.debug(TAG, "getUnit : {}", unitName);
        if (unitName == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(units.get(unitName));
    }

    /**
     * Register listener to the unit, then dispatch cached sticky messages
     */
    public void register(VaUnitNameInterface unitName, VaEventListener listener) {
        getUnit(unitName).ifPresent(unit -> unit.register(listener));
        // The sticky retry covers every cached message, not only those of this unit, and runs even
        // when the unit name was not found.
        messageStub.dispatchStickyMessages();
    }

    /**
     * Unregister listener from the unit
     */
    public void unregister(VaUnitNameInterface unitName, VaEventListener listener) {
        getUnit(unitName).ifPresent(unit -> unit.unRegister(listener));
    }

    public void postMessage(VaUnitNameInterface targetUnit, VaMessage message) {
        if (targetUnit == null || message == null) {
            VaLog.error(TAG, "postMessage error");
            return;
        }
        // ALL is matched by identity; broadcast re-enters this method once per registered unit,
        // passing the same message object each time.
        if (targetUnit == VaUnitName.ALL) {
            broadcast(message);
            return;
        }
        VaUnit unit = this.units.get(targetUnit);
        if (unit == null) {
            VaLog.error(TAG, "not find unit");
            return;
        }
        messageStub.postMessage(unit, message);
    }

    /**
     * Post sticky message
     */
    public void postStickyMessage(VaUnitNameInterface targetUnit, VaMessage message) {
        // A null message skips the sticky flag and is then rejected by postMessage with an error
        // log.
        if (message != null) {
            message.setSticky(true);
        }
        postMessage(targetUnit, message);
    }

    public VaMessage askMessage(VaUnitNameInterface targetUnit, VaMessage message) {
        if (targetUnit == null || message == null) {
            VaLog.error(TAG, "askMessage error");
            return VaMessage.empty();
        }
        VaUnit unit = units.get(targetUnit);
        if (unit == null) {
            VaLog.error(TAG, "askMessage error, not find " + targetUnit);
            return VaMessage.empty();
        }
        return messageStub.askMessage(unit, message);
    }

    /**
     * Get Unit
     */
    public Optional<VaUnit> getUnitByType(String type) {
        VaLog.debug(TAG, "getUnit : {}", type);
        if (TextUtils.isEmpty(type)) {
            return Optional.empty();
        }
        for (Map.Entry<VaUnitNameInterface, VaUnit> entry : units.entrySet()) {
            // When several units share a type, which one is returned depends on the map's
            // iteration order.
            if (type.equals(entry.getKey().type())) {
                return Optional.ofNullable(entry.getValue());
            }
        }
        VaLog.warn(TAG, "getUnit empty: " + type);
        return Optional.empty();
    }

    public void postMessageByType(String type, VaMessage message) {
        this.getUnitByType(type).ifPresent(unit -> postMessage(unit.unitName(), message));
    }

    public final void broadcast(VaMessage message) {
        this.units.values().forEach(unit -> postMessage(unit.unitName(), message));
    }

    private static class SingletonHolder {
        /**
         * The holder class is loaded only on the first getInstance call, and class initialization
         * guarantees the instance is created exactly once.
         */
        public static final VaUnitManager INSTANCE = new VaUnitManager();

        public static VaUnitManager getInstance() {
            return INSTANCE;
        }
    }
}
