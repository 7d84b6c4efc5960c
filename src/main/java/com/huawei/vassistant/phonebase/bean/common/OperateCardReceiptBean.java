/*
 * Shapes a receipt report as a list of events, each with a head and a payload. The payload carries
 * an endpoint wrapping a device, plus a list of receipt entries. Each entry names a receipt type,
 * link type, action type and activity id. Head, Endpoint and Device are private nested classes
 * with only public fields. Outside code reaches them only through instances already held by
 * EventsData and Payload.
 */
package com.huawei.vassistant.phonebase.bean.common;

import java.util.List;

/**
 * 气泡上报数据
 */
public class OperateCardReceiptBean {
    public List<EventsData> events;

    public List<EventsData> getEvents() {
        return events;
    }

    public void setEvents(List<EventsData> events) {
        this.events = events;
    }

    /**
     * 事件上报数据
     */
    public static class EventsData {
        /**
         * Both stay null until set, and the getters hand back exactly what was stored.
         */
        public Head head;
        public Payload payload;

        public Head getHead() {
            return head;
        }

        public Payload getPayload() {
            return payload;
        }

        public void setHead(Head head) {
            this.head = head;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }
    }

    /**
     * head数据
     */
    private static class Head {
        /**
         * These have the same field names as FloatBannerCard.Head but belong to a distinct private
         * type, so instances cannot be passed between the two.
         */
        public String namespace;
        public String name;
    }

    /**
     * payload数据
     */
    public static class Payload {
        public Endpoint endpoint;
        public List<ReceiptData> receiptList;

        public Endpoint getEndpoint() {
            return endpoint;
        }

        public List<ReceiptData> getReceiptList() {
            return receiptList;
        }

        public void setEndpoint(Endpoint endpoint) {
            this.endpoint = endpoint;
        }

        public void setReceiptList(List<ReceiptData> receiptList) {
            this.receiptList = receiptList;
        }
    }

    /**
     * 端侧上报数据
     */
    private static class Device {
        /**
         * This is a narrower device shape than the public Device class, carrying only id, type and
         * prdVer.
         */
        public String deviceId;
        public String deviceType;
        public String prdVer;
    }

    /**
     * 端侧参数上报
     */
    private static class Endpoint {
        public Device device;
    }

    /**
     * 气泡上报数据
     */
    public static class ReceiptData {
        /**
         * All four values are free strings. This class checks no allowed set and does not require
         * any of them to be present.
         */
        public String receiptType;
        public String linkType;
        public String actionType;
        public String activityId;

        public String getActionType() {
            return actionType;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getReceiptType() {
            return receiptType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }
    }
}
