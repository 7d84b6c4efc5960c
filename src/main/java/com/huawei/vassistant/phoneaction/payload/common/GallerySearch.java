/*
 * Carries a list of gallery response beans and an org.json object of gallery parameters as a
 * payload.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.gallery.GalleryResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用于Gallery数据下发
 *
 */
public class GallerySearch extends Payload {
    /**
     * 响应数据
     */
    public ArrayList<GalleryResponseBean> responses;

    /**
     * 图库参数
     */
    public JSONObject galleryParams;

    /**
     * Uses org.json's JSONObject, unlike OpenApp, which uses Gson's JsonObject; the two types are
     * not interchangeable.
     */
    public JSONObject getGalleryParams() {
        return galleryParams;
    }

    public ArrayList<GalleryResponseBean> getResponses() {
        return responses;
    }

    public void setGalleryParams(JSONObject galleryParams) {
        this.galleryParams = galleryParams;
    }

    /**
     * Takes a concrete ArrayList rather than a List and stores it by reference.
     */
    public void setResponses(ArrayList<GalleryResponseBean> responses) {
        this.responses = responses;
    }
}
