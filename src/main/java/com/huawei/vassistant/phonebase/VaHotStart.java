/*
 * Overrides vaStart with an empty body, so the enable flag has no effect.
 */
package com.huawei.vassistant.phonebase;

/**
 * Hot start
 *
 */
public class VaHotStart extends BaseVaHotStart {
    @Override
    public void vaStart(boolean enable) {

    }
}
