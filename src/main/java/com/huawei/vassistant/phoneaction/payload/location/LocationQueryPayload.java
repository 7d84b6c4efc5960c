/*
 * Holds the navigation ResponseBean list of a location query; the getter returns the public field
 * itself, which may be null.
 */
package com.huawei.vassistant.phoneaction.payload.location;

import com.huawei.vassistant.phoneaction.payload.navigation.ResponseBean;

import java.util.List;

/**
 * 位置查询类
 */
public class LocationQueryPayload {
    public List<ResponseBean> responses;

    public List<ResponseBean> getResponses() {
        return responses;
    }
}
