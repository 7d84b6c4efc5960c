/*
 * Builds requests for the kvsync key-value store. Each concrete builder supplies only a method
 * name, and the shared ValuesBuilder holds a map of values. build() stamps the method onto the
 * builder and then wraps it in a KvSyncCallImpl. When that object is called with a context, it
 * checks basic info, packs the common data and the value map into a Bundle, and hands the Bundle
 * to the provider through the inherited callProvider.
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 可同步键值数据（kvsync）的请求构造器：增删查、同步属性设置和云同步
 */
public class CommonKvBuilder {
    public static final String TAG = "CommonKvBuilder";

    /**
     * 键值同步调用：通用数据和键值参数放进 Bundle 交给引擎 provider
     */
    public static class KvSyncCallImpl extends AbsCallImpl {
        /**
         * Holds the same map object the builder had at build time. Later puts into that map before
         * call() are sent, but a later setValues on the builder is not.
         */
        public Map<String, Object> mValues;

        public KvSyncCallImpl(BaseBuilder<?> builder, Map<String, Object> values) {
            this.mIdsCommonData = builder.getIdsCommonData();
            this.mMethod = builder.getMethod();
            this.mValues = values;
        }

        @Override
        public Optional<IdsCommonResponseData> call(Context context) {
            HiAILog.i(TAG, "KvSyncCallImpl call");
            // On failure the provider is not called. A locally made parameter-invalid response
            // with code 2 is returned instead.
            if (!checkBasicInfo(context)) {
                return Optional.of(GenerateResponse.paramInvalidResponse());
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("idscommondata", mIdsCommonData);
            // A Bundle needs a Serializable here. A HashMap or any other Serializable map is
            // passed as it is, any other map is copied into a HashMap, and null becomes an empty
            // HashMap.
            bundle.putSerializable("values", mValues instanceof Serializable ? (Serializable) mValues
                    : new HashMap<>(mValues == null ? new HashMap<>() : mValues));
            return callProvider(context, bundle);
        }
    }

    private abstract static class ValuesBuilder<T extends ValuesBuilder<T>> extends BaseBuilder<T> {
        /**
         * Starts as an empty map so the sync setters can put into it without a prior setValues.
         */
        public Map<String, Object> mValues = new HashMap<>();

        private final String method;

        private ValuesBuilder(String method) {
            this.method = method;
        }

        /**
         * Replaces the map reference instead of merging into it. Entries put earlier by
         * setSyncIdType or setSyncId are dropped, and later puts go into the caller's own map.
         */
        public T setValues(Map<String, Object> values) {
            this.mValues = values;
            return self();
        }

        @Override
        public BaseOperation build() {
            // Runs before the call object is made, because that object's constructor reads the
            // method and common data from this builder.
            setMethod(method);
            return new BaseOperation(new KvSyncCallImpl(this, mValues));
        }
    }

    public static class QueryBuilder extends ValuesBuilder<QueryBuilder> {
        public QueryBuilder() {
            super("ids_kvsync_local_query");
        }

        @Override
        public QueryBuilder self() {
            return this;
        }
    }

    public static class UpdateBuilder extends ValuesBuilder<UpdateBuilder> {
        public UpdateBuilder() {
            super("ids_kvsync_local_update");
        }

        @Override
        public UpdateBuilder self() {
            return this;
        }
    }

    public static class DeleteBuilder extends ValuesBuilder<DeleteBuilder> {
        public DeleteBuilder() {
            super("ids_kvsync_local_delete");
        }

        @Override
        public DeleteBuilder self() {
            return this;
        }
    }

    public static class SetSyncPropertiesBuilder extends ValuesBuilder<SetSyncPropertiesBuilder> {
        public SetSyncPropertiesBuilder() {
            super("ids_kvsync_local_setSyncProperties");
        }

        /**
         * Same as setValues, so it also replaces any map set earlier.
         */
        public SetSyncPropertiesBuilder setProperties(Map<String, Object> properties) {
            return setValues(properties);
        }

        @Override
        public SetSyncPropertiesBuilder self() {
            return this;
        }
    }

    public static class SyncBuilder extends ValuesBuilder<SyncBuilder> {
        public SyncBuilder() {
            super("ids_kvsync_cloud_sync");
        }

        /**
         * Writes into whichever map is current. For example, after setValues(m) this adds
         * syncIdType to m itself.
         */
        public SyncBuilder setSyncIdType(String syncIdType) {
            this.mValues.put("syncIdType", syncIdType);
            return this;
        }

        public SyncBuilder setSyncId(String syncId) {
            this.mValues.put("syncId", syncId);
            return this;
        }

        @Override
        public SyncBuilder self() {
            return this;
        }
    }
}
