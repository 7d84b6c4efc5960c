/*
 * Decides whether an intent name counts as intelligent by checking it against a fixed list of
 * flight, logistics, shopping-express and pending-order intents, filled once in a static block.
 */
package com.huawei.hiassistant.platform.commonaction.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * handle intelligent command.
 *
 */
public class IntelligentUtil {
    /**
     * Initial capacity of the list, equal to the thirteen names added below; adding more names
     * only grows the list.
     */
    public static final int INTENT_NUMBER = 13;

    public static List<String> intentWhiteList = new ArrayList<>(INTENT_NUMBER);

    static {
        intentWhiteList.add("huawei.my.flight");
        intentWhiteList.add("flight.inquery");
        intentWhiteList.add("flight.departureTime");
        intentWhiteList.add("flight.gate");
        intentWhiteList.add("flight.checkIn");
        intentWhiteList.add("flight.terminal");
        intentWhiteList.add("flight.all");
        intentWhiteList.add("shopping.express");
        intentWhiteList.add("logistics.query");
        intentWhiteList.add("logistics.unsigned.query");
        intentWhiteList.add("logistics.signed.query");
        intentWhiteList.add("pendingorder.query");
        intentWhiteList.add("alllogistics.query");
    }

    /**
     * judge whether the intent is intelligent.
     *
     * @param intent intent
     * @return true is intelligent
     */
    public static boolean isIntelligentIntent(String intent) {
        // Null and empty names return false before the lookup. Other names must match an entry
        // exactly, case included, so flight.gate matches but Flight.Gate does not.
        if (TextUtils.isEmpty(intent)) {
            return false;
        }
        return intentWhiteList.contains(intent);
    }
}
