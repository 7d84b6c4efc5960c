/*
 * Builds one map from string keys to reflective Method objects by merging the methods collected
 * from a fixed list of action group classes. init must run before getActionMethods is useful,
 * because the field stays null until then. Once every group is merged, init passes the finished
 * map to onActionsLoaded so a subclass can inspect or extend it.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.BluetoothActionGroup;
import com.huawei.vassistant.phoneaction.actions.ClockActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommonSettingActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommunicationActionGroup;
import com.huawei.vassistant.phoneaction.actions.FindPhoneActionGroup;
import com.huawei.vassistant.phoneaction.actions.GallerySearchActionGroup;
import com.huawei.vassistant.phoneaction.actions.MusicActionGroup;
import com.huawei.vassistant.phoneaction.actions.NavigationActionGroup;
import com.huawei.vassistant.phoneaction.actions.OtherActionGroup;
import com.huawei.vassistant.phoneaction.actions.ProfileActionGroup;
import com.huawei.vassistant.phoneaction.actions.SettingsActionGroup;
import com.huawei.vassistant.phoneaction.actions.SpeakActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.CommonActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.LocalActionGroup;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Collects the action methods of the phone action groups
 *
 */
public class PhoneActionsManager implements ActionsManagerInterface {
    /**
     * Public and mutable; it is null before the first init and is replaced by a new map on every
     * later init call.
     */
    public Map<String, Method> actionMethods;

    @Override
    public Map<String, Method> getActionMethods() {
        return actionMethods;
    }

    @Override
    public void init() {
        // A fresh map on each call means a repeated init discards earlier entries instead of
        // piling onto them.
        actionMethods = new ArrayMap<>();
        VaLog.logIfEnabled("ActionsManager", "start init PhoneActionsManager");
        // Common
        actionMethods.putAll(collectActions(CommonActionGroup.class));
        // Groups are merged in this order, so when two groups yield the same key the later putAll
        // wins; for example, an entry from FindPhoneActionGroup replaces one with the same key
        // from CommonActionGroup.
        actionMethods.putAll(collectActions(CommunicationActionGroup.class));
        actionMethods.putAll(collectActions(ClockActionGroup.class));
        actionMethods.putAll(collectActions(SettingsActionGroup.class));
        actionMethods.putAll(collectActions(GallerySearchActionGroup.class));
        actionMethods.putAll(collectActions(BluetoothActionGroup.class));
        actionMethods.putAll(collectActions(LocalActionGroup.class));
        actionMethods.putAll(collectActions(CommonSettingActionGroup.class));
        actionMethods.putAll(collectActions(NavigationActionGroup.class));
        actionMethods.putAll(collectActions(OtherActionGroup.class));
        actionMethods.putAll(collectActions(ProfileActionGroup.class));
        actionMethods.putAll(collectActions(MusicActionGroup.class));
        actionMethods.putAll(collectActions(SpeakActionGroup.class));
        actionMethods.putAll(collectActions(FindPhoneActionGroup.class));
        // The hook receives the same map instance the getter returns, so any entries a subclass
        // adds or removes here are visible to callers of getActionMethods.
        onActionsLoaded(actionMethods);
    }

    /**
     * Empty by default; it runs once per init, after the last group has been merged.
     */
    public void onActionsLoaded(Map<String, Method> actionMethods) {
        // Hook for subclasses, called after all actions are collected
    }
}
