/*
 * Wraps one RemoteRequest, which the constructor creates so getRequest is non-null until
 * setRequest replaces it.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

public class RemoteDirectives {
    public RemoteRequest request;

    public RemoteDirectives() {
        request = new RemoteRequest();
    }

    public RemoteRequest getRequest() {
        return request;
    }

    public void setRequest(RemoteRequest request) {
        this.request = request;
    }
}
