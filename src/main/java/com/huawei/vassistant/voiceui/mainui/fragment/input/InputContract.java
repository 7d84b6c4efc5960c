/*
 * Declares the soft-keyboard show and hide calls the input fragment implements.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.input;

/**
 * 软输入页面契约类
 *
 */
public interface InputContract {
    /**
     * pv同名接口
     */
    interface View {
        void showSoftInput();

        void hideSoftInput();
    }
}
