/*
 * Answers provider call() requests whose method starts with ids_kv_: the rest of the method splits
 * at its first underscore into a store name and an operation. handle() then applies that
 * operation, under the object's lock, to a map picked by store name and data type. keyOf gives a
 * row's key from the databus keys, else the common entity keys joined by slashes, else the sorted
 * entity-key map, else the empty string, and a query with an empty key returns the whole store.
 * Whenever the extras hold a callback binder, it gets the result JSON for any store, not just
 * cloud.
 */
package com.huawei.hiai.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the data service (IDS) of the HiAI engine app, content://com.huawei.provider.hiaiengine
 * (the engine is the maker's, served by no registry). It keeps the key-value user data of the
 * "ids_kv_*" calls in memory, one store per upload method (local, cache, cloud), and answers as the
 * engine does: an "idsresponsedata" IdsResponseData, and for cloud calls the result JSON through the
 * "idsrequestcallback" binder. Other methods are not served (null reply).
 */
public class HiAiEngineProvider extends ContentProvider {
    private static final String METHOD_PREFIX = "ids_kv_";

    private static final int RET_SUCCESS = 0;

    private static final int RET_INVALID = -2;

    private final Map<String, Map<String, IdsMainData.IdsDataValues>> stores = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method == null || !method.startsWith(METHOD_PREFIX) || extras == null) {
            return null;
        }
        // ids_kv_<store>_<operation>, e.g. ids_kv_local_update
        String[] parts = method.substring(METHOD_PREFIX.length()).split("_", 2);
        if (parts.length != 2) {
            return null;
        }
        extras.setClassLoader(IdsRequestData.class.getClassLoader());
        IdsRequestData request = extras.getParcelable("idsrequestdata");
        IdsMainData mainData = request == null ? null : request.getIdsMainData();
        IdsResponseData response = new IdsResponseData();
        if (mainData == null || mainData.getDataType() == null) {
            response.setRetCode(RET_INVALID);
            response.setDescription("invalid request data");
        } else {
            response.setDataType(mainData.getDataType());
            handle(parts[0], parts[1], mainData, response);
        }
        Bundle reply = new Bundle();
        reply.putParcelable("idsresponsedata", response);
        notifyCallback(extras.getBinder("idsrequestcallback"), response);
        return reply;
    }

    private synchronized void handle(String storeName, String operation, IdsMainData mainData,
        IdsResponseData response) {
        Map<String, IdsMainData.IdsDataValues> store =
            stores.computeIfAbsent(storeName + "/" + mainData.getDataType(), name -> new LinkedHashMap<>());
        String key = keyOf(mainData);
        response.setRetCode(RET_SUCCESS);
        response.setDescription("success");
        switch (operation) {
            case "update":
            case "updateBatch":
                if (mainData.getIdsDataValues() == null) {
                    response.setRetCode(RET_INVALID);
                    response.setDescription("no values");
                } else {
                    store.put(key, mainData.getIdsDataValues());
                }
                break;
            case "delete":
                store.remove(key);
                break;
            case "query":
                List<IdsMainData.IdsDataValues> values = new ArrayList<>();
                if (store.containsKey(key)) {
                    values.add(store.get(key));
                } else if (key.isEmpty()) {
                    values.addAll(store.values());
                }
                response.setIdsDataValues(values);
                break;
            default:
                response.setRetCode(RET_INVALID);
                response.setDescription("unknown operation " + operation);
                break;
        }
    }

    private static String keyOf(IdsMainData mainData) {
        if (mainData.getDatabusKeys() != null) {
            return Objects.toString(mainData.getDatabusKeys().getKey(), "");
        }
        if (mainData.getEntitiesCommonKeys() != null) {
            // a row of the common entities is its main key and its extra keys
            IdsMainData.EntitiesCommonKeys keys = mainData.getEntitiesCommonKeys();
            return String.join("/", Objects.toString(keys.getKey(), ""), Objects.toString(keys.getExkey1(), ""),
                Objects.toString(keys.getExkey2(), ""), Objects.toString(keys.getExkey3(), ""));
        }
        if (mainData.getEntitiesKeys() != null) {
            return new java.util.TreeMap<>(mainData.getEntitiesKeys()).toString();
        }
        return "";
    }

    private static void notifyCallback(IBinder binder, IdsResponseData response) {
        if (binder == null) {
            return;
        }
        try {
            IDataServiceCallback.Stub.asInterface(binder).onResult("{\"retCode\":" + response.getRetCode()
                + ",\"description\":\"" + response.getDescription() + "\"}");
        } catch (RemoteException e) {
            // the caller is gone; its result is lost
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
