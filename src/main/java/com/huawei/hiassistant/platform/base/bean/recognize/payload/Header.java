package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import android.text.TextUtils;

/**
 * Header of a directive or event: its name inside a namespace, e.g. "DisplayText" in
 * "UserInteraction".
 */
public class Header {
    public String name;
    public String namespace;

    /**
     * default construction
     */
    public Header() {
    }

    /**
     * The constructor of Header.
     *
     * @param name      name.
     * @param namespace namespace.
     */
    public Header(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Header && TextUtils.equals(name, ((Header) object).name)
                && TextUtils.equals(namespace, ((Header) object).namespace);
    }

    @Override
    public int hashCode() {
        return (name + namespace).hashCode();
    }

    @Override
    public String toString() {
        return namespace + "." + name;
    }
}
