/*
 * Exposes the interaction interface, through which a caller inside the same package controls
 * wakeup. getInterface checks the calling uid's package name against the app's own and returns the
 * shared stub only on a match. The stub forwards each call to the processor it holds weakly, or to
 * the model manager and sound trigger manager. Calls that need the processor do nothing once it
 * has been collected.
 */
package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.media.soundtrigger.SoundTriggerManagerEx;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.wakeup.model.ModelManager;
import com.huawei.wakeup.service.WakeupService;
import com.huawei.wakeup.service.processor.HuaweiWakeupProcessor;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class WakeupInteractionBinder implements WakeupBinder {

    private static final String TAG = "WakeupInteractionBinder";

    /**
     * Built once in the constructor, so every accepted caller gets the same stub.
     */
    public IWakeupInteraction mInteraction;

    public WakeupInteractionBinder(@NonNull HuaweiWakeupProcessor processor) {
        mInteraction = new WakeupInteractionImpl(processor);
    }

    @Nullable
    @Override
    public IBinder getInterface(@NonNull Context context) {
        // Only callers running under this app's own package are served.
        String callingPkg = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // TextUtils.equals returns false when getNameForUid gives null, so an unresolved uid is
        // refused as well.
        if (!TextUtils.equals(context.getPackageName(), callingPkg)) {
            Logger.warn(TAG, "not support calling pkg " + callingPkg);
            return null;
        }

        return mInteraction.asBinder();
    }

    private static class WakeupInteractionImpl extends IWakeupInteraction.Stub {
        public WeakReference<HuaweiWakeupProcessor> mRef;

        public WakeupInteractionImpl(@NonNull HuaweiWakeupProcessor processor) {
            mRef = new WeakReference<>(processor);
        }

        @Override
        public void setAsrExecStatus(boolean asrExecStatus) {
            Logger.info(TAG, "setAsrExecStatus:" + asrExecStatus);
            // Like most methods here, this is a silent no-op when the weakly held processor is
            // gone.
            Optional.ofNullable(mRef.get()).ifPresent(p -> p.setAsrExecStatus(asrExecStatus));
        }

        @Override
        public void resetCountry(String country) {
            Logger.debug(TAG, "resetCountry:" + country);
            // Goes straight to the model manager, so it takes effect even without a live
            // processor.
            ModelManager.getInstance().setCountryCode(country);
        }

        @Override
        public void startRecognition(boolean reenroll) {
            Logger.info(TAG, "startRecognition, isEnrolled:" + reenroll);
            Optional.ofNullable(mRef.get()).ifPresent(p -> {
                // reset only posts the engine rebuild to the handler, so enableWakeup below runs
                // before that rebuild happens.
                if (reenroll) {
                    p.reset();
                }
                p.enableWakeup();
            });
        }

        @Override
        public void stopRecognition() {
            Logger.info(TAG, "stopRecognition");
            Optional.ofNullable(mRef.get()).ifPresent(HuaweiWakeupProcessor::disableWakeup);
        }

        @Override
        public void setCountryModelStatus(String country, int version, int status) {
            Logger.info(TAG, "setCountryModelStatus, version:" + version + ", status:" + status);
            Optional.ofNullable(mRef.get()).ifPresent(p -> {
                // Status 1 stores the given country and version as the model file and reports it.
                // Status 4 clears the model file with an empty country and version 0. Status 0
                // only reports, and other values change nothing.
                if (status == 1) {
                    ModelManager.getInstance().setModelFile(country, version);
                }
                if (status == 4) {
                    ModelManager.getInstance().setModelFile("", 0);
                }
                if (status == 1
                    || status == 0) {
                    RegionWakeupUtils.reportCountryModel(p.getContext(),
                        true, status);
                }
            });
        }

        @Override
        public void doEnroll(byte[] model) {
            Logger.info(TAG, "doEnroll");
            Optional.ofNullable(mRef.get()).ifPresent(p -> {
                SoundTriggerManagerEx stm
                    = SoundTriggerManagerEx.getInstance(p.getContext());
                // The enrolled bytes are stored as a sound trigger model keyed by the service's
                // model and vendor UUIDs; doUnEnroll deletes by the model UUID alone.
                stm.updateModel(SoundTriggerManagerEx.Model.create(
                    WakeupService.modelUuid, WakeupService.vendorUuid, model));
            });
        }

        @Override
        public void doUnEnroll() {
            Logger.info(TAG, "doUnEnroll");
            Optional.ofNullable(mRef.get()).ifPresent(p -> {
                SoundTriggerManagerEx stm
                    = SoundTriggerManagerEx.getInstance(p.getContext());
                stm.deleteModel(WakeupService.modelUuid);
            });
        }

        @Override
        public void setSensitivityParameter(String params) {
            Logger.info(TAG, "setSensitivityParameter, param:" + params);
            // The parameter string is forwarded unparsed and is dropped if the engine does not
            // exist.
            Optional.ofNullable(mRef.get()).ifPresent(p -> p.setSensitivity(params));
        }
    }
}
