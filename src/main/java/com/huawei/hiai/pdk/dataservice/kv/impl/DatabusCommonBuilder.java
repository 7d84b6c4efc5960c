/*
 * Assembles databus key-value calls through a fluent builder chain and turns them into
 * DatabusCommonOperation objects. A caller creates one of the six public builders and chains
 * setters that write into the keys, entity-metadata, controls and data-value holders, then calls
 * build(). build() runs getInterfaceCallImpl, which lets the subclass fix the method name and the
 * target args ("local" or "cache") and packs everything into an IdsMainData typed "databus".
 * Update and delete builders yield a modify operation, query builders a query operation, and the
 * cache builders expose fewer setters than the local ones.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

public class DatabusCommonBuilder {

    /**
     * Root of the chain. Its private constructor can be reached only inside DatabusCommonBuilder,
     * so the six public builders below are the only instances outside code can create. mArgs,
     * mMethod, mIdsDataValues, mIdsEntitiesMetadataBuilder and mIdsControlsBuilder are inherited
     * from BaseBuilder.
     */
    private static abstract class AbsCommonBuilder extends BaseBuilder {
        /**
         * Collects key, location, language, exkey and ex-special JSON values from the subclass
         * setters; it is turned into DatabusKeys only when getInterfaceCallImpl runs.
         */
        public IdsMainData.DatabusKeys.Builder mDatabusKeysBuilder;

        private AbsCommonBuilder() {
            this.mDatabusKeysBuilder = new IdsMainData.DatabusKeys.Builder();
        }

        /**
         * Returns an InterfaceCallImpl.Builder that is not yet built, so the build methods of the
         * modify and query layers finish it. The keys, entity metadata and controls are built at
         * this point from whatever the setters stored so far.
         */
        public InterfaceCallImpl.Builder getInterfaceCallImpl() {
            // Method name and args are filled at build time rather than in the constructors. Each
            // concrete builder supplies setMethod and the Local or Cache layer supplies setArgs,
            // so LocalQueryBuilder, for example, ends with method ids_kv_local_query and args
            // local.
            setMethod();
            setArgs();
            IdsMainData idsMainData = new IdsMainData();
            // Every call made through this class carries the databus data type, whatever its
            // method.
            idsMainData.setDataType("databus");
            idsMainData.setDatabusKeys(this.mDatabusKeysBuilder.build());
            // The data values are passed as held, not through a builder; only update builders set
            // a value here.
            idsMainData.setIdsDataValues(this.mIdsDataValues);
            InterfaceCallImpl.Builder builder = new InterfaceCallImpl.Builder();
            builder.setArgs(this.mArgs).setIdsMainData(idsMainData).setIdsEntitiesMetadata(this.mIdsEntitiesMetadataBuilder.build()).setMethod(this.mMethod).setIdsControls(this.mIdsControlsBuilder.build());
            return builder;
        }

        /**
         * Implemented by the Local and Cache layers to store the storage target in mArgs.
         */
        public abstract void setArgs();

        /**
         * Implemented by each concrete builder to store its ids_kv_* method name in mMethod.
         */
        public abstract void setMethod();
    }

    /**
     * Layer shared by the update and delete builders; its build wraps the finished call in a
     * modify operation whose execute returns an int.
     */
    private static abstract class AbsCommonModifyBuilder extends AbsCommonBuilder {
        private AbsCommonModifyBuilder() {
            super();
        }

        public DatabusCommonOperation.DatabusCommonModifyOperation build() {
            return new DatabusCommonOperation.DatabusCommonModifyOperation(getInterfaceCallImpl().build());
        }
    }

    /**
     * Layer shared by the query builders; its build wraps the finished call in a query operation
     * whose execute returns a list of IdsDataValues.
     */
    private static abstract class AbsCommonQueryBuilder extends AbsCommonBuilder {
        private AbsCommonQueryBuilder() {
            super();
        }

        public DatabusCommonOperation.DatabusCommonQueryOperation build() {
            return new DatabusCommonOperation.DatabusCommonQueryOperation(getInterfaceCallImpl().build());
        }
    }

    /**
     * Fixes the local target for the update and delete builders.
     */
    private static abstract class CommonLocalModifyBuilder extends AbsCommonModifyBuilder {
        private CommonLocalModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            this.mArgs = "local";
        }
    }

    /**
     * Fixes the local target for LocalQueryBuilder.
     */
    private static abstract class CommonLocalQueryBuilder extends AbsCommonQueryBuilder {
        private CommonLocalQueryBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            this.mArgs = "local";
        }
    }

    /**
     * Fixes the cache target for the update and delete builders.
     */
    private static abstract class CommonCacheModifyBuilder extends AbsCommonModifyBuilder {
        private CommonCacheModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            this.mArgs = "cache";
        }
    }

    /**
     * Fixes the cache target for CacheQueryBuilder.
     */
    private static abstract class CommonCacheQueryBuilder extends AbsCommonQueryBuilder {
        private CommonCacheQueryBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            this.mArgs = "cache";
        }
    }

    /**
     * Writes one entry to the local store. Key fields pick the entry, setValue carries the value
     * and version, and TTL, encryption mode and extension JSON go into the controls.
     */
    public static class LocalUpdateBuilder extends CommonLocalModifyBuilder {
        public LocalUpdateBuilder() {
        }

        public LocalUpdateBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        /**
         * Value and version are always set together, so a second call replaces both.
         */
        public LocalUpdateBuilder setValue(String value, int dataVersion) {
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        public LocalUpdateBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        public LocalUpdateBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalUpdateBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        /**
         * The calling uid goes into the entity metadata, not the keys.
         */
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalUpdateBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalUpdateBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalUpdateBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        /**
         * The TTL is stored as a control, apart from the value it applies to.
         */
        public LocalUpdateBuilder setTtlTime(long ttlTime) {
            this.mIdsControlsBuilder.setTTL(ttlTime);
            return this;
        }

        public LocalUpdateBuilder setExtensionControlsJson(String extensionJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        /**
         * Differs from setExtensionControlsJson: this JSON goes with the data values, the other
         * with the controls.
         */
        public LocalUpdateBuilder setExtensionValueJson(String extensionJson) {
            this.mIdsDataValues.setExtensionJson(extensionJson);
            return this;
        }

        public LocalUpdateBuilder setEncryptMode(int encryptMode) {
            this.mIdsControlsBuilder.setEncryptedMode(encryptMode);
            return this;
        }

        @Override
        public void setMethod() {
            this.mMethod = "ids_kv_local_update";
        }
    }

    /**
     * Deletes a local entry chosen by the same key fields an update uses; it has no value, TTL or
     * encryption setters.
     */
    public static class LocalDeleteBuilder extends CommonLocalModifyBuilder {
        public LocalDeleteBuilder() {
        }

        public LocalDeleteBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public LocalDeleteBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        public LocalDeleteBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalDeleteBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalDeleteBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalDeleteBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalDeleteBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public LocalDeleteBuilder setExtensionControlsJson(String extensionJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        public LocalDeleteBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        public void setMethod() {
            this.mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * Reads local entries chosen by the key fields; it alone adds the limit and next-cursor
     * controls.
     */
    public static class LocalQueryBuilder extends CommonLocalQueryBuilder {
        public LocalQueryBuilder() {
        }

        public LocalQueryBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public LocalQueryBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        public LocalQueryBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalQueryBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalQueryBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalQueryBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalQueryBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalQueryBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        /**
         * Both setLimit and setNextCursor store int values in the controls, beside any extension
         * JSON.
         */
        public LocalQueryBuilder setLimit(int limit) {
            this.mIdsControlsBuilder.setLimit(limit);
            return this;
        }

        public LocalQueryBuilder setNextCursor(int nextCursor) {
            this.mIdsControlsBuilder.setNextCursor(nextCursor);
            return this;
        }

        public LocalQueryBuilder setExtensionControlsJson(String extensionJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        @Override
        public void setMethod() {
            this.mMethod = "ids_kv_local_query";
        }
    }

    /**
     * Cache counterpart of LocalUpdateBuilder, limited to key, value with version, TTL and calling
     * uid; it has no location, language, exkey, extension or encryption setters.
     */
    public static class CacheUpdateBuilder extends CommonCacheModifyBuilder {
        public CacheUpdateBuilder() {
        }

        public CacheUpdateBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public CacheUpdateBuilder setValue(String value, int dataVersion) {
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        public CacheUpdateBuilder setTtlTime(long ttlTime) {
            this.mIdsControlsBuilder.setTTL(ttlTime);
            return this;
        }

        public CacheUpdateBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        public void setMethod() {
            this.mMethod = "ids_kv_cache_update";
        }
    }

    /**
     * Removes a cache entry addressed by key alone, with an optional calling uid.
     */
    public static class CacheDeleteBuilder extends CommonCacheModifyBuilder {
        public CacheDeleteBuilder() {
        }

        public CacheDeleteBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public CacheDeleteBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        public void setMethod() {
            this.mMethod = "ids_kv_cache_delete";
        }
    }

    /**
     * Reads a cache entry by key, with an optional calling uid; build returns a query operation.
     */
    public static class CacheQueryBuilder extends CommonCacheQueryBuilder {
        public CacheQueryBuilder() {
        }

        @Override
        public void setArgs() {
            this.mArgs = "cache";
        }

        public CacheQueryBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public CacheQueryBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        public void setMethod() {
            // Read by getInterfaceCallImpl when build runs, not at construction.
            this.mMethod = "ids_kv_cache_query";
        }
    }
}
