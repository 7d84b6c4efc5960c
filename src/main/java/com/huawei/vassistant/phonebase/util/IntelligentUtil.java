/*
 * Attaches a cached client_context header payload to each recognize request while a dialog
 * continues. Static state holds the payload cache and the dialog id it belongs to. addContext
 * clears the cache when BusinessFlowId reports a different dialog id. It also clears the cache
 * when the MemoryCache flag isDialogFinished is set or the request already carries an
 * ASRSettingsParameter header. In those cases it adds nothing.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IntelligentUtil {
    public static final String TAG = IntelligentUtil.class.getSimpleName();

    /**
     * Compared against BusinessFlowId's current dialog id to detect a new dialog.
     */
    public static long dialogId;
    public static Map<String, HeaderPayload> headerPayloads = new ArrayMap<>(13);
    /**
     * Fixed list of 13 business intent keywords, filled once by the static block below.
     */
    public static List<String> businessKeywords = new ArrayList<>(13);

    static {
        businessKeywords.add("huawei.my.flight");
        businessKeywords.add("flight.inquery");
        businessKeywords.add("flight.departureTime");
        businessKeywords.add("flight.gate");
        businessKeywords.add("flight.checkIn");
        businessKeywords.add("flight.terminal");
        businessKeywords.add("flight.all");
        businessKeywords.add("shopping.express");
        businessKeywords.add("logistics.query");
        businessKeywords.add("logistics.unsigned.query");
        businessKeywords.add("logistics.signed.query");
        businessKeywords.add("pendingorder.query");
        businessKeywords.add("alllogistics.query");
    }

    public static RecognizeContext addContext(RecognizeContext recognizeContext) {
        VaLog.logIfEnabled(TAG, String.format(Locale.ROOT, "intelligent addContext, dialogId:%s vs %s ",
                dialogId, BusinessFlowId.getInstance().getDialogId()));
        // A new dialog id discards payloads cached for the previous dialog.
        if (dialogId != BusinessFlowId.getInstance().getDialogId()) {
            headerPayloads.clear();
            VaLog.logInfoOrError(TAG, "DialogId changed");
        }
        // With no cached payloads or a null context, the input is returned unchanged.
        if (headerPayloads.size() == 0 || recognizeContext == null) {
            return recognizeContext;
        }
        if (recognizeContext.getContexts() == null) {
            // A null context list is replaced with an empty one so the append below has a list to
            // add to.
            recognizeContext.setContexts(new ArrayList<>(1));
        }
        List<HeaderPayload> currentContext = recognizeContext.getContexts();
        boolean isDialogFinished = MemoryCache.getCached("isDialogFinished", false);
        boolean hasNameHeader = false;
        // The finished flag is removed here, so it blocks only one request.
        if (isDialogFinished) {
            headerPayloads.clear();
            MemoryCache.removeCached("isDialogFinished");
            hasNameHeader = true;
        }
        // Scans every header, not just the first, so any ASRSettingsParameter header in the list
        // triggers the reset.
        for (int index = 0; index < currentContext.size(); index++) {
            HeaderPayload headerPayload = currentContext.get(index);
            if (headerPayload != null && headerPayload.getHeader() != null) {
                // An ASRSettingsParameter header clears the cache and the finished flag, and stops
                // client_context from being added, as a finished dialog does above.
                if (TextUtils.equals(headerPayload.getHeader().getName(), "ASRSettingsParameter")) {
                    headerPayloads.clear();
                    MemoryCache.removeCached("isDialogFinished");
                    hasNameHeader = true;
                }
            }
        }
        if (!hasNameHeader) {
            // Reached only while the cache is intact. It appends whatever is stored under
            // client_context.
            currentContext.add(headerPayloads.get("client_context"));
        }
        return recognizeContext;
    }
}
