/*
 * Binds to the gallery's service for the generic voice connection, using the given action or a
 * default search action when none is given. If the service is already connected, bind only
 * registers the remote callback again instead of binding a second time.
 */
package com.huawei.vassistant.phoneaction.gallery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.service.common.HiVoiceServiceConnection;

/**
 * 与图库的连接类，该类继承于HiVoiceServiceConnection
 */
public class GalleryConnection extends HiVoiceServiceConnection {
    private static final String TAG = "GalleryConnection";

    public String actionName;

    /**
     * Gallery service connection constructor.
     *
     * @param actionName intent action.
     */
    public GalleryConnection(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public void bind() {
        VaLog.logIfEnabled(TAG, "bind()");
        if (isServiceConnected) {
            VaLog.logIfEnabled(TAG, "bind isServiceBind : true");
            registerRemoteCallback();
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(PackageNameConst.galleryPackage);
        // An empty or null action falls back to the gallery search action.
        intent.setAction(TextUtils.isEmpty(actionName) ? "com.huawei.gallery.action.SEARCH_GALLERY" : actionName);
        // The connection object is created once and reused by later bind calls.
        if (connection == null) {
            connection = new HiVoiceServiceConnection.VoiceServiceConnection();
        }
        // isServiceBind holds whether bindService accepted the request, not whether the service
        // has connected.
        isServiceBind = AppConfig.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        VaLog.logIfEnabled(TAG, "isServiceBind {}", isServiceBind);
    }

    @Override
    public void unbind() {
        super.unbind();
    }
}
