package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a request to the on-device ASR engine: the session fields, plus the ASR context (hot
 * words) taken from the latest IDS data when there is any.
 */
public class AsrCommonHeader extends Session {
    private List<String> context = new ArrayList<>();

    public AsrCommonHeader(Session session) {
        super(session);
    }

    public void setContext(List<String> context) {
        this.context = context;
    }
}
