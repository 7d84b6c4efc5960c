package com.huawei.vassistant.phoneaction.payload.common;

import java.util.List;

/**
 * Unlike its sibling payloads, this class does not extend Payload. All four fields start null,
 * including responses.
 */
public class VisibleOperatePayload {
    public ItemBean item;
    public ButtonBean button;
    public String generalAction;
    public List<CommonResponse> responses;

    public ButtonBean getButton() {
        return button;
    }

    public String getGeneralAction() {
        return generalAction;
    }

    public ItemBean getItem() {
        return item;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public void setGeneralAction(String generalAction) {
        this.generalAction = generalAction;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    /**
     * Static, so it holds no reference to the enclosing payload. It is public so that code
     * outside this class can name the type that getButton returns.
     */
    public static class ButtonBean {
        public String action;
        public String buttonId;

        public ButtonBean() {}

        public String getAction() {
            return action;
        }

        public String getButtonId() {
            return buttonId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setButtonId(String buttonId) {
            this.buttonId = buttonId;
        }
    }

    /**
     * Same shape as ButtonBean but keyed by itemId. It is also public and static.
     */
    public static class ItemBean {
        public String action;
        public String itemId;

        public ItemBean() {}

        public String getAction() {
            return action;
        }

        public String getItemId() {
            return itemId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }
}
