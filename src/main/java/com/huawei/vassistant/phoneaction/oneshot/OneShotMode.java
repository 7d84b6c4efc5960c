/*
 * Provides a static factory for mode objects; their behaviour comes from BaseOneShotMode.
 */
package com.huawei.vassistant.phoneaction.oneshot;

/**
 * OneShotMode
 *
 */
public class OneShotMode extends BaseOneShotMode {
    /**
     * 创建OneShotMode实例
     *
     * @return OneShotMode
     */
    public static OneShotMode create() {
        return new OneShotMode();
    }
}
