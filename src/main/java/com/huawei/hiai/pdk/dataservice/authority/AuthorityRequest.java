/*
 * A Parcelable request that pairs common request data with a map from package name to authority
 * value, plus three builders that fill that map and turn it into an operation. Each builder
 * collects entries through the shared base builder and stamps its own method name in build. It
 * then wraps a new AuthorityCallImpl in a BaseOperation, and AuthorityCallImpl later places this
 * request in the Bundle it sends. Writing and reading keep the same order: common data first, then
 * the map.
 */
package com.huawei.hiai.pdk.dataservice.authority;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

public class AuthorityRequest implements Parcelable {

    public Map<String, Integer> mAuthority;

    public IdsCommonData mIdsCommonData;

    public AuthorityRequest(IdsCommonData idsCommonData, Map<String, Integer> authority) {
        this.mIdsCommonData = idsCommonData;
        this.mAuthority = authority;
    }

    public Map<String, Integer> getAuthority() {
        return mAuthority;
    }

    public String getCaller() {
        // This getter and the two after it return null when no common data was given, rather than
        // throwing.
        return (mIdsCommonData != null) ? mIdsCommonData.getCaller() : null;
    }

    public String getPackageName() {
        return (mIdsCommonData != null) ? mIdsCommonData.getPackageName() : null;
    }

    public String getTableName() {
        return (mIdsCommonData != null) ? mIdsCommonData.getTableName() : null;
    }

    public void setAuthority(Map<String, Integer> authority) {
        this.mAuthority = authority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mIdsCommonData, flags);
        dest.writeMap(this.mAuthority);
    }

    public AuthorityRequest(Parcel in) {
        // readParcelable needs a class loader to find the common-data class named in the stream;
        // this class's loader is used.
        this.mIdsCommonData = in.readParcelable(AuthorityRequest.class.getClassLoader());
        this.mAuthority = in.readHashMap(AuthorityRequest.class.getClassLoader());
    }

    public static final Creator<AuthorityRequest> CREATOR = new Creator<AuthorityRequest>() {
        @Override
        public AuthorityRequest createFromParcel(Parcel source) {
            return new AuthorityRequest(source);
        }

        @Override
        public AuthorityRequest[] newArray(int size) {
            return new AuthorityRequest[size];
        }
    };

    /**
     * A self-typed base builder, so chained calls on a subclass keep returning that subclass. Its
     * map is keyed by package name, so adding the same package twice keeps only the last value.
     * The map is handed to AuthorityCallImpl by reference.
     */
    public abstract static class AuthorityBaseBuilder<T extends AuthorityBaseBuilder<T>> extends BaseBuilder<T> {
        public Map<String, Integer> mAuthority = new HashMap<>();

        public void addAuthorityBase(String packageName, int authority) {
            this.mAuthority.put(packageName, authority);
        }

        public void clearAuthorityBase() {
            this.mAuthority.clear();
        }

        public Map<String, Integer> getAuthority() {
            return this.mAuthority;
        }
    }

    public static class DepriveBuilder extends AuthorityBaseBuilder<DepriveBuilder> {
        public static final String AUTHORITY_DEPRIVE = "ids_authority_local_depriveAuthority";

        public DepriveBuilder addPackageName(String packageName) {
            // Depriving takes only package names, so each one is stored with the value 0.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        public DepriveBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }

        @Override
        public DepriveBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // This must run before AuthorityCallImpl is created, because its constructor reads the
            // method from this builder.
            setMethod(AUTHORITY_DEPRIVE);
            return new BaseOperation(new AuthorityCallImpl(this));
        }
    }

    public static class QueryBuilder extends AuthorityBaseBuilder<QueryBuilder> {
        public static final String AUTHORITY_QUERY = "ids_authority_local_queryAuthority";

        public QueryBuilder addPackageName(String packageName) {
            // As in DepriveBuilder, each package is stored with the value 0.
            super.addAuthorityBase(packageName, 0);
            return this;
        }

        public QueryBuilder clearPackageName() {
            super.clearAuthorityBase();
            return this;
        }

        @Override
        public QueryBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod(AUTHORITY_QUERY);
            return new BaseOperation(new AuthorityCallImpl(this));
        }
    }

    public static class GrantBuilder extends AuthorityBaseBuilder<GrantBuilder> {
        public static final String AUTHORITY_GRANT = "ids_authority_local_grantAuthority";

        /**
         * Unlike the other two builders, this one lets the caller choose the authority value for
         * each package.
         */
        public GrantBuilder addAuthority(String packageName, int authority) {
            super.addAuthorityBase(packageName, authority);
            return this;
        }

        public GrantBuilder clearAuthority() {
            super.clearAuthorityBase();
            return this;
        }

        @Override
        public GrantBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod(AUTHORITY_GRANT);
            return new BaseOperation(new AuthorityCallImpl(this));
        }
    }
}
