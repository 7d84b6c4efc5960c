/*
 * Collects the common fields of an IDS request through chained setters and copies four of them
 * (request id, caller, package, table) into an IdsCommonData when asked. Subclasses supply self(),
 * so each setter returns the concrete builder type, and build(), which produces the BaseOperation
 * that runs the call. The method name is kept beside the common data, not inside it.
 */
package com.huawei.hiai.pdk.dataservice;

/**
 * IDS 通用请求构造器基类：填写请求 id、调用方、包名、表名和调用方法
 *
 * @param <T> 具体构造器类型
 */
public abstract class BaseBuilder<T extends BaseBuilder<T>> {
    public String mRequestId;

    public String mCaller;

    public String mPackageName;

    public String mTableName;

    public String mMethod;

    public T setRequestId(String requestId) {
        this.mRequestId = requestId;
        return self();
    }

    public T setCaller(String caller) {
        this.mCaller = caller;
        return self();
    }

    public T setPackageName(String packageName) {
        this.mPackageName = packageName;
        return self();
    }

    public T setTableName(String tableName) {
        this.mTableName = tableName;
        return self();
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and has to be
     * called as a separate statement.
     */
    public void setMethod(String method) {
        this.mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public IdsCommonData getIdsCommonData() {
        IdsCommonData idsCommonData = new IdsCommonData();
        idsCommonData.setRequestId(mRequestId);
        idsCommonData.setCaller(mCaller);
        idsCommonData.setPackageName(mPackageName);
        idsCommonData.setTableName(mTableName);
        return idsCommonData;
    }

    public abstract T self();

    public abstract BaseOperation build();
}
