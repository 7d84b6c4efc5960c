/*
 * Holds the receipts and the endpoint that generateReceiptList serializes as the payload of a
 * receipt message.
 */
package com.huawei.hiassistant.platform.base.report.hag;

import java.util.ArrayList;
import java.util.List;

/**
 * receipt payload.
 *
 */
public class ReceiptPayload {
    /**
     * Starts as an empty list rather than null. setReceiptList replaces the whole list, and
     * generateReceiptList passes one with a single element.
     */
    public List<Receipt> receiptList = new ArrayList<>();

    /**
     * Null until setEndpoint is called.
     */
    public EndPoint endpoint;

    /**
     * getEndpoint
     *
     * @return endpoint
     */
    public EndPoint getEndpoint() {
        return endpoint;
    }

    /**
     * getReceiptList
     *
     * @return receiptList
     */
    public List<Receipt> getReceiptList() {
        return receiptList;
    }

    /**
     * setEndpoint
     *
     * @param endpoint endpoint
     */
    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * setReceiptList
     *
     * @param receiptList receiptList
     */
    public void setReceiptList(List<Receipt> receiptList) {
        this.receiptList = receiptList;
    }
}
