/*
 * Holds the state the rdb builders share: a SearchCriteria created new for each builder and the
 * row values. Setters return the concrete builder through self() so calls can be chained.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;

import java.util.List;
import java.util.Map;

public abstract class RdbBaseBuilder<T extends RdbBaseBuilder<T>> extends BaseBuilder<T> {
    public SearchCriteria mSearchCriteria;

    public List<Map<String, Object>> mValues;

    public RdbBaseBuilder() {
        mSearchCriteria = new SearchCriteria();
    }

    public SearchCriteria getSearchCriteria() {
        return mSearchCriteria;
    }

    public List<Map<String, Object>> getValues() {
        return mValues;
    }

    /**
     * Replaces the whole criteria object, so limit, order or where settings made on the old one
     * are lost unless set again.
     */
    public T setSearchCriteria(SearchCriteria searchCriteria) {
        mSearchCriteria = searchCriteria;
        return self();
    }

    public T setValues(List<Map<String, Object>> values) {
        mValues = values;
        return self();
    }
}
