package com.huawei.fastengine.fastview;

/**
 * Stand-in for the fast-app engine's card-to-host message callback
 * (com.huawei.fastengine.fastview.ICardMessage).
 */
public interface ICardMessage {
    void onCardMessage(FastViewInstance fastViewInstance, String value);
}
