/*
 * Concrete web page activity whose initActionBar does nothing.
 */
package com.huawei.vassistant.voiceui.opreate;

/**
 * 运营活动Webview
 */

public class OperateWebActivity extends BaseOperateWebActivity {
    @Override
    public void initActionBar(String title) {

    }
}
