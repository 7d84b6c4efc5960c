/*
 * Performs one data-service request as a content provider call and unpacks its reply. The builder
 * collects the method, argument string, main data, controls, entity metadata and callback. call
 * packs these into a Bundle, picks a provider from the main data's type, checks the URI, calls the
 * provider and reads IdsResponseData from the returned Bundle. Along that path, a null context, an
 * invalid URI, an unknown provider, or a missing reply Bundle or reply each yield an empty
 * Optional.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.Optional;

public class InterfaceCallImpl {
    public static final String TAG = "InterfaceCallImpl";

    public IDataServiceCallback.Stub mCallback;
    public IdsControls mIdsControls;
    public String mMethod;
    public String mArgs;
    public IdsMainData mIdsMainData;
    public IdsEntitiesMetadata mIdsEntitiesMetadata;

    public InterfaceCallImpl(Builder builder) {
        // A null builder leaves every field null.
        if (builder != null) {
            this.mIdsEntitiesMetadata = builder.mIdsEntitiesMetadata;
            this.mIdsMainData = builder.mIdsMainData;
            this.mIdsControls = builder.mIdsControls;
            this.mCallback = builder.mCallback;
            this.mMethod = builder.mMethod;
            this.mArgs = builder.mArgs;
        }
    }

    public Optional<IdsResponseData> call(Context context) {
        HiAILog.i(TAG, "DataServiceKvOperation call");

        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        IdsRequestData idsRequestData = new IdsRequestData();
        idsRequestData.setIdsMainData(this.mIdsMainData);
        idsRequestData.setIdsControls(this.mIdsControls);

        Bundle extras = new Bundle();
        extras.putParcelable("idsentitiesmetadata", this.mIdsEntitiesMetadata);
        extras.putParcelable("idsrequestdata", idsRequestData);
        // The callback travels as a binder, the form in which a live object can reach the provider
        // inside a Bundle; a null callback is stored as null.
        extras.putBinder("idsrequestcallback", this.mCallback);
        // entity data types are served by the de provider, everything else by the engine provider
        Uri uri;
        // Precondition: the main data and its type must both be set. The main data is read without
        // a check, and a switch on a null String throws NullPointerException.
        switch (mIdsMainData.getDataType()) {
            case "t_entities_res_datas":
            case "t_entities_origin_datas":
            case "t_entities_support_mobile_download":
                uri = Uri.parse("content://com.huawei.deprovider.hiai");
                break;
            default:
                uri = Uri.parse("content://com.huawei.provider.hiaiengine");
                break;
        }

        // A URI that fails SecurityUtil.isUriValid is never called and gives an empty result.
        if (!SecurityUtil.isUriValid(uri, context)) {
            return Optional.empty();
        }

        Bundle bundle;
        try {
            bundle = context.getContentResolver().call(uri, this.mMethod, this.mArgs, extras);
        } catch (IllegalArgumentException e) {
            HiAILog.e(TAG, "InterfaceCallImpl call:IllegalArgumentException");
            return Optional.empty();
        }

        if (bundle == null) {
            HiAILog.e(TAG, "Ids Response bundle is null");
            return Optional.empty();
        }

        // Set before reading the reply so the Bundle can find the IdsResponseData class when it
        // unparcels.
        bundle.setClassLoader(InterfaceCallImpl.class.getClassLoader());

        IdsResponseData responseData = bundle.getParcelable("idsresponsedata");
        if (responseData == null) {
            return Optional.empty();
        }

        return Optional.of(responseData);
    }

    /**
     * A fluent builder whose setters each return the same builder. Any field left unset stays null
     * and is passed on to the call as null.
     */
    public static class Builder {
        public IdsEntitiesMetadata mIdsEntitiesMetadata;

        public IdsMainData mIdsMainData;
        public IdsControls mIdsControls;
        public IDataServiceCallback.Stub mCallback;
        public String mMethod;
        public String mArgs;

        public InterfaceCallImpl build() {
            return new InterfaceCallImpl(this);
        }

        public Builder setIdsMainData(IdsMainData idsMainData) {
            this.mIdsMainData = idsMainData;
            return this;
        }

        public Builder setIdsControls(IdsControls idsControls) {
            this.mIdsControls = idsControls;
            return this;
        }

        public Builder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder setArgs(String args) {
            this.mArgs = args;
            return this;
        }

        public Builder setMethod(String method) {
            this.mMethod = method;
            return this;
        }

        public Builder setIdsEntitiesMetadata(IdsEntitiesMetadata idsEntitiesMetadata) {
            this.mIdsEntitiesMetadata = idsEntitiesMetadata;
            return this;
        }
    }
}
