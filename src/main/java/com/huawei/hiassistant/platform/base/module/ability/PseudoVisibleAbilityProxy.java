/*
 * Stands in for a visible-info ability with silent defaults. Most methods do nothing, only
 * initVisible and startVisible write an info log entry, and no state is kept between calls.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * This is VisibleAbility is Proxy
 */
public class PseudoVisibleAbilityProxy implements VisibleAbilityInterface {
    @Override
    public void registerCallback(VisibleAbilityInterface.Callback cb) {
    }

    @Override
    public void initVisible(Bundle bundle) {
        KitLog.info("PseudoVisibleAbilityProxy", "pseudo initVisible");
    }

    @Override
    public void initConnector() {
    }

    @Override
    public void getVisibleInfo() {
    }

    @Override
    public String getCachedVisibleInfo() {
        return "";
    }

    @Override
    public void execute(Bundle result) {
    }

    @Override
    public void releaseVisible() {
    }

    @Override
    public void startVisible() {
        KitLog.info("PseudoVisibleAbilityProxy", "pseudo startVisible");
    }

    @Override
    public void getVisibleFullInfo(Bundle result) {
    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public void stopVisible() {
    }

    @Override
    public void destroy() {
    }
}
