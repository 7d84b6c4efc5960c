package com.huawei.android.content;

import android.content.ContentProvider;
import android.net.Uri;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.content.ContentProviderEx (not
 * served by any registry): hands on to Android's hidden ContentProvider.maybeAddUserId.
 */
public class ContentProviderEx {
    public static Uri maybeAddUserId(Uri uri, int userId) {
        return ContentProvider.maybeAddUserId(uri, userId);
    }
}
