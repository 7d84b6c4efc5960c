/*
 * Parses the cloud's chip view data and sends HAG receipts for clicks on and showings of operation
 * chips. Both report methods pass their chips and an action type to sendReceipts. sendReceipts
 * keeps only chips that ask for a receipt, stamps every receipt with one shared time and sends a
 * single operation message. When no chip qualifies, nothing is sent.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.report.hag.chips.Receipt;
import com.huawei.vassistant.phonebase.report.hag.chips.ReceiptPayload;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Helpers for the chips (recommended utterances) that the cloud sends.
 */
public class CommonChipsUtil {
    /**
     * 解析推荐语的皮肤与图标数据
     *
     * @param view 平台下发的view数据
     * @return 解析结果，无数据或无法解析时为空
     */
    public static Optional<ChipsView> parseChipsView(Object view) {
        if (view == null) {
            return Optional.empty();
        }
        // The view arrives as an untyped object, so it is written to JSON and read back as
        // ChipsView. A null parse result becomes an empty Optional.
        return Optional.ofNullable(GsonUtils.fromJsonString(GsonUtils.toJson(view), ChipsView.class));
    }

    /**
     * 上报运营推荐语的点击回执
     *
     * @param chip 被点击的推荐语
     */
    public static void reportChipsClick(OperateChips chip) {
        // A null chip is allowed: sendReceipts skips null entries, so nothing is sent.
        sendReceipts(Collections.singletonList(chip), "click");
    }

    /**
     * 上报运营推荐语的展示回执
     *
     * @param chips 展示的推荐语
     */
    public static void reportChipsShow(List<OperateChips> chips) {
        sendReceipts(chips, "exposure");
    }

    /**
     * Sends one receipt per chip that asks for one (needReceipt) to the HAG operation service.
     */
    private static void sendReceipts(List<OperateChips> chips, String actionType) {
        if (chips == null) {
            return;
        }
        // One timestamp for the whole batch, so all receipts from one call carry the same ts.
        long now = System.currentTimeMillis();
        ReceiptPayload payload = new ReceiptPayload();
        for (OperateChips chip : chips) {
            if (chip == null || !chip.isNeedReceipt()) {
                continue;
            }
            Receipt receipt = new Receipt();
            receipt.setActivityId(chip.getActivityId());
            receipt.setActionType(actionType);
            receipt.setTs(now);
            receipt.setReceiptType(chip.getReceiptType());
            receipt.setPromotionTraceId(chip.getPromotionTraceId());
            // Duration is now minus the chip's display time. For example, shown at 1,000,000 ms
            // and now 1,004,500 ms gives 4,500 ms. A value of zero or less counts as unset, and
            // the field is left out. Click receipts get it too.
            if (chip.getDisplayTime() > 0) {
                receipt.setExposureDuration(now - chip.getDisplayTime());
            }
            payload.getReceiptList().add(receipt);
        }
        if (payload.getReceiptList().isEmpty()) {
            return;
        }
        payload.setEndpoint(HagReportUtil.buildEndPoint());
        // The payload with its endpoint is turned into a JSON element, wrapped in the receipt
        // operation info and sent as a string.
        DauReportUtil.sendOperationMessage(HagReportUtil.buildOperationInfo("receipt", "operation",
                GsonUtils.toJsonElement(payload)).toString(), "hag", "receipt", true);
    }
}
