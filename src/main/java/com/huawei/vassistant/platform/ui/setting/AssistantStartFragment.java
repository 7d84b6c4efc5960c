package com.huawei.vassistant.platform.ui.setting;

/**
 * Uses the inherited assistant start settings list without changes.
 */
public class AssistantStartFragment extends BaseAssistantStartFragment {
}
