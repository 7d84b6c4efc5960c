/*
 * Builds relational database requests for query, insert, delete and update, each ending in a
 * BaseOperation wrapped around an RdbCallImpl. WhereBuilder collects conditions as two parallel
 * lists, one of RelationInfo entries (field, value, relation name) and one of Boolean join flags.
 * The query, delete and update builders store references to those lists in the SearchCriteria
 * owned by their base class. Each build() sets a method string naming the remote operation and
 * then passes the builder to RdbCallImpl, which reads the method, values and criteria at that
 * moment, so every setter has to run before build().
 */
package com.huawei.hiai.pdk.dataservice.relationaldb;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.relationaldb.bean.RelationInfo;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonRdbBuilder {
    /**
     * Can also be regarded as complex rdb where condition
     */
    public static class WhereBuilder {
        /**
         * Conditions in the order they were added; entry i pairs with entry i of mAndList, and
         * both lists always grow together.
         */
        public List<RelationInfo> mRelationInfoList = new ArrayList<>();

        /**
         * Join flag for each condition: the value mAndState had when that condition was added,
         * true for and, false for or.
         */
        public List<Boolean> mAndList = new ArrayList<>();

        /**
         * Current join mode, starting as and. It stays set until and() or or() changes it, so it
         * applies to every later condition, not just the next one. For example, equal(a,
         * 1).or().equal(b, 2).equal(c, 3) records the flags [true, false, false].
         */
        public boolean mAndState = true;

        public List<Boolean> getAndList() {
            return mAndList;
        }

        public List<RelationInfo> getRelationInfoList() {
            return mRelationInfoList;
        }

        /**
         * Only switches the mode and adds nothing to either list, so calling it with no condition
         * after it has no effect on the result.
         */
        public WhereBuilder and() {
            mAndState = true;
            return this;
        }

        /**
         * Each comparison method appends one RelationInfo tagged with its relation name and one
         * join flag, so both lists keep the same length.
         */
        public WhereBuilder equal(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "equal"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder greater(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "greater"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder greaterOrEqual(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "greaterOrEqual"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder less(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "less"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder lessOrEqual(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "lessOrEqual"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder notEqual(String fieldName, Object value) {
            mRelationInfoList.add(new RelationInfo(fieldName, value, "notEqual"));
            mAndList.add(mAndState);
            return this;
        }

        public WhereBuilder or() {
            mAndState = false;
            return this;
        }

    }

    public static class QueryBuilder extends RdbBaseBuilder<QueryBuilder> {
        public static final String TAG = "QueryBuilder";

        @Override
        public BaseOperation build() {
            // The method has to be set before RdbCallImpl is built, because its constructor reads
            // it from this builder.
            setMethod("ids_rdb_local_query");
            return new BaseOperation(new RdbCallImpl(this));
        }

        @Override
        public QueryBuilder self() {
            return this;
        }

        public QueryBuilder setDescBy(String descBy) {
            super.getSearchCriteria().setDescBy(descBy);
            return this;
        }

        public QueryBuilder setLimit(int limit) {
            super.getSearchCriteria().setLimit(limit);
            return this;
        }

        public QueryBuilder setOrderBy(String orderBy) {
            super.getSearchCriteria().setOrderBy(orderBy);
            return this;
        }

        public QueryBuilder setSelectColumn(List<String> selectColumn) {
            super.getSearchCriteria().setSelectColumn(selectColumn);
            return this;
        }

        public QueryBuilder setStartRow(int startRow) {
            super.getSearchCriteria().setStartRow(startRow);
            return this;
        }

        /**
         * A null builder is logged and ignored, which leaves any earlier conditions in place. The
         * lists are stored by reference, so conditions added to the WhereBuilder later are still
         * seen by this criteria.
         */
        public QueryBuilder setWhere(WhereBuilder builder) {
            if (builder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }

            super.getSearchCriteria().setRelationInfoList(builder.getRelationInfoList());
            super.getSearchCriteria().setAndList(builder.getAndList());
            return this;
        }
    }

    public static class InsertBuilder extends RdbBaseBuilder<InsertBuilder> {
        public static final String TAG = "InsertBuilder";

        @Override
        public BaseOperation build() {
            // Insert has no where setter; rows to insert come only through the inherited
            // setValues.
            setMethod("ids_rdb_local_insert");
            return new BaseOperation(new RdbCallImpl(this));
        }

        @Override
        public InsertBuilder self() {
            return this;
        }
    }

    public static class DeleteBuilder extends RdbBaseBuilder<DeleteBuilder> {
        public static final String TAG = "DeleteBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_rdb_local_delete");
            return new BaseOperation(new RdbCallImpl(this));
        }

        @Override
        public DeleteBuilder self() {
            return this;
        }

        public DeleteBuilder setWhere(WhereBuilder builder) {
            if (builder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }

            super.getSearchCriteria().setRelationInfoList(builder.getRelationInfoList());
            super.getSearchCriteria().setAndList(builder.getAndList());
            return this;
        }

        /**
         * Any rows passed in are dropped: null is always stored, so a delete request never carries
         * values.
         */
        @Override
        public DeleteBuilder setValues(List<Map<String, Object>> values) {
            HiAILog.w(TAG, "not support this operation");
            super.setValues(null);
            return this;
        }
    }

    public static class UpdateBuilder extends RdbBaseBuilder<UpdateBuilder> {
        public static final String TAG = "UpdateBuilder";

        @Override
        public BaseOperation build() {
            setMethod("ids_rdb_local_update");
            return new BaseOperation(new RdbCallImpl(this));
        }

        /**
         * Behaves like the query and delete setWhere: null is ignored, and the lists are shared by
         * reference.
         */
        public UpdateBuilder setWhere(WhereBuilder builder) {
            if (builder == null) {
                HiAILog.e(TAG, "whereBuilder is null");
                return this;
            }

            super.getSearchCriteria().setRelationInfoList(builder.getRelationInfoList());
            super.getSearchCriteria().setAndList(builder.getAndList());
            return this;
        }

        @Override
        public UpdateBuilder self() {
            return this;
        }
    }
}
