/*
 * Groups Receipt records with an EndPoint description.
 */
package com.huawei.vassistant.phonebase.report.hag.chips;

import com.huawei.vassistant.phonebase.report.hag.EndPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户交互记录类
 *
 */
public class ReceiptPayload {
    public List<Receipt> receiptList;
    public EndPoint endpoint;

    /**
     * The list starts empty rather than null, and getReceiptList returns that same list, so
     * callers can add receipts to it directly.
     */
    public ReceiptPayload() {
        receiptList = new ArrayList<>();
    }

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public List<Receipt> getReceiptList() {
        return receiptList;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setReceiptList(List<Receipt> receiptList) {
        this.receiptList = receiptList;
    }
}
