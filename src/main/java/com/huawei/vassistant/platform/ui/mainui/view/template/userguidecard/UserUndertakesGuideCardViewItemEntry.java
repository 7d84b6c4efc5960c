package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

/**
 * One row of the user guide card, parsed from the cardInfo JSON: its texts, icon and the action
 * that its button runs (schema Instruction, DeepLink or Web, with onClick as the command, link or
 * URL).
 */
public class UserUndertakesGuideCardViewItemEntry {
    public String title;

    public String content;

    public String iconUrl;

    public String buttonText;

    public String schema;

    public String onClick;

    public String packageName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSchema() {
        return schema;
    }

    public String getOnClick() {
        return onClick;
    }

    public String getPackageName() {
        return packageName;
    }
}
