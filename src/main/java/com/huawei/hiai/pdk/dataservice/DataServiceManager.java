/*
 * Sends insert, update, delete, count and list requests to a content provider through
 * ContentProviderClient.call, and passes cloud-side update and delete of entity data to builders
 * from EntitiesContactsBuilder. getInstance returns one shared instance, and setContext must be
 * called on it before any local call, because each local method returns its failure value while
 * mContext is null. Each local method checks the request, acquires an unstable provider client,
 * sends the request in a Bundle, closes the client in a finally block, and unpacks the reply with
 * IdsOrmResult.fromBundle. A RemoteException or a bad reply is logged and turned into a per-method
 * failure value: -1 for insert and queryCount, 0 for update and delete, and an empty list for
 * queryList.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesContactsBuilder;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmRequest;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmResult;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOrmMethod;
import com.huawei.hiai.pdk.dataservice.util.SecurityUtil;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and mCoreService live on the one shared instance, so a value set by one caller is seen
 * by every later caller of getInstance.
 */
public class DataServiceManager {
    /**
     * LOG printing label
     */
    public static final String TAG = DataServiceManager.class.getSimpleName();

    /**
     * manager to invoke service
     */
    public IBinder mCoreService;

    /**
     * ContentProvider proxy
     */
    public static final Uri ORM_URI = new Uri.Builder().scheme("content")
            .authority("com.huawei.provider.hiaiengine").build();

    /**
     * context
     */
    public Context mContext;

    /**
     * DataServiceManager
     */
    public static volatile DataServiceManager sInstance = null;

    /**
     * Returns empty when the resolver is missing or SecurityUtil.isUriValid rejects ORM_URI for
     * this context. acquireUnstableContentProviderClient returns null when no provider answers the
     * authority, and Optional.ofNullable turns that into empty too, so callers must null-check
     * after orElse(null).
     */
    private Optional<ContentProviderClient> getProviderClient(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            HiAILog.e(TAG, "ContentResolver is null");
            return Optional.empty();
        }

        // The URI is checked before a client is acquired, so a rejected URI never opens a client
        // that would then need closing.
        if (!SecurityUtil.isUriValid(ORM_URI, context)) {
            return Optional.empty();
        }

        // the caller closes the client after use
        return Optional.ofNullable(contentResolver.acquireUnstableContentProviderClient(ORM_URI));
    }

    /**
     * Every local operation sends its request the same way, as a Parcelable under the key
     * orm_request in the call extras.
     */
    private Bundle buildOrmRequestBundle(IdsOrmRequest request) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orm_request", request);
        return bundle;
    }

    /**
     * This is the first check in all five local operations. It rejects a null request or one with
     * no class type. The later checks on value and select call methods on the request, so they
     * depend on this null check running first.
     */
    private boolean checkRequestCommonValid(IdsOrmRequest request) {
        if (request == null) {
            HiAILog.e(TAG, "request is invalid");
            return false;
        }
        if (request.getClassType() == null) {
            HiAILog.e(TAG, "request content is invalid");
            return false;
        }
        return true;
    }

    /**
     * Get an instance of DataServiceManager(singleton)
     *
     * @return dataServiceManager
     */
    public static DataServiceManager getInstance() {
        // Double-checked locking. The read outside the lock avoids locking once the instance
        // exists. The second read inside the lock stops two threads that both saw null from each
        // creating an instance. Because sInstance is volatile, other threads see the fully built
        // object.
        if (sInstance == null) {
            synchronized (DataServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new DataServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Insert into the local knowledge base
     *
     * @param request IdsOrmRequest request
     * @return -1-error, other-success
     */
    public long insert(IdsOrmRequest request) {
        HiAILog.i(TAG, "insert");
        Bundle resultBundle;
        IdsOrmResult idsOrmResult;
        // Checks run in this order: request shape, value, context, then client. Each one returns
        // -1 before any client is acquired.
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "insert with invalid request!");
            return -1L;
        }
        // Insert needs a value. Delete, by contrast, accepts either a value or a select.
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when insert!");
            return -1L;
        }
        // context cannot be null
        if (mContext == null) {
            HiAILog.e(TAG, "insert mContext is null");
            return -1L;
        }
        ContentProviderClient providerClient = getProviderClient(mContext).orElse(null);
        if (providerClient == null) {
            HiAILog.e(TAG, "client is null");
            return -1L;
        }

        // The first argument names the provider method and the second passes the IdsOrmMethod
        // string as the call's arg. Update, delete, queryCount and queryList follow the same
        // pattern with their own names.
        try {
            resultBundle = providerClient.call(
                    "ids_orm_local_insert",
                    IdsOrmMethod.INSERT.getOrmMethodString(),
                    buildOrmRequestBundle(request));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to insert.");
            return -1L;
        } finally {
            // The finally block releases the client both on success and on RemoteException. The
            // result Bundle is a local object, so it is read after the client is closed.
            providerClient.close();
        }

        // ContentProviderClient.call can return null, and that case is treated as a failure.
        if (resultBundle == null) {
            HiAILog.e(TAG, "insert resultBundle is null");
            return -1L;
        }

        idsOrmResult = IdsOrmResult.fromBundle(resultBundle);
        // A result code of -1 marks failure, and any other code counts as success. The caller
        // therefore sees -1 both for a local failure and for a reply with code -1.
        if (idsOrmResult.getResultCode() == -1) {
            HiAILog.e(TAG, "insert resultCode is error!");
            return -1L;
        }
        return idsOrmResult.getResultLong();
    }

    /**
     * update the local knowledge base
     *
     * @param request IdsOrmRequest request
     * @return dataCount 0-error, other-success
     */
    public int update(IdsOrmRequest request) {
        HiAILog.i(TAG, "update");
        Bundle resultBundle;
        IdsOrmResult idsOrmResult;
        // Same sequence as insert, but every failure returns 0. The caller cannot tell that apart
        // from a successful reply whose int result is 0.
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "update invalid request!");
            return 0;
        }
        // Update needs a value, as insert does. The select is not checked here.
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when update!!");
            return 0;
        }
        // context cannot be null
        if (mContext == null) {
            HiAILog.e(TAG, "update mContext is null");
            return 0;
        }

        ContentProviderClient providerClient = getProviderClient(mContext).orElse(null);
        if (providerClient == null) {
            HiAILog.e(TAG, "client is null");
            return 0;
        }

        try {
            resultBundle = providerClient.call(
                    "ids_orm_local_update",
                    IdsOrmMethod.UPDATE.getOrmMethodString(),
                    buildOrmRequestBundle(request));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to update.");
            return 0;
        } finally {
            providerClient.close();
        }

        if (resultBundle == null) {
            HiAILog.e(TAG, "update resultBundle is null");
            return 0;
        }

        // Update reads getResultInt rather than getResultLong, and that int is what the caller
        // receives.
        idsOrmResult = IdsOrmResult.fromBundle(resultBundle);
        if (idsOrmResult.getResultCode() == -1) {
            HiAILog.e(TAG, "update resultCode is error!");
            return 0;
        }
        return idsOrmResult.getResultInt();
    }

    /**
     * delete the local knowledge base
     *
     * @param request IdsOrmRequest request
     * @return dataCount 0-error, other-success
     */
    public int delete(IdsOrmRequest request) {
        HiAILog.i(TAG, "delete");
        Bundle resultBundle;
        IdsOrmResult idsOrmResult;
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "delete invalid request!");
            return 0;
        }
        // Delete is rejected only when both value and select are null. Either one alone is enough.
        if (request.getValue() == null && request.getIdsSelect() == null) {
            HiAILog.e(TAG, "value and select cannot be both null when update!!");
            return 0;
        }
        // context cannot be null
        if (mContext == null) {
            HiAILog.e(TAG, "delete mContext is null");
            return 0;
        }

        ContentProviderClient providerClient = getProviderClient(mContext).orElse(null);
        if (providerClient == null) {
            HiAILog.e(TAG, "client is null");
            return 0;
        }

        try {
            resultBundle = providerClient.call(
                    "ids_orm_local_delete",
                    IdsOrmMethod.DELETE.getOrmMethodString(),
                    buildOrmRequestBundle(request));
        } catch (RemoteException e){
            HiAILog.e(TAG, "RemoteException, failed to delete.");
            return 0;
        } finally {
            providerClient.close();
        }

        if (resultBundle == null) {
            HiAILog.e(TAG, "delete resultBundle is null");
            return 0;
        }

        // A reply with code -1 maps to 0, the same value returned for local failures.
        idsOrmResult = IdsOrmResult.fromBundle(resultBundle);
        if (idsOrmResult.getResultCode() == -1) {
            HiAILog.e(TAG, "delete resultCode is error!");
            return 0;
        }
        return idsOrmResult.getResultInt();
    }

    /**
     * get the count of the data that satisfies the condition
     *
     * @param request IdsOrmRequest request that the value will not be used
     * @return dataCount -1-error, other-success
     */
    public int queryCount(IdsOrmRequest request) {
        HiAILog.d(TAG, "queryCount");
        Bundle resultBundle;
        IdsOrmResult idsOrmResult;
        // Failures return -1, so a real count of 0 stays distinguishable from an error.
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "queryList invalid request!");
            return -1;
        }
        // Counting needs a select. The request's value is not checked.
        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryCount!!");
            return -1;
        }
        // context cannot be null
        if (mContext == null) {
            HiAILog.e(TAG, "queryCount mContext is null");
            return -1;
        }

        ContentProviderClient providerClient = getProviderClient(mContext).orElse(null);
        if (providerClient == null) {
            HiAILog.e(TAG, "client is null");
            return -1;
        }

        try {
            resultBundle = providerClient.call(
                    "ids_orm_local_queryCount",
                    IdsOrmMethod.QUERY_COUNT.getOrmMethodString(),
                    buildOrmRequestBundle(request));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to queryCount.");
            return -1;
        } finally {
            providerClient.close();
        }

        if (resultBundle == null) {
            HiAILog.e(TAG, "queryCount resultBundle is null");
            return -1;
        }

        idsOrmResult = IdsOrmResult.fromBundle(resultBundle);
        if (idsOrmResult.getResultCode() == -1) {
            HiAILog.e(TAG, "queryCount resultCode is error!");
            return -1;
        }
        return idsOrmResult.getResultInt();
    }

    /**
     * get the List of the data that satisfies the condition
     *
     * @param request IdsOrmRequest request that the value won't be used
     * @param <T> element type
     * @return result
     */
    public <T extends Parcelable> ArrayList<T> queryList(IdsOrmRequest<T> request) {
        HiAILog.i(TAG, "queryList");
        // This empty list is the one object returned on every failure path. Callers always get a
        // non-null list, but an empty one can mean either no data or an error.
        ArrayList<T> result = new ArrayList<>();
        Bundle resultBundle;
        IdsOrmResult idsOrmResult;
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "queryList invalid request!");
            return result;
        }
        // Like queryCount, listing needs a select and ignores the value.
        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryList!!");
            return result;
        }
        // context cannot be null
        if (mContext == null) {
            HiAILog.e(TAG, "queryList mContext is null");
            return result;
        }

        ContentProviderClient providerClient = getProviderClient(mContext).orElse(null);
        if (providerClient == null) {
            HiAILog.e(TAG, "client is null");
            return result;
        }

        try {
            resultBundle = providerClient.call(
                    "ids_orm_local_queryList",
                    IdsOrmMethod.QUERY_LIST.getOrmMethodString(),
                    buildOrmRequestBundle(request));
        } catch (RemoteException e) {
            HiAILog.e(TAG, "RemoteException, failed to queryList.");
            return result;
        } finally {
            providerClient.close();
        }

        if (resultBundle == null) {
            HiAILog.e(TAG, "queryList resultBundle is null");
            return result;
        }

        idsOrmResult = IdsOrmResult.fromBundle(resultBundle);
        if (idsOrmResult.getResultCode() == -1) {
            HiAILog.e(TAG, "queryList resultCode is error!");
            return result;
        }
        // The reply's list is returned as-is rather than copied into result. Only a null list
        // falls back to the empty one.
        ArrayList<T> resultBundleList = idsOrmResult.getResultList();
        if (resultBundleList == null) {
            return result;
        }
        return resultBundleList;
    }

    /**
     * Set context and obtain resources
     *
     * @param context context
     */
    public void setContext(Context context) {
        // Stores the context used by every later call. While it is unset, local calls return their
        // failure value, and the cloud builders are executed with null.
        HiAILog.d(TAG, "DataServiceManager setContext");
        mContext = context;
    }

    /**
     * Set core service
     *
     * @param service service
     */
    public void setCoreService(IBinder service) {
        HiAILog.d(TAG, "DataServiceManager setCoreService");
        mCoreService = service;
    }

    /**
     * 更新云侧数据
     * @param metadata 数据信息
     * @param data 数据
     * @param extension 扩展数据
     * @param serviceCallback 回调
     */
    public void updateData(IdsEntitiesMetadata metadata, String data, String extension,
            IDataServiceCallback serviceCallback) {
        HiAILog.d(TAG, "updateData");
        // Both metadata and callback are required. If either is null, the method only logs, and
        // the callback is not invoked.
        if (metadata != null && serviceCallback != null) {
            // Packs data and extension into one JSON object under the keys contacts and extension.
            // JSONObject.put with a null value removes the key, so a null argument is simply
            // absent from the JSON text.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contacts", data);
                jsonObject.put("extension", extension);
            } catch (JSONException e) {
                HiAILog.e(TAG, "updateData JSONException");
            }
            // Only hash codes are logged, so the payload text does not appear in the log.
            if (data != null) {
                HiAILog.d(TAG, "updateData data hashCode: " + data.hashCode());
            }
            if (extension != null) {
                HiAILog.d(TAG, "updateData extension hashCode: " + extension.hashCode());
            }
            EntitiesContactsBuilder.CloudUpdateBuilder builder = new EntitiesContactsBuilder.CloudUpdateBuilder();
            // Only a local Stub implementation is handed to the builder. When the callback is a
            // binder proxy from another process, nothing is built and the method returns after
            // logging.
            if (serviceCallback instanceof IDataServiceCallback.Stub) {
                HiAILog.d(TAG, "updateData in CloudUpdateBuilder");
                // Copies the identity fields from metadata, sets the JSON text as the value with 0
                // as the second argument, attaches the callback, then builds and executes against
                // mContext.
                builder.setCallingUid(metadata.getCallingUid())
                        .setOwnerId(metadata.getOwnerId())
                        .setUid(metadata.getUid())
                        .setRequestId(metadata.getRequestId())
                        .setDevFakeId(metadata.getDevFakeId())
                        .setValue(jsonObject.toString(), 0)
                        .setDataServiceCallback(
                                (IDataServiceCallback.Stub) serviceCallback)
                        .build()
                        .execute(mContext);
            }
        } else {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
        }
    }

    /**
     * 删除云侧数据
     * @param metadata 数据信息
     * @param serviceCallback 回调
     */
    public void deleteData(IdsEntitiesMetadata metadata, IDataServiceCallback serviceCallback) {
        HiAILog.d(TAG, "deleteData");
        // Uses the same guards and Stub check as updateData, but sets no value: only the identity
        // fields from metadata and the callback reach the builder.
        if (metadata != null && serviceCallback != null) {
            EntitiesContactsBuilder.CloudDeleteBuilder builder = new EntitiesContactsBuilder.CloudDeleteBuilder();
            if (serviceCallback instanceof IDataServiceCallback.Stub) {
                HiAILog.d(TAG, "deleteData in CloudDeleteBuilder");
                builder.setCallingUid(metadata.getCallingUid())
                        .setOwnerId(metadata.getOwnerId())
                        .setUid(metadata.getUid())
                        .setRequestId(metadata.getRequestId())
                        .setDevFakeId(metadata.getDevFakeId())
                        .setDataServiceCallback(
                                (IDataServiceCallback.Stub) serviceCallback)
                        .build()
                        .execute(mContext);
            }
        } else {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
        }
    }
}
