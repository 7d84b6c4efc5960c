/*
 * Routes data-service calls to the local, cloud or pseudo proxies chosen by
 * IdsAbilityProxyFactory. For delete, query and update it builds an adapter from the incoming
 * bundle, reshapes the user data through assembleUploadBundle into a bundle of per-target
 * sub-bundles, and forwards the sub-bundle stored under the chosen method's key. The "all" method
 * writes to both cloud and local, but only one of them receives the caller's callback: cloud when
 * the network is up, local otherwise. Sync calls pass straight through, while destroy and engine
 * init only log.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsUserDataAdapterInterface;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.UserDataAdapterFactory;

import java.util.Map;
import java.util.Optional;

public class IdsAbilityProxyWrapper implements IdsAbilityInterface {

    public IdsAbilityProxyWrapper() {
        KitLog.debug("IdsAbilityProxyWrapper", "init");
    }

    /**
     * "saveLocation" takes precedence and "uploadMethod" is only a fallback when it is empty. The
     * adapter builds the per-target bundle from its own handled user data, and the chosen method
     * is written back under "uploadMethod" so callers read the resolved value from the result.
     */
    private Bundle assembleUploadBundle(Bundle bundle, IdsUserDataAdapterInterface adapter) {
        String uploadMethod = BaseUtils.getStringFromBundle(bundle,
                "saveLocation");
        if (TextUtils.isEmpty(uploadMethod)) {
            uploadMethod = BaseUtils.getStringFromBundle(bundle,
                    "uploadMethod");
        }
        KitLog.debug("IdsAbilityProxyWrapper", "uploadMethod:{}", uploadMethod);
        Bundle wrapperBundle = adapter.assembleIdsData(uploadMethod, adapter.handleUserData());
        wrapperBundle.putString("uploadMethod", uploadMethod);
        return wrapperBundle;
    }

    @Override
    public void deleteData(String paramsJson, Bundle bundle, BaseDataServiceListener callback) {
        KitLog.debug("IdsAbilityProxyWrapper", "deleteData");
        // The adapter is chosen from the caller's bundle and must exist before assembling, because
        // it both produces and packages the user data.
        IdsUserDataAdapterInterface adapter = UserDataAdapterFactory.createAdapter(bundle);
        Bundle wrapperBundle = assembleUploadBundle(bundle, adapter);
        String uploadMethod = BaseUtils.getStringFromBundle(wrapperBundle,
                "uploadMethod");

        //If it is uploaded to the cloud and locally,
        //only need to inform the upper layer of the result once,
        //and the cloud should be the main one
        if (TextUtils.equals("all", uploadMethod)) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            boolean isAvailable = NetworkUtil.isNetworkAvailable(context);
            Bundle cloudBundle = wrapperBundle.getBundle("cloud");
            // Without network the cloud delete is skipped entirely rather than queued; only the
            // local copy is deleted in that case.
            if (isAvailable) {
                IdsAbilityProxyFactory.getAbilityForMethod("cloud")
                        .deleteData(paramsJson, cloudBundle, callback);
            } else {
                KitLog.warn("IdsAbilityProxyWrapper", "network unAvaiable");
            }

            Bundle localBundle = wrapperBundle.getBundle("local");
            // The callback is passed to exactly one proxy here, to cloud when the network is up
            // and to local otherwise, so the caller gets a single result instead of two.
            if (isAvailable) {
                IdsAbilityProxyFactory.getAbilityForMethod("local")
                        .deleteData(paramsJson, localBundle, null);
            } else {
                IdsAbilityProxyFactory.getAbilityForMethod("local")
                        .deleteData(paramsJson, localBundle, callback);
            }
        } else {
            // For a single target the sub-bundle under the same key is used, for example "cloud"
            // gives getBundle("cloud") sent to the cloud proxy. An unrecognised method routes to
            // the pseudo proxy, and Bundle.getBundle returns null for an absent key.
            Bundle proxyBundle = wrapperBundle.getBundle(uploadMethod);
            IdsAbilityProxyFactory.getAbilityForMethod(uploadMethod)
                    .deleteData(paramsJson, proxyBundle, callback);
        }
    }

    @Override
    public void destroy() {
        KitLog.debug("IdsAbilityProxyWrapper", "destroy");
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info("IdsAbilityProxyWrapper", "initDataServiceEngine");
    }

    @Override
    public Optional<Bundle> queryData(String paramsJson, Bundle args) {
        KitLog.debug("IdsAbilityProxyWrapper", "queryData");
        IdsUserDataAdapterInterface adapter = UserDataAdapterFactory.createAdapter(args);
        String uploadMethod = BaseUtils.getStringFromBundle(args,
                "uploadMethod");
        // An empty method defaults to "local" and is written back into args before assembling. The
        // routing below uses this local variable read from "uploadMethod", not the value
        // assembleUploadBundle derives, which prefers "saveLocation".
        if (TextUtils.isEmpty(uploadMethod)) {
            KitLog.warn("IdsAbilityProxyWrapper", "uploadMethod empty use local");
            uploadMethod = "local";
            args.putString("uploadMethod",
                    "local");
        }
        Bundle wrapperBundle = assembleUploadBundle(args, adapter);

        //If it is uploaded to the cloud and locally, only need to send it locally
        if (TextUtils.equals("all", uploadMethod)) {
            Bundle localBundle = wrapperBundle.getBundle("local");
            return IdsAbilityProxyFactory.getAbilityForMethod("local")
                    .queryData(paramsJson, localBundle);
        } else {
            Bundle proxyBundle = wrapperBundle.getBundle(uploadMethod);
            return IdsAbilityProxyFactory.getAbilityForMethod(uploadMethod)
                    .queryData(paramsJson, proxyBundle);
        }
    }

    @Override
    public void setSyncProperty(Map<String, Object> syncProperty) {
        // Sync properties always go to the cloud proxy, whatever upload method the data uses.
        IdsAbilityProxyFactory.getAbilityForMethod(
                "cloud").setSyncProperty(syncProperty);
    }

    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener callback) {
        String uploadMethod = BaseUtils.getStringFromBundle(bundle,
                "uploadMethod");
        // The raw bundle is forwarded with no adapter or assembly step; a missing or unknown
        // method routes to the pseudo proxy.
        IdsAbilityProxyFactory.getAbilityForMethod(uploadMethod).syncData(bundle, callback);
    }

    @Override
    public void updateData(String paramsJson, Bundle bundle, BaseDataServiceListener callback) {
        KitLog.debug("IdsAbilityProxyWrapper", "updateData");
        IdsUserDataAdapterInterface adapter = UserDataAdapterFactory.createAdapter(bundle);
        // Validation happens before any assembly; invalid data reports -2 and forwards nothing.
        // The callback may be null, in which case the rejection is only logged.
        if (!adapter.isDataValid(paramsJson)) {
            KitLog.warn("IdsAbilityProxyWrapper", "data invalid");
            if (callback != null) {
                callback.onResult(-2,
                        "the params is invalid");
            }
            return;
        }
        Bundle wrapperBundle = assembleUploadBundle(bundle, adapter);
        String uploadMethod = BaseUtils.getStringFromBundle(wrapperBundle,
                "uploadMethod");

        //If it is uploaded to the cloud and locally,
        //only need to inform the upper layer of the result once,
        //and the cloud should be the main one
        if (TextUtils.equals("all", uploadMethod)) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            boolean isAvailable = NetworkUtil.isNetworkAvailable(context);
            Bundle cloudBundle = wrapperBundle.getBundle("cloud");
            // Same single-callback rule as deleteData: cloud reports when online, otherwise the
            // cloud write is skipped and local reports instead.
            if (isAvailable) {
                IdsAbilityProxyFactory.getAbilityForMethod("cloud")
                        .updateData(paramsJson, cloudBundle, callback);
            } else {
                KitLog.warn("IdsAbilityProxyWrapper", "network unAvaiable");
            }
            Bundle localBundle = wrapperBundle.getBundle("local");
            if (isAvailable) {
                IdsAbilityProxyFactory.getAbilityForMethod("local")
                        .updateData(paramsJson, localBundle, null);
            } else {
                IdsAbilityProxyFactory.getAbilityForMethod("local")
                        .updateData(paramsJson, localBundle, callback);
            }
        } else {
            Bundle proxyBundle = wrapperBundle.getBundle(uploadMethod);
            IdsAbilityProxyFactory.getAbilityForMethod(uploadMethod)
                    .updateData(paramsJson, proxyBundle, callback);
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        // Always reports false; initDataServiceEngine above only logs and tracks no state.
        return false;
    }
}
