/*
 * Maps each ORM operation to the method string sent for it, read through getOrmMethodString. For
 * example, QUERY_COUNT maps to queryCount.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean.operator;

/**
 * IDS ORM 操作方法
 */
public enum IdsOrmMethod {
    INSERT("insert"),
    UPDATE("update"),
    DELETE("delete"),
    QUERY_COUNT("queryCount"),
    QUERY_LIST("queryList");

    private final String ormMethodString;

    IdsOrmMethod(String ormMethodString) {
        this.ormMethodString = ormMethodString;
    }

    public String getOrmMethodString() {
        return ormMethodString;
    }
}
