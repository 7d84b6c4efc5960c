/*
 * Reads one user-profile result from a content provider: the given keys are sent as the query's
 * selection arguments, and the string in the first row's result column is returned. Every failure
 * path returns an empty string, from a null context or rejected URI to a missing client, an empty
 * cursor or a caught exception. A SQL NULL in the column comes back as null, so callers should
 * treat both empty and null as no data.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;

/**
 * 查询用户画像的工具类
 */
public class UserProfileQuery {
    private static final String TAG = "UserProfile";
    private static final String USER_PROFILE_QUERY_URL = "content://com.huawei.pengine.UserProfileProvider/BatchQuery";
    private static final String QUERY_OWN_RESULT = "uriValue";

    /**
     * 查询用户画像
     *
     * @param context 上下文
     * @param params  参数
     * @return 查询结果
     */
    public static String queryUserProfile(Context context, String[] params) {
        if (context == null) {
            KitLog.warn(TAG, "context null");
            return "";
        }
        ContentResolver resolver = context.getContentResolver();
        String result = "";
        Uri queryUri = Uri.parse(USER_PROFILE_QUERY_URL);
        if (!SecurityComponentUtils.isValidUri(queryUri)) {
            KitLog.warn(TAG, "uri invalid");
            return result;
        }
        // An unstable client keeps the death of the provider process from taking this process down
        // with it. Null means no provider could be reached for the URI.
        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(queryUri);
        if (client == null) {
            KitLog.warn(TAG, "client invalid");
            return result;
        }
        // Only params is passed, as selection arguments; projection, selection and sort order are
        // left null. Try-with-resources closes the cursor, while the finally block releases the
        // client on every path, including the early return from the catch.
        try (Cursor query = client.query(queryUri, null, null, params, null)) {
            if (query == null) {
                KitLog.warn(TAG, "no data");
            } else {
                // Only the first row is read, even when the count logged below is larger.
                if (!query.moveToNext()) {
                    KitLog.warn(TAG, "no next");
                } else {
                    int index = query.getColumnIndex(QUERY_OWN_RESULT);
                    KitLog.debug(TAG, "index:{} count:{}", index, query.getCount());
                    // A negative index means the returned cursor has no column with the expected
                    // result name.
                    if (index < 0) {
                        KitLog.warn(TAG, "column index invalid");
                    } else {
                        result = query.getString(index);
                        KitLog.debug(TAG, "result:{}", result);
                    }
                }
            }
        } catch (RemoteException | CursorIndexOutOfBoundsException | SecurityException
                | IllegalArgumentException | SQLiteException e) {
            KitLog.error(TAG, "query error:" + BaseUtils.getSecureExceptionName(e));
            return "";
        } finally {
            client.release();
        }
        return result;
    }
}
